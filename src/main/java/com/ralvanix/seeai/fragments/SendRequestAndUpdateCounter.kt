/*
 * Sends the input text, shows reqCount minus one on the badge (5 shows 4), then re-enables
 * sending.
 */
package com.ralvanix.seeai.fragments

fun BotFragment.sendRequestAndUpdateCounter(reqCount: Int) {
    sendUserRequest(binding.messageInput.text.toString())
    binding.requestsCounterBadge.text = (reqCount - 1).toString()
    binding.sendButton.isEnabled = true
}
