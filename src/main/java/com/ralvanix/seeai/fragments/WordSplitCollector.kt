package com.ralvanix.seeai.fragments

import k1.s_2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Custom collector that receives s_2 items,
 * fetches the content from the "c" field, splits it into words,
 * and emits each word (with a boolean) downstream.
 */
class WordSplitCollector(
    private val downstream: FlowCollector<Pair<String, Boolean>>,
    private val fragment: BotFragment
) : FlowCollector<s_2> {
    override suspend fun emit(value: s_2) {
        // A null content skips the item. Every word goes out flagged false, so this collector
        // never marks a response finished.
        val content = value.c.value as String?
        val words = content?.let { with(fragment) { it.splitIntoWords() } } ?: return

        // Emit each token with an associated isResponseFinished flag.
        for (word in words) {
            downstream.emit(word to false)
        }
    }
}
