/*
 * Function2 that unboxes two Integer arguments, done and total, and forwards them to a static
 * BotFragment method. It holds no fragment, so each handler gets only the two numbers.
 */
package com.ralvanix.seeai.fragments;

import kotlin.jvm.functions.Function2;

// Routes an (int, int) callback to the handler selected by kind.
public final class BotFragmentPairHandler implements Function2 {
    public final int kind;

    public BotFragmentPairHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int done = (Integer) obj;
        int total = (Integer) obj2;
        switch (this.kind) {
            case 0:
                return BotFragment.onAttachmentProgress(done, total);
            // Every kind other than 0 goes to onProgress.
            default:
                return BotFragment.onProgress(done, total);
        }
    }
}
