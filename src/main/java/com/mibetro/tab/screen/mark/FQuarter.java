/*
 * Shows one quarter's date range and, for each lesson, its marks and average over that range. The
 * quarter is loaded from DBQuarter by the quarterId argument. Without that argument, a new quarter
 * is made spanning today to tomorrow. refresh reads lesson-to-marks data from DBDay for the
 * quarter's dates and turns each entry into a CAvgLesson. It then shows either that list or a
 * placeholder when the list is empty. Any navigation bar tap saves the quarter if it is valid,
 * signals CObserver to refresh, then closes the screen.
 */
package com.mibetro.tab.screen.mark;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.adapters.CAvgAdapter;
import com.mibetro.database.data.CAvgLesson;
import com.mibetro.database.data.CQuarter;
import com.mibetro.database.entities.DBBase;
import com.mibetro.database.entities.DBDay;
import com.mibetro.database.entities.DBQuarter;
import com.mibetro.schedule.R;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.utils.CObserver;
import com.mibetro.utils.CUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FQuarter extends CBaseFragment {

    private CAvgAdapter mAdapter;

    private CQuarter mSelectedQuarter;
    private UINavigation mNavigation;
    private Button mBtnDateStart;
    private Button mBtnDateEnd;
    private ListView mAvgList;
    private TextView mTxtPlaceholder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fquarter, container, false);
        this.mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        this.mBtnDateStart = (Button) v.findViewById(R.id.btnDateStart);
        this.mBtnDateEnd = (Button) v.findViewById(R.id.btnDateEnd);
        this.mAvgList = (ListView) v.findViewById(R.id.listAvg);
        this.mTxtPlaceholder= (TextView) v.findViewById(R.id.txtPlaceholder);
        Typeface tf = CUtils.font(2);
        // A font failure is printed and skipped so that the screen still builds.
        try {
            mTxtPlaceholder.setTypeface(tf);
            mBtnDateStart.setTypeface(tf);
            mBtnDateEnd.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("quarterId")) {
            this.mSelectedQuarter = DBQuarter.getItemBy(bundle.getString("quarterId"));
        } else {
            // A new quarter gets a generated UUID and runs from now to one day later.
            Date date = Calendar.getInstance().getTime();
            this.mSelectedQuarter = new CQuarter(DBBase.GenUUID(), date, increaseDate(date, 1));
        }

        this.mBtnDateStart.setText(this.mSelectedQuarter.getStartDateString());
        this.mBtnDateEnd.setText(this.mSelectedQuarter.getEndDateString());

        refresh();
        setup(v);
        return v;
    }

    private List<CAvgLesson> makeAvgLessons(HashMap<String, List<String>> map) {
        List<CAvgLesson> avgLessons = new ArrayList<>();
        if (map != null && !map.isEmpty()) {
            // Follows HashMap key order, so lessons appear in no sorted order.
            for (String lesson : map.keySet()) {
                List<String> marks = map.get(lesson);
                avgLessons.add(makeMarks(lesson, marks));
            }
        }
        return avgLessons;
    }

    /**
     * Joins the marks with ", " and averages them as integers: ["5","4","4"] gives "5, 4, 4" and
     * 13/3, shown as "4.33". With no marks, only the lesson name is set. A mark that is not an
     * integer makes Integer.parseInt throw NumberFormatException, which this method does not
     * catch.
     */
    private CAvgLesson makeMarks(String lesson, List<String> marks) {
        StringBuilder builder = new StringBuilder();
        CAvgLesson avgLesson = new CAvgLesson();
        avgLesson.setLesson(lesson);
        if (marks != null && !marks.isEmpty()) {
            int count = marks.size();
            int avg = 0;
            String mark;
            for (int i = 0; i < count; i++) {
                mark = marks.get(i);
                builder.append(mark);
                if ((i + 1) != count) {
                    builder.append(", ");
                }
                avg += Integer.parseInt(mark);
            }
            avgLesson.setMarks(builder.toString());
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            avgLesson.setAvg(String.format("%.2f", ((float) avg / (float) count)));
        }
        return avgLesson;
    }

    protected void setup(View rootView) {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                // Any navigation tap leaves the screen; an invalid quarter is simply not saved.
                if (mSelectedQuarter.isValid()) {
                    DBQuarter.update(mSelectedQuarter);
                    CObserver.getInstance().notifyDataNeedRefresh();
                }
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    /**
     * Adds count days with Calendar rolling over months and years, e.g. 31 January plus 1 gives 1
     * February.
     */
    private Date increaseDate(Date d, int count) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE, count);
        return c.getTime();
    }

    protected void refresh() {
        List<CAvgLesson> list = makeAvgLessons(DBDay.getMarksItemsOf(mSelectedQuarter.getStartDate(), mSelectedQuarter.getEndDate()));
        // The adapter is created on the first call and only refilled afterwards.
        if (mAdapter == null) {
            mAdapter = new CAvgAdapter(getActivity(), list);
            mAvgList.setAdapter(mAdapter);
        } else {
            mAdapter.setItems(list);
            mAdapter.notifyDataSetChanged();
        }
        // Exactly one of the list and the placeholder is visible: the list when there are
        // averages, the placeholder otherwise.
        boolean isNotEmpty = list != null && !list.isEmpty();
        mAvgList.setVisibility(isNotEmpty ? View.VISIBLE : View.GONE);
        mTxtPlaceholder.setVisibility(isNotEmpty ? View.GONE : View.VISIBLE);
    }
}
