/* Stand-in for the Facebook SDK's LoginButton: a plain button (callers only declare the type). */
package com.facebook.login.widget;

import android.content.Context;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }
}
