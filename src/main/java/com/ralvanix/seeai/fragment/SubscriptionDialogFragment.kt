/*
 * Shows a subscription paywall dialog that lets the user pick a weekly or yearly plan, optionally
 * with a trial offer, and buy it through BillingManager. Product details, completed purchases and
 * errors arrive on the billing manager's purchases flow and update prices, the stored product
 * fields, or show a toast. A completed purchase becomes a SubscriptionInfo saved through
 * SubscriptionManager for the user id passed in the arguments, and the static companion callbacks
 * then update local preferences, notify the listener and recreate the activity. Views must be
 * bound before billing collection starts, because the flow handlers write into the bound text
 * views.
 */
package com.ralvanix.seeai.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.ralvanix.seeai.R
import com.ralvanix.seeai.activities.DialogClickListener
import com.ralvanix.seeai.models.entities.SubscriptionInfo
import com.ralvanix.seeai.utils.SubscriptionManager
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.database.DatabaseError

import kotlinx.coroutines.launch

import unnamed.BillingManager
import unnamed.ErrorResult
import unnamed.ProductsResult
import unnamed.PurchaseResult

class SubscriptionDialogFragment : DialogFragment() {

    // UI Components
    private lateinit var weeklyOption: CardView
    private lateinit var yearlyOption: CardView
    private lateinit var continueButton: Button
    private lateinit var trialSwitch: SwitchMaterial
    private lateinit var restoreButton: TextView
    private lateinit var weeklyPriceText: TextView
    private lateinit var yearlyPriceText: TextView
    private lateinit var weeklyEquivalentText: TextView

    // Billing Components
    private lateinit var billingManager: BillingManager
    /**
     * Filled only by handleProductsAvailable; stays null until the matching product ID arrives.
     */
    private var weeklyProduct: ProductDetails? = null
    private var yearlyProduct: ProductDetails? = null
    /**
     * Points at weeklyProduct or yearlyProduct at the moment a card was tapped, so it can still be
     * null if products had not loaded yet.
     */
    private var selectedProduct: ProductDetails? = null
    /**
     * Offer token handed to launchBillingFlow; it may stay null if no offer was ever matched.
     */
    private var selectedOfferToken: String? = null

    // User and Subscription Management
    private var userId: String = ""
    private lateinit var subscriptionManager: SubscriptionManager

    interface SubscriptionListener {
        fun onSubscriptionComplete()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subscription_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Full-screen theme without a title bar for the dialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        // Arguments are restored when the fragment is recreated, so the id built by newInstance
        // survives configuration changes.
        userId = arguments?.getString(ARG_USER_ID) ?: ""
        subscriptionManager = SubscriptionManager(userId)
        // Views are bound before billing starts because the billing handlers write into these text
        // views.
        initializeViews(view)
        initializeBilling()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Runs on every start, so returning to the dialog checks the stored subscription again.
        checkExistingSubscription()
    }

