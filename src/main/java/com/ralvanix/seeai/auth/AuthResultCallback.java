/*
 * Adapts a two-argument Kotlin function call carrying a Boolean and a DatabaseError to one of two
 * static FirebaseAuthManager subscription-result handlers, chosen by the type given to the
 * constructor.
 */
package com.ralvanix.seeai.auth;

import kotlin.jvm.functions.Function2;

import com.google.firebase.database.DatabaseError;

public final class AuthResultCallback implements Function2 {
    public AuthResultCallback(int type) {
        this.type = type;
    }


    // -------------------------------------------------------------------------
    // invoke(Boolean subscribed, DatabaseError error)
    // -------------------------------------------------------------------------

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The first argument is unboxed, so null there throws NullPointerException; the second is
        // only cast, so null passes through, and the handler's return value becomes invoke's
        // result.
        switch (type) {
            case 0:
                return FirebaseAuthManager.onSignUpSubscriptionResult(((Boolean) obj).booleanValue(), (DatabaseError) obj2);

            default:
                return FirebaseAuthManager.onGoogleSubscriptionResult(((Boolean) obj).booleanValue(), (DatabaseError) obj2);

        }
    }

    /**
     * Determines which FirebaseAuthManager handler
     * should process subscribe status results.
     * <p>
     * 0 → onSignUpSubscriptionResult
     * any other value → onGoogleSubscriptionResult
     */
    public final int type;

}
