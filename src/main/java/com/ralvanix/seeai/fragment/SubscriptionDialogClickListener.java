/*
 * One OnClickListener class serves five buttons of a SubscriptionDialogFragment. Each instance
 * keeps the fragment and a kind fixed at construction, and onClick hands the clicked view to a
 * static method on the fragment class: kind 0 to onCloseClick, 1 and 2 to the weekly and yearly
 * plan handlers, 3 to onSubscribeClick.
 */
package com.ralvanix.seeai.fragment;

import android.view.View;

// Routes view clicks to the subscription dialog handler selected by kind.
public final class SubscriptionDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final SubscriptionDialogFragment fragment;

    public SubscriptionDialogClickListener(SubscriptionDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SubscriptionDialogFragment.onCloseClick(fragment, view);
                return;
            case 1:
                SubscriptionDialogFragment.onWeeklyPlanClick(fragment, view);
                return;
            case 2:
                SubscriptionDialogFragment.onYearlyPlanClick(fragment, view);
                return;
            case 3:
                SubscriptionDialogFragment.onSubscribeClick(fragment, view);
                return;
            // Any kind outside 0 to 3, negatives included, reaches onCancelSubscriptionClick, so a
            // new button needs its own case above this default.
            default:
                SubscriptionDialogFragment.onCancelSubscriptionClick(fragment, view);
                return;
        }
    }
}
