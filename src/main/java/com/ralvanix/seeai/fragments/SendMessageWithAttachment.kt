package com.ralvanix.seeai.fragments

import com.ralvanix.seeai.models.entities.MessageWithAttachments

/**
 * The message and typing indicator are shown before the attachments are processed and the request
 * is sent.
 */
internal fun BotFragment.addAndHandleMessageWithAttachment(
    messageWithAttachment: MessageWithAttachments,
    question: String
) {
    // Add the message and attachments to UI
    addMessageWithAttachmentAndTyping(messageWithAttachment)

    // Process the attachments and send request
    this.handleMessageWithAttachments(messageWithAttachment.attachments, question)
}
