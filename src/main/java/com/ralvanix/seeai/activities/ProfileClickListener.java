/*
 * Routes each of the profile screen's click targets to a static ProfileActivity handler chosen by
 * kind, passing the activity and the clicked view. Kinds 0 to 6 each have their own handler. Every
 * other value, negatives included, reaches onContactUsClick, so a mistyped kind still runs a
 * handler instead of failing.
 */
package com.ralvanix.seeai.activities;

import android.view.View;

public final class ProfileClickListener implements View.OnClickListener {

    public final int kind;
    public final ProfileActivity activity;

    public ProfileClickListener(ProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ProfileActivity.onPrivacyPolicyClick(this.activity, view);
                return;
            case 1:
                ProfileActivity.onTermsOfUseClick(this.activity, view);
                return;
            case 2:
                ProfileActivity.onCompleteUpdateClick(this.activity, view);
                return;
            case 3:
                ProfileActivity.onLogOutClick(this.activity, view);
                return;
            case 4:
                ProfileActivity.onDeleteAccountClick(this.activity, view);
                return;
            case 5:
                ProfileActivity.onBackClick(this.activity, view);
                return;
            case 6:
                ProfileActivity.onCheckUpdatesClick(this.activity, view);
                return;
            default:
                ProfileActivity.onContactUsClick(this.activity, view);
        }
    }
}
