/*
 * Holds only kind, with no target, and maps one input to a static handler's result: kind 0 sends a
 * Firebase DatabaseError to MainActivity, 1 an AttachmentEntity to ChatAdapter, and any other kind
 * a DatabaseError to SubscriptionManager.
 */
package com.ralvanix.seeai.activities;

import com.ralvanix.seeai.adapter.ChatAdapter;
import com.ralvanix.seeai.models.entities.AttachmentEntity;
import com.ralvanix.seeai.utils.SubscriptionManager;
import com.google.firebase.database.DatabaseError;

public final class ResultMapper implements kotlin.jvm.functions.Function1 {

    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DatabaseError error = (DatabaseError) obj;
                return MainActivity.handleSubscriptionError(error);
            case 1:
                AttachmentEntity attachment = (AttachmentEntity) obj;
                return ChatAdapter.onAttachmentNoOp(attachment);
            default:
                // The input type is the same as for kind 0, so kind alone decides which class
                // handles the error.
                DatabaseError errorCopy = (DatabaseError) obj;
                return SubscriptionManager.unitResultOnError(errorCopy);
        }
    }
}
