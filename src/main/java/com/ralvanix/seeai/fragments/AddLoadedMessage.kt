/*
 * Shows a stored message and its attachments in the chat.
 */
package com.ralvanix.seeai.fragments

import com.ralvanix.seeai.models.entities.MessageWithAttachments

fun BotFragment.addLoadedMessage(msg: MessageWithAttachments){
    addToChat(msg)
}
