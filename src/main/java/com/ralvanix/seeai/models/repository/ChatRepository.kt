package com.ralvanix.seeai.models.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.withTransaction
import com.ralvanix.seeai.models.db.AppDatabase
import com.ralvanix.seeai.models.entities.AttachmentEntity
import com.ralvanix.seeai.models.entities.DiscussionEntity
import com.ralvanix.seeai.models.entities.MessageEntity
import com.ralvanix.seeai.models.entities.MessageWithAttachments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatRepository private constructor(context: Context) {

    private val appDatabase = AppDatabase.getDatabase(context)
    private val chatDao = appDatabase.chatDao()
    private val discussionDao = appDatabase.discussionDao()
    /**
     * Work launched here is fire-and-forget. Callers get no completion signal or error, and
     * separate launches may run in any order relative to each other. One that fails leaves the
     * scope working for the next ones.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val allMessagesWithAttachments = chatDao.getMessagesWithAttachments()
    private val insertedDiscussionId = MutableLiveData<Long>()
    private var currentMessagesLiveData = MutableLiveData<List<MessageWithAttachments>>()

    // Method to get inserted discussion ID
    fun getInsertedDiscussionId(): MutableLiveData<Long> {
        return insertedDiscussionId
    }

    // Method to get all discussions
    fun getAllDiscussions(): LiveData<List<DiscussionEntity>> {
        return discussionDao.getAllDiscussions()
    }

    // Method to insert a discussion and get the generated ID
    suspend fun insertDiscussionAsync(discussion: DiscussionEntity): Long {
        return withContext(Dispatchers.IO) {
            val generatedId = discussionDao.insertDiscussion(discussion)
            // postValue is used because this runs off the main thread. Rapid inserts may reach
            // observers only as the latest id, but the return value always has the id for this
            // call.
            insertedDiscussionId.postValue(generatedId)
            generatedId
        }
    }

    // Method to delete a discussion
    fun deleteDiscussion(discussion: DiscussionEntity) {
        coroutineScope.launch {
            discussionDao.deleteDiscussion(discussion)
        }
    }

    // Method to delete a message and its attachments
    fun deleteMessageWithAttachments(message: MessageEntity) {
        coroutineScope.launch {
            chatDao.deleteMessage(message)
        }
    }

    // Method to update a discussion's title
    fun updateDiscussionTitle(discussionId: Long, title: String) {
        coroutineScope.launch {
            discussionDao.updateDiscussionTitle(discussionId, title)
        }
    }

    // Method to get all messages with their attachments
    fun getAllMessagesWithAttachments(): LiveData<List<MessageWithAttachments>> {
        return allMessagesWithAttachments
    }

    // Method to insert a message with attachments
    fun insertMessageWithAttachments(message: MessageEntity, attachments: List<AttachmentEntity>?) {
        coroutineScope.launch {
            // Inside one transaction, the message and all its attachments are committed together
            // or not at all. Each attachment object passed in is modified to point at the new
            // message id.
            appDatabase.withTransaction {
                val messageId = chatDao.insertMessage(message)
                attachments?.forEach { attachment ->
                    attachment.messageId = messageId
                    chatDao.insertAttachment(attachment)
                }
            }
        }
    }

    // Method to insert a message with attachments and return the inserted message and attachments
    suspend fun insertMessageWithAttachmentsAndGetId(
        message: MessageEntity,
        attachments: List<AttachmentEntity>?
    ): Pair<MessageEntity, List<AttachmentEntity>> {
        // Runs on the repository's own scope and then waits, so the caller suspends until the
        // transaction commits. Cancelling the caller stops only the wait, not the insert.
        return coroutineScope.async {
            appDatabase.withTransaction {
                val messageId = chatDao.insertMessage(message)
                // Copies carry the generated id, and the caller's message and attachments are left
                // unchanged.
                val updatedMessage = message.copy(id = messageId)

                val updatedAttachments = attachments?.map { attachment ->
                    val updatedAttachment = attachment.copy(messageId = messageId)
                    val attachmentId = chatDao.insertAttachment(updatedAttachment)
                    updatedAttachment.copy(id = attachmentId)
                } ?: emptyList()

                return@withTransaction updatedMessage to updatedAttachments
            }
        }.await()
    }

    // Method to add an attachment to a message
    fun addAttachmentToMessage(messageId: Long, attachment: AttachmentEntity) {
        coroutineScope.launch {
            // Sets the id on the caller's own object before inserting it.
            attachment.messageId = messageId
            chatDao.insertAttachment(attachment)
        }
    }

    // Method to update message content
    fun updateMessage(message: MessageEntity) {
        coroutineScope.launch {
            chatDao.insertMessage(message) // Assuming insertMessage can also handle updates
        }
    }

    // Method to remove an attachment from a message
    fun removeAttachment(attachment: AttachmentEntity) {
        coroutineScope.launch {
            chatDao.deleteAttachment(attachment)
        }
    }

    // Method to update the serverUri and mimeType of an attachment
    fun updateServerUriAndMimeType(attachmentId: Long, uri: String, mimeType: String) {
        coroutineScope.launch {
            chatDao.updateServerUriAndMimeType(attachmentId, uri, mimeType)
        }
    }

    // Method to insert a message
    fun insertMessage(message: MessageEntity) {
        coroutineScope.launch {
            chatDao.insertMessage(message)
        }
    }

    // Method to increment the message count of a discussion
    fun incrementDiscussionMessageCount(discussionId: Long){
        // This runs independently of message inserts, so the count may briefly differ from the
        // stored messages.
        coroutineScope.launch {
            discussionDao.incrementMessageCount(discussionId)
        }
    }

    // Method to decrement the message count of a discussion
    fun decrementDiscussionMessageCount(discussionId: Long) {
        coroutineScope.launch {
            discussionDao.decrementMessageCount(discussionId)
        }
    }

    // Method to retrieve the total number of messages in a specific discussion
    suspend fun getMessageCount(discussionId: Long): Int {
        return withContext(Dispatchers.IO) {
            discussionDao.getMessageCount(discussionId)
        }
    }

    // Method to get a discussion by ID
    fun getDiscussionById(discussionId: Long): LiveData<DiscussionEntity> {
        return discussionDao.getDiscussionById(discussionId)
    }


    suspend fun getMessagesWithAttachmentsForDiscussion(discussionId: Long): List<MessageWithAttachments> {
        return withContext(Dispatchers.IO) {
            chatDao.getMessagesWithAttachmentsForDiscussion(discussionId)
        }
    }


    companion object {
        @Volatile private var instance: ChatRepository? = null

        fun getInstance(context: Context): ChatRepository {
            return instance ?: synchronized(this) {
                // Double-checked locking. @Volatile makes the published instance visible to other
                // threads, so the lock is only taken while it is still null. Later calls ignore
                // their context argument.
                instance ?: ChatRepository(context).also { instance = it }
            }
        }
    }
}
