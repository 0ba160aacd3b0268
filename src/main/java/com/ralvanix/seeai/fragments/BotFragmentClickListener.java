package com.ralvanix.seeai.fragments;

import android.view.View;

// Routes view clicks to the BotFragment handler selected by kind.
public final class BotFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final BotFragment fragment;

    /**
     * kind is final, so the handler a listener calls never changes after construction.
     */
    public BotFragmentClickListener(BotFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BotFragment.access$onNewChatClick(this.fragment, view);
                return;
            case 1:
                BotFragment.access$onDocumentOptionClick(this.fragment, view);
                return;
            case 2:
                BotFragment.access$onImageOcrOptionClick(this.fragment, view);
                return;
            case 3:
                BotFragment.access$onPhotoOcrOptionClick(this.fragment, view);
                return;
            // Kinds above 3 or below 0 all go here; this handler lives on
            // BotFragment$setupMessageInput$1, not on BotFragment.
            default:
                BotFragment$setupMessageInput$1.openSubscriptionDialog(this.fragment, view);
                return;
        }
    }
}
