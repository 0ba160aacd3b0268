/*
 * Sends each click to one of six static LoginActivity handlers chosen by kind, passing the stored
 * activity and the clicked view. The constructor does not check kind, so any value outside 0 to 4,
 * negatives included, falls through to openSupportEmail.
 */
package com.ralvanix.seeai.activities;

import android.view.View;

public final class LoginActivityClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * The listener holds a strong reference to this activity for as long as the listener itself is
     * referenced.
     */
    public final LoginActivity activity;

    public LoginActivityClickListener(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LoginActivity.emailLoginClick(this.activity, view);
                return;
            case 1:
                LoginActivity.googleSignInClick(this.activity, view);
                return;
            case 2:
                LoginActivity.openForgetScreen(this.activity, view);
                return;
            case 3:
                LoginActivity.openSignupScreen(this.activity, view);
                return;
            case 4:
                LoginActivity.contactSupport(this.activity, view);
                return;
            default:
                LoginActivity.openSupportEmail(this.activity, view);
        }
    }
}
