/*
 * Gathers the (word, finished) pairs of a streamed bot reply into the shared StringBuilder and
 * mirrors them in the chat UI. The first pair replaces the typing indicator with a new bot
 * message. Each later pair appends to the builder and redraws the last message with the whole text
 * so far, then pauses between chunks.
 */
package com.ralvanix.seeai.fragments

import com.ralvanix.seeai.models.entities.MessageEntity
import com.ralvanix.seeai.models.entities.MessageWithAttachments
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class MessageResponseCollector(
    private val fragment: BotFragment,
    private val currentText: StringBuilder
) : FlowCollector<Pair<String, Boolean>> {
    private var index = 0

    override suspend fun emit(value: Pair<String, Boolean>) {
        val currentIndex = index++
        val (word, isResponseFinished) = value

        fragment.changeSendButtonWithStopButton(isResponseFinished)

        if (currentIndex == 0) {
            fragment.removeTypingMessage()
            currentText.append(word)
            fragment.addToUi(
                MessageWithAttachments(
                    message = MessageEntity(
                        content = word,
                        isUserMessage = false,
                        status = "DELIVERED",
                        discussionId = fragment.discussionID
                    ),
                    attachments = mutableListOf()
                )
            )
        } else {
            // While the stop flag is set, later words are dropped and neither appended nor shown,
            // but the first word is always shown.
            if (!BotFragment.isStopAnswer) {
                currentText.append(word)
                val updatedMessage = currentText.toString()
                // Update the UI with the accumulated text
                fragment.appendToLastMessage(updatedMessage, isResponseFinished)
                delay(fragment.delayBetweenChunks)
            }
        }
    }
}
