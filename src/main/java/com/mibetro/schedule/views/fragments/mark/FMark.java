/*
 * Lists the quarters of one school year, chosen from a row of year chips, and opens the screens
 * that edit them. refresh rebuilds the list adapter, reloads the periods from DBQuarter, selects
 * the first chip and fills the list through refreshCharts; choosing another chip calls
 * refreshCharts directly. currYear is shared by the chip listener, refresh and the list footer,
 * which passes it to FYear. Tapping a row opens FQuarter for it, and its delete button removes the
 * quarter and rebuilds the list.
 */
package com.mibetro.schedule.views.fragments.mark;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.model.database.entities.DBQuarter;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.fragments.mark.ui.UIYearsContainer;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.cells.UIQuarterCell;
import com.mibetro.schedule.asist.adapters.CBaseAdapter;
import com.support.adapters.list.CComplexAdapter;
import com.support.adapters.list.CSectionCell;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FMark extends CBaseFragment implements CObserver.IObserver {
    private UINavigation mNavigation;
    private ListView mListView = null;
    private CQuarterSectionAdapter mAdapter = null;
    private UIYearsContainer mYearsLayout = null;
    private Date currYear = null;

    /**
     * The delete button's tag is expected to hold the row's CQuarter; with any other tag, or none,
     * nothing is deleted and the list is not rebuilt.
     */
    private final View.OnClickListener mOnDeleteClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null && v.getTag() instanceof CQuarter) {
                DBQuarter.deleteItem((CQuarter) v.getTag());
                refresh();
            }
        }
    };

    private final UIYearsContainer.OnYearItemSelectedListener mOnYearItemSelectedListener = new UIYearsContainer.OnYearItemSelectedListener() {
        @Override
        public void onYearsItemSelected(Date date) {
            if (date != null) {
                refreshCharts(date);
                // The chip's date is the 31 August before its school year; FYear counts that day
                // in the year before, so the next day is kept.
                currYear = CDateUtils.addToDate(date, 1);
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fmarks, container, false);

        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mListView = (ListView) v.findViewById(R.id.listView);
        mYearsLayout = (UIYearsContainer) v.findViewById(R.id.yearsContainer);

        mYearsLayout.setOnYearItemSelected(mOnYearItemSelectedListener);

        // From here on onNotifyDataChanged rebuilds the list; the registration lasts until
        // onDestroy.
        CObserver.getInstance().addObserver(this);

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigationBar, View v) {
                switch (v.getId()) {

                }
            }
        });

        refresh();

        return v;
    }

    @Override
    public void onDestroy() {
        // Pairs with addObserver in onCreateView, so a destroyed fragment gets no more refreshes.
        CObserver.getInstance().remove(this);
        super.onDestroy();
    }

    private void refresh() {
        List<CSectionCell<Object>> items = new ArrayList<>();

        // The list has a single section whose inner CQuarterAdapter starts with no items;
        // refreshCharts reaches it as section 0 and supplies the quarters. Each call builds a new
        // section adapter and drops the old one.
        items.add(new CSectionCell<Object>(new CQuarterAdapter(getActivity(), null)));

        mListView.setAdapter(mAdapter = new CQuarterSectionAdapter(getActivity(), items));

        List<CQuarter> years = DBQuarter.getYearsPeriods();

        // With no periods the chips are hidden and the section is emptied. currYear is cleared, so
        // FYear.setYear falls back to the current date.
        if(years != null && !years.isEmpty()) {
            mYearsLayout.setVisibility(View.VISIBLE);
            mYearsLayout.refreshYearsView(years);
            // The first chip's tag must be a Date, since it picks the quarters shown. currYear is
            // set from the first period's start date here, not through the chip listener.
            mYearsLayout.selectItem(mYearsLayout.getChildAt(0));
            refreshCharts((Date)mYearsLayout.getChildAt(0).getTag());

            currYear = years.get(0).getStartDate();
        } else {
            currYear = null;
            mYearsLayout.setVisibility(View.GONE);
            refreshCharts(null);
        }
    }

    private void refreshCharts(Date year) {
        // With no year the inner adapter gets null items. The cast below needs refresh to have put
        // a CQuarterAdapter in the first section, so refresh must run before this method.
        List<CQuarter> sub = null;

        if(year != null) {
            sub = DBQuarter.getQuartersInYear(year);
        }

        ((CQuarterAdapter)mAdapter.getItems().get(0).getAdapter()).setItems(sub);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Being shown again rebuilds everything, so the first chip is selected again even if
        // another one was chosen before.
        if (!hidden) {
            refresh();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onNotifyDataChanged() {
        refresh();
    }

    private class CQuarterSectionAdapter extends CComplexAdapter<Object>{

        public CQuarterSectionAdapter(Context context, List<CSectionCell<Object>> items) {
            super(context, items);
        }

        @Override
        protected View getHeaderView(Object item, int position, View v, ViewGroup parent) {
            if(v == null) {
                v = CUIUtils.inflate(getContext(), R.layout.empty);
            }

            return v;
        }

        @Override
        protected View getFooterView(Object item, int position, View v, ViewGroup parent) {
            if(v == null) {
                v = CUIUtils.inflate(getContext(), R.layout.footer_quarter);

                // The listener is attached only when the footer is first inflated, but it reads
                // currYear at click time, so the latest chip choice is used.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FYear fYear = new FYear();
                        fYear.setYear(currYear);
                        pushFragment(fYear, PUSH_FRAGMENT_ANIM);
                    }
                });
            }

            return v;
        }
    }

    /**
     * Rows are recycled, so listeners are set once per inflated view. The row position is stored
     * again on every bind, as a tag keyed by R.id.contentLayout, so a reused row opens the quarter
     * it now shows.
     */
    private class CQuarterAdapter extends CBaseAdapter<CQuarter>{

        public CQuarterAdapter(Context context, List<CQuarter> items) {
            super(context, items);
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            if(v == null){

                v = CUIUtils.inflate(getContext(), R.layout.cell_quarter);

                v.setClickable(false);
                v.findViewById(R.id.btnDelete).setOnClickListener(mOnDeleteClick);

                v.findViewById(R.id.contentLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CQuarter quarter = (CQuarter) getItem((Integer) v.getTag(R.id.contentLayout));

                        FQuarter fragment = new FQuarter();
                        Bundle args = new Bundle();

                        // Without a quarter, FQuarter gets no id and builds a one-day quarter
                        // starting now.
                        if (quarter != null) {
                            args.putString(FQuarter.ARG_QUARTER_ID, quarter.getKeyId());
                        }

                        fragment.setArguments(args);

                        pushFragment(fragment, PUSH_FRAGMENT_ANIM);
                    }
                });
            }

            v.findViewById(R.id.contentLayout).setTag(R.id.contentLayout, position);

            // The root of the cell_quarter layout must be a UIQuarterCell, or this cast fails.
            final UIQuarterCell cell = (UIQuarterCell)v;

            cell.show((CQuarter) getItem(position));

            return v;
        }
    }
}
