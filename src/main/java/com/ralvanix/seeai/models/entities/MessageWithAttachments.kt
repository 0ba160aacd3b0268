/*
 * Pairs one message with its list of attachments for reading a discussion back.
 */
package com.ralvanix.seeai.models.entities

data class MessageWithAttachments(
    val message: MessageEntity,
    val attachments: List<AttachmentEntity>
)
