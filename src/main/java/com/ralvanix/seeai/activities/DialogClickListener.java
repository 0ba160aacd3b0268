/*
 * Forwards a dialog button press to a static handler chosen by kind, passing the cast target with
 * the dialog and the which code unchanged: 0 goes to MainActivity, 1 to the subscription dialog
 * fragment, and any other value to BotFragment.
 */
package com.ralvanix.seeai.activities;

import android.content.DialogInterface;

import com.ralvanix.seeai.fragment.SubscriptionDialogFragment;
import com.ralvanix.seeai.fragments.BotFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * Its type must match kind, or the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                MainActivity.onSubscriptionExpiredConfirmed((MainActivity) target, dialog, which);
                return;
            case 1:
                SubscriptionDialogFragment.onCancelConfirmed((SubscriptionDialogFragment) target, dialog, which);
                return;
            default:
                BotFragment.onOpenSettingsClick((BotFragment) target, dialog, which);
        }
    }
}
