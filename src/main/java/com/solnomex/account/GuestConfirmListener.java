/*
 * Confirms the guest prompt: it starts the activity's guest login through the owning click
 * listener, then closes the dialog.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class GuestConfirmListener implements DialogInterface.OnClickListener {
    final LoginClickListener owner;

    GuestConfirmListener(LoginClickListener parent) {
        this.owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.activity.goGuestLogin();
        dialogInterface.dismiss();
    }
}
