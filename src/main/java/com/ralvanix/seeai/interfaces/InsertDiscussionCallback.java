/*
 * Callback receiving the long id of a discussion once it is inserted.
 */
package com.ralvanix.seeai.interfaces;

public interface InsertDiscussionCallback {
    void onDiscussionInserted(long id);
}
