/*
 * Shows and edits the quarters of one school year, whose 1 September start is held in year.
 * setYear turns a date into that start. refreshAllViews redraws the titles and UIYearView from
 * DBQuarter, and runs after creation, a pull to another year, an added quarter and a deleted one.
 * A completed pull from the top moves year forward one year, and one from the bottom moves it
 * back. addQuarter places a new quarter after the last one or, when no room is left there, in the
 * first wide enough gap between quarters.
 */
package com.mibetro.schedule.views.fragments.mark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBQuarter;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.fragments.mark.ui.UIYearView;
import com.mibetro.schedule.views.ui.UINavigation;
import com.support.ui.widgets.pull_to_refresh.PullToRefreshBase;
import com.support.ui.widgets.pull_to_refresh.PullToRefreshScrollView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FYear extends CBaseFragment {

    private PullToRefreshScrollView mPullToRefreshScrollView;
    private boolean refreshFlag = false;

    private TextView mTextView;

    private TextView mAddQuarterTitle;

    private UINavigation mNavigation;
    private UIYearView mQuarterView;

    /**
     * Until setYear runs, this holds the current moment rather than a 1 September start.
     * refreshAllViews reads it from onCreateView, so setYear must be called before the view is
     * created to take effect at once.
     */
    protected Calendar year = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fyear, container, false);

        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
        mQuarterView = (UIYearView) view.findViewById(R.id.quarterView);
        mTextView = (TextView) view.findViewById(R.id.txtCurYear);
        mAddQuarterTitle = (TextView) view.findViewById(R.id.txtAddQuarterTitle);

        setup();

        return view;
    }

    /**
     * A null date keeps the current moment. When CDateUtils.isFirstPartOfYear returns false, the
     * year is moved back one before the date becomes 1 September; the time of day is kept.
     */
    public void setYear(Date date) {
        year = Calendar.getInstance(Locale.getDefault());

        if (date != null) {
            year.setTime(date);
        }

        year.add(Calendar.YEAR, CDateUtils.isFirstPartOfYear(year.getTime()) ? 0 : -1);
        year.set(Calendar.MONTH, 8); //September month
        year.set(Calendar.DAY_OF_MONTH, 1);
    }

    private void setup() {
        refreshAllViews();

        mQuarterView.setmQuarterViewListener(new UIYearView.IQuarterViewEvents() {
            @Override
            public void onQuarterChanged(CQuarter schQuarter) {
                // Edits are saved without a redraw, whereas a delete reloads the views.
                if (schQuarter != null) {
                    DBQuarter.update(schQuarter);
                }
            }

            @Override
            public void onQuarterDelete(CQuarter schQuarter) {
                if (schQuarter != null) {
                    DBQuarter.deleteItem(schQuarter);
                    refreshAllViews();
                }
            }
        });

        mPullToRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> pullToRefreshBase, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {

                // refreshFlag records that the pull passed the release point. Overscrolling clears
                // it, and only a reset with the flag still set changes the year.
                if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                    refreshFlag = true;
                } else if (state == PullToRefreshBase.State.OVERSCROLLING) {
                    refreshFlag = false;
                }

                if (state == PullToRefreshBase.State.RESET && refreshFlag) {
                    // For 1 Sep 2023, a pull from the start gives 1 Sep 2024 and one from the end
                    // gives 1 Sep 2022. Other modes leave year unchanged but still redraw.
                    switch (mode) {
                        case PULL_FROM_START:
                            year.add(Calendar.YEAR, 1);
                            break;
                        case PULL_FROM_END:
                            year.add(Calendar.YEAR, -1);
                            break;
                    }

                    refreshFlag = false;
                    refreshAllViews();
                }
            }
        });

        mAddQuarterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addQuarter();
                refreshAllViews();
            }
        });

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigationBar, View v) {
                switch (v.getId()) {
                    case R.id.imgBackArrow:
                    case R.id.imgLogo: {
                        popFragment(POP_FRAGMENT_ANIM);
                        break;
                    }
                    case R.id.imgBtnDelete:
                        mQuarterView.changeMode();
                        break;
                }
            }
        });
    }

    public void refreshAllViews() {
        if (year != null) {
            // For 1 Sep 2023, the footer names the year a pull from the end leads to (2022 and
            // 2023), the header the one a pull from the start leads to (2024 and 2025), and the
            // title uses 2023 and 2024.
            mPullToRefreshScrollView.setFooterText(getString(R.string.academic_year, year.get(Calendar.YEAR) - 1, year.get(Calendar.YEAR)));
            mPullToRefreshScrollView.setHeaderText(getString(R.string.academic_year, year.get(Calendar.YEAR) + 1, year.get(Calendar.YEAR) + 2));
            mQuarterView.refresh(year, DBQuarter.getQuartersInYear(year.getTime()));
            mTextView.setText(getResources().getString(R.string.academic_year, year.get(Calendar.YEAR), year.get(Calendar.YEAR) + 1));
        }
    }

    private void addQuarter() {
        // The last element of quarters is treated as the latest quarter, so this depends on
        // getQuartersInYear returning them in date order.
        List<CQuarter> quarters = DBQuarter.getQuartersInYear(year.getTime());

        Calendar yearEnd = Calendar.getInstance(Locale.getDefault());

        // Month 7 is August because Calendar months start at 0, so the school year ends at
        // midnight on 31 August of the next calendar year.
        yearEnd.set(year.get(Calendar.YEAR) + 1, 7, 31, 0, 0, 0);

        if (!CUtils.isEmpty(quarters)) {
            CQuarter lastQuarter = quarters.get(quarters.size() - 1);

            Calendar quarterStart = Calendar.getInstance(Locale.getDefault());
            quarterStart.setTime(lastQuarter.getEndDate());
            // A week is left between the last quarter and the new one, which then takes half the
            // days remaining before 31 August.
            quarterStart.add(Calendar.DAY_OF_MONTH, 7);

            int dayInterval = CDateUtils.daysSubtraction(yearEnd.getTime(), quarterStart.getTime()) / 2;

            if (dayInterval < 7) {
                // No room after the last quarter: look for a gap between existing quarters
                Calendar date1 = Calendar.getInstance(Locale.getDefault());
                Calendar date2 = Calendar.getInstance(Locale.getDefault());

                // Each gap leaves a week after one quarter and a week before the next, and the
                // first gap of at least 7 days gets a quarter covering half of it. For example, a
                // quarter ending 1 Nov and the next starting 1 Jan leave 8 Nov to 25 Dec, 47 days,
                // so the new quarter runs from 8 Nov to 1 Dec. When no gap is wide enough, nothing
                // is added.
                for (int q = 0; q < quarters.size() - 1; q++) {
                    date1.setTime(quarters.get(q).getEndDate());
                    date1.add(Calendar.DAY_OF_MONTH, 7);
                    date2.setTime(quarters.get(q + 1).getStartDate());
                    date2.add(Calendar.DAY_OF_MONTH, -7);

                    int days2 = CDateUtils.daysSubtraction(date2.getTime(), date1.getTime());

                    if (days2 >= 7) {
                        yearEnd.setTime(date1.getTime());
                        yearEnd.add(Calendar.DAY_OF_YEAR, days2 / 2);

                        DBQuarter.update(new CQuarter(DBBase.GenUUID(), date1.getTime(), yearEnd.getTime()));
                        break;
                    }
                }
            } else {
                Calendar quarterEnd = (Calendar) quarterStart.clone();
                // The end is measured from the new start. For example, if the last quarter ends on
                // 1 Jan and 236 days remain, the new quarter runs from 8 Jan to 6 May.
                quarterEnd.add(Calendar.DAY_OF_MONTH, dayInterval);

                DBQuarter.update(new CQuarter(DBBase.GenUUID(), quarterStart.getTime(), quarterEnd.getTime()));
            }
        } else {
            // With no quarters yet, the first one starts on the 1 September in year and covers
            // half the school year. If 365 days are counted from 1 Sep 2023, 182 are added and the
            // quarter ends on 1 Mar 2024.
            int dayInterval = CDateUtils.daysSubtraction(yearEnd.getTime(), year.getTime()) / 2;

            yearEnd.setTime(year.getTime());
            yearEnd.add(Calendar.DAY_OF_MONTH, dayInterval);

            DBQuarter.update(new CQuarter(DBBase.GenUUID(), year.getTime(), yearEnd.getTime()));
        }
    }
}
