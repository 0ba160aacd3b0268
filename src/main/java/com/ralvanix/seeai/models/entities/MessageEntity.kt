/*
 * Mutable message record linked to a discussion by discussionId, timestamped at construction in
 * epoch milliseconds.
 */
package com.ralvanix.seeai.models.entities

data class MessageEntity(
    var id: Long = 0,
    var content: String = "",
    var timestamp: Long = System.currentTimeMillis(),
    var isUserMessage: Boolean = false,
    var status: String = "",
    var discussionId: Long = 0)
