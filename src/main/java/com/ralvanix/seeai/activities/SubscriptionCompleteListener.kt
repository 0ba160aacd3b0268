/*
 * Re-queries the subscription state when the subscription dialog reports completion, so
 * MainActivity's upgrade views update.
 */
package com.ralvanix.seeai.activities

import com.ralvanix.seeai.fragment.SubscriptionDialogFragment

class SubscriptionCompleteListener(private val activity: MainActivity) : SubscriptionDialogFragment.SubscriptionListener {

    override fun onSubscriptionComplete() {
        activity.checkSubscriptionStatus()
    }
}
