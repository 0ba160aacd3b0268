/*
 * Shows a new discussion through showNewDiscussion with false.
 */
package com.ralvanix.seeai.fragments

fun BotFragment.showNewDiscussionAfterLoad(){
    showNewDiscussion(false)
}
