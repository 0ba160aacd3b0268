/*
 * Sends the input's current text, then re-enables the send button.
 */
package com.ralvanix.seeai.fragments

fun BotFragment.sendRequestAndEnableSend(){
    sendUserRequest(binding.messageInput.text.toString())
    binding.sendButton.isEnabled = true
}
