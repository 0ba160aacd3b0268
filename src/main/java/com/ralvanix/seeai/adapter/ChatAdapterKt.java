package com.ralvanix.seeai.adapter;

/**
 * Shared constants and like/dislike state for {@link ChatAdapter}.
 */
public final class ChatAdapterKt {

    // === Constants ===
    private static final String TAG = "ChatAdapter";

    /**
     * Tracks whether the user "liked" a response.
     */
    static private boolean liked = false;

    /**
     * Tracks whether the user "disliked" a response.
     */
    static private boolean disliked = false;
}
