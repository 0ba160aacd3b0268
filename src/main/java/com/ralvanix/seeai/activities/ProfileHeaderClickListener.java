/*
 * Binds a click to an AlertDialog rather than to an activity: kind 0 passes the dialog and the
 * clicked view to onDeleteDialogCancel, and any other kind passes them to onPasswordDialogCancel.
 */
package com.ralvanix.seeai.activities;

import android.view.View;

public final class ProfileHeaderClickListener implements View.OnClickListener {

    public final int kind;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ProfileHeaderClickListener(androidx.appcompat.app.AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ProfileActivity.onDeleteDialogCancel(this.dialog, view);
                return;
            default:
                ProfileActivity.onPasswordDialogCancel(this.dialog, view);
        }
    }
}
