/*
 * Adapts a Play services Task completion to a Kotlin one-argument callback: onComplete passes the
 * callback and the finished task to ProfileActivity.handleTaskResult for kind 0, or to
 * handleTaskCompletion for any other kind.
 */
package com.ralvanix.seeai.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ProfileCallbackAdapter implements OnCompleteListener {

    public final int kind;
    public final kotlin.jvm.functions.Function1 callback;

    public ProfileCallbackAdapter(int kind, kotlin.jvm.functions.Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                ProfileActivity.handleTaskResult(this.callback, task);
                return;
            default:
                ProfileActivity.handleTaskCompletion(this.callback, task);
        }
    }
}
