/*
 * Routes MainActivity view clicks to four static handlers chosen by kind, each given the activity
 * and the clicked view. Kinds 0, 1 and 2 have their own handlers, and every other value goes to
 * onSubscribeClicked.
 */
package com.ralvanix.seeai.activities;

import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {

    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity.onBottomProfileClicked(this.activity, view);
                return;
            case 1:
                MainActivity.onNavDrawerClicked(this.activity, view);
                return;
            case 2:
                MainActivity.onNewDiscussionClicked(this.activity, view);
                return;
            default:
                MainActivity.onSubscribeClicked(this.activity, view);
        }
    }
}
