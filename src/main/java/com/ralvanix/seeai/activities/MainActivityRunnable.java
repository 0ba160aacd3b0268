/*
 * Wraps three MainActivity subscription steps as Runnable objects. run calls the static handler
 * chosen by kind with the stored activity, and any kind other than 0 or 1 means
 * onSubscriptionStatusRefreshed.
 */
package com.ralvanix.seeai.activities;

public final class MainActivityRunnable implements Runnable {

    public final int kind;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.onSubscriptionCheckFailed(this.activity);
                return;
            case 1:
                MainActivity.runSubscriptionValidityCheck(this.activity);
                return;
            default:
                MainActivity.onSubscriptionStatusRefreshed(this.activity);
        }
    }
}
