/*
 * Turns a stream of text chunks, each paired with a last-chunk flag, into one growing bot reply in
 * BotFragment. The first chunk removes the typing indicator and adds a new delivered bot message
 * to the UI. Later chunks are appended to the caller's StringBuilder, the whole text so far is
 * pushed to the last message, and the next chunk waits for the fragment's delay. Once
 * BotFragment.isStopAnswer is set, later chunks are dropped, though the send/stop button still
 * updates.
 */
package com.ralvanix.seeai.fragments

import com.ralvanix.seeai.models.entities.AttachmentEntity
import com.ralvanix.seeai.models.entities.MessageEntity
import com.ralvanix.seeai.models.entities.MessageWithAttachments
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class GeminiChunkCollector(
    private val fragment: BotFragment,
    private val textContent: StringBuilder
) : FlowCollector<Pair<String, Boolean>> {
    private var index = 0
    
    override suspend fun emit(value: Pair<String, Boolean>) {
        // index wraps negative after Int.MAX_VALUE chunks, and the check turns that into an
        // exception.
        val currentIndex = index++
        if (currentIndex < 0) {
            throw ArithmeticException("Index overflow has happened")
        }
        val chunk = value.first
        val isLastChunk = value.second
        
        fragment.changeSendButtonWithStopButton(isLastChunk)
        if (currentIndex == 0) {
            // First chunk - remove typing message and create new bot message
            fragment.removeTypingMessage()
            textContent.append(chunk)
            val botMessage = MessageWithAttachments(
                MessageEntity(
                    content = chunk,
                    isUserMessage = false,
                    status = "DELIVERED",
                    discussionId = fragment.discussionID
                ),
                mutableListOf<AttachmentEntity>()
            )
            fragment.addToUi(botMessage)
        } else if (!BotFragment.isStopAnswer) {
            // Subsequent chunks - append to existing bot message
            textContent.append(chunk)
            // Passes the accumulated text, not only this chunk: "Hel" then "lo" sends "Hello".
            fragment.appendToLastMessage(textContent.toString(), isLastChunk)
            delay(fragment.delayBetweenChunks)
        }
    }
}
