/*
 * Lets one Function2 class carry several (Boolean, DatabaseError) callbacks. The first argument is
 * unboxed and the second cast before the switch, then both go to a static handler chosen by kind.
 * target must be a SubscriptionDialogFragment for kinds 0 to 2 and a Function1 otherwise.
 */
package com.ralvanix.seeai.fragment;

import com.ralvanix.seeai.utils.SubscriptionManager;
import com.google.firebase.database.DatabaseError;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Routes a (success, error) subscription result to the handler selected by kind.
public final class SubscriptionDialogDispatcher implements Function2 {
    public final int kind;
    public final Object target;

    public SubscriptionDialogDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        // Unboxing a null first argument throws NullPointerException, and a wrong type in either
        // argument throws ClassCastException, for every kind alike.
        boolean booleanValue = (Boolean) obj;
        DatabaseError error = (DatabaseError) obj2;
        switch (kind) {
            case 0:
                return SubscriptionDialogFragment.onSubscriptionInitialized((SubscriptionDialogFragment) this.target, booleanValue, error);
            case 1:
                return SubscriptionDialogFragment.onPurchaseSaved((SubscriptionDialogFragment) this.target, booleanValue, error);
            case 2:
                return SubscriptionDialogFragment.onCancelSubscriptionResult((SubscriptionDialogFragment) this.target, booleanValue, error);
            // Every kind above 2 or below 0 casts target to Function1 and lets
            // SubscriptionManager.deliverResult pass the result on.
            default:
                return SubscriptionManager.deliverResult((Function1) this.target, booleanValue, error);
        }
    }
}
