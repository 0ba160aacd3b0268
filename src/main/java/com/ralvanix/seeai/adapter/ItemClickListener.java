package com.ralvanix.seeai.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvanix.seeai.models.entities.AttachmentEntity;
import com.ralvanix.seeai.models.entities.DiscussionEntity;

/**
 * A click listener for attachment items and chat history items.
 */
public final class ItemClickListener implements View.OnClickListener {
    /**
     * The adapter owning this item.
     */
    public final RecyclerView.Adapter owner;
    /**
     * The adapter position for this item.
     */
    public final int position;

    /**
     * The item associated with this listener (AttachmentEntity or DiscussionEntity).
     */
    public final Object item;

    /**
     * Discriminator for the owner type.
     */
    public final int kind; // 0 => AttachmentsAdapter, otherwise ChatHistoryAdapter

    /**
     * Creates a listener for an item of the given owner type.
     */
    public ItemClickListener(
            RecyclerView.Adapter owner,
            int position,
            Object item,
            int kind
    ) {
        // The kind code decides how owner and item are cast in onClick, so the three values must
        // agree with it.
        this.kind = kind;
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Only 0 routes to the attachment handler. Every other value, including negatives, goes to
        // the history handler. A mismatched owner or item type throws ClassCastException at click
        // time, not at construction.
        switch (kind) {
            case 0: // AttachmentsAdapter
                AttachmentsAdapter.onAttachmentCloseClick((AttachmentsAdapter) owner, position, (AttachmentEntity) item, v);
                break;
            default: // ChatHistoryAdapter
                ChatHistoryAdapter.onDiscussionItemClick((ChatHistoryAdapter) owner, position, (DiscussionEntity) item, v);
                break;
        }
    }
}
