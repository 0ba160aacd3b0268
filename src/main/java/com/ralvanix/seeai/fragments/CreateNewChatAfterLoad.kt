/*
 * Starts a new chat by delegating to createNewChat.
 */
package com.ralvanix.seeai.fragments

fun BotFragment.createNewChatAfterLoad(){
    createNewChat()
}
