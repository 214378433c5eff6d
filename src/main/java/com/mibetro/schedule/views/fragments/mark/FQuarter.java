/*
 * Shows per-lesson averages for one quarter, filtered by a category tab, with a placeholder when
 * there is nothing to show. onCreateView resolves the quarter from ARG_QUARTER_ID or builds a
 * one-day quarter from now, fills the date labels and calls setup, which wires the back button and
 * the tabs. Each tab choice stores currentType and calls refresh, which gets the matching averages
 * from DBLesson through findLessonByType. CObserver notifications repeat refresh with the stored
 * type.
 */
package com.mibetro.schedule.views.fragments.mark;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.adapters.CAvgAdapter;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.CAvgLesson;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBQuarter;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UITabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FQuarter extends CBaseFragment implements CObserver.IObserver {

    public static final String ARG_QUARTER_ID = "ARG_QUARTER_ID";

    private UINavigation mNavigation;
    private ListView mAvgList;
    private CAvgAdapter mAdapter;
    private TextView mBtnDateStart;
    private TextView mBtnDateEnd;
    private TextView mTxtPlaceholder;

    private CQuarter mSelectedQuarter;
    private UITabLayout mMarksTypes;

    private Type currentType = Type.All;

    /**
     * Each id is matched against CAvgLesson.getCategoryType. The id of All is never compared,
     * because findLessonByType returns every lesson for All.
     */
    public enum Type {
        All(4),
        NATURAL(2),
        HUMANITARIAN(1),
        OTHER(0);

        private int id = -1;

        Type(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CObserver.getInstance().addObserver(this);

        View v = inflater.inflate(R.layout.fquarter, container, false);

        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mBtnDateStart = (TextView) v.findViewById(R.id.btnDateStart);
        mBtnDateEnd = (TextView) v.findViewById(R.id.btnDateEnd);
        mAvgList = (ListView) v.findViewById(R.id.listAvg);
        mTxtPlaceholder = (TextView) v.findViewById(R.id.txtPlaceholder);
        mMarksTypes = (UITabLayout) v.findViewById(R.id.typesLayout);

        String id = null;
        Bundle args = getArguments();

        if(args != null && args.containsKey(ARG_QUARTER_ID)) {
            id = args.getString(ARG_QUARTER_ID);
        }

        // An empty or missing id skips the lookup, and a lookup that finds nothing also falls
        // through to the fallback below.
        mSelectedQuarter = !TextUtils.isEmpty(id) ? DBQuarter.getItemBy(id) : null;

        // The fallback gets a fresh UUID and runs from now to the same time tomorrow; nothing here
        // stores it in DBQuarter.
        if(mSelectedQuarter == null) {
            Date currDate = Calendar.getInstance().getTime();
            mSelectedQuarter = new CQuarter(DBBase.GenUUID(), currDate, increaseDate(currDate, 1));
        }

        mBtnDateStart.setText(mSelectedQuarter.getStartDateString());
        mBtnDateEnd.setText(mSelectedQuarter.getEndDateString());

        setup();

        return v;
    }

    @Override
    public void onDestroy() {
        CObserver.getInstance().remove(this);
        super.onDestroy();
    }

    protected void setup() {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigationBar, View v) {
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mMarksTypes.setmItemsListener(new UITabLayout.IItemsListener() {
            @Override
            public void onItemClick(View target, int position) {
                // Tab 1 maps to NATURAL, 2 to HUMANITARIAN, 3 to OTHER, and 0 or any other
                // position to All. For example, tab 2 keeps the lessons whose category is 1.
                currentType = position == 1 ? Type.NATURAL :
                        position == 2 ? Type.HUMANITARIAN :
                                position == 3 ? Type.OTHER : Type.All;
                refresh(currentType);
            }
        });
        mMarksTypes.setSelectedItem(0);
    }

    protected void refresh(Type t) {
        List<CAvgLesson> avg = findLessonByType(t);

        // The adapter is created on the first call and reused after that; later calls only swap
        // its items.
        if(mAdapter == null) {
            mAdapter = new CAvgAdapter(getActivity(), avg);
            mAvgList.setAdapter(mAdapter);
        } else {
            mAdapter.setItems(avg);
            mAdapter.notifyDataSetChanged();
        }

        // findLessonByType returns null for All when DBLesson gives null. A null list counts as
        // empty and shows the placeholder instead of the list.
        boolean isInvalid = avg == null || avg.isEmpty();

        mAvgList.setVisibility(isInvalid ? View.GONE : View.VISIBLE);
        mTxtPlaceholder.setVisibility(isInvalid ? View.VISIBLE : View.GONE);
    }

    /**
     * Calendar rolls the month and year over, so 31 January plus one day gives 1 February.
     */
    private Date increaseDate(Date date, int increase) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, increase);

        return calendar.getTime();
    }

    private List<CAvgLesson> findLessonByType(Type type) {
        List<CAvgLesson> all = DBLesson.getGroupedItemsOf(mSelectedQuarter.getStartDate(), mSelectedQuarter.getEndDate());
        List<CAvgLesson> ret = new ArrayList<>();

        // For a category, a new list collects the matching lessons in DBLesson's order and stays
        // empty when none match. For All, DBLesson's list is returned as it is.
        if(type != Type.All) {
            if(all != null && !all.isEmpty()) {
                for (CAvgLesson avg : all) {
                    int t = avg.getCategoryType();
                    if(t == type.getId()) {
                        ret.add(avg);
                    }
                }
            }
        } else {
            ret = all;
        }

        return ret;
    }

    @Override
    public void onNotifyDataChanged() {
        refresh(currentType);
    }
}
