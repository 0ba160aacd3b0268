/*
 * Exposes three ProfileActivity steps as zero-argument functions: invoke returns the result of the
 * handler chosen by kind, and any value other than 0 or 1 goes to onPasswordReAuthSuccess.
 */
package com.ralvanix.seeai.activities;

public final class ProfileSupplier implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final ProfileActivity activity;

    public ProfileSupplier(ProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ProfileActivity.onAccountDeletedSuccess(this.activity);
            case 1:
                return ProfileActivity.createAppUpdateManager(this.activity);
            default:
                return ProfileActivity.onPasswordReAuthSuccess(this.activity);
        }
    }
}
