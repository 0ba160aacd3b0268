/*
 * Keeps one user's subscription record in the Realtime Database and turns it into answers for
 * callers. Every method works on the ref built from the user id: reads go through ref.get(), and
 * writes go through setValue or updateChildren. All of them report through callbacks once the task
 * completes. isUserSubscribed chains getSubscriptionInfo into initializeIfMissing, which writes a
 * default record when none comes back. isActive requires both the flag and an expiry date in the
 * future. The companion helpers take the callback as a parameter and return Unit typed as Any.
 */
package com.ralvanix.seeai.utils

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.ralvanix.seeai.models.entities.SubscriptionInfo

/**
 * Reads and writes the user's record at users/<uid>/subscription. A user counts as subscribed only
 * while the record says so and its expiry date lies ahead.
 */
class SubscriptionManager(userId: String = FirebaseAuth.getInstance().currentUser?.uid ?: "") {
    /**
     * Built once at construction, so a manager stays bound to the uid it was created with even if
     * the signed-in user later changes.
     */
    private val ref = FirebaseDatabase.getInstance().getReference("users").child(userId).child("subscription")

    companion object {
        // Example: isSubscribed true with an expiry one second in the past gives false. An expiry
        // equal to the current time also gives false, because the check is strictly greater.
        private fun isActive(info: SubscriptionInfo) =
            info.isSubscribed && info.subscriptionExpiryDate > System.currentTimeMillis()

        // A user without a record gets a "not subscribed" one and is reported as not subscribed.
        @JvmStatic
        fun initializeIfMissing(manager: SubscriptionManager, callback: (Boolean) -> Unit, info: SubscriptionInfo?): Any {
            // The callback gets false whether or not the write succeeds, because the write's own
            // result is ignored.
            if (info == null) manager.initializeSubscriptionInfo { _, _ -> callback(false) }
            else reportSubscribedState(callback, info)
            return Unit
        }

        @JvmStatic
        fun reportSubscribedState(callback: (Boolean) -> Unit, info: SubscriptionInfo?): Any {
            callback(info != null && isActive(info))
            return Unit
        }

        // The error handler that ignores the error.
        @JvmStatic
        fun unitResultOnError(error: DatabaseError): Any = Unit

        // Hands a (subscribed, error) result on; a result with an error counts as not subscribed.
        @JvmStatic
        fun deliverResult(callback: (Boolean) -> Unit, subscribed: Boolean, error: DatabaseError?): Any {
            callback(subscribed && error == null)
            return Unit
        }
    }

    fun isUserSubscribed(callback: (Boolean) -> Unit) {
        // The read finishes first; then either a default record is written and false is reported,
        // or the answer comes from the record that was read.
        getSubscriptionInfo { initializeIfMissing(this, callback, it) }
    }

    fun checkSubscriptionValidity(
        onActive: () -> Unit,
        onExpired: () -> Unit,
        onNotSubscribed: () -> Unit,
        onError: (DatabaseError) -> Unit
    ) {
        ref.get().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // A failed read is wrapped as a DatabaseError, and the return below keeps any of
                // the three state callbacks from also running.
                onError(DatabaseError.fromException(task.exception!!))
                return@addOnCompleteListener
            }
            val info = task.result.getValue(SubscriptionInfo::class.java)
            when {
                // In this order, a record with isSubscribed false goes to onNotSubscribed whatever
                // its expiry. Only a flagged record reaches the date test, and one with a past
                // expiry lands in onExpired.
                info == null || !info.isSubscribed -> onNotSubscribed()
                isActive(info) -> onActive()
                else -> onExpired()
            }
        }
    }

    /**
     * A failed read and a missing record both arrive as null.
     */
    fun getSubscriptionInfo(callback: (SubscriptionInfo?) -> Unit) {
        ref.get().addOnCompleteListener { task ->
            callback(if (task.isSuccessful) task.result.getValue(SubscriptionInfo::class.java) else null)
        }
    }

    fun initializeSubscriptionInfo(callback: (Boolean, DatabaseError?) -> Unit) {
        saveSubscriptionInfo(SubscriptionInfo(), callback)
    }

    fun saveSubscriptionInfo(info: SubscriptionInfo, callback: (Boolean, DatabaseError?) -> Unit) {
        // setValue replaces the whole node with all five fields of info.
        ref.setValue(info).report(callback)
    }

    fun updateSubscriptionStatus(isSubscribed: Boolean, callback: (Boolean, DatabaseError?) -> Unit) {
        // Only the isSubscribed child changes; plan and the three dates keep their stored values.
        ref.updateChildren(mapOf<String, Any>("isSubscribed" to isSubscribed)).report(callback)
    }

    private fun Task<Void>.report(callback: (Boolean, DatabaseError?) -> Unit) {
        // Success gives (true, null). A failure gives false plus the task's exception wrapped as a
        // DatabaseError.
        addOnCompleteListener { callback(it.isSuccessful, it.exception?.let(DatabaseError::fromException)) }
    }
}
