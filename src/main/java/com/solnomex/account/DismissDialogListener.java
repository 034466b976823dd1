/*
 * Closes the dialog whose button was clicked; LoginClickListener passes it beside
 * GuestConfirmListener when it builds the guest prompt.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final LoginClickListener owner;

    DismissDialogListener(LoginClickListener parent) {
        this.owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
