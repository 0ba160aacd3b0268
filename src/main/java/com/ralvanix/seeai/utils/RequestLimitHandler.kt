package com.ralvanix.seeai.utils

import android.content.Context

/**
 * Free requests left for a user without a subscription, kept in SharedPreferences.
 */
class RequestLimitHandler(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getRemainingRequests(): Int = prefs.getInt(KEY_REMAINING, FREE_REQUESTS)

    fun decrementRequests() {
        prefs.edit().putInt(KEY_REMAINING, (getRemainingRequests() - 1).coerceAtLeast(0)).apply()
    }

    // Gives back a request.
    fun incrementRequests() {
        prefs.edit().putInt(KEY_REMAINING, getRemainingRequests() + 1).apply()
    }

    companion object {
        const val FREE_REQUESTS = 5
        private const val PREFS_NAME = "request_limit"
        private const val KEY_REMAINING = "remaining_requests"
    }
}
