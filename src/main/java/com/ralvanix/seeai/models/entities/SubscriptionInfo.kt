package com.ralvanix.seeai.models.entities

/**
 * One user's record under users/<uid>/subscription. Dates are epoch milliseconds; the defaults
 * describe a user who never subscribed.
 */
data class SubscriptionInfo(
    val isSubscribed: Boolean = false,
    val plan: String = "",
    val purchaseDate: Long = 0L,
    val subscriptionExpiryDate: Long = 0L,
    val lastPaymentDate: Long = 0L
)
