/*
 * Passes one-argument results back into MainActivity: kind 0 hands a List to onModelsReceived,
 * while 1 and any other kind unbox a Boolean for the subscription or premium handler. The
 * handler's return value is returned.
 */
package com.ralvanix.seeai.activities;

import java.util.List;

public final class MainActivityCallback implements kotlin.jvm.functions.Function1 {

    public final MainActivity activity;
    public final int kind;

    public MainActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                List list = (List) obj;
                return MainActivity.onModelsReceived(this.activity, list);
            case 1:
                // Unboxing throws NullPointerException on a null input and ClassCastException on a
                // non-Boolean one.
                boolean subscribed = ((Boolean) obj).booleanValue();
                return MainActivity.handleSubscriptionStatus(this.activity, subscribed);
            default:
                boolean premium = ((Boolean) obj).booleanValue();
                return MainActivity.handlePremiumStatus(this.activity, premium);
        }
    }
}
