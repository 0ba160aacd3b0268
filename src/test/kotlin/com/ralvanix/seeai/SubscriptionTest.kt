/*
 * Tests the subscription flow end to end in Robolectric, from MainActivity,
 * SubscriptionDialogFragment, ProfileActivity and SubscriptionManager down to the record at
 * users/<uid>/subscription. Each test begins from TestApp.reset, signs in its own email and polls
 * with TestApp.waitUntil, because billing answers, database reads and screen changes arrive on
 * posted tasks. The billing client answers every launched purchase flow as cancelled and every
 * restore as empty. A paid purchase therefore only happens through pay, which hands a purchase
 * straight to the dialog's private billingManager by reflection.
 */
package com.ralvanix.seeai

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.ralvanix.seeai.activities.MainActivity
import com.ralvanix.seeai.activities.ProfileActivity
import com.ralvanix.seeai.fragment.SubscriptionDialogFragment
import com.ralvanix.seeai.fragments.BotFragment
import com.ralvanix.seeai.models.entities.SubscriptionInfo
import com.ralvanix.seeai.utils.RequestLimitHandler
import com.ralvanix.seeai.utils.SubscriptionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.BillingManager

/**
 * 86,400,000 ms. Expiry minus purchase date is compared exactly against 7 or 365 of these.
 */
private const val DAY = 24 * 60 * 60 * 1000L
/**
 * Must equal the tag the dialog fragment is added under. Otherwise dialog() always gives null and
 * every wait for the dialog times out.
 */
