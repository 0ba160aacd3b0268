/*
 * Handles the rename and delete entries of a discussion's popup. It passes the activity, the
 * discussion, the popup window and the clicked view to a MainActivity handler chosen by kind: 0
 * for rename, any other value for delete.
 */
package com.ralvanix.seeai.activities;

import android.view.View;
import android.widget.PopupWindow;

import com.ralvanix.seeai.models.entities.DiscussionEntity;

public final class PopupClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final DiscussionEntity entity;
    /**
     * Passed through so the handler receives the same popup that produced the click.
     */
    public final PopupWindow window;
    public final int kind;

    public PopupClickListener(MainActivity activity, DiscussionEntity entity, PopupWindow window, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.entity = entity;
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.onRenameDiscussionClicked(this.activity, this.entity, this.window, view);
                return;
            default:
                MainActivity.onDeleteDiscussionClicked(this.activity, this.entity, this.window, view);
        }
    }
}