    private fun initializeViews(view: View) {
        // Initialize basic views
        weeklyOption = view.findViewById(R.id.weekly_option)
        yearlyOption = view.findViewById(R.id.yearly_option)
        continueButton = view.findViewById(R.id.continue_button)
        trialSwitch = view.findViewById(R.id.trial_switch)
        restoreButton = view.findViewById(R.id.restore_button)
        weeklyPriceText = view.findViewById(R.id.weekly_price)
        yearlyPriceText = view.findViewById(R.id.yearly_price)
        weeklyEquivalentText = view.findViewById(R.id.weekly_equivalent)

        // Set initial states
        continueButton.isEnabled = false

        // Set up click listeners
        view.findViewById<ImageButton>(R.id.close_button).setOnClickListener(SubscriptionDialogClickListener(this, 0))
        weeklyOption.setOnClickListener(SubscriptionDialogClickListener(this, 1))
        yearlyOption.setOnClickListener(SubscriptionDialogClickListener(this, 2))
        continueButton.setOnClickListener(SubscriptionDialogClickListener(this, 3))
        // The billingManager reference is read only when the button is tapped, after
        // initializeBilling has assigned it.
        restoreButton.setOnClickListener {
            lifecycleScope.launch {
                billingManager.queryExistingPurchases()
            }
        }
        // Toggling the switch only swaps the offer token for the already selected product; it does
        // nothing before a plan is chosen.
        trialSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateSelectedOffer(isChecked)
        }
    }

    private fun initializeBilling() {
        billingManager = BillingManager(requireActivity())
        collectBillingUpdates()
    }

    private fun collectBillingUpdates() {
        // Collection is tied to the view lifecycle, so it stops when the dialog's view is
        // destroyed and never touches stale views.
        viewLifecycleOwner.lifecycleScope.launch {
            billingManager.purchases.collect { state ->
                when (state) {
                    is ProductsResult -> handleProductsAvailable(state.products)
                    is PurchaseResult -> handlePurchaseComplete(state.purchase)
                    is ErrorResult -> showError(state.message)
                    else -> {}
                }
            }
        }
    }

    private fun checkExistingSubscription() {
        subscriptionManager.getSubscriptionInfo { subscriptionInfo -> onSubscriptionInfoLoaded(this, subscriptionInfo) }
    }

    /**
     * Product IDs other than the two known ones are ignored, and a later result with the same ID
     * replaces the stored product.
     */
    private fun handleProductsAvailable(products: List<ProductDetails>) {
        products.forEach { product ->
            when (product.productId) {
                "weekly_subscription_1" -> {
                    weeklyProduct = product
                    updateWeeklyPriceUI(product)
                }
                "yearly_subscription_1" -> {
                    yearlyProduct = product
                    updateYearlyPriceUI(product)
                }
            }
        }
    }

    /**
     * Purchases in any other state, such as pending, are ignored here and nothing is saved.
     */
    private fun handlePurchaseComplete(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }

        // The weekly ID is checked first, so a purchase listing both products is stored as weekly;
        // a purchase with neither returns without saving.
        val plan = when {
            purchase.products.contains("weekly_subscription_1") -> "weekly"
            purchase.products.contains("yearly_subscription_1") -> "yearly"
            else -> return
        }

        // Dates come from the device clock, not from the purchase record.
        val startDate = System.currentTimeMillis()
        val expiryDate = calculateExpiryDate(plan, startDate)

        val subscriptionInfo = SubscriptionInfo(
            isSubscribed = true,
            plan = plan,
            purchaseDate = startDate,
            subscriptionExpiryDate = expiryDate,
            lastPaymentDate = System.currentTimeMillis()
        )

        subscriptionManager.saveSubscriptionInfo(subscriptionInfo) { success, error -> onPurchaseSaved(this, success, error) }
    }

    /**
     * The last factor is a Long, so the product is computed in Long; weekly adds 604,800,000 ms,
     * yearly 31,536,000,000 ms, and any other plan 30 days, 2,592,000,000 ms.
     */
    private fun calculateExpiryDate(plan: String, startDate: Long): Long {
        return when (plan) {
            "weekly" -> startDate + (7 * 24 * 60 * 60 * 1000L)
            "yearly" -> startDate + (365 * 24 * 60 * 60 * 1000L)
            else -> startDate + (30 * 24 * 60 * 60 * 1000L)
        }
    }

    /**
     * Highlights the chosen card, stores its product and refreshes the offer token with the
     * current switch state.
     */
    private fun selectSubscriptionOption(isWeekly: Boolean) {
        weeklyOption.setCardBackgroundColor(ContextCompat.getColor(
            requireContext(),
            if (isWeekly) R.color.option_selected else R.color.option_unselected
        ))
        yearlyOption.setCardBackgroundColor(ContextCompat.getColor(
            requireContext(),
            if (isWeekly) R.color.option_unselected else R.color.option_selected
        ))

        selectedProduct = if (isWeekly) weeklyProduct else yearlyProduct
        updateSelectedOffer(trialSwitch.isChecked)
        // Enabled even when the chosen product has not loaded, in which case startSubscription
        // does nothing.
        continueButton.isEnabled = true
    }

    private fun startSubscription() {
        // With no selected product the tap is silently ignored.
        selectedProduct?.let { product ->
            billingManager.launchBillingFlow(product, selectedOfferToken)
        }
    }

    private fun updateSelectedOffer(showTrial: Boolean) {
        // The second offer is used while the trial switch is on
        selectedProduct?.subscriptionOfferDetails?.let { offers ->
            offers.getOrNull(if (showTrial) 1 else 0)?.let { offer ->
                selectedOfferToken = offer.offerToken
            }
        }
    }

    /**
     * Shows the first pricing phase of the first offer, so the displayed price depends on the
     * order the store returns offers in.
     */
    private fun updateWeeklyPriceUI(product: ProductDetails) {
        product.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.let { phase ->
            weeklyPriceText.text = phase.formattedPrice
        }
    }

    private fun updateYearlyPriceUI(product: ProductDetails) {
        product.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.let { phase ->
            yearlyPriceText.text = phase.formattedPrice
            // Micros are divided by 1,000,000 and then by 52 weeks, e.g. 51,990,000 micros gives
            // 51.99 / 52 ≈ 0.9998, shown as "Only 1.00/week".
            val weeklyEquivalent = (phase.priceAmountMicros.toDouble() / 1000000) / 52
            // The format uses the default locale, so the decimal separator follows the device
            // settings.
            weeklyEquivalentText.text = "Only %.2f/week".format(weeklyEquivalent)
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    private fun saveSubscriptionStatus(isSubscribed: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .edit()
            .putBoolean("is_subscribed", isSubscribed)
            .apply()
    }

    private fun showError(message: String) {
        // Uses the nullable context, so it does not throw after the fragment is detached.
        Toast.makeText(context, "Error: $message", Toast.LENGTH_LONG).show()
    }

    private fun cancelSubscription() {
        // Only the positive button is routed back to this fragment; "No" just closes the alert.
        AlertDialog.Builder(requireContext())
            .setTitle("Cancel Subscription")
            .setMessage("Are you sure you want to cancel your subscription?")
            .setPositiveButton("Yes", DialogClickListener(this, 1))
            .setNegativeButton("No", null)
            .show()
    }



    /**
     * Set by the host; notified only after a purchase has been saved successfully.
     */
    private var subscriptionListener: SubscriptionListener? = null

    fun setSubscriptionListener(listener: SubscriptionListener) {
        this.subscriptionListener = listener
    }

    companion object {
        private const val ARG_USER_ID = "USER_ID"

        // Entry points of SubscriptionDialogClickListener, SubscriptionDialogDispatcher,
        // DialogClickListener and ChatCallbackFunction.
        @JvmStatic fun onCloseClick(fragment: SubscriptionDialogFragment, view: View) = fragment.dismiss()
        @JvmStatic fun onWeeklyPlanClick(fragment: SubscriptionDialogFragment, view: View) =
            fragment.selectSubscriptionOption(isWeekly = true)
        @JvmStatic fun onYearlyPlanClick(fragment: SubscriptionDialogFragment, view: View) =
            fragment.selectSubscriptionOption(isWeekly = false)
        @JvmStatic fun onSubscribeClick(fragment: SubscriptionDialogFragment, view: View) = fragment.startSubscription()
        @JvmStatic fun onCancelSubscriptionClick(fragment: SubscriptionDialogFragment, view: View) = fragment.cancelSubscription()
        /**
         * Marks the stored subscription as not subscribed and reports the outcome through
         * onCancelSubscriptionResult.
         */
        @JvmStatic fun onCancelConfirmed(fragment: SubscriptionDialogFragment, dialog: DialogInterface, which: Int) =
            fragment.subscriptionManager.updateSubscriptionStatus(false) { success, error ->
                onCancelSubscriptionResult(fragment, success, error)
            }
        /**
         * A missing record triggers creation of a fresh one; an active, unexpired record shows a
         * toast; an expired or inactive record leaves the dialog as it is.
         */
        @JvmStatic fun onSubscriptionInfoLoaded(fragment: SubscriptionDialogFragment, subscriptionInfo: SubscriptionInfo?): Any {
            with(fragment) {
                when {
                    subscriptionInfo == null -> {
                        subscriptionManager.initializeSubscriptionInfo { success, error ->
                            onSubscriptionInitialized(this, success, error)
                        }
                    }
                    subscriptionInfo.isSubscribed && subscriptionInfo.subscriptionExpiryDate > System.currentTimeMillis() -> {
                        Toast.makeText(
                            context,
                            "You already have an active ${subscriptionInfo.plan} subscription",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            return Unit
        }
        /**
         * Only failures are reported; success is silent.
         */
        @JvmStatic fun onSubscriptionInitialized(fragment: SubscriptionDialogFragment, success: Boolean, error: DatabaseError?): Any {
            if (!success) {
                fragment.showError("Failed to initialize subscription: ${error?.message ?: "Unknown error"}")
            }
            return Unit
        }
        /**
         * On success the listener is notified, the local flag is stored, the dialog is dismissed,
         * and the hosting activity is then recreated on the UI thread. On failure the dialog stays
         * open with an error toast.
         */
        @JvmStatic fun onPurchaseSaved(fragment: SubscriptionDialogFragment, success: Boolean, error: DatabaseError?): Any {
            with(fragment) {
                if (success) {
                    subscriptionListener?.onSubscriptionComplete()
                    saveSubscriptionStatus(true)
                    dismiss()
                    // Skipped when the fragment is no longer attached to an activity.
                    activity?.let { act -> act.runOnUiThread { act.recreate() } }
                } else {
                    showError("Failed to save subscription: ${error?.message ?: "Unknown error"}")
                }
            }
            return Unit
        }
        /**
         * On success the local flag is cleared to match the stored record; on failure it is left
         * unchanged.
         */
        @JvmStatic fun onCancelSubscriptionResult(fragment: SubscriptionDialogFragment, success: Boolean, error: DatabaseError?): Any {
            with(fragment) {
                if (success) {
                    saveSubscriptionStatus(false)
                    Toast.makeText(context, "Subscription cancelled successfully", Toast.LENGTH_SHORT).show()
                } else {
                    showError("Failed to cancel subscription: ${error?.message ?: "Unknown error"}")
                }
            }
            return Unit
        }

        /**
         * Preferred way to build the dialog, since the user id is read only from the arguments
         * bundle.
         */
        fun newInstance(userId: String) = SubscriptionDialogFragment().apply {
            arguments = bundleOf(ARG_USER_ID to userId)
        }
    }
}
