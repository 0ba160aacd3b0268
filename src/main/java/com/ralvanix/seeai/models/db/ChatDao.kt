package com.ralvanix.seeai.models.db

import androidx.lifecycle.LiveData
import com.ralvanix.seeai.models.entities.AttachmentEntity
import com.ralvanix.seeai.models.entities.MessageEntity
import com.ralvanix.seeai.models.entities.MessageWithAttachments

interface ChatDao {
    // An id of 0 inserts a new row; an existing id replaces that row.
    suspend fun insertMessage(message: MessageEntity): Long

    suspend fun insertAttachment(attachment: AttachmentEntity): Long

    fun getMessagesWithAttachments(): LiveData<List<MessageWithAttachments>>

    // Oldest first, ties broken by id.
    fun getMessagesWithAttachmentsForDiscussion(discussionId: Long): List<MessageWithAttachments>

    // The message's attachments go with it (ON DELETE CASCADE).
    fun deleteMessage(message: MessageEntity)

    fun deleteAttachment(attachment: AttachmentEntity)

    fun updateServerUriAndMimeType(attachmentId: Long, uri: String, mimeType: String)
}
