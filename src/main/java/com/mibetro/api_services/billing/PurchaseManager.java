/*
 * Singleton that runs in-app purchases through a BillingService. open must come first: it keeps
 * the first context it is given, which purchaseItem casts to an Activity, and binds the service.
 * Purchases reported by the store, from the owned-items query or from the purchase flow result,
 * are parsed from JSON with Gson and passed to save. save records known SKUs in CSettings and
 * notifies BillingObserver. queryAvailablePurchasesAsync runs the owned-items sync and then the
 * product details query inside an HttpTask.
 */
package com.mibetro.api_services.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mibetro.api_services.billing.model.CodesBilling;
import com.mibetro.api_services.billing.model.CodesPurchase;
import com.mibetro.api_services.billing.model.Purchase;
import com.mibetro.api_services.billing.model.SkuDetails;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.CUtils;
import com.mibetro.utils.observers.BillingObserver;
import com.support.data.HttpTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PurchaseManager {

	/**
	 * onPurchaseItem ignores results that carry any other request code.
	 */
	public static final int INTENT_REQUEST_CODE = 1001;

	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String ITEM_ID_LIST = "ITEM_ID_LIST";
	private static final String DETAILS_LIST = "DETAILS_LIST";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String ITEM_TYPE_INAPP = "inapp";

	private static final PurchaseManager instance = new PurchaseManager();

	private Context context = null;
	private BillingService billingService = null;
	private boolean isBillingServiceSetUp = false;

	public final static PurchaseManager getInstance() {
		return instance;
	}

	private PurchaseManager() {


	}

	/**
	 * Later calls keep the first context; the service is created and bound again only after close.
	 */
	public void open(Context _context) {
		if (context == null) {
			context = _context;
		}

		if (billingService == null) {
			billingService = new BillingService();
			billingService.bindService(context);
		}
	}

	/**
	 * context is not cleared here, so a later open reuses the old context.
	 */
	public void close() {
		if (billingService != null) {
			billingService.unbindService();
			billingService = null;
		}
	}

	public void save(Purchase purchase) {
		// An unknown SKU maps to null and stores nothing, but observers are still notified.
		CodesPurchase code = CodesPurchase.getItem(purchase.getSku());

		if (code != null) {
			switch (code) {
			case ENDLESS_BOOKS: {
				CSettings.getInstance().setEndLessBooks(true);
				break;
			}
			default:
				break;
			}
		}

		BillingObserver.getInstance().notifyDataChanged();
	}

	/**
	 * Only ENDLESS_BOOKS has a stored flag; every other code gives false, and a null code throws
	 * from the switch.
	 */
	public boolean isSaved(CodesPurchase code) {
		boolean result = false;

		switch (code) {
		case ENDLESS_BOOKS: {
			result = CSettings.getInstance().isEndLessBooks();
			break;
		}
		default:
			break;
		}

		return result;
	}

	/**
	 * The result of the delay check is ignored, and false is returned in every case.
	 */
	public static final boolean isCanShowAdverts() {
		CSettings.getInstance().isAdvertDelayed(Calendar.getInstance().getTime());
		return false;
	}

	public void setPurchasedItems() throws Exception {
		// Throws NullPointerException if open was never called or close has run; a service that is
		// not ready yet just skips the sync.
		IInAppBillingService billingService = this.billingService.getInAppBillingService();
		if (billingService != null) {
			Bundle ownedItems = billingService.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = ownedItems.getInt(RESPONSE_CODE);

			if (response == CodesBilling.OK.getCode()) {

				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = ownedItems.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);

				boolean isPurchaseDataListEmpty = CUtils.isEmpty(purchaseDataList);
				boolean isSignatureListEmpty = CUtils.isEmpty(signatureList);
				// Both lists must be non-empty, because signatures are paired with purchase data
				// by position.
				if (!isPurchaseDataListEmpty && !isSignatureListEmpty) {

					for (String data : purchaseDataList) {
						Type type = new TypeToken<Purchase>() {
						}.getType();
						Purchase purchase = new Gson().fromJson(data, type);
						// For example, data at position 1 takes signature 1; if there is no
						// signature at that position, the purchase is saved unsigned.
						int index = purchaseDataList.indexOf(data);
						if (index < signatureList.size()) {
							purchase.setSignature(signatureList.get(index));
						}

						save(purchase);
					}
				}


			}
		}
	}

	/**
	 * Returns null, not an empty list, when the service is not ready, the reply is not OK or no
	 * details come back.
	 */
	public ArrayList<SkuDetails> queryAvailableDetails(ArrayList<String> purchaiseItems) throws RemoteException {
		IInAppBillingService billingService = this.billingService.getInAppBillingService();
		if (billingService != null) {

			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList(ITEM_ID_LIST, purchaiseItems);

			Bundle skuDetails = billingService.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, querySkus);
			int response = skuDetails.getInt(RESPONSE_CODE);

			if (response == CodesBilling.OK.getCode()) {

				ArrayList<String> responseList = skuDetails.getStringArrayList(DETAILS_LIST);
				if (responseList != null && !responseList.isEmpty()) {
					ArrayList<SkuDetails> list = new ArrayList<>();
					for (String thisResponse : responseList) {
						Type type = new TypeToken<SkuDetails>() {
						}.getType();
						SkuDetails detail = new Gson().fromJson(thisResponse, type);

						list.add(detail);
					}

					return list;
				}
			}
		}
		
		return null;
	}

	/**
	 * The result reaches the Activity's onActivityResult with INTENT_REQUEST_CODE, and
	 * onPurchaseItem handles it there.
	 */
	public void purchaseItem(String itemSku) throws Exception{
		IInAppBillingService billingService = this.billingService.getInAppBillingService();
		if (billingService != null) 
		{
			// The last argument is the developer payload that is sent with the purchase.
			Bundle buyIntentBundl = billingService.getBuyIntent(3, context.getPackageName(), itemSku, ITEM_TYPE_INAPP, "2uRaNa1YUwmq1flRnAzr9xNG99VZ69I1ohVL5ex8Oer0");
			PendingIntent pendingIntent = buyIntentBundl.getParcelable(BUY_INTENT);
			((Activity) context).startIntentSenderForResult(
					pendingIntent.getIntentSender(), 
					INTENT_REQUEST_CODE, 
					new Intent(), 	
					Integer.valueOf(0),
					Integer.valueOf(0),
					Integer.valueOf(0));
		}
	}

	public void onPurchaseItem(int requestCode , Intent data)
	{
		if (requestCode == INTENT_REQUEST_CODE) {
			// data must be non-null; only an OK reply is parsed and saved.
			int responseCode = data.getIntExtra(RESPONSE_CODE, 0);
			if (responseCode == CodesBilling.OK.getCode()) 
			{
				String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
				String dataSignature = data.getStringExtra(INAPP_DATA_SIGNATURE);

				Type type = new TypeToken<Purchase>() {
				}.getType();

				Purchase purchase = new Gson().fromJson(purchaseData, type);
				purchase.setSignature(dataSignature);

				save(purchase);
			}
		}
	}

	public void queryAvailablePurchasesAsync(final HttpTask.AsyncCallback<List<SkuDetails>> callback)
	{
		// Owned purchases are saved before details for all CodesPurchase keys are fetched; with a
		// null callback, the results are dropped.
		new HttpTask<Void, ArrayList<SkuDetails>>(context) {

			@Override
			protected ArrayList<SkuDetails> doInBackgroundExecute(Void... params) throws Exception {
				setPurchasedItems();

				return queryAvailableDetails(CodesPurchase.getKeys());
			}

			@Override
			protected void onSuccess(ArrayList<SkuDetails> result) {
				if (callback != null) {
					callback.OnSuccess(result);
				}

			}

			@Override
			protected void onFailure(Exception error) {
				if (callback != null) {
					callback.OnFailure(error);
				}

			}
		}.executeTask();
	}
}
