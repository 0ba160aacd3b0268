/*
 * Empties the message input; the !! throws if its text is null.
 */
package com.ralvanix.seeai.fragments

internal fun BotFragment.clearMessageInput() {
    binding.messageInput.text!!.clear()
}
