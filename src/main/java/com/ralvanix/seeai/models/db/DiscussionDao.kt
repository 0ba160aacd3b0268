/*
 * Declares the operations on stored discussions: an insert that returns a Long, delete, title
 * update, message-count reads and single-step changes, and LiveData queries for one or all
 * discussions.
 */
package com.ralvanix.seeai.models.db

import androidx.lifecycle.LiveData
import com.ralvanix.seeai.models.entities.DiscussionEntity

interface DiscussionDao {
    fun insertDiscussion(discussion: DiscussionEntity): Long

    fun deleteDiscussion(discussion: DiscussionEntity)

    fun getAllDiscussions(): LiveData<List<DiscussionEntity>>

    fun getDiscussionById(id: Long): LiveData<DiscussionEntity>

    fun updateDiscussionTitle(id: Long, title: String)

    fun getMessageCount(discussionId: Long): Int

    fun incrementMessageCount(id: Long)

    fun decrementMessageCount(id: Long)
}
