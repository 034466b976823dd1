/*
 * Handles the buttons of ServiceActivity, the terms screen, and keeps its two agreement checkboxes
 * in step with the activity's preferences. Close only finishes. Exit stores hw_serviceFlag as
 * false and switch-login stores both agreements as accepted. Each of these two then opens
 * ServiceFirstActivity or LoginActivity, but only when the activity's from field equals HWGame;
 * otherwise it only finishes. The service and privacy buttons flip their boolean field, swap
 * between the _sel and _nor drawables and store the new value.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

final class ServiceClickListener implements View.OnClickListener {
    final ServiceActivity activity;

    ServiceClickListener(ServiceActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onClick(View view) {
        // Buttons are compared by id in this order; the close button changes no preference.
        if (view.getId() == this.activity.closeButton.getId()) {
            this.activity.finish();
        } else if (view.getId() == this.activity.exitButton.getId()) {
            this.activity.preferences.edit().putBoolean("hw_serviceFlag", false).commit();
            // from is checked for null first, so a screen opened with no source just finishes
            // without opening another screen.
            if (this.activity.from == null || !this.activity.from.equals("HWGame")) {
                this.activity.finish();
                return;
            }
            // The next screen is started before finish, so it is already on the way when this one
            // leaves.
            Intent intent = new Intent(this.activity, ServiceFirstActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        } else if (view.getId() == this.activity.switchLoginButton.getId()) {
            this.activity.serviceButton.setBackgroundResource(
                    ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_sel"));
            this.activity.privacyButton.setBackgroundResource(
                    ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_sel"));
            // Both agreements are stored as true, matching the selected drawables set just above;
            // each flag is its own commit.
            this.activity.preferences.edit().putBoolean("isHwServiceFlag", true).commit();
            this.activity.preferences.edit().putBoolean("isHwprivacyFlag", true).commit();
            // Same source rule as exit: only a screen opened from HWGame goes on to LoginActivity.
            if (this.activity.from == null || !this.activity.from.equals("HWGame")) {
                this.activity.finish();
                return;
            }
            Intent intent = new Intent(this.activity, LoginActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        } else if (view.getId() == this.activity.serviceButton.getId()) {
            // The service checkbox state is kept in serviceAgreed and stored under isHwServiceFlag
            // on every toggle.
            if (this.activity.serviceAgreed) {
                this.activity.serviceAgreed = false;
                this.activity.serviceButton
                        .setBackgroundResource(
                                ResourceHelper.getIdentifier(this.activity,
                                        "R.drawable.hw_yy_bind_check_nor"));
            } else {
                this.activity.serviceAgreed = true;
                this.activity.serviceButton
                        .setBackgroundResource(
                                ResourceHelper.getIdentifier(this.activity,
                                        "R.drawable.hw_yy_bind_check_sel"));
            }
            // Example: a tap with serviceAgreed true sets it to false, shows hw_yy_bind_check_nor
            // and stores isHwServiceFlag as false; the next tap reverses all three.
            this.activity.preferences.edit().putBoolean("isHwServiceFlag", this.activity.serviceAgreed)
                    .commit();

        } else if (view.getId() == this.activity.privacyButton.getId()) {
            // The privacy checkbox state is kept in privacyAgreed and stored under isHwprivacyFlag
            // on every toggle.
            if (this.activity.privacyAgreed) {
                this.activity.privacyAgreed = false;
                this.activity.privacyButton
                        .setBackgroundResource(
                                ResourceHelper.getIdentifier(this.activity,
                                        "R.drawable.hw_yy_bind_check_nor"));
            } else {
                this.activity.privacyAgreed = true;
                this.activity.privacyButton
                        .setBackgroundResource(
                                ResourceHelper.getIdentifier(this.activity,
                                        "R.drawable.hw_yy_bind_check_sel"));
            }
            // Example: a tap with privacyAgreed false sets it to true, shows hw_yy_bind_check_sel
            // and stores isHwprivacyFlag as true.
            this.activity.preferences.edit().putBoolean("isHwprivacyFlag", this.activity.privacyAgreed)
                    .commit();
        }

    }
}
