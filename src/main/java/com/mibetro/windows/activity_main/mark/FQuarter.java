/*
 * Shows the average marks of the lessons in one quarter's date range, filtered by subject
 * category. onCreateView loads the quarter named by the ARG_QUARTER_ID argument, or builds a new
 * one-day quarter starting now. setup then wires the navigation bar and the category tabs. Each
 * tab click maps the tab position to a Type and calls refresh, which asks DBLesson for grouped
 * averages via findLessonByType and swaps the adapter's items. Leaving through the navigation bar
 * saves the quarter only if it is valid.
 */
package com.mibetro.windows.activity_main.mark;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.asist.adapters.CAvgAdapter;
import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CAvgLesson;
import com.mibetro.model.database.data.CQuarter;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.model.database.entities.DBQuarter;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UITabLayout;
import com.mibetro.utils.CUtils;
import com.mibetro.utils.observers.CObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FQuarter extends CBaseFragment {

        //Variables
        private UINavigation mNavigation;
        private Button       mBtnDateStart;
        private Button       mBtnDateEnd;
        private ListView     mAvgList;
        private TextView     mTxtPlaceholder;
        private UITabLayout  mMarksTypes;

        private CAvgAdapter mAdapter;

        /**
         * Holds either the stored quarter or a fresh one whose start and end set the lesson date
         * range used by findLessonByType.
         */
        private CQuarter mSelectedQuarter;

        /**
         * Declaration order matters: the ordinals 0 to 3 are compared with
         * CAvgLesson.getCategoryType, and positions 1 to 3 of the tab layout map onto the same
         * ordinals.
         */
        public enum Type {All, NATURAL, HUMANITARIAN, OTHER}

        //Events
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.fquarter, container, false);

            mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
            mBtnDateStart = (Button) v.findViewById(R.id.btnDateStart);
            mBtnDateEnd = (Button) v.findViewById(R.id.btnDateEnd);
            mAvgList = (ListView) v.findViewById(R.id.listAvg);
            mTxtPlaceholder = (TextView) v.findViewById(R.id.txtPlaceholder);
            mMarksTypes = (UITabLayout) v.findViewById(R.id.typesLayout);

            Typeface tf = CUtils.font(2);

            mTxtPlaceholder.setTypeface(tf);
            mBtnDateStart.setTypeface(tf);
            mBtnDateEnd.setTypeface(tf);

            Bundle bundle = getArguments();

            if (bundle != null && bundle.containsKey("ARG_QUARTER_ID")) {
                // Without the argument, a new quarter with a fresh UUID runs from now to the same
                // time tomorrow, via increaseDate(date, 1).
                mSelectedQuarter = DBQuarter.getItemBy(bundle.getString("ARG_QUARTER_ID"));
            } else {
                Date date = Calendar.getInstance().getTime();
                mSelectedQuarter = new CQuarter(DBBase.GenUUID(), date, increaseDate(date, 1));
            }

            mBtnDateStart.setText(mSelectedQuarter.getStartDateString());
            mBtnDateEnd.setText(mSelectedQuarter.getEndDateString());

            setup();

            return v;
        }

        protected void setup() {
            // Any navigation item saves and leaves. The quarter is written and a CObserver refresh
            // is requested only when isValid passes; the fragment is popped either way.
            mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
                @Override
                public void onItemClick(final UINavigation navigation, final View v) {

                    if (mSelectedQuarter.isValid()) {
                        DBQuarter.update(mSelectedQuarter);
                        CObserver.getInstance().notifyDataNeedRefresh();
                    }

                    popFragment(POP_FRAGMENT_ANIM);
                }
            });

            mMarksTypes.setmItemsListener(new UITabLayout.IItemsListener() {
                @Override
                public void onItemClick(final View v, final int position) {

                    // Position 0, and any position above 3, keeps Type.All, so every lesson is
                    // shown unfiltered.
                    Type t = Type.All;

                    switch (position) {
                        case 1:
                            t = Type.NATURAL;
                            break;

                        case 2:
                            t = Type.HUMANITARIAN;
                            break;

                        case 3:
                            t = Type.OTHER;
                            break;

                        default:
                            break;
                    }

                    refresh(t);
                }
            });

            // Position 0 is the All tab.
            mMarksTypes.setSelectedItem(0);
        }

        //UI
        protected void refresh(final Type t) {
            List<CAvgLesson> list = findLessonByType(t);

            // The adapter is created on the first call and reused afterwards, so later tab
            // switches only replace its items.
            if (mAdapter == null) {
                mAdapter = new CAvgAdapter(getActivity(), list);
                mAvgList.setAdapter(mAdapter);
            } else {
                mAdapter.setItems(list);
                mAdapter.notifyDataSetChanged();
            }

            // A null or empty result hides the list and shows the placeholder text instead.
            boolean isNotEmpty = list != null && !list.isEmpty();

            mAvgList.setVisibility(isNotEmpty ? View.VISIBLE : View.GONE);
            mTxtPlaceholder.setVisibility(isNotEmpty ? View.GONE : View.VISIBLE);
        }

        private Date increaseDate(final Date d, final int count) {
            // Calendar.add rolls over month and year boundaries. Adding 1 on the last day of a
            // month gives the first day of the next month at the same time of day.
            Calendar c = Calendar.getInstance(Locale.getDefault());

            c.setTime(d);
            c.add(Calendar.DATE, count);

            return c.getTime();
        }

        private List<CAvgLesson> findLessonByType(final Type t) {
            List<CAvgLesson> list = DBLesson.getGroupedItemsOf(mSelectedQuarter.getStartDate(), mSelectedQuarter.getEndDate());
            List<CAvgLesson> lessons = new ArrayList<CAvgLesson>();

            // For All, the database list is returned as is and may be null; refresh treats null as
            // empty.
            if (t == Type.All) {
                lessons = list;
            } else if (list != null && !list.isEmpty()) {
                for (CAvgLesson l : list) {

                    // Keeps lessons whose category equals the Type's ordinal. HUMANITARIAN
                    // (ordinal 2) keeps category 2 only.
                    if (l.getCategoryType() == t.ordinal()) {
                        lessons.add(l);
                    }
                }
            }

            return lessons;
        }

    }
