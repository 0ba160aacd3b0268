/*
 * Reacts to each edit of the chat input by recoloring the send button and, while the text is
 * non-blank, enabling it only if the bot is not typing and attaching the click handler. The
 * handler does one of three things. It asks the fragment to stop the current response when the
 * input is blank. It starts a new discussion when there is none. Otherwise it sends the message
 * after checking the per-chat message cap and, for unsubscribed users, the remaining request
 * quota. Only onTextChanged does any work.
 */
package com.ralvanix.seeai.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

class MessageInputWatcher(private val fragment: BotFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // No implementation needed
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Whitespace-only text counts as empty, and this branch leaves in place the enabled state
        // and click listener set by an earlier non-blank edit.
        if (s.toString().trim().isEmpty()) {
            fragment.binding.sendButton.setBackgroundColor(fragment.resources.getColor(com.ralvanix.seeai.R.color.lavander, null)) // Set to lavender color
        } else {
            fragment.binding.sendButton.isEnabled = fragment.isTyping().not()
            fragment.binding.sendButton.setBackgroundColor(fragment.resources.getColor(com.ralvanix.seeai.R.color.iconColor, null))
            // Each non-blank keystroke replaces the previous listener, so only one handler is
            // attached at a time.
            fragment.binding.sendButton.setOnClickListener {
                handleSendClick(fragment, fragment.binding.sendButton)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // No implementation needed
    }
    companion object {
        private fun handleSendClick(fragment: BotFragment, sendButton: View) {
            // Blank input (empty or only spaces) turns the click into a stop request.
            if (fragment.binding.messageInput.text.toString().isNotBlank()) {
                val message = fragment.binding.messageInput.text.toString()
                val discussionID = fragment.discussionID
                fragment.binding.botAttachmentsRv.visibility = View.GONE
                // A zero ID creates a new discussion, which sends the input once it is stored.
                if (discussionID == 0L) {
                    fragment.createNewDiscussion(message)
                } else {
                    // Once the list already holds MAX_MESSAGES messages, the send is refused and a
                    // new chat is opened instead.
                    if (fragment.messagesList.size < BotFragment.MAX_MESSAGES) {
                        fragment.binding.newChatLayout.visibility = View.GONE
                        if(fragment.isUserSubscribed) {
                            fragment.binding.sendButton.isEnabled = true
                            fragment.sendUserRequest(message)
                        } else {
                            val remainingRequests = fragment.requestLimitHandler!!.getRemainingRequests()
                            if (remainingRequests > 0) {
                                fragment.adapter.isLimitRequests = false
                                fragment.binding.sendButton.isEnabled = true
                                // The badge shows the count after this request, set before the
                                // handler's own count is lowered: with 3 remaining it shows 2.
                                fragment.binding.requestsCounterBadge.text =
                                    (remainingRequests - 1).toString()
                                fragment.requestLimitHandler!!.decrementRequests()
                                // Counted before sending, so a send that fails can give it back.
                                fragment.sendUserRequest(message)
                            } else {
                                fragment.adapter.isLimitRequests = true
                                fragment.binding.sendButton.isEnabled = false
                                fragment.showSubscriptionDialog()
                            }
                        }
                    } else {
                        Toast.makeText(fragment.context, "Chat limit reached! Start a new one \uD83D\uDE0A", Toast.LENGTH_SHORT).show()
                        fragment.createNewChat()
                    }
                    // The input is cleared on every path with a nonzero discussion ID, including
                    // when the chat limit was reached.
                    fragment.binding.messageInput.setText("")
                }
            } else {
                fragment.stopResponse()
            }
        }
    }
}
