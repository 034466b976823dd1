/*
 * Gives the login screen's five rows press feedback by recolouring each row's label as that row's
 * own touch events arrive. The row is matched by view id, and the label changed is the text view
 * paired with it in the activity, so the guest and account rows colour hw_btn_guest and
 * hw_btn_account. Every path returns false, so the touch is not consumed and the row's click
 * listener still runs.
 */
package com.solnomex.account;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a press on each login label: green on ACTION_DOWN, black on ACTION_UP. Any other
 * action, including a cancel, leaves the colour as it is.
 */
final class LoginTouchListener implements View.OnTouchListener {
    final LoginActivity activity;

    LoginTouchListener(LoginActivity parent) {
        this.activity = parent;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Same pattern in each branch: Color.rgb(50, 205, 50) is the pressed green and
        // Color.rgb(0, 0, 0) restores black.
        if (view.getId() == this.activity.hw_go_google_layout.getId()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.activity.hw_go_google.setTextColor(Color.rgb(50, 205, 50));
            }
            // Every action except ACTION_UP returns here, ACTION_DOWN included after it recolours;
            // only ACTION_UP reaches the reset to black.
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            this.activity.hw_go_google.setTextColor(Color.rgb(0, 0, 0));
        } else if (view.getId() == this.activity.hw_go_fb_layout.getId()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.activity.hw_go_fb.setTextColor(Color.rgb(50, 205, 50));
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            this.activity.hw_go_fb.setTextColor(Color.rgb(0, 0, 0));
        } else if (view.getId() == this.activity.hw_go_guest_layout.getId()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.activity.hw_btn_guest.setTextColor(Color.rgb(50, 205, 50));
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            this.activity.hw_btn_guest.setTextColor(Color.rgb(0, 0, 0));
        } else if (view.getId() == this.activity.hw_go_account_layout.getId()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.activity.hw_btn_account.setTextColor(Color.rgb(50, 205, 50));
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            this.activity.hw_btn_account.setTextColor(Color.rgb(0, 0, 0));
        } else if (view.getId() == this.activity.hw_go_naver_layout.getId()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.activity.hw_go_naver.setTextColor(Color.rgb(50, 205, 50));
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            this.activity.hw_go_naver.setTextColor(Color.rgb(0, 0, 0));
        }

        // Reached after an ACTION_UP reset, and also for a view that matches none of the five
        // rows, whose touch is left untouched.
        return false;
    }
}
