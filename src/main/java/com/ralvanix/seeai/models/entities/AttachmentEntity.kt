/*
 * Mutable record of a message attachment; serverUri and serverMimeType stay null unless set.
 */
package com.ralvanix.seeai.models.entities

data class AttachmentEntity(
    var id: Long = 0,
    var messageId: Long = 0,
    var filePath: String = "",
    var type: String = "",
    var fileName: String = "",
    var size: String = "",
    var serverUri: String? = null,
    var serverMimeType: String? = null
)
