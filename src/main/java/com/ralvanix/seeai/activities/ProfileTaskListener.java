/*
 * One object serves two Play services task callbacks for ProfileActivity: onComplete forwards the
 * finished task to onDeleteComplete, and onFailure forwards the exception to
 * onCheckForUpdateFailed. Which one fires depends on how the object is registered.
 */
package com.ralvanix.seeai.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public final class ProfileTaskListener implements OnFailureListener, OnCompleteListener {

    public final ProfileActivity activity;

    public ProfileTaskListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task task) {
        ProfileActivity.onDeleteComplete(this.activity, task);
    }

    @Override
    public void onFailure(Exception e) {
        ProfileActivity.onCheckForUpdateFailed(this.activity, e);
    }
}
