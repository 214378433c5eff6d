/*
 * Shows the quarters of one academic year that starts on the September 1 held in firstDay, and
 * lets the user move between years and edit, delete or add quarters. onCreateView picks the
 * starting year from the "currYear" argument or from today, finds the views and calls setup, which
 * attaches the listeners and draws the first page. Each listener that changes the data or the year
 * then calls refreshAllViews, which reloads that year's quarters from DBQuarter and relabels the
 * title and the pull header and footer. addQuarter saves at most one new quarter to DBQuarter and
 * leaves the redraw to its caller.
 */
package com.mibetro.tab.screen.mark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibetro.database.data.CQuarter;
import com.mibetro.database.entities.DBBase;
import com.mibetro.database.entities.DBQuarter;
import com.mibetro.schedule.R;
import com.mibetro.tab.screen.mark.ui.UIYearView;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.pull_to_refresh.PullToRefreshBase;
import com.mibetro.ui.pull_to_refresh.PullToRefreshScrollView;
import com.mibetro.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FYear extends CBaseFragment {

	private List<CQuarter> mListQuarters = new ArrayList<CQuarter>();

	private UIYearView mQuarterView;

	private PullToRefreshScrollView mPullToRefreshScrollView;

	private TextView  mTextView; 

	private TextView mAddQuarterTitle;

	private UINavigation mNavigation;

	/**
	 * Set when a pull passes the refresh threshold and cleared on overscroll, so the year changes
	 * only after a pull is released, which is seen later as RESET.
	 */
	private boolean refreshFlag = false;

	/**
	 * Midnight on September 1 of the year being shown; refreshAllViews and addQuarter read it, and
	 * pulls move it one year at a time.
	 */
	protected Calendar firstDay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fyear, container, false);
		firstDay = Calendar.getInstance();
		Bundle bundle = getArguments();
		if (bundle!=null) {
			if (bundle.containsKey("currYear"))
				firstDay.set(bundle.getInt("currYear"), Calendar.SEPTEMBER, 1, 0, 0, 0);
		}
		else {
			// With no arguments, the year moves back one when CDateUtils.isFirstPartOfYear is
			// false for today, and the date is then set to September 1.
			if (!CDateUtils.isFirstPartOfYear(firstDay))
				firstDay.add(Calendar.YEAR, -1);
			
			firstDay.set(firstDay.get(Calendar.YEAR), 8 /* September*/, 1, 0, 0, 0);
		}

		mPullToRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pull_refresh_scrollview);
		mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
		mQuarterView = (UIYearView)v.findViewById(R.id.quarterView);
		mTextView = (TextView) v.findViewById(R.id.txtCurYear);
		mAddQuarterTitle = (TextView) v.findViewById(R.id.txtAddQuarterTitle);
		// setup needs all the views found above, because it attaches listeners to them and draws
		// them through refreshAllViews.
		setup();
		return v;
	}

	private void setup() {
		refreshAllViews();

		mQuarterView.setmQuarterViewListener(new UIYearView.IQuarterViewEvents() {

			@Override
			public void onQuarterChanged(CQuarter newQuarter) {
				// An edit is saved without a redraw, while a delete below also reloads the view.
				if (newQuarter != null)
					DBQuarter.update(newQuarter);
			}

			@Override
			public void onQuarterDelete(CQuarter newQuarter) {
				if (newQuarter != null) {
					DBQuarter.deleteItem(newQuarter);
					refreshAllViews();
				}
			}
		});

		mPullToRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
					refreshFlag = true;	
				}
				else if (state == PullToRefreshBase.State.OVERSCROLLING) {
					refreshFlag = false;	
				}

				// Clearing the flag before the switch stops a later RESET without a new release
				// from moving the year a second time.
				if (state == PullToRefreshBase.State.RESET && refreshFlag) {
					refreshFlag = false;
					switch (direction) {

					/*
					 * pull from start (header) moves to the next year, for example: year 2012-2013 becomes 2013-2014
					 */
					case PULL_FROM_START:
						firstDay.add(Calendar.YEAR, 1);
						break;

					/*
					 * pull from end (footer) moves to the previous year, for example: year 2012-2013 becomes 2011-2012
					 */
					case PULL_FROM_END:
						firstDay.add(Calendar.YEAR, -1);
						break;
					default:
						break;
					}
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
			public void onItemClick(UINavigation navigation, View v) {				
				switch (v.getId()) {
				case R.id.imgLogo:
				case R.id.imgBackArrow:
					popFragment(POP_FRAGMENT_ANIM);
					break;
					
				case R.id.imgBtnDelete:
					// This button only switches the quarter view's mode; the deletions themselves
					// arrive through onQuarterDelete.
					mQuarterView.changeMode();
					break;
					
				default:
					break;
				}
			}
		});
	}

	public void refreshAllViews() {
		
		// For a year starting in 2012, the footer gets 2011 and 2012, the header gets 2013 and
		// 2014, and the title gets 2012 and 2013.
		mPullToRefreshScrollView.setFooterText(getResources().getString(R.string.academic_year, firstDay.get(Calendar.YEAR)-1, firstDay.get(Calendar.YEAR)));
		mPullToRefreshScrollView.setHeaderText(getResources().getString(R.string.academic_year, firstDay.get(Calendar.YEAR)+1, firstDay.get(Calendar.YEAR)+2));
		
		mQuarterView.refresh(firstDay,DBQuarter.getQuartersInYear(firstDay.getTime()));
		mTextView.setText(getResources().getString(R.string.academic_year, firstDay.get(Calendar.YEAR), firstDay.get(Calendar.YEAR)+1));
	}
	
	private void addQuarter() {
		// The list is used in the order DBQuarter returns it: the last entry is taken as the
		// latest quarter, and neighbouring entries are treated as consecutive quarters.
		List<CQuarter> list = DBQuarter.getQuartersInYear(firstDay.getTime());
		Calendar lastDay = Calendar.getInstance();
		lastDay.set(firstDay.get(Calendar.YEAR)+1, Calendar.AUGUST, 31, 0, 0, 0);
		if (list==null || list.isEmpty()) {
			// For example, if daysSubtraction counts 364 days from September 1 to August 31 of a
			// non-leap year, d is 182 and the first quarter ends on March 2.
			int d = CDateUtils.daysSubtraction(lastDay.getTime(), firstDay.getTime()) / 2 ;
			lastDay.setTime(firstDay.getTime());
			lastDay.add(Calendar.DAY_OF_MONTH, d);
			DBQuarter.update(new CQuarter(DBBase.GenUUID(), firstDay.getTime(), lastDay.getTime()));
		}
		else {
			CQuarter lastQuarter = list.get(list.size()-1);
			// This local variable hides the field, so the year's September 1 is read below as
			// this.firstDay; the new quarter starts seven days after the last quarter ends.
			Calendar firstDay = Calendar.getInstance();
			firstDay.setTime(lastQuarter.getEndDate());
			firstDay.add(Calendar.DAY_OF_MONTH, 7);
			
			int d = CDateUtils.daysSubtraction(lastDay.getTime(), firstDay.getTime()) / 2 ;
			// A d under 7 means fewer than about 14 days, as counted by daysSubtraction, are left
			// between the proposed start and August 31.
			if (d < 7) {
				// no room after the last quarter: look for a gap between quarters or before the first one
				boolean isQuarterCreated = false;
				// The loop checks each pair i and i+1; when only one quarter is stored, the body
				// never runs and no quarter is added.
				for(int i=0; i<list.size()-1;i++) {
					Date prevEndDate = list.get(i).getEndDate();
					Date nextStartDate = list.get(i+1).getStartDate();
					// For example, if a quarter ends on November 1 and the next one starts on
					// November 21, a 20-day gap gives a new quarter from November 1 to November
					// 11.
					if (CDateUtils.daysSubtraction(nextStartDate, prevEndDate) > 7 ) {
						lastDay.setTime(prevEndDate);
						lastDay.add(Calendar.DAY_OF_YEAR, CDateUtils.daysSubtraction(nextStartDate, prevEndDate)/2);
						DBQuarter.update(new CQuarter(DBBase.GenUUID(), prevEndDate, lastDay.getTime()));
						return;
					}
					
					// This runs on the first pass only, measuring from September 1 to the first
					// quarter's start. It returns once it adds a quarter, so one call adds at most
					// one quarter.
					if (!isQuarterCreated) {
						int m = CDateUtils.daysSubtraction(list.get(i).getStartDate(), this.firstDay.getTime());
						if (m>7) {
							lastDay.setTime(this.firstDay.getTime());
							lastDay.add(Calendar.DAY_OF_YEAR, m/2);
							DBQuarter.update(new CQuarter(DBBase.GenUUID(), this.firstDay.getTime(), lastDay.getTime()));
							return;
						}
						isQuarterCreated = true;
					}
				}
			}
			else {
				Calendar lastDay2 = Calendar.getInstance();
				lastDay2.setTime(firstDay.getTime());
				// The end is counted from the new quarter's start.
				lastDay2.add(Calendar.DAY_OF_MONTH, d);
				// For example, if the last quarter ends on January 10 of a non-leap year, the
				// start is January 17, daysSubtraction counts 226 days to August 31, d is 113 and
				// the quarter ends on May 10.
				DBQuarter.update(new CQuarter(DBBase.GenUUID(), firstDay.getTime(), lastDay2.getTime()));
			}
		}
	}
}
