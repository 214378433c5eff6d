/*
 * Edits the quarters of one academic year. setYear normalises a date to the 1 September that
 * starts its academic year, and refreshAllViews shows that year's quarters in UIYearView together
 * with the year labels. Pulling the scroll view past either end steps year back or forward,
 * quarter edits and deletes are written straight to DBQuarter, and tapping the add title lets
 * addQuarter fit a new quarter into the year. setYear must run before the view is created so that
 * setup's first refresh uses it.
 */
package com.mibetro.windows.activity_main.mark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CQuarter;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBQuarter;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CUtils;
import com.mibetro.windows.activity_main.mark.ui.UIYearView;
import com.support.ui.widgets.pull_to_refresh.PullToRefreshBase;
import com.support.ui.widgets.pull_to_refresh.PullToRefreshScrollView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FYear extends CBaseFragment {

    //Variables
    private UINavigation mNavigation;
    private UIYearView mQuarterView;
    private TextView mTextView;
    private TextView mAddQuarterTitle;

    /**
     * Set when a pull reaches RELEASE_TO_REFRESH and cleared on OVERSCROLLING. A year step happens
     * only when the later RESET sees it set, so an abandoned pull changes nothing.
     */
    private boolean         refreshFlag            = false;
    private PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * If setYear is never called, this holds the current moment and is not moved to 1 September.
     */
    protected Calendar           year                   = Calendar.getInstance();


    //Events
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fyear, container, false);

        mPullToRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pull_refresh_scrollview);
        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mQuarterView = (UIYearView) v.findViewById(R.id.quarterView);
        mTextView = (TextView) v.findViewById(R.id.txtCurYear);
        mAddQuarterTitle = (TextView) v.findViewById(R.id.txtAddQuarterTitle);

        setup();


        return v;
    }

    public void setYear(Date date){
        // A null date keeps the current time and is normalised the same way.
        year = Calendar.getInstance(Locale.getDefault());

        if(date != null) {
            year.setTime(date);
        }
        // Keeps the calendar year when CDateUtils.isFirstPartOfYear reports true, otherwise steps
        // back one. With year Y stepped back, the result is 1 September of Y-1.
        year.add(Calendar.YEAR,  (CDateUtils.isFirstPartOfYear(year.getTime()) ? 0 : -1)  );
        year.set(Calendar.MONTH, Calendar.SEPTEMBER);
        year.set(Calendar.DATE, 1);
    }

    private void setup() {

        refreshAllViews();

        mQuarterView.setmQuarterViewListener(new UIYearView.IQuarterViewEvents() {
            @Override
            public void onQuarterChanged(CQuarter newQuarter) {
                if(newQuarter != null){
                    DBQuarter.update(newQuarter);
                }
            }

            @Override
            public void onQuarterDelete(CQuarter newQuarter) {
                if(newQuarter != null){
                    DBQuarter.deleteItem(newQuarter);
                    refreshAllViews();
                }
            }
        });

        mPullToRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(final PullToRefreshBase<ScrollView> refreshView, final PullToRefreshBase.State state, final PullToRefreshBase.Mode direction) {

                // The flag must be set at release and acted on at RESET, because the direction and
                // final state are only known once the pull ends.
                if(state == PullToRefreshBase.State.RELEASE_TO_REFRESH){
                    refreshFlag = true;
                }else if(state == PullToRefreshBase.State.OVERSCROLLING){
                    refreshFlag = false;
                }

                if(state == PullToRefreshBase.State.RESET && refreshFlag){
                    switch (direction) {

                        // Pulling from the end moves to the previous year, which matches the
                        // footer label Y-1..Y; pulling from the start moves to the next year,
                        // matching the header label Y+1..Y+2 once the labels are refreshed.
                        case PULL_FROM_END:
                            year.add(Calendar.YEAR,-1);
                            break;
                        case PULL_FROM_START:
                            year.add(Calendar.YEAR,1);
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

        // Logo and back arrow both pop. The delete image only toggles UIYearView's mode, and any
        // other id is ignored.
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                switch (v.getId()){
                    case R.id.imgLogo:
                        case R.id.imgBackArrow:
                            popFragment(POP_FRAGMENT_ANIM);
                            break;
                        case R.id.imgBtnDelete:
                            mQuarterView.changeMode();
                            break;
                }
            }
        });

    }

    //UI

    public void refreshAllViews(){
        // Year Y gives a header label built from (Y, Y+1), a footer label from (Y-1, Y) and a
        // title from (Y, Y+1), so each label names the year a pull in that direction leads to.
        if(year != null){
            mPullToRefreshScrollView.setFooterText(getString(R.string.academic_year, year.get(Calendar.YEAR) - 1, year.get(Calendar.YEAR)));
            mPullToRefreshScrollView.setHeaderText(getString(R.string.academic_year, year.get(Calendar.YEAR), year.get(Calendar.YEAR) + 1));
            mQuarterView.refresh(year, DBQuarter.getQuartersInYear(year.getTime()));
            mTextView.setText(getResources().getString(R.string.academic_year, year.get(Calendar.YEAR), year.get(Calendar.YEAR) + 1));
        }
    }

    private void addQuarter() {

        List<CQuarter> list = DBQuarter.getQuartersInYear(year.getTime());
        Calendar lastDay = Calendar.getInstance(Locale.getDefault());

        // Marks the end of the academic year as 31 August of the following calendar year, at
        // midnight.
        lastDay.set(year.get(Calendar.YEAR) + 1, Calendar.AUGUST, 31, 0, 0, 0);

        if(!CUtils.isEmpty(list)){
            CQuarter quarter = list.get(list.size() - 1);

            Calendar c1 = Calendar.getInstance(Locale.getDefault());

            c1.setTime(quarter.getEndDate());
            // The new quarter starts a week after the last one ends, leaving a break.
            c1.add(Calendar.DATE, 7);

            int breakTime;
            // breakTime is the day count that CDateUtils.daysSubtraction reports from that start
            // to the year's end. With integer division, 13 or fewer days (13 / 2 = 6) counts as
            // too little room, while 14 gives 7 and falls through to the else branch.
            if ((breakTime = CDateUtils.daysSubtraction(lastDay.getTime(), c1.getTime())) / 2 < 7) {

                // no room after the last quarter: look for a gap of at least a week between existing quarters
                Calendar startPeriod = Calendar.getInstance(Locale.getDefault());
                Calendar endPeriod = Calendar.getInstance(Locale.getDefault());

                // Each gap keeps a week's margin on both sides. If the margined span is 20 days, a
                // 10-day quarter is created from its start. Only the first fitting gap is used; if
                // none fits, nothing is added.
                for (int i = 0; i < list.size() - 1; i++) {
                    startPeriod.setTime(list.get(i).getEndDate());
                    startPeriod.add(Calendar.DATE, 7);
                    endPeriod.setTime(list.get(i + 1).getStartDate());
                    endPeriod.add(Calendar.DATE, -7);

                    if (CDateUtils.daysSubtraction(endPeriod.getTime(), startPeriod.getTime()) >= 7) {
                        lastDay.setTime(startPeriod.getTime());
                        lastDay.add(Calendar.DAY_OF_YEAR, CDateUtils.daysSubtraction(endPeriod.getTime(), startPeriod.getTime()) / 2);

                        DBQuarter.update(new CQuarter(DBBase.GenUUID(), startPeriod.getTime(), lastDay.getTime()));
                        break;
                    }
                }

            } else {
                Calendar c2 = (Calendar) c1.clone();
                // The end is counted from the new start c1. A breakTime of 40 gives an end 20 days
                // after the new start.
                c2.setTime(c1.getTime());
                c2.add(Calendar.DATE, breakTime / 2);

                DBQuarter.update(new CQuarter(DBBase.GenUUID(), c1.getTime(), c2.getTime()));

            }

        } else {
            // With no quarters yet, the first one starts at year (1 September) and covers half of
            // the day count up to 31 August.
            int dayQuarter;
            dayQuarter = CDateUtils.daysSubtraction(lastDay.getTime(), year.getTime());
            lastDay.setTime(year.getTime());
            lastDay.add(Calendar.DATE, dayQuarter / 2);

            DBQuarter.update(new CQuarter(DBBase.GenUUID(), year.getTime(), lastDay.getTime()));
        }
    }

}
