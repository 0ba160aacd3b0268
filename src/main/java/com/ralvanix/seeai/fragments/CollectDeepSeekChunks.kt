package com.ralvanix.seeai.fragments

import android.util.Log
import kotlinx.coroutines.flow.Flow

// Logs every streamed completion chunk together with its index
internal suspend inline fun collectDeepSeekChunks(completions: Flow<Any>) {
    // Post-incremented in the log line, so the first chunk logs as index 0.
    var index = 0
    completions.collect { value: Any ->
        Log.d("BotFragment", "Index: ${index++}, ChatCompletionChunk: $value")
    }
}
