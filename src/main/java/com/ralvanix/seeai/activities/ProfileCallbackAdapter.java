package com.ralvanix.seeai.activities;

/**
 * Forwards a task result together with the wrapped callback: kind 0 goes to handleTaskResult, and
 * any other value goes to handleTaskCompletion.
 */
public final class ProfileCallbackAdapter implements tasks.ResultListener {

    public final int kind;
    public final functions.UnaryFunction callback;

    public ProfileCallbackAdapter(int flag, functions.UnaryFunction fn) {
        this.kind = flag;
        this.callback = fn;
    }

    @Override
    public final void onResult(tasks.TaskResult result) {
        switch (this.kind) {
            case 0:
                ProfileActivity.handleTaskResult(this.callback, result);
                return;
            default:
                ProfileActivity.handleTaskCompletion(this.callback, result);
        }
    }
}
