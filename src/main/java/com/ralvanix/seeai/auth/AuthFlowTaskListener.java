package com.ralvanix.seeai.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Task listener wrapper that:
 *  - Avoids defining separate classes for each FirebaseAuthManager direct callback
 *  - Forwards control back into corresponding FirebaseAuthManager handlers
 */
public final class AuthFlowTaskListener implements OnCompleteListener {
    /**
     * Public constructor used by all task wrappers to store delegation mode.
     *
     * @param type int delegate code which maps to a FirebaseAuthManager handler
     */
    public AuthFlowTaskListener(FirebaseAuthManager manager, int type) {
        // No validation is done here. Every int is accepted and resolved only in onComplete.
        this.manager = manager;
        this.type = type;
    }


    // ---------------------------------------------------------------------
    // onComplete()
    // ---------------------------------------------------------------------

    @Override
    public void onComplete(Task task) {
        // The task is forwarded whether it succeeded or failed. This listener never reads its
        // result.
        switch (type) {
            case 0:
                FirebaseAuthManager.onSignUpComplete(manager, task);
                break;
            case 1:
                FirebaseAuthManager.onGoogleSignInComplete(manager, task);
                break;
            // Any code other than 0 or 1 lands here, so an unexpected value quietly runs email
            // sign-in.
            default:
                FirebaseAuthManager.onSignInWithEmailComplete(manager, task);
                break;
        }
    }

    public final FirebaseAuthManager manager;


    /**
     * Identifies which FirebaseAuthManager handler to run.
     * 0 → onSignUpComplete
     * 1 → onGoogleSignInComplete
     * any other value → onSignInWithEmailComplete
     */
    public final int type;


}
