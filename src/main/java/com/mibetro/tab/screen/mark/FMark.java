/*
 * Lists the stored quarters and leads to their detail screen and to a year screen. The list uses a
 * sectioned adapter holding one section, and that section wraps a swipe adapter holding the
 * quarters. refresh loads DBQuarter.getAllItems into that inner adapter. It runs on creation, when
 * the fragment is shown again, after a delete, and when CObserver sends a data refresh. Tapping a
 * quarter opens FQuarter with its key id, the section footer opens FYear with a year, and each
 * cell's delete button removes its quarter.
 */
package com.mibetro.tab.screen.mark;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.model.adapters.CComplexAdapter;
import com.model.adapters.CSectionCell;
import com.model.ui.widgets.swipelayout.adapters.BaseSwipeAdapter;
import com.model.utils.CUIUtils;
import com.mibetro.database.data.CQuarter;
import com.mibetro.database.entities.DBQuarter;
import com.mibetro.schedule.R;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.cells.UIQuarterCell;
import com.mibetro.utils.CObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FMark extends CBaseFragment implements CObserver.IRefresh {

    private ListView mListView = null;
    private CQuarterSectionAdapter mAdapter = null;
    private UINavigation mNavigation;
    /**
     * Year passed to FYear; 0 means not yet set, in which case the footer click computes it, and
     * refreshYear can also set it from a date.
     */
    private int currYear = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fmarks, container, false);
        this.mListView = (ListView) v.findViewById(R.id.listQuarter);
        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        // Paired with remove in onDestroyView so that the observer does not hold a view-less
        // fragment.
        CObserver.getInstance().addObserver(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CQuarter quarter = (CQuarter) parent.getItemAtPosition(position);
                FQuarter fQuarter = new FQuarter();
                Bundle args = new Bundle();
                // Only the key id is passed; FQuarter loads the quarter again from DBQuarter by
                // that id.
                args.putString("quarterId", quarter.getKeyId());
                fQuarter.setArguments(args);
                pushFragment(fQuarter, PUSH_FRAGMENT_ANIM);
            }
        });

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                switch (v.getId()) {
                    case R.id.imgBurger:
                        onLeftMenu();
                        break;
                }
            }
        });

        refresh();
        return v;
    }

    @Override
    public void onDestroyView() {
        CObserver.getInstance().remove(this);
        super.onDestroyView();
    }

    private void refresh() {
        // The section adapter is built once, with a single section wrapping a quarter adapter that
        // has no items; later calls only swap the quarter list, so index 0 below always exists.
        if (mAdapter == null) {
            List<CSectionCell<Object>> items = new ArrayList<>();
            items.add(new CSectionCell(new CQuarterAdapter(getActivity(), null)));
            mListView.setAdapter(mAdapter = new CQuarterSectionAdapter(getActivity(), items));
        }

        List<CQuarter> list = DBQuarter.getAllItems();

        // Replaces the list inside the only section, then notifies the outer adapter, because that
        // is the one attached to the ListView.
        CSectionCell<Object> sc = mAdapter.getItems().get(0);
        CQuarterAdapter adapter = (CQuarterAdapter) sc.getAdapter();
        adapter.setItems(list);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by every delete button; it expects the button to carry its CQuarter as tag and
     * ignores taps without one.
     */
    private final View.OnClickListener mOnDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null && v.getTag() instanceof CQuarter) {
                CQuarter quarter = (CQuarter) v.getTag();
                DBQuarter.deleteItem(quarter);
                refresh();
            }
        }
    };

    /**
     * Stores the calendar year of d in currYear; a null date leaves it unchanged.
     */
    private void refreshYear(Date d){
        if(d != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            currYear = c.get(Calendar.YEAR);
        }
    }

    private class CQuarterSectionAdapter extends CComplexAdapter<Object> {

        public CQuarterSectionAdapter(Context context, List<CSectionCell<Object>> items) {
            super(context, items);
        }

        @Override
        protected View getHeaderView(Object section, int position, View convertView, ViewGroup parent) {
            // Section header is an empty layout, reused as is when recycled.
            return convertView == null ? CUIUtils.inflate(getContext(), R.layout.empty) : convertView;
        }

        @Override
        protected View getFooterView(Object section, int position, View convertView, ViewGroup parent) {
            // The click listener is attached only when the footer is first inflated; recycled
            // footers keep it.
            if (convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.footer_quarter);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Months 0 to 7 (January to August) count toward the previous year: in
                        // March 2024 currYear becomes 2023, in October 2024 it stays 2024. Once
                        // set, the value persists for later clicks.
                        if (currYear == 0) {
                            int m = Calendar.getInstance().get(Calendar.MONTH);
                            currYear = Calendar.getInstance().get(Calendar.YEAR)
                                    - ((m >= 0 && m < 8) ? 1 : 0);
                        }

                        FYear fQuarter = new FYear();
                        Bundle args = new Bundle();
                        args.putInt("currYear", currYear);
                        fQuarter.setArguments(args);
                        pushFragment(fQuarter, PUSH_FRAGMENT_ANIM);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * generateView creates a fresh cell and wires its delete button; fillValues then binds a
     * quarter into that cell.
     */
    private class CQuarterAdapter extends BaseSwipeAdapter<CQuarter> {

        public CQuarterAdapter(Context context, List<CQuarter> items) {
            super(context, items);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Id of the swipe layout inside cell_quarter that the swipe adapter controls.
            return R.id.swipeCell;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            View v = CUIUtils.inflate(getContext(), R.layout.cell_quarter);
            View view = (View) v.findViewById(R.id.btnDelete);
            view.setOnClickListener(mOnDeleteClick);
            return v;
        }

        @Override
        public void fillValues(int position, View convertView) {
            // The cast expects the root of cell_quarter to be a UIQuarterCell.
            UIQuarterCell cell = (UIQuarterCell) convertView;
            CQuarter quarter = getItem(position);
            cell.show(quarter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads each time the fragment becomes visible; hiding it does nothing.
        if (!hidden)
            refresh();

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onNotifyDataRefresh() {
        refresh();
    }

    @Override
    public void onNotifyDataChanged() {

    }
}
