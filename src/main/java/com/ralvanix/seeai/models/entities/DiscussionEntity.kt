package com.ralvanix.seeai.models.entities

/**
 * A chat discussion. previewText holds the title shown in the history list.
 */
data class DiscussionEntity(
    var id: Long = 0,
    var createdAt: Long = System.currentTimeMillis(),
    var messageCount: Int = 0,
    var previewText: String? = null,
    var maxMessages: Int = 40
)
