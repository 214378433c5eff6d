// Stand-in for Google Play Billing's SkuDetails (early developer-preview API), which can't be had
// here. Only the members the app calls.
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds the four product fields given at construction and returns them unchanged; SkuDetailsResult
 * only wraps the list it is given.
 */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;
    private final String description;

    SkuDetails(String sku, String title, String price, String description) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public static class SkuDetailsResult {
        private final List<SkuDetails> skuDetailsList;

        SkuDetailsResult(List<SkuDetails> skuDetailsList) {
            this.skuDetailsList = skuDetailsList;
        }

        public List<SkuDetails> getSkuDetailsList() {
            return skuDetailsList;
        }
    }
}
