/*
 * Exposes the ChatRepository instance's discussion, message and attachment operations to the UI
 * and adds no logic of its own. Each method passes its arguments on unchanged. The suspend
 * variants let a coroutine wait for a stored result, such as a new discussion's id; the plain ones
 * return whatever the repository call returns. Both LiveData fields are fetched once, when the
 * view model is built.
 */
package com.ralvanix.seeai.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.ralvanix.seeai.models.entities.AttachmentEntity
import com.ralvanix.seeai.models.entities.DiscussionEntity
import com.ralvanix.seeai.models.entities.MessageEntity
import com.ralvanix.seeai.models.entities.MessageWithAttachments
import com.ralvanix.seeai.models.repository.ChatRepository

class ChatViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Obtained through getInstance with the application, so every view model here works on
     * whatever instance that returns.
     */
    private val repository = ChatRepository.getInstance(application)

    // Newest first.
    val allDiscussions: LiveData<List<DiscussionEntity>> = repository.getAllDiscussions()

    val insertedDiscussionId: LiveData<Long> = repository.getInsertedDiscussionId()

    /**
     * Must run inside a coroutine; the returned Long is the repository's result for the new
     * discussion.
     */
    suspend fun insertDiscussion(discussion: DiscussionEntity): Long =
        repository.insertDiscussionAsync(discussion)

    fun updateDiscussionTitle(discussionId: Long, title: String) =
        repository.updateDiscussionTitle(discussionId, title)

    fun deleteDiscussion(discussion: DiscussionEntity) = repository.deleteDiscussion(discussion)

    fun insertMessage(message: MessageEntity) = repository.insertMessage(message)

    fun insertMessageWithAttachments(message: MessageEntity, attachments: List<AttachmentEntity>?) =
        repository.insertMessageWithAttachments(message, attachments)

    /**
     * Returns the message and its attachments as a Pair. Attachments may be passed as null.
     */
    suspend fun insertMessageWithAttachmentsAndGetId(
        message: MessageEntity,
        attachments: List<AttachmentEntity>?
    ): Pair<MessageEntity, List<AttachmentEntity>> =
        repository.insertMessageWithAttachmentsAndGetId(message, attachments)

    suspend fun getMessagesWithAttachmentsForDiscussion(discussionId: Long): List<MessageWithAttachments> =
        repository.getMessagesWithAttachmentsForDiscussion(discussionId)

    /**
     * Changes one attachment, found by its id.
     */
    fun updateServerUriAndMimeType(attachmentId: Long, uri: String, mimeType: String) =
        repository.updateServerUriAndMimeType(attachmentId, uri, mimeType)
}
