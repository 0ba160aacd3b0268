/*
 * Adapts one-argument callbacks to static handlers on the chat, chat history, subscription dialog
 * and bot screens. invoke picks the handler by kind, casts target and input to the types that
 * handler takes, and returns the handler's result as its own.
 */
package com.ralvanix.seeai.activities;

import com.ralvanix.seeai.adapter.ChatAdapter;
import com.ralvanix.seeai.adapter.ChatHistoryAdapter;
import com.ralvanix.seeai.fragment.SubscriptionDialogFragment;
import com.ralvanix.seeai.fragments.BotFragment;
import com.ralvanix.seeai.interfaces.InsertDiscussionCallback;
import com.ralvanix.seeai.models.entities.SubscriptionInfo;
import com.ralvanix.seeai.utils.SubscriptionManager;

import java.util.List;

public final class ChatCallbackFunction implements kotlin.jvm.functions.Function1 {

    /**
     * Typed as Object because its real type depends on kind; a mismatched pair is not caught at
     * construction and fails with ClassCastException only when invoke runs.
     */
    public final Object target;
    public final int kind;

    public ChatCallbackFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object input) {
        // Input types by kind: 0 a List, 1 a String, 2 a SubscriptionInfo, 3 a Long, and any other
        // value a SubscriptionInfo with a Function1 target.
        switch (this.kind) {
            case 0:
                List list = (List) input;
                ChatHistoryAdapter adapter = (ChatHistoryAdapter) target;
                return MainActivity.submitChatHistory(adapter, list);
            case 1:
                String url = (String) input;
                ChatAdapter chatAdapter = (ChatAdapter) target;
                return ChatAdapter.showFullScreenImage(chatAdapter, url);
            case 2:
                SubscriptionInfo info = (SubscriptionInfo) input;
                SubscriptionDialogFragment fragment = (SubscriptionDialogFragment) target;
                return SubscriptionDialogFragment.onSubscriptionInfoLoaded(fragment, info);
            case 3:
                // The cast accepts null, so a null id reaches notifyDiscussionInserted unchanged.
                Long discussionId = (Long) input;
                return BotFragment.notifyDiscussionInserted((InsertDiscussionCallback) target, discussionId);
            default:
                SubscriptionInfo subscriptionInfo = (SubscriptionInfo) input;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) target;
                return SubscriptionManager.reportSubscribedState(callback, subscriptionInfo);
        }
    }
}