private const val TAG = "subscription_dialog_tag"

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    @Before fun setUp() = TestApp.reset()

    /**
     * Throws if nobody is signed in, so it is only read after TestApp.signIn.
     */
    private val uid get() = FirebaseAuth.getInstance().currentUser!!.uid

    /**
     * Reads the task's result at once, without waiting, so it relies on the database task being
     * complete when returned. It gives null when the node is missing. Passing user reads another
     * account's record than the signed-in one.
     */
    private fun record(user: String = uid): SubscriptionInfo? = FirebaseDatabase.getInstance()
        .getReference("users/$user/subscription").get().result.getValue(SubscriptionInfo::class.java)

    private fun setRecord(info: SubscriptionInfo) {
        FirebaseDatabase.getInstance().getReference("users/$uid/subscription").setValue(info)
    }

    /**
     * Returns only after the bot fragment is attached and the model spinner is enabled, so tests
     * do not act on a half-loaded screen.
     */
    private fun startMain(email: String): ActivityController<MainActivity> {
        TestApp.signIn(email)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestApp.waitUntil { bot(controller.get()) != null && controller.get().binding.modelSpinner.isEnabled }
        return controller
    }

    private fun bot(a: FragmentActivity) = a.supportFragmentManager.findFragmentById(R.id.main_fragment) as? BotFragment
    private fun dialog(a: FragmentActivity) = a.supportFragmentManager.findFragmentByTag(TAG) as? SubscriptionDialogFragment

    /** Waits for the dialog with its products listed. */
    private fun shownDialog(a: FragmentActivity): SubscriptionDialogFragment {
        // A non-empty yearly price shows that the product details have come back and been bound.
        // Waiting only for the fragment would race the price query.
        TestApp.waitUntil { dialog(a)?.view?.findViewById<TextView>(R.id.yearly_price)?.text?.isNotEmpty() == true }
        return dialog(a)!!
    }

    /**
     * Throws if the id is not in the dialog's view, so a renamed layout id fails here rather than
     * later.
     */
    private fun <T : View> SubscriptionDialogFragment.v(id: Int): T = requireView().findViewById<T>(id)!!

    /**
     * Reads private fields by name. Renaming selectedOfferToken or billingManager in the fragment
     * makes these tests throw NoSuchFieldException.
     */
    private fun field(f: SubscriptionDialogFragment, name: String): Any? =
        SubscriptionDialogFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(f)

    /** Only test code makes a purchase paid: the purchase reaches the dialog's BillingManager. */
    private fun pay(f: SubscriptionDialogFragment, product: String) {
        // Purchase state 0 with a token and an empty signature. It is delivered with an OK result
        // straight to onPurchasesUpdated, skipping launchBillingFlow, which would only report a
        // cancel.
        val purchase = Purchase("""{"productId":"$product","purchaseState":0,"purchaseToken":"t"}""", "")
        (field(f, "billingManager") as BillingManager).onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(purchase))
    }

    @Test
    fun dialogFromSubscribeLabel_showsPlansSelectsAndEndsUnpaid() {
        val a = startMain("subs-dialog@example.com").get()
        a.binding.upgradeButton.performClick()
        val f = shownDialog(a)
        // Prices come from the billing client's product list: weekly $4.99, yearly $39.99.
        assertEquals("$4.99", f.v<TextView>(R.id.weekly_price).text)
        assertEquals("$39.99", f.v<TextView>(R.id.yearly_price).text)
        // Derived from the yearly price: 39.99 / 52 = 0.769, shown to two places as 0.77, without
        // a currency sign.
        assertEquals("Only 0.77/week", f.v<TextView>(R.id.weekly_equivalent).text)
        val continueButton = f.v<View>(R.id.continue_button)
        // Continue stays disabled until a plan is picked.
        assertFalse(continueButton.isEnabled)

        f.v<View>(R.id.yearly_option).performClick()
        fun colour(id: Int) = f.v<CardView>(id).cardBackgroundColor.defaultColor
        assertEquals(ContextCompat.getColor(a, R.color.option_selected), colour(R.id.yearly_option))
        assertEquals(ContextCompat.getColor(a, R.color.option_unselected), colour(R.id.weekly_option))
        assertTrue(continueButton.isEnabled)
        // The offer token is productId plus ":base" when the trial switch is off.
        assertEquals("yearly_subscription_1:base", field(f, "selectedOfferToken"))
        f.v<View>(R.id.weekly_option).performClick()
        assertEquals(ContextCompat.getColor(a, R.color.option_selected), colour(R.id.weekly_option))
        assertEquals(ContextCompat.getColor(a, R.color.option_unselected), colour(R.id.yearly_option))
        // With weekly selected, turning the trial switch on moves the token to the ":trial" offer
        // of the same product.
        f.v<SwitchMaterial>(R.id.trial_switch).isChecked = true
        assertEquals("weekly_subscription_1:trial", field(f, "selectedOfferToken"))

        // The launched flow is answered USER_CANCELED, which must surface as this toast and leave
        // the record unpaid. record()!! assumes the record exists by now.
        continueButton.performClick()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "Error: Purchase cancelled" }
        assertFalse(record()!!.isSubscribed)

        // Restore queries purchases, gets an empty list and reports that none were found.
        f.v<View>(R.id.restore_button).performClick()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "Error: No purchases found" }

        f.v<View>(R.id.close_button).performClick()
        TestApp.waitUntil { dialog(a) == null }
    }

    @Test
    fun dialogOpensFromPaidModelAndFreeRequestLimit() {
        val a = startMain("subs-gates@example.com").get()
        // Picks the first non-free model. Selecting it while unsubscribed is one of the paths that
        // opens the dialog.
        val paid = a.loadedModels.value!!.indexOfFirst { !it.isFree }
        a.binding.modelSpinner.setSelection(paid)
        TestApp.waitUntil { dialog(a) != null }
        // Closed and awaited first, so the wait after the send cannot be satisfied by this first
        // dialog.
        dialog(a)!!.dismiss()
        TestApp.waitUntil { dialog(a) == null }

        val bot = bot(a)!!
        // Calls decrementRequests exactly FREE_REQUESTS times to use up the free quota, so the
        // send that follows opens the dialog instead.
        repeat(RequestLimitHandler.FREE_REQUESTS) { bot.requestLimitHandler!!.decrementRequests() }
        bot.binding.messageInput.setText("Hello")
        bot.binding.sendButton.performClick()
        TestApp.waitUntil { dialog(a) != null }
    }

    @Test
    fun dialogStart_createsMissingRecordAndNamesActivePlan() {
        val controller = startMain("subs-record@example.com")
        val a = controller.get()
        // Deleted after startMain, so the record seen afterwards can only come from opening the
        // dialog.
        FirebaseDatabase.getInstance().getReference("users/$uid/subscription").setValue(null)
        a.binding.upgradeButton.performClick()
        val f = shownDialog(a)
        TestApp.waitUntil { record() != null }
        // Equal to a default SubscriptionInfo, meaning the created record is an unpaid one with
        // default fields.
        assertEquals(SubscriptionInfo(), record())

        // Taken before paying, so purchaseDate >= before shows the date is set at payment.
        val before = System.currentTimeMillis()
        pay(f, "yearly_subscription_1")
        TestApp.waitUntil { record()!!.isSubscribed }
        val info = record()!!
        assertEquals("yearly", info.plan)
        // Yearly plan: 365 * DAY = 31,536,000,000 ms between purchase and expiry, exactly.
        assertTrue(info.subscriptionExpiryDate - info.purchaseDate == 365 * DAY && info.purchaseDate >= before)

        TestApp.waitUntil { dialog(controller.get()) == null }
        // Once subscribed, opening the dialog again is refused with a toast naming the active
        // plan.
        controller.get().showSubscriptionDialog()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "You already have an active yearly subscription" }
    }

    @Test
    fun paidPurchase_savesSubscriptionAndUnlocksApp() {
        val controller = startMain("subs-paid@example.com")
        var a = controller.get()
        // An unsubscribed user sees the description, the upgrade button and the request counter
        // badge.
        assertEquals(View.VISIBLE, a.binding.descriptionText.visibility)
        assertEquals(View.VISIBLE, a.binding.upgradeButton.visibility)
        assertEquals(View.VISIBLE, bot(a)!!.binding.requestsCounterBadge.visibility)
        a.binding.upgradeButton.performClick()
        val before = System.currentTimeMillis()
        pay(shownDialog(a), "weekly_subscription_1")
        TestApp.waitUntil { record()?.isSubscribed == true }
        val info = record()!!
        assertEquals("weekly", info.plan)
        // Weekly plan: 7 * DAY = 604,800,000 ms.
        assertTrue(info.subscriptionExpiryDate - info.purchaseDate == 7 * DAY && info.purchaseDate >= before)
        a = controller.get() // the purchase recreates MainActivity
        TestApp.waitUntil { a.binding.upgradeButton.visibility == View.GONE && bot(a) != null }
        assertEquals(View.GONE, a.binding.descriptionText.visibility)
        TestApp.waitUntil { bot(a)!!.binding.requestsCounterBadge.visibility == View.GONE }

        val paid = a.loadedModels.value!!.indexOfFirst { !it.isFree }
        a.binding.modelSpinner.setSelection(paid)
        // lastValidPosition reaching the paid index shows the selection was kept, not reverted,
        // and no dialog opens for a subscriber.
        TestApp.waitUntil { a.lastValidPosition == paid }
        assertEquals("Message Vega", bot(a)!!.binding.messageInput.hint)
        assertNull(dialog(a))

        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The expected date uses the same pattern and default locale as the profile screen, so a
        // change to either breaks this match.
        val date = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(Date(info.subscriptionExpiryDate))
        TestApp.waitUntil { profile.findViewById<TextView>(R.id.subscriptionStatusText)!!.text == "Weekly Active" }
        assertEquals("Renews on $date", profile.findViewById<TextView>(R.id.subscriptionRenewal)!!.text)
    }

    @Test
    fun expiredSubscription_promptsRenewalOnResume() {
        TestApp.signIn("subs-expired@example.com")
        val now = System.currentTimeMillis()
        // Bought six days ago and expiring in one day, so the screen starts in the subscribed
        // state with the upgrade button gone.
        setRecord(SubscriptionInfo(true, "weekly", now - 6 * DAY, now + DAY, now - 6 * DAY))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        TestApp.waitUntil { a.binding.upgradeButton.visibility == View.GONE }
        assertEquals(View.GONE, a.binding.descriptionText.visibility)

        // Rewritten as expired a day ago. Only the pause and resume that follow make the activity
        // check again.
        setRecord(SubscriptionInfo(true, "weekly", now - 8 * DAY, now - DAY, now - 8 * DAY))
        controller.pause().resume()
        TestApp.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Subscription Expired", alert.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals(View.VISIBLE, a.binding.descriptionText.visibility)
        assertEquals(View.VISIBLE, a.binding.upgradeButton.visibility)
        // The positive button of the expiry alert leads to the subscription dialog.
        alert.getButton(Dialog.BUTTON_POSITIVE).performClick()
        TestApp.waitUntil { dialog(a) != null }
    }

    @Test
    fun subscriptionManager_recordRules() {
        TestApp.signIn("subs-rules-a@example.com")
        val a = uid
        // Collects both answers for the current record: the subscribed flag, and which of the four
        // validity callbacks fired (active, expired, none, error in that order). It waits until
        // both have arrived.
        fun check(m: SubscriptionManager): Pair<Boolean?, String?> {
            var subscribed: Boolean? = null
            var validity: String? = null
            m.isUserSubscribed { subscribed = it }
            m.checkSubscriptionValidity({ validity = "active" }, { validity = "expired" }, { validity = "none" }, { validity = "error" })
            TestApp.waitUntil { subscribed != null && validity != null }
            return subscribed to validity
        }
        val now = System.currentTimeMillis()
        // Missing record: counted as not subscribed and created as such.
        assertEquals(false to "none", check(SubscriptionManager()))
        assertEquals(SubscriptionInfo(), record(a))
        // The flag decides: unsubscribed with a future expiry still gives "none".
        setRecord(SubscriptionInfo(false, "weekly", now, now + DAY, now))
        assertEquals(false to "none", check(SubscriptionManager()))
        setRecord(SubscriptionInfo(true, "weekly", now, now + DAY, now))
        assertEquals(true to "active", check(SubscriptionManager()))
        // Subscribed but expired a day ago reads as not subscribed and "expired".
        setRecord(SubscriptionInfo(true, "weekly", now - 8 * DAY, now - DAY, now - 8 * DAY))
        assertEquals(false to "expired", check(SubscriptionManager()))
        // User a is made active again, so the next checks show that user b does not see a's
        // record.
        setRecord(SubscriptionInfo(true, "weekly", now, now + DAY, now))

        // Another user's record is their own.
        TestApp.signIn("subs-rules-b@example.com")
        assertEquals(false to "none", check(SubscriptionManager()))
        assertTrue(record(a)!!.isSubscribed)
        // A manager given a uid checks that account rather than the signed-in user.
        assertEquals(true to "active", check(SubscriptionManager(a)))
    }
}
