/*
 * Connects to Play Billing as soon as it is constructed, loads two subscription products, starts
 * purchases, and turns every outcome into a BillingState on the purchases flow. A successful setup
 * leads to queryProducts, whose result is kept in a StateFlow. Purchases, cancellations and errors
 * go through a SharedFlow that keeps nothing for later collectors. The activity passed in builds
 * the client and hosts the purchase screen. Collectors tell the results apart by matching on the
 * three BillingState classes.
 */
package unnamed

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.merge

/**
 * Sealed, so a when over ProductsResult, PurchaseResult and ErrorResult needs no else branch.
 */
sealed interface BillingState
class ProductsResult(val products: List<ProductDetails>) : BillingState
class PurchaseResult(val purchase: Purchase) : BillingState
class ErrorResult(val message: String) : BillingState

class BillingManager(private val activity: Activity) : PurchasesUpdatedListener {

    /**
     * Holds only the latest product list. It stays null until the first successful query, and
     * filterNotNull hides that null from collectors.
     */
    private val products = MutableStateFlow<ProductsResult?>(null)
    /**
     * There is no replay, so with no collector an event is dropped. With collectors present, more
     * than 16 pending events make tryEmit return false and that event is lost.
     */
    private val events = MutableSharedFlow<BillingState>(extraBufferCapacity = 16)

    // Products are kept for collectors that start later; other results go to the current collectors
    val purchases: Flow<BillingState> = merge(products.filterNotNull(), events)

    /**
     * Registers this object as the PurchasesUpdatedListener, so the outcomes of launchBillingFlow
     * arrive in onPurchasesUpdated.
     */
    private val client = BillingClient.newBuilder(activity).setListener(this).build()

    init {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Products are queried only after an OK setup; any other code emits the debug
                    // message instead.
                    queryProducts()
                } else {
                    events.tryEmit(ErrorResult(billingResult.debugMessage))
                }
            }

            override fun onBillingServiceDisconnected() {
                events.tryEmit(ErrorResult("Billing service disconnected"))
            }
        })
    }

    private fun queryProducts() {
        // The product ids are fixed here, and both are queried as SUBS.
        val productList = listOf("weekly_subscription_1", "yearly_subscription_1").map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        client.queryProductDetailsAsync(params) { billingResult, productDetails ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Replaces any earlier list, and a collector that starts later still receives it.
                products.value = ProductsResult(productDetails)
            } else {
                events.tryEmit(ErrorResult(billingResult.debugMessage))
            }
        }
    }

    /**
     * A null offerToken leaves the token unset on the product params.
     */
    fun launchBillingFlow(product: ProductDetails, offerToken: String?) {
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(product)
            .apply { offerToken?.let { setOfferToken(it) } }
            .build()
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams)).build()
        val result = client.launchBillingFlow(activity, params)
        // Only the launch result is checked here; the purchase itself is reported later through
        // onPurchasesUpdated.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            events.tryEmit(ErrorResult(result.debugMessage))
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when {
            // Only PURCHASED entries are emitted and pending ones are skipped. An OK code with a
            // null list falls through to the else branch.
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null ->
                purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    .forEach { events.tryEmit(PurchaseResult(it)) }
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                events.tryEmit(ErrorResult("Purchase cancelled"))
            else -> events.tryEmit(ErrorResult(billingResult.debugMessage))
        }
    }

    /**
     * Unlike onPurchasesUpdated, every returned purchase is emitted whatever its state, and an
     * empty list is reported as an ErrorResult.
     */
    fun queryExistingPurchases() {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        client.queryPurchasesAsync(params) { billingResult, purchases ->
            when {
                billingResult.responseCode != BillingClient.BillingResponseCode.OK ->
                    events.tryEmit(ErrorResult(billingResult.debugMessage))
                purchases.isEmpty() -> events.tryEmit(ErrorResult("No purchases found"))
                else -> purchases.forEach { events.tryEmit(PurchaseResult(it)) }
            }
        }
    }
}
