/*
 * Click and long-click callbacks for a DiscussionEntity; the long click also passes the view.
 */
package com.ralvanix.seeai.interfaces;

import android.view.View;

import com.ralvanix.seeai.models.entities.DiscussionEntity;

public interface OnDiscussionClickListener {
    void onDiscussionClick(DiscussionEntity discussionEntity);

    void onDiscussionLongClick(View view, DiscussionEntity discussionEntity);
}
