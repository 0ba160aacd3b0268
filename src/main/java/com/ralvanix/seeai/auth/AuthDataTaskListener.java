/*
 * Routes a finished Play services Task to one of two static FirebaseAuthManager handlers, picked
 * by a type code fixed at construction. The stored manager, action and callback pass through with
 * the task unchanged.
 */
package com.ralvanix.seeai.auth;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AuthDataTaskListener implements OnCompleteListener {
    @Override
    public void onComplete(Task task) {
        // Type 0 selects onDeleteAfterReAuthComplete; every other value, negatives included,
        // selects onPasswordDeleteComplete.
        switch (this.type) {
            case 0:
                FirebaseAuthManager.onDeleteAfterReAuthComplete(this.manager, this.action, this.callback, task);
                return;
            default:
                FirebaseAuthManager.onPasswordDeleteComplete(this.manager, this.action, this.callback, task);
                return;
        }
    }

    public final FirebaseAuthManager manager;

    public final Function0 action;

    public final Function1 callback;
    public final int type;

    public AuthDataTaskListener(FirebaseAuthManager manager, Function0 action, Function1 callback, int type) {
        this.type = type;
        this.manager = manager;
        this.action = action;
        this.callback = callback;
    }
}
