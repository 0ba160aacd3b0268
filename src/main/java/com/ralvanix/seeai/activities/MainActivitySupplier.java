/*
 * Supplies a zero-argument function over MainActivity: invoke calls one of three static
 * subscription handlers chosen by kind and returns its result, and any kind other than 0 or 1
 * reaches handleExpiredSubscription.
 */
package com.ralvanix.seeai.activities;

public final class MainActivitySupplier implements kotlin.jvm.functions.Function0 {

    public final MainActivity activity;
    public final int kind;

    public MainActivitySupplier(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainActivity.handleSubscriptionValidity(this.activity);
            case 1:
                return MainActivity.getSubscriptionValidityCheck(this.activity);
            default:
                return MainActivity.handleExpiredSubscription(this.activity);
        }
    }
}
