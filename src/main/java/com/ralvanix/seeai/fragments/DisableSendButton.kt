/*
 * Disables the fragment's send button so it ignores taps.
 */
package com.ralvanix.seeai.fragments

fun BotFragment.disableSendButton(){
    binding.sendButton.isEnabled = false
}
