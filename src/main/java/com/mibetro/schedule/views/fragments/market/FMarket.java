/*
 * Lists purchasable products from the billing service and rebuilds the list whenever the billing
 * observer reports a purchase change. onCreateView registers the fragment with the BillingObserver
 * singleton and then calls refresh. refresh asks BillingClientService for the product list; its
 * callback wraps every returned SkuDetails in one group keyed 1 and installs a new adapter on the
 * ListView. Each row is a UIMarketCell whose buy button passes the product id and the hosting
 * activity to BillingClientService.buyItem.
 */
package com.mibetro.schedule.views.fragments.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.services.api_services.billing.BillingClientService;
import com.mibetro.schedule.utils.observers.BillingObserver;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.cells.UILinkedSubjectCell;
import com.mibetro.schedule.views.ui.cells.UIMarketCell;
import com.support.adapters.list.grouped_list.CGroupAdapter;
import com.support.adapters.list.grouped_list.CGroupItem;

import java.util.ArrayList;
import java.util.List;

public class FMarket extends CBaseFragment implements BillingObserver.IBillingListener {
    private UINavigation mNavigation = null;

    private ListView listView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fmarket, container, false);

        mNavigation = (UINavigation) rootView.findViewById(R.id.navigationBar);
        // Back navigation finishes the whole host activity rather than popping this fragment.
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View button) {
                getActivity().finish();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.purchasesList);
        BillingObserver observer = BillingObserver.getInstance();
        // Registering here lets later purchase changes reach notifyPurchasesChanged and so
        // refresh. listView is bound just above because the refresh callback writes to it.
        observer.add(this);
        refresh();

        return rootView;
    }

    @Override
    public void notifyPurchasesChanged() {
        refresh();
    }

    private void refresh(){
        BillingClientService.getInstance().getProductList(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(SkuDetails.SkuDetailsResult skuDetailsResult) {
                List<SkuDetails> skuDetailsResponse = skuDetailsResult.getSkuDetailsList();

                List<CGroupItem<Integer, SkuDetails>> groupItems = new ArrayList<>();

                // All products go into a single group with key 1. Header and footer both inflate
                // the empty layout, so the list reads as one flat run of product cells.
                groupItems.add(new CGroupItem<Integer, SkuDetails>(1, skuDetailsResponse));

                // A fresh adapter is built for every response, so each rebuild of the rows queries
                // isSaved again.
                PurchaseListAdapter adapter = new PurchaseListAdapter(getContext(), groupItems);
                listView.setAdapter(adapter);
            }
        });
    }

    private class PurchaseListAdapter extends CGroupAdapter<Integer, SkuDetails> {

        public PurchaseListAdapter(Context context, List<CGroupItem<Integer, SkuDetails>> groupItems) {
            super(context, groupItems);
        }

        @Override
        protected View getHeaderView(Integer key, int position, View view, ViewGroup parent) {
            return inflateIfNeed(view, R.layout.empty, parent);
        }

        @Override
        protected View getItemView(Integer key, int position, View view, ViewGroup parent) {
            // A recycled view is reused unless it is null or a UILinkedSubjectCell. A newly
            // inflated market cell gets the shared buy listener once, at inflation.
            if(view == null || view instanceof UILinkedSubjectCell) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_market, parent, false);
                ((UIMarketCell) view).setOnBuyClickListener(mBuyListener);
            }
            UIMarketCell cell = (UIMarketCell) view;

            SkuDetails item = (SkuDetails) getItem(position);
            try {
                // The saved flag from the billing service is passed to the cell. If the lookup
                // throws, the row still shows the product data, marked not saved and with buying
                // disabled.
                boolean isItemSaved = BillingClientService.getInstance().isSaved(item.getSku());
                cell.show(item.getSku(), item.getTitle(), item.getPrice(), item.getDescription(), isItemSaved);
            } catch (Exception e) {
                e.printStackTrace();
                cell.show(item.getSku(), item.getTitle(), item.getPrice(), item.getDescription(), false);
                cell.disableBuying();
            }

            return cell;
        }

        @Override
        protected View getFooterView(Integer key, int position, View view, ViewGroup parent) {
            return inflateIfNeed(view, R.layout.empty, parent);
        }

        /**
         * A single view type means header, item and footer views all share one recycle pool.
         */
        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }

    /**
     * Field initialisation runs when the fragment is constructed, so the listener already exists
     * before any cell is inflated.
     */
    UIMarketCell.OnBuyClickListener mBuyListener = new UIMarketCell.OnBuyClickListener() {
        @Override
        public void onBuy(String id) {
            BillingClientService.getInstance().buyItem(getActivity(), id);
        }
    };
}
