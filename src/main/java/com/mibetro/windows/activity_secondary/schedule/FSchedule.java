/*
 * Shows one week of lessons as a sectioned list, one section per work day, each with a day-name
 * header and a footer for adding a lesson. refresh rebuilds every adapter from the database for
 * the selected week; any day without lessons is first filled from the bell template or from
 * default slots, and those lessons are saved. Tapping a lesson or a footer pushes FAddLesson, and
 * a swipe action deletes a lesson. The week segment and a CObserver listener both call refresh;
 * the listener is registered in onCreateView and removed in onDestroyView.
 */
package com.mibetro.windows.activity_secondary.schedule;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CBellTemplate;
import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.data.EWeeks;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBBellTemplate;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.schedule.ActivityMain;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UISegmentLayout;
import com.mibetro.ui.cells.OnSwipeActionListener;
import com.mibetro.ui.cells.UIScheduleCell;
import com.mibetro.ui.widgets.UIDateHeader;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.CUtils;
import com.mibetro.utils.observers.CObserver;
import com.mibetro.windows.activity_secondary.addlesson.FAddLesson;
import com.support.adapters.list.CBaseAdapter;
import com.support.adapters.list.CComplexAdapter;
import com.support.adapters.list.CSectionCell;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FSchedule extends CBaseFragment {

    /**
     * Number of default slots makeBaseListOfLessons builds when no bell template exists.
     */
    private static final int TEMPLATE_CELL_COUNT = 6;
    private UINavigation mNavigation = null;
    private ListView mListView = null;
    private CSectionScheduleAdapter mAdapter = null;
    /**
     * Selected week; the segment control, the observer and onHiddenChanged read or reset it before
     * calling refresh.
     */
    private EWeeks mWeek = EWeeks.CURRENT_WEEK;
    private UISegmentLayout mSegmentLayout;
    /**
     * Chooses what close does: open the navigation menu, or pop this fragment and show the
     * activity's tab segments again.
     */
    private boolean isNeedOpenLeftMenu = true;
    private CObserver.IObserver mObserver;

    /**
     * Swipe cell callbacks shared by every cell that CScheduleAdapter inflates; the main view
     * edits the lesson and the additional view deletes it.
     */
    private final OnSwipeActionListener<CLesson, CLesson> mSwipeViewListener = new OnSwipeActionListener<CLesson, CLesson>() {
        @Override
        public void onMainViewClick(View view, CLesson lesson) {
            if (lesson != null) {
                addLesson(lesson.getDayId(), lesson.getDay().getDayString(), lesson.getKeyId(), lesson.getLessonIndex(), lesson.getStartTimeString(), lesson.getEndTimeString());
            }
        }

        @Override
        public void onAdditionalViewClick(View view, CLesson lesson) {
            if (lesson != null) {
                // Deletes the lesson, then its next-week counterpart via deleteLessonOnNextWeek,
                // and reloads the current week. After that it notifies the CObserver listeners and
                // broadcasts ACTION_APPWIDGET_UPDATE so home-screen widgets redraw.
                DBLesson.deleteItem(lesson);
                DBLesson.deleteLessonOnNextWeek(lesson);
                refresh(mWeek);
                CObserver.getInstance().notifyDataSetChanged();
                if (getActivity() != null) {
                    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    getActivity().sendBroadcast(intent);
                }
            }
        }
    };

    /**
     * Footer click handler; the footer's tag holds the CDay of its section, set in getFooterView.
     */
    private final View.OnClickListener mOnAddLessonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                if (view != null && view.getTag() != null && view.getTag() instanceof CDay) {

                    CDay day = (CDay) view.getTag();
                    int ind = -1;
                    String txtStart = null;
                    String txtEnd = null;

                    if (!CUtils.isEmpty(day.getLessons())) {
                        CLesson lesson = day.getLessons().get(day.getLessons().size() - 1);
                        if (lesson != null) {
                            // Proposes a slot 10 minutes after the latest-starting lesson ends,
                            // lasting the configured lesson time; e.g. an end at 8:45 with a
                            // 45-minute setting gives 8:55–9:40.
                            Date start = new Date(lesson.getEndTime().getTime() + 10 * 60 * 1000);
                            Date end = new Date(start.getTime() + CSettings.getInstance().getLessonTime() * 60 * 1000);
                            txtStart = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, start);
                            txtEnd = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, end);
                            // The new lesson's index is appended after the existing ones; with
                            // three lessons it becomes 3.
                            ind = day.getLessons().size();
                        }
                    }

                    // For a day with no lessons this passes index -1 and null times, leaving them
                    // to FAddLesson.
                    addLesson(day.getKeyId(), day.getDayString(), null, ind, txtStart, txtEnd);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "The lesson can not be added", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Defaults to opening the left menu when the argument is missing.
        if (args != null && args.containsKey("ARG_IS_LEFT_MENU")) {
            isNeedOpenLeftMenu = args.getBoolean("ARG_IS_LEFT_MENU", true);
        }

        View v = inflater.inflate(R.layout.fschedule, container, false);
        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mListView = (ListView) v.findViewById(R.id.listView);
        mSegmentLayout = (UISegmentLayout) v.findViewById(R.id.segments);

        // The week switch is shown only when more than one week is configured; it starts on the
        // first segment, which matches mWeek's CURRENT_WEEK default.
        if (CSettings.getInstance().getCountWeeks() > 1) {
            mSegmentLayout.setVisibility(View.VISIBLE);
            mSegmentLayout.setSelectedItem(0);
        }

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation bar, View v) {
                close();
            }
        });

        mSegmentLayout.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Any segment other than btnSecondWeek selects the current week.
                    case R.id.btnSecondWeek:
                        mWeek = EWeeks.NEXT_WEEK;
                        break;
                    default:
                        mWeek = EWeeks.CURRENT_WEEK;
                        break;
                }
                refresh(mWeek);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only lesson cells open the editor; header and footer rows are other view types.
                if (view instanceof UIScheduleCell) {
                    CLesson lesson = (CLesson) parent.getItemAtPosition(position);
                    addLesson(lesson.getDayId(), lesson.getDay().getDayString(), lesson.getKeyId(), lesson.getLessonIndex(), lesson.getStartTimeString(), lesson.getEndTimeString());
                }
            }
        });

        // On any data change this resets to the current week and re-evaluates whether the week
        // switch is needed, since the week count may have changed.
        CObserver.getInstance().addObserver(mObserver = new CObserver.IObserver() {
            @Override
            public void onNotifyDataChanged() {
                mWeek = EWeeks.CURRENT_WEEK;
                if (CSettings.getInstance().getCountWeeks() > 1) {
                    mSegmentLayout.setVisibility(View.VISIBLE);
                    mSegmentLayout.setSelectedItem(0);
                } else {
                    mSegmentLayout.setVisibility(View.GONE);
                }
                refresh(mWeek);
            }
        });

        refresh(mWeek);

        return v;
    }

    @Override
    public void onDestroyView() {
        // Pairs with addObserver in onCreateView, so each view registers one observer.
        CObserver.getInstance().remove(mObserver);
        super.onDestroyView();
    }

    private void refresh(EWeeks week) {
        int workweek = CSettings.getInstance().getWorkweek();

        View firstChild = mListView.getChildAt(0);
        if (firstChild != null) {
            firstChild.getTop();
        }

        // one empty section per work day; filled below
        List<CSectionCell<CDay>> items = new ArrayList<>();
        // Adapters start with null items; the second loop fills each one with its day's lessons.
        for (int i = 0; i < workweek; i++) {
            CScheduleAdapter adapter = new CScheduleAdapter(getActivity(), null);
            items.add(new CSectionCell<CDay>(adapter));
        }

        mAdapter = new CSectionScheduleAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);

        // Assumes getTemplateWeek returns at least workweek days, since days.get(i) is read for
        // every i below workweek.
        List<CDay> days = DBDay.getTemplateWeek(week);

        for (int i = 0; i < workweek; i++) {
            CDay day = days.get(i);
            List<CLesson> lessons = day.getLessons();

            // a day without lessons gets them from the bell template, or default ones
            if (lessons == null || lessons.isEmpty()) {
                List<CBellTemplate> bellTemplate = DBBellTemplate.getAllItems();
                List<CLesson> templateList = makeLessonsFromBellsTemplate(bellTemplate, day);
                // makeLessonsFromBellsTemplate returns null only when the template is null or
                // empty, so default slots are used only in that case.
                lessons = templateList != null ? templateList : makeBaseListOfLessons(0, day);
                day.setLessons(lessons);
                // Saving the day with its new lessons means later refreshes find them and skip
                // this branch.
                DBDay.update(day);
            }

            if (lessons != null && !lessons.isEmpty()) {
                // Ascending start time; the footer's add handler relies on this order to take the
                // last entry as the latest lesson. Comparing rather than subtracting avoids
                // casting a long difference to int.
                Collections.sort(lessons, new Comparator<CLesson>() {
                    public int compare(CLesson lesson1, CLesson lesson2) {
                        long lessonTime1 = lesson1.getStartTime().getTime();
                        long lessonTime2 = lesson2.getStartTime().getTime();
                        return lessonTime1 > lessonTime2 ? 1 : (lessonTime1 < lessonTime2 ? -1 : 0);
                    }
                });
            }
            CSectionCell<CDay> sectionCell = items.get(i);
            ((CScheduleAdapter) sectionCell.getAdapter()).setItems(lessons);
            sectionCell.setSection(day);
        }
        // Section adapters were filled after mAdapter was set on the list, so this redraws it.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one lesson per template entry, in template order, with the template's start and end
     * times. Each lesson is saved as soon as it is built; the result is null for a null or empty
     * template.
     */
    private List<CLesson> makeLessonsFromBellsTemplate(List<CBellTemplate> bellTemplate, CDay day) {
        List<CLesson> list = null;

        if (bellTemplate != null && !bellTemplate.isEmpty()) {
            list = new ArrayList<>();
            CLesson lesson;
            CBellTemplate tmpl;

            for (int i = 0; i < bellTemplate.size(); i++) {
                tmpl = bellTemplate.get(i);
                // New generated key tied to the day; the two middle constructor arguments are left
                // null.
                lesson = new CLesson(DBBase.GenUUID(), day.getKeyId(), null, null, tmpl.getStartTime(), tmpl.getEndTime());
                lesson.setDay(day);
                lesson.setLessonIndex(i);
                list.add(lesson);

                DBLesson.update(lesson);
            }
        }

        return list;
    }

    /**
     * Builds default lessons from index startFrom up to TEMPLATE_CELL_COUNT, spaced by the lesson
     * time plus a 10-minute break, and saves each one. With startFrom 0, a 45-minute lesson time
     * and get8AM giving 8:00, the starts are 8:00, 8:55, 9:50, 10:45, 11:40 and 12:35. The last
     * slot ends at 13:20.
     */
    private List<CLesson> makeBaseListOfLessons(int startFrom, CDay day) {
        List<CLesson> list = null;

        if (day != null) {
            list = new ArrayList<>();
            int lessonDuration = CSettings.getInstance().getLessonTime();
            Calendar start = CDateUtils.get8AM();
            // Skips the earlier slots so that index k still starts at its usual time.
            start.add(Calendar.MINUTE, (lessonDuration + 10) * startFrom);

            CLesson lesson;

            for (int k = startFrom; k < TEMPLATE_CELL_COUNT; k++) {
                long startLesson = start.getTime().getTime();
                // The calendar moves to the next slot before this lesson is built; startLesson
                // keeps the current slot's start.
                start.add(Calendar.MINUTE, lessonDuration + 10);

                lesson = new CLesson(DBBase.GenUUID(), day.getKeyId(), null, null, new Date(startLesson), new Date(startLesson + lessonDuration * 60 * 1000));
                lesson.setDay(day);
                lesson.setLessonIndex(k);
                list.add(lesson);

                DBLesson.update(lesson);
            }
        }

        return list;
    }

    /**
     * Single route into the lesson editor for the cell tap, the swipe main view and the footer.
     * lessonId is null when a new lesson is added.
     */
    private void addLesson(String dayId, String day, String lessonId, int lessonIndex, String start, String end) {
        FAddLesson addLesson = new FAddLesson();
        addLesson.setArgs(dayId, day, lessonId, lessonIndex, start, end);
        pushFragment(addLesson, PUSH_FRAGMENT_ANIM);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads when the fragment is shown again, so changes made while it was hidden appear.
        if (!hidden) {
            refresh(mWeek);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void notifyDataSetChanged() {
        // Shows the week switch only for multi-week settings and puts it back on the first
        // segment. mWeek is not changed here.
        mSegmentLayout.setVisibility(CSettings.getInstance().getCountWeeks() > 1 ? View.VISIBLE : View.GONE);
        mSegmentLayout.setSelectedItem(0);
        super.notifyDataSetChanged();
    }

    /**
     * Acts as the navigation bar's back action.
     */
    public void close() {
        if (isNeedOpenLeftMenu) {
            onNavigationBarAction();
        } else {
            popFragment(POP_FRAGMENT_ANIM);
            ((ActivityMain) getActivity()).changeTabSegmentsVisibility(View.VISIBLE);
        }
    }

    private class CScheduleAdapter extends CBaseAdapter<CLesson> {

        public CScheduleAdapter(Context context, List<CLesson> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The swipe listener is attached only when a cell is inflated; reused cells keep
                // it, and show rebinds the lesson every time.
                convertView = CUIUtils.inflate(getContext(), R.layout.cell_schedule);
                ((UIScheduleCell) convertView).setSwipeViewListener(mSwipeViewListener);
            }
            ((UIScheduleCell) convertView).show((CLesson) getItem(position), position);
            return convertView;
        }
    }

    private class CSectionScheduleAdapter extends CComplexAdapter<CDay> {

        public CSectionScheduleAdapter(Context context, List<CSectionCell<CDay>> items) {
            super(context, items);
        }

        @Override
        protected View getHeaderView(CDay section, int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = CUIUtils.inflate(getContext(), R.layout.header_day);
            }
            // A null section yields an empty header; otherwise the day's weekday name, in upper
            // case using the default locale.
            String headerStr = section != null ? CDateUtils.dateToString(CDateUtils.DAY_EEEE_FORMATTER, section.getDay()) : "";
            ((UIDateHeader) convertView).update(headerStr.toUpperCase(Locale.getDefault()), false);
            return convertView;
        }

        @Override
        protected View getFooterView(CDay section, int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The add handler is attached once per inflated footer.
                convertView = CUIUtils.inflate(getContext(), R.layout.footer_schedule);
                convertView.setOnClickListener(mOnAddLessonClick);
            }
            // The tag is reset on every call because a recycled footer may now belong to another
            // day, and the click handler reads the day from it.
            convertView.setTag(section);
            return convertView;
        }
    }
}
