/*
 * Routes a view click to a static handler chosen by kind, passing only the clicked view: 0 goes to
 * ForgetActivity, 1 to LoginActivity, and any other value to SignupActivity.
 */
package com.ralvanix.seeai.activities;

import android.view.View;

public final class AuthClickListener implements View.OnClickListener {

    public final int kind;

    public AuthClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ForgetActivity.ignoreSnackbarAction(view);
                return;
            case 1:
                LoginActivity.ignoreSnackbarAction(view);
                return;
            default:
                SignupActivity.ignoreSnackbarAction(view);
        }
    }
}
