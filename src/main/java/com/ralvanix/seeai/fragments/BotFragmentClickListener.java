/*
 * One OnClickListener class serves five BotFragment buttons. Each instance keeps the fragment and
 * a fixed kind, and onClick passes the clicked view to a static BotFragment method: kind 0 to
 * onNewChatClick, 1 to 3 to the document, image OCR and photo OCR options, and every other kind to
 * openSubscriptionDialog.
 */
package com.ralvanix.seeai.fragments;

import android.view.View;

// Routes view clicks to the BotFragment handler selected by kind.
public final class BotFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final BotFragment fragment;

    public BotFragmentClickListener(BotFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BotFragment.onNewChatClick(this.fragment, view);
                return;
            case 1:
                BotFragment.onDocumentOptionClick(this.fragment, view);
                return;
            case 2:
                BotFragment.onImageOcrOptionClick(this.fragment, view);
                return;
            case 3:
                BotFragment.onPhotoOcrOptionClick(this.fragment, view);
                return;
            // Kinds above 3 or below 0 all go here.
            default:
                BotFragment.openSubscriptionDialog(this.fragment, view);
                return;
        }
    }
}
