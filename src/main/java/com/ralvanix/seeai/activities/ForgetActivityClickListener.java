/*
 * Sends each click to one of three static ForgetActivity handlers chosen by kind, passing the
 * stored activity and the clicked view; every kind other than 0 and 1 lands on openSupportEmail.
 */
package com.ralvanix.seeai.activities;

import android.view.View;

public final class ForgetActivityClickListener implements View.OnClickListener {

    public final int kind;
    public final ForgetActivity activity;

    public ForgetActivityClickListener(ForgetActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ForgetActivity.resetPasswordClick(this.activity, view);
                return;
            case 1:
                ForgetActivity.openLoginScreen(this.activity, view);
                return;
            default:
                ForgetActivity.openSupportEmail(this.activity, view);
        }
    }
}
