// Play Billing stand-in that answers unpaid: lists the subscriptions, every purchase flow ends cancelled, no purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    private static final List<ProductDetails> CATALOG = Arrays.asList(
            subscription("weekly_subscription_1", "$4.99", 4_990_000L),
            subscription("yearly_subscription_1", "$39.99", 39_990_000L));

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList) {
            for (ProductDetails product : CATALOG) {
                if (product.getProductId().equals(wanted.productId) && ProductType.SUBS.equals(wanted.productType)) {
                    found.add(product);
                }
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * In this stub every launched flow is posted back as USER_CANCELED with no purchases while OK
     * is returned, unlike Play Billing, which opens the purchase screen and reports the user's
     * actual outcome.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result(BillingResponseCode.OK, "");
    }

    /**
     * This stub always answers with an empty list, where Play Billing returns the purchases the
     * user owns.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), Collections.emptyList()));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static ProductDetails subscription(String id, String price, long micros) {
        ProductDetails.PricingPhase base = new ProductDetails.PricingPhase(price, micros);
        ProductDetails.PricingPhase trial = new ProductDetails.PricingPhase("Free", 0L);
        return new ProductDetails(id, Arrays.asList(
                new ProductDetails.SubscriptionOfferDetails(id + ":base", Collections.singletonList(base)),
                new ProductDetails.SubscriptionOfferDetails(id + ":trial", Arrays.asList(trial, base))));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
