/*
 * Turns one-argument results from account, app update and subscription work into calls on
 * ProfileActivity. invoke casts the input to the type its kind expects, calls the matching static
 * handler with the activity, and returns whatever that handler returns.
 */
package com.ralvanix.seeai.activities;

import com.ralvanix.seeai.models.entities.SubscriptionInfo;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;

/**
 * ProfileActivity one-argument callback. Kinds 0 and 5 take an error String, 1 an InstallState, 2
 * SubscriptionInfo, 3 a Boolean, and 4 and the default an AppUpdateInfo.
 */
public final class ProfileResultFunction implements kotlin.jvm.functions.Function1 {

    public final int kind;
    public final ProfileActivity activity;

    public ProfileResultFunction(ProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object input) {
        // A wrong input type throws ClassCastException here before any handler runs. Kinds 0 and 5
        // take the same input type but reach different handlers, so swapping them still compiles
        // and sends errors to the wrong handler.
        switch (this.kind) {
            case 0:
                return ProfileActivity.onDeleteAccountError(this.activity, (String) input);
            case 1:
                return ProfileActivity.onInstallStateChanged(this.activity, (InstallState) input);
            case 2:
                return ProfileActivity.onSubscriptionInfoLoaded(this.activity, (SubscriptionInfo) input);
            case 3:
                // Unboxing throws NullPointerException on a null input.
                boolean flag = ((Boolean) input).booleanValue();
                return ProfileActivity.onSubscriptionChecked(this.activity, flag);
            case 4:
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) input;
                return ProfileActivity.onCheckForUpdateResult(this.activity, appUpdateInfo);
            case 5:
                return ProfileActivity.onPasswordReAuthError(this.activity, (String) input);
            default:
                AppUpdateInfo updateInfo = (AppUpdateInfo) input;
                return ProfileActivity.onResumeUpdateState(this.activity, updateInfo);
        }
    }
}
