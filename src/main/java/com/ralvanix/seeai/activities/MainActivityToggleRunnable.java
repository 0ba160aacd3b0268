/*
 * Captures a boolean together with the activity so that a later run applies it: kind 0 hands it to
 * applyPremiumStatus, and any other kind to applySubscriptionStatus.
 */
package com.ralvanix.seeai.activities;

public final class MainActivityToggleRunnable implements Runnable {

    public final int kind;
    public final MainActivity activity;
    /**
     * Fixed at construction, so run applies the captured value, not one read when it executes.
     */
    public final boolean enabled;

    public MainActivityToggleRunnable(MainActivity activity, boolean enabled, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.applyPremiumStatus(this.activity, this.enabled);
                return;
            default:
                MainActivity.applySubscriptionStatus(this.activity, this.enabled);
        }
    }
}
