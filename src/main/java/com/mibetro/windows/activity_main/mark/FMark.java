/*
 * Shows the saved quarters of one academic year in a list and opens the screens for editing them.
 * The years strip (UIYearsContainer) picks a year, and refreshCharts loads that year's quarters
 * from DBQuarter into the inner CQuarterAdapter. That adapter is the only section of the outer
 * CQuarterSectionAdapter, which adds an empty header and an add-quarter footer. refresh rebuilds
 * everything when the view is created, when it is shown again, after a delete, and on CObserver
 * refresh notifications. currYear holds the selected year, and the footer passes it to FYear.
 */
package com.mibetro.windows.activity_main.mark;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CQuarter;
import com.mibetro.model.database.entities.DBQuarter;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.cells.UIQuarterCell;
import com.mibetro.utils.observers.CObserver;
import com.mibetro.windows.activity_main.mark.ui.UIYearsContainer;
import com.support.adapters.list.CBaseAdapter;
import com.support.adapters.list.CComplexAdapter;
import com.support.adapters.list.CSectionCell;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FMark extends CBaseFragment implements CObserver.IRefresh {

    private ListView		mListView		  = null;
    private UINavigation mNavigation;
    private CQuarterSectionAdapter mAdapter		    = null;
    private UIYearsContainer mYearsLayout            = null;
    /**
     * Tracks the year whose quarters are listed. It stays null when no year periods exist, and
     * FYear then falls back to the current time.
     */
    private Date                        currYear        = null;

    /**
     * Acts only when the clicked view's tag holds a CQuarter; any other click is ignored. After
     * deleting, refresh reloads the year strip and resets the selection to the first year.
     */
    private final View.OnClickListener mOnDeleteClick          = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            if (v != null && v.getTag() != null && v.getTag() instanceof CQuarter) {

                final CQuarter quarter = (CQuarter) v.getTag();

                DBQuarter.deleteItem(quarter);
                refresh();
            }
        }
    };
    /**
     * A null date is ignored, so the list and currYear keep the previous year.
     */
    private final UIYearsContainer.OnYearItemSelectedListener mOnYearItemSelectedListener = new UIYearsContainer.OnYearItemSelectedListener() {

        @Override
        public void onYearsItemSelected(Date date) {

            if (date != null) {
                refreshCharts(date);
                currYear = date;
            }
        }
    };

    //Events
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fmarks, container, false);

        mNavigation = (UINavigation)v.findViewById(R.id.navigationBar);
        mListView = (ListView)v.findViewById(R.id.listView);
        mYearsLayout = (UIYearsContainer)v.findViewById(R.id.yearsContainer);

        // The listener is attached before the first refresh, so the initial selection made there
        // goes through the same path as a user's pick.
        mYearsLayout.setOnYearItemSelected(mOnYearItemSelectedListener);

        CObserver.getInstance().addObserver(this);

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(final UINavigation navigation, final View v)
            {
                switch (v.getId()) {
                    case R.id.imgBurger:
                        onNavigationBarAction();
                        break;

                    default:
                        break;
                }
            }
        });

        refresh();

        return v;
    }

    @Override
    public void onDestroyView() {
        // Pairs with addObserver in onCreateView.
        CObserver.getInstance().remove(this);
        super.onDestroyView();
    }

    //UI
    private void refresh() {
        // The adapter is built lazily with one section whose inner adapter starts with no items.
        // refreshCharts reads section 0, so this must run before the first refreshCharts call.
        if(mAdapter == null){
            List<CSectionCell<Object>> items = new ArrayList<>();
            items.add(new CSectionCell((CBaseAdapter<?>) new CQuarterAdapter(getActivity(),null)));
            mListView.setAdapter(mAdapter = new CQuarterSectionAdapter(getActivity(), items));

        }
        List<CQuarter> items = DBQuarter.getYearsPeriods();
        if(items != null && !items.isEmpty()){
            mYearsLayout.setVisibility(View.VISIBLE);
            mYearsLayout.refreshYearsView(items);
            // Always selects the first year child, so after any refresh or delete the list shows
            // that year rather than the one picked before.
            mYearsLayout.selectItem(mYearsLayout.getChildAt(0));
            refreshCharts((Date) mYearsLayout.getChildAt(0).getTag());
            currYear = (Date) mYearsLayout.getChildAt(0).getTag();
        } else {
            // With no year periods, the strip is hidden and the inner adapter gets null items,
            // leaving only the header and footer.
            currYear = null;
            mYearsLayout.setVisibility(View.GONE);
            refreshCharts(null);
        }
    }

    /**
     * A null date leaves list null, which clears the quarter section. Otherwise it lists the
     * quarters of the year that contains the date.
     */
    private void refreshCharts(final Date d){
        List<CQuarter> list = null;
        if (d != null) {
            Date firstSept = d;
            list = DBQuarter.getQuartersInYear(firstSept);
        }
        CSectionCell sc =  mAdapter.getItems().get(0);
        ((CQuarterAdapter)sc.getAdapter()).setItems(list);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        // Reloads each time the fragment is shown again, for example after a pushed FQuarter or
        // FYear is popped.
        if(!hidden){
            refresh();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onNotifyDataChanged() {

    }


    @Override
    public void onNotifyDataRefresh() {
        refresh();
    }


    //Subclasses
    private class CQuarterSectionAdapter extends CComplexAdapter<Object> {

        public CQuarterSectionAdapter(final Context context, final List<CSectionCell<Object>> items) {
            super(context, items);
        }

        @Override
        protected View getHeaderView(final Object section, final int position, final View convertView, final ViewGroup parent) {
            // Header rows are an empty layout. A recycled header is returned unchanged.
            return convertView == null ? CUIUtils.inflate(getContext(), R.layout.empty) : convertView;
        }

        @Override
        protected View getFooterView(final Object section, final int position, final View convertView, final ViewGroup parent) {
            // The click listener is set only when the footer is first inflated. It reads currYear
            // at click time, so a recycled footer still opens the currently selected year.
            if (convertView == null) {
                View view = CUIUtils.inflate(getContext(), R.layout.footer_quarter);

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        FYear fQuarter = new FYear();
                        fQuarter.setYear(currYear);
                        pushFragment(fQuarter, PUSH_FRAGMENT_ANIM);
                    }
                });

                return view;
            }

            return convertView;
        }
    }
    private class CQuarterAdapter extends CBaseAdapter<CQuarter> {

        public CQuarterAdapter(final Context context, final List<CQuarter> items) {
            super(context, items);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View ret = convertView;

            // Listeners are attached only when a row is first inflated. Recycled rows keep them,
            // so per-row data must come from the tag set on each bind below.
            if (ret == null) {
                ret = CUIUtils.inflate(getContext(), R.layout.cell_quarter);

                ret.setClickable(false);
                ret.findViewById(R.id.btnDelete).setOnClickListener(mOnDeleteClick);
                ret.findViewById(R.id.contentLayout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The row's current quarter comes from the tag that each bind sets.
                        CQuarter quarter = (CQuarter) v.getTag();

                        FQuarter fQuarter = new FQuarter();
                        Bundle bundle = new Bundle();

                        if (quarter != null) {
                            bundle.putString("ARG_QUARTER_ID", quarter.getKeyId());
                        }

                        fQuarter.setArguments(bundle);
                        pushFragment(fQuarter, PUSH_FRAGMENT_ANIM);
                    }
                });
            }

            ((UIQuarterCell) ret).show(getItem(position));
            // Tags contentLayout with the row's quarter on every bind. A recycled row therefore
            // opens the quarter it currently shows, not the one it was created for.
            ret.findViewById(R.id.contentLayout).setTag(getItem(position));

            return ret;
        }
    }

}
