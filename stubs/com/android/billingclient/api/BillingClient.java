// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, early
// developer-preview API with BillingClient.Builder), which can't be had here. Only the members the
// app calls. It connects at once, lists the one product of the catalogue, owns nothing, and every
// purchase flow ends unpaid (USER_CANCELED). Only a test may mark a product owned: markOwnedForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    /** Products owned; filled only by tests through markOwnedForTest. */
    private static final Set<String> ownedForTest = new HashSet<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: makes queryPurchases report the product as bought. */
    public static void markOwnedForTest(String sku) {
        ownedForTest.add(sku);
    }

    /** For tests only: forgets every product marked by markOwnedForTest. */
    public static void clearOwnedForTest() {
        ownedForTest.clear();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(String skuType, List<String> skuList, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skuList) {
            if ("unlimited_books".equals(sku)) {
                details.add(new SkuDetails(sku, "Unlimited books", "$0.99", "Import any number of books"));
            }
        }
        responseListener.onSkuDetailsResponse(new SkuDetails.SkuDetailsResult(details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : ownedForTest) {
            purchases.add(new Purchase(sku, BillingResponse.OK));
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    /** No store here: the flow ends as if the user cancelled it, nothing is bought. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        }
        return BillingResponse.USER_CANCELED;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
