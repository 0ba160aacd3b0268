/*
 * Sends signup screen clicks to static SignupActivity handlers chosen by kind, passing the
 * activity and the clicked view. Kinds 0 and 1 have their own handlers, and any other kind reaches
 * onContactUsClick.
 */
package com.ralvanix.seeai.activities;

import android.view.View;

public final class SignupClickListener implements View.OnClickListener {

    public final int kind;
    public final SignupActivity activity;

    public SignupClickListener(SignupActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SignupActivity.onSignupClick(this.activity, view);
                return;
            case 1:
                SignupActivity.navigateToLogin(this.activity, view);
                return;
            default:
                SignupActivity.onContactUsClick(this.activity, view);
        }
    }
}
