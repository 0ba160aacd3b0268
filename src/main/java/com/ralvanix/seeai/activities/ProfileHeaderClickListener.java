package com.ralvanix.seeai.activities;

import android.view.View;

/**
 * Cancel button for a profile dialog: kind 0 cancels the delete dialog, and any other value
 * cancels the password dialog.
 */
public final class ProfileHeaderClickListener implements View.OnClickListener {

    public final int kind;
    public final androidx.appcompat.app.AlertDialog header;

    public ProfileHeaderClickListener(androidx.appcompat.app.AlertDialog header, int flag) {
        this.kind = flag;
        this.header = header;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ProfileActivity.onDeleteDialogCancel(this.header, view);
                return;
            default:
                ProfileActivity.onPasswordDialogCancel(this.header, view);
        }
    }
}
