package com.ralvanix.seeai.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A lightweight click listener dedicated to handling actions for messages
 * inside a chat (e.g., thumbs up / thumbs down buttons).
 */
public final class ChatActionClickListener implements View.OnClickListener {

    /** Adapter whose thumbs-up and thumbs-down handlers run on click. */
    public final ChatAdapter adapter;

    /** Holder for the specific message the user is interacting with. */
    public final RecyclerView.ViewHolder holder;

    /**
     * Constructor for the listener.
     *
     * @param adapter Reference to the ChatAdapter handling message logic.
     * @param holder  ViewHolder containing this message's UI elements.
     * @param type    Which action this listener performs.
     */
    public ChatActionClickListener(ChatAdapter adapter, RecyclerView.ViewHolder holder, int type) {
        // The holder given here is the one passed on every click.
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Called whenever the user taps on this view.
     * Switches behavior depending on the {@link #type} value:
     *
     * <ul>
     *   <li><b>0</b> → Thumbs up</li>
     *   <li>any other value → Thumbs down</li>
     * </ul>
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Only 0 means thumbs up. Any other code, including negatives, falls through to thumbs
        // down, so a mistyped code produces a dislike rather than an error.
        switch (type) {
            case 0:
                ChatAdapter.onThumbsUpClick(adapter, holder, v);
                break;
            default:
                ChatAdapter.onThumbsDownClick(adapter, holder, v);
                break;
        }
    }

    /** Selects the action performed on click. */
    public final int type;

}
