/*
 * Wraps the Play Billing client as a process-wide singleton that tracks the in-app product
 * unlimited_books and mirrors its ownership into CSettings. initClient must run first: it builds
 * the client with this object as the purchase listener and connects, and only the asynchronous
 * setup callback sets isReadyToWork. Until then, product queries and purchase lookups do nothing
 * and report false or null. Purchase results arrive in onPurchasesUpdated, which updates the
 * stored flag and then notifies BillingObserver subscribers.
 */
package com.mibetro.schedule.services.api_services.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.observers.BillingObserver;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingClientService implements PurchasesUpdatedListener {
    private static BillingClientService instance = null;
    private BillingClient mBillingClient = null;
    /**
     * Set only by the connection callbacks; it gates every query, so none runs on a client that
     * has not finished setup or has disconnected.
     */
    private boolean isReadyToWork = false;

    public static BillingClientService getInstance() {
        if (instance == null) {
            instance = new BillingClientService();
        }
        return instance;
    }

    public void initClient(Context context) {
        mBillingClient = new BillingClient.Builder(context).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                isReadyToWork = responseCode == BillingClient.BillingResponse.OK;
                List<Purchase> productsList = getPurchasedItems();
                if (!CSupportUtils.isEmpty(productsList)) {
                    for (Purchase item : productsList) {
                        // Restores an earlier purchase at startup. The SKU is matched
                        // case-insensitively here, and this path can only set the flag to true,
                        // never clear it.
                        if (item.getSku().toLowerCase().equals("unlimited_books") && item.getPurchaseState() == BillingClient.BillingResponse.OK) {
                            CSettings.getInstance().setEndLessBooks(true);
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isReadyToWork = false;
            }
        });
    }

    private BillingClientService() {

    }

    /**
     * Starts an asynchronous SKU details query for unlimited_books. The return value only says
     * whether the query was sent; the details arrive in the listener.
     */
    public boolean getProductList(SkuDetailsResponseListener skuDetailsResponseListener) {
        if (isReadyToWork) {
            List<String> skuList = new ArrayList<>();
            skuList.add("unlimited_books");
            mBillingClient.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, skuDetailsResponseListener);
        }
        return isReadyToWork;
    }

    /**
     * Returns null, not an empty list, when the client is not ready or the purchase query fails.
     */
    public List<Purchase> getPurchasedItems() {
        List<Purchase> purchasedItems = null;
        if (isReadyToWork) {
            Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                purchasedItems = purchasesResult.getPurchasesList();
            }
        }
        return purchasedItems;
    }

    /**
     * Return int - constant.
     * Can be:
     * 0 = Success
     * 1 = User pressed back or canceled a dialog
     * 2 = Network connection is down
     * 3 = Billing API version is not supported for the type requested
     * 4 = Requested product is not available for purchase
     * 5 = Invalid arguments provided to the API.
     * Returned if one of the arguments passed to the API.
     * 6 = Fatal error during the API action
     * 7 = Failure to purchase since item is already owned
     * 8 = Failure to consume since item is not owned
     */

    public int buyItem(final Activity activity, String productId) {
        BillingFlowParams flowParams = new BillingFlowParams.Builder()
                .setSku(productId)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        return mBillingClient.launchBillingFlow(activity, flowParams);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (!CSupportUtils.isEmpty(purchases)) {
            for (Purchase item : purchases) {
                if (item.getSku().equals("unlimited_books")) {
                    // Unlike setup, this can also clear the flag when the reported purchase state
                    // differs from OK.
                    CSettings.getInstance().setEndLessBooks(item.getPurchaseState() == BillingClient.BillingResponse.OK);
                }
            }
        }
        // Observers are notified on every callback, even for a failed or empty result, so they
        // should reread the flag.
        BillingObserver.getInstance().notifyPurchasesChanged();

    }


    /**
     * Reports the locally cached ownership, not a fresh query; any other product ID throws.
     */
    public boolean isSaved(String productId) throws Exception {
        if (productId.equals("unlimited_books")) {
            return CSettings.getInstance().isEndLessBooks();
        } else throw new Exception("Unknown productId");

    }

    public void close() {
        mBillingClient.endConnection();
    }

}
