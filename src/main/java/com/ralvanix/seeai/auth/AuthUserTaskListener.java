/*
 * Routes a finished Play services Task to one of three static FirebaseAuthManager handlers,
 * passing the stored manager, action, user and callback along with the task; the type code set by
 * the constructor picks the handler.
 */
package com.ralvanix.seeai.auth;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

public final class AuthUserTaskListener implements OnCompleteListener {
    @Override
    public void onComplete(Task task) {
        // 0 selects onReAuthWithPasswordComplete, 1 selects onDeleteAccountComplete, and any other
        // value selects onReAuthForDeleteComplete.
        switch (this.type) {
            case 0:
                FirebaseAuthManager.onReAuthWithPasswordComplete(this.manager, this.action, this.user, this.callback, task);
                return;
            case 1:
                FirebaseAuthManager.onDeleteAccountComplete(this.manager, this.action, this.user, this.callback, task);
                return;
            default:
                FirebaseAuthManager.onReAuthForDeleteComplete(this.manager, this.action, this.user, this.callback, task);
                return;
        }
    }

    public final FirebaseAuthManager manager;

    public final FirebaseUser user;

    public final Function1 callback;

    public final Function0 action;
    public final int type;

    public AuthUserTaskListener(FirebaseUser user, Function1 callback, FirebaseAuthManager manager, Function0 action, int type) {
        this.type = type;
        this.user = user;
        this.callback = callback;
        this.manager = manager;
        this.action = action;
    }
    /**
     * Shorthand that always sets type 1, so this listener forwards to onDeleteAccountComplete; its
     * parameters come in a different order from the general constructor, manager and user first.
     */
    public AuthUserTaskListener(FirebaseAuthManager firebaseAuthManager, FirebaseUser firebaseUser, Function0 action, Function1 callback) {
        this.type = 1;
        this.manager = firebaseAuthManager;
        this.action = action;
        this.user = firebaseUser;
        this.callback = callback;
    }
}
