/*
 * Shows the purchasable store items in a list and starts a purchase when a cell's buy button is
 * tapped. onCreateView builds the list, registers with the BillingObserver singleton and makes a
 * first asynchronous query. Every later purchase-change notification repeats that query through
 * refresh. Query results are wrapped into a single group and handed to the grouped adapter, whose
 * cells look up the matching purchase code and its saved state in PurchaseManager.
 */
package com.mibetro.windows.activity_secondary.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibetro.api_services.billing.PurchaseManager;
import com.mibetro.api_services.billing.model.CodesPurchase;
import com.mibetro.api_services.billing.model.SkuDetails;
import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.cells.UILinkedSubjectCell;
import com.mibetro.ui.cells.UIMarketCell;
import com.mibetro.utils.observers.BillingObserver;
import com.support.adapters.list.grouped_list.CGroupAdapter;
import com.support.adapters.list.grouped_list.CGroupItem;
import com.support.data.HttpTask;

import java.util.ArrayList;
import java.util.List;

public class FMarket extends CBaseFragment implements BillingObserver.IBillingListener
{
    private UINavigation mNavigation = null;

    private PurchaseListAdapter mAdapter = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fmarket, container, false);

        mNavigation = (UINavigation)view.findViewById(R.id.navigationBar);
        // The navigation bar's item action is handed to the base fragment's onNavigationBarAction.
        mNavigation.setNavigationListener(new UINavigation.INavigationListener()
        {
            @Override
            public void onItemClick(UINavigation navigation, View view)
            {
                onNavigationBarAction();
            }
        });

        // Starts with no items; the list stays empty until the first query reports back.
        mAdapter = new PurchaseListAdapter(getContext(), null);
        ListView list = (ListView)view.findViewById(R.id.purchasesList);
        list.setAdapter(mAdapter);

        // Registering before the first refresh means a purchase change that arrives in between
        // also triggers a reload.
        BillingObserver.getInstance().add(this);

        refresh();

        return view;
    }

    @Override
    public void notifyPurchasesChanged()
    {
        refresh();
    }

    /**
     * Asks PurchaseManager for the available SKUs and replaces the adapter content when they
     * arrive.
     */
    private void refresh()
    {
        PurchaseManager.getInstance().queryAvailablePurchasesAsync(new HttpTask.AsyncCallback<List<SkuDetails>>()
        {

            @Override
            public void OnSuccess(List<SkuDetails> result)
            {
                // A null or empty result keeps whatever items are already shown; only a failure
                // clears the list.
                if(result != null && !result.isEmpty())
                {
                    List<CGroupItem<Integer, SkuDetails>> items = new ArrayList<>();
                    // All SKUs go into one group keyed 1, so the list has a single header and
                    // footer around them.
                    items.add(new CGroupItem<>(1, result));
                    mAdapter.setItems(items);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnFailure(Exception error)
            {
                mAdapter.setItems(null);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel()
            {}
        });
    }


    /**
     * Shared by every market cell; it starts the purchase flow for the tapped product id and only
     * prints a failure, so nothing here tells the user.
     */
    UIMarketCell.OnBuyClickListener mBuyListener = new UIMarketCell.OnBuyClickListener()
    {

        @Override
        public void onBuy(String id)
        {
            try
            {
                PurchaseManager.getInstance().purchaseItem(id);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };




    //*************************************** Class PurchaseListAdapter ******************************************//
    private class PurchaseListAdapter extends CGroupAdapter<Integer, SkuDetails>
    {

        public PurchaseListAdapter(Context context, List<CGroupItem<Integer, SkuDetails>> items)
        {
            super(context, items);
        }

        @Override
        protected View getHeaderView(Integer group, int index, View view, ViewGroup parent)
        {
            return inflateIfNeed(view, R.layout.empty, parent);
        }

        @Override
        protected View getItemView(Integer group, int index, View view, ViewGroup parent)
        {
            // A fresh cell is inflated when there is nothing to recycle or the recycled view is a
            // UILinkedSubjectCell; any other recycled view is reused as a UIMarketCell and keeps
            // the buy listener set when it was inflated.
            if (view == null || view instanceof UILinkedSubjectCell)
            {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_market, parent, false);
                ((UIMarketCell) view).setOnBuyClickListener(mBuyListener);
            }

            SkuDetails item = (SkuDetails) getItem(index);
            // Product ids unknown to CodesPurchase give null, and the cell then keeps whatever it
            // showed before.
            CodesPurchase purchase = CodesPurchase.getItem(item.getProductId());

            if(purchase != null)
            {
                ((UIMarketCell) view).show(purchase.getKey(), item.getTitle(), item.getPrice(), item.getDescription(), PurchaseManager.getInstance().isSaved(purchase));
            }

            return view;
        }

        @Override
        protected View getFooterView(Integer group, int index, View view, ViewGroup parent)
        {
            return inflateIfNeed(view, R.layout.empty, parent);
        }

        /**
         * All rows share one view type, so a recycled view passed to any of the getters may come
         * from a row of another kind.
         */
        @Override
        public int getViewTypeCount()
        {
            return 1;
        }
    }
}
