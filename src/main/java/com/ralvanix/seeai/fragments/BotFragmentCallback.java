/*
 * Lets one Function1 class stand for three BotFragment callbacks. invoke casts its single argument
 * to the type that kind's handler takes and returns that handler's result.
 */
package com.ralvanix.seeai.fragments;

import com.ralvanix.seeai.models.entities.AttachmentEntity;

import kotlin.jvm.functions.Function1;

// Routes a single-argument callback to the BotFragment handler selected by kind.
public final class BotFragmentCallback implements Function1 {
    public final int kind;
    public final BotFragment fragment;

    public BotFragmentCallback(BotFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    // A null argument fails here with NullPointerException when unboxed.
                    boolean booleanValue = (Boolean) obj;
                    return BotFragment.onSubscriptionStateChanged(this.fragment, booleanValue);
                }
            case 1:
                return BotFragment.showFullScreenImage(this.fragment, (String) obj);
            // Any kind other than 0 or 1 expects an AttachmentEntity, and another type throws
            // ClassCastException.
            default:
                return BotFragment.removeAttachment(this.fragment, (AttachmentEntity) obj);
        }
    }
}
