package com.ralvanix.seeai.fragments

import k1.s_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Custom transform function. The downstream collector receives (word, flag) pairs.
internal suspend fun BotFragment.transformToWords(
    receivedMessages: Flow<s_2>,
    collector: FlowCollector<Pair<String, Boolean>>
) {
    // Wrap the downstream collector with a WordSplitCollector.
    receivedMessages.collect(WordSplitCollector(collector, this))
}
