/*
 * Shows a scrollable diary of the working days of two weeks around a chosen date, with each day's
 * records under a date header. It also shows a countdown strip for the lesson running now and
 * notices for an empty schedule or a new question. refresh is the single rebuild path. It runs at
 * setup, on a calendar pick, on a countdown switch, on an observer notification and after notes
 * are deleted. Each run it replaces the adapter, scrolls to the current day and re-evaluates the
 * countdown. The fragment registers with CObserver when its view is created and unregisters when
 * the view is destroyed.
 */
package com.mibetro.windows.activity_main.diary;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.asist.anim.CAChangeHeight;
import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.AuxiliaryRecordDiary;
import com.mibetro.model.database.data.CCalendarDay;
import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.data.CNote;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.model.database.entities.DBNote;
import com.mibetro.schedule.ActivityMain;
import com.mibetro.schedule.R;
import com.mibetro.ui.UICountdown;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UINavigationContent;
import com.mibetro.ui.cells.OnSwipeActionListener;
import com.mibetro.ui.cells.UISubDiaryCell;
import com.mibetro.ui.dialogs.CalendarPicker;
import com.mibetro.ui.widgets.UIDateHeader;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.observers.CObserver;
import com.mibetro.windows.activity_main.interview.FInterview;
import com.mibetro.windows.activity_secondary.addnote.FAddNote;
import com.mibetro.windows.activity_secondary.schedule.FSchedule;
import com.support.adapters.recycle_view.grouped_recycleview.CGroupAdvertsAdapter;
import com.support.adapters.recycle_view.grouped_recycleview.CGroupItem;
import com.support.adapters.recycle_view.grouped_recycleview.UIViewHolder;
import com.support.ui.widgets.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FDiary extends CBaseFragment implements CalendarPicker.OnSelectDayListener, CObserver.IObserver {
    private RecyclerView mMainDairyList;
    private CGroupDiaryAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private UINavigationContent mNavigation;
    private UICountdown mCountdownLayout;
    private TextView mTxtNotifier;
    /**
     * Date passed to the last refresh; reused whenever the list is rebuilt without a new pick, and
     * handed to the calendar picker as its starting day.
     */
    private Date mCurrentSelectDate;
    /**
     * Visible only while no lessons exist at all; tapping it opens the schedule editor.
     */
    private TextView mTxtfillScheduleNotify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fdiary, container, false);
        mMainDairyList = (RecyclerView) v.findViewById(R.id.recicleView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mMainDairyList.setLayoutManager(mLinearLayoutManager);
        mCountdownLayout = (UICountdown) v.findViewById(R.id.countdownLayout);
        mTxtNotifier = (TextView) v.findViewById(R.id.txtNotifier);
        mTxtfillScheduleNotify = (TextView) v.findViewById(R.id.fillScheduleNotify);
        mTxtfillScheduleNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The schedule is opened with ARG_IS_LEFT_MENU false, and the activity's tab
                // segments are hidden while it is shown, which requires the host to be
                // ActivityMain.
                b.putBoolean("ARG_IS_LEFT_MENU", false);
                FSchedule fSchedule = new FSchedule();
                fSchedule.setArguments(b);
                FDiary.this.pushFragment(fSchedule, CBaseFragment.PUSH_FRAGMENT_ANIM);
                ((ActivityMain) getActivity()).changeTabSegmentsVisibility(View.GONE);
            }
        });
        // Paired with the removal in onDestroyView, so observer refreshes, which touch this view's
        // widgets, only arrive while the view exists.
        CObserver.getInstance().addObserver(this);
        mNavigation = (UINavigationContent) v.findViewById(R.id.navigationBar);
        // Must run after mNavigation is assigned, since setup installs its listener and then
        // triggers the first refresh.
        setup(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        CObserver.getInstance().remove(this);
        super.onDestroyView();
    }


    protected void setup(View rootView) {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                switch (v.getId()) {
                    case R.id.imgBtnCalendar: {
                        // The calendar button toggles the picker; the picker starts on the
                        // selected date and reports back through OnSelectDay or CloseCalendar.
                        if (mNavigation.isOpenContainer()) {
                            mNavigation.closeContainer();
                        } else {
                            mNavigation.addToContainer(CDateUtils.chooseDay(getActivity().getApplicationContext(), mCurrentSelectDate, FDiary.this));
                        }
                        break;
                    }
                    case R.id.imgBurger: {
                        onNavigationBarAction();
                        break;
                    }
                    case R.id.imageView: {
                        // Same flag that shows mTxtNotifier in refresh; the interview is opened
                        // only when a new question is pending.
                        if(CSettings.getInstance().isNewQuestion()) {
                            pushFragment(new FInterview(), CBaseFragment.PUSH_FRAGMENT_BOTTOM_ANIM);
                        }
                        break;
                    }
                }
            }
        });
        // Read once so the finish animation collapses the strip from its full height to 0, the
        // reverse of the expansion done in refresh.
        final int countdownHeight = getResources().getDimensionPixelOffset(R.dimen.countdown_height);
        mCountdownLayout.setOnCountdownListener(new UICountdown.IOnCountdownListener() {
            @Override
            public void OnCountDownTimerFinish() {
                CAChangeHeight anim = new CAChangeHeight(mCountdownLayout, countdownHeight, 0);
                anim.setDuration(300);
                mCountdownLayout.startAnimation(anim);
            }

            @Override
            public void OnCountDownTimerSwitch() {
                // A switch keeps the selected date and only re-evaluates which lesson the
                // countdown should follow.
                refresh(mCurrentSelectDate);
            }
        });
        // The first load is centred on today.
        refresh(Calendar.getInstance().getTime());
    }

    private void refresh(Date date) {
        List<CLesson> allLessons = DBLesson.getAllItems();
        if(allLessons != null && !allLessons.isEmpty()) {
            mTxtfillScheduleNotify.setVisibility(View.GONE);
        } else {
            mTxtfillScheduleNotify.setVisibility(View.VISIBLE);
        }
        mCurrentSelectDate = date;
        int workweek = CSettings.getInstance().getWorkweek();
        int scrollTo = 0;
        List<CGroupItem<CDay, AuxiliaryRecordDiary>> groups = new ArrayList<>();
        // Indexes 0–6 are read as the first week and 7–13 as the second by the filters below.
        List<CDay> days = DBDay.getDiary2WeekOf(date, true);
        if(days != null) {
            int cnt = days.size();
            for (int i = 0; i <= cnt; i++) {
                if (i < cnt) {
                    CDay day = days.get(i);
                    CGroupItem<CDay, AuxiliaryRecordDiary> group = new CGroupItem(day, day.getAuxiliaryRecords());
                    group.setHeaderViewType(R.layout.header_day);
                    group.setItemViewType(R.layout.sub_cell_diary);
                    // keep only the working days of each of the two weeks
                    if ((i < workweek || i >= 7) && i < workweek + 7) {
                        // With workweek 5, indexes 0–4 and 7–11 pass the test, while 5, 6, 12 and
                        // 13 are dropped.
                        groups.add(group);
                        // groups.size() - 1 is the position of the group just added. Every kept
                        // day before position getDayNumber() adds one row for its header plus one
                        // per record. For example, if getDayNumber() is 2 and the first two kept
                        // days have 3 and 1 records, scrollTo becomes 4 + 2 = 6.
                        if (groups.size() - 1 < CDateUtils.getDayNumber() && day.getAuxiliaryRecords() != null) {
                            scrollTo = scrollTo + day.getAuxiliaryRecords().size() + 1;
                        }
                    }
                    // Marks the last working day of each week with a separator footer; with
                    // workweek 5 that is index 4 and index 11.
                    if(i == workweek - 1 || i == workweek + 7 - 1) {
                        group.setFooterViewType(R.layout.separator_endpage);
                    }
                }
            }
            // A fresh adapter, and with it a fresh swipe binder, is built on every refresh instead
            // of updating the old one.
            mAdapter = new CGroupDiaryAdapter(getContext(), groups);
            mMainDairyList.setAdapter(mAdapter);
            // Puts the current day's header 5 pixels below the top of the list.
            mLinearLayoutManager.scrollToPositionWithOffset(scrollTo, 5);
        }
        // The countdown always follows the lesson at the present time, not the selected date, and
        // only the first lesson returned is checked.
        List<CLesson> lessons = DBLesson.getItemsByTime(Calendar.getInstance().getTime());
        boolean isValidLesson = false;
        if(lessons != null && !lessons.isEmpty()) {
            isValidLesson = UICountdown.isValidLesson(lessons.get(0));
        }
        // The strip expands only when it was idle and a valid lesson exists. It is cleared when it
        // was running but no lesson is valid any more, and a running countdown with a valid lesson
        // is left as it is.
        if(!mCountdownLayout.isActive() && isValidLesson) {
            Resources r = getResources();
            CAChangeHeight anim = new CAChangeHeight(mCountdownLayout, 0, r.getDimensionPixelOffset(R.dimen.countdown_height));
            anim.setDuration(300);
            mCountdownLayout.startAnimation(anim);
            mCountdownLayout.set(lessons.get(0));
        } else if (mCountdownLayout.isActive() &&  !isValidLesson) {
            mCountdownLayout.set((CLesson)null);
        }
        if(CSettings.getInstance().isNewQuestion()) {
            mTxtNotifier.setVisibility(View.VISIBLE);
        } else {
            mTxtNotifier.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnSelectDay(CCalendarDay day) {
        // Rebuilds around the picked day before the picker is removed.
        refresh(day.getDay());
        mNavigation.closeContainer();
    }

    @Override
    public void CloseCalendar(CalendarPicker calendar) {
        mNavigation.closeContainer();
    }

    @Override
    public void onNotifyDataChanged() {
        // External data changes reload the list around the same selected date.
        refresh(mCurrentSelectDate);
    }

    /**
     * Groups are days with their diary records as items. View types are layout resource ids, so
     * the same value chooses both the row kind and the layout to inflate.
     */
    private class CGroupDiaryAdapter extends CGroupAdvertsAdapter<CDay, AuxiliaryRecordDiary> {
        private final ViewBinderHelper binderHelper = new ViewBinderHelper();
        private OnSwipeActionListener<CLesson, CLesson> deleteListener = new OnSwipeActionListener<CLesson, CLesson>() {
            @Override
            public void onMainViewClick(View v, CLesson lesson) {
                // Tapping the main part of a record opens the note editor for that lesson by its
                // key id.
                if(lesson != null && lesson != null) {
                    FAddNote addNote = new FAddNote();
                    Bundle args = new Bundle();
                    args.putString("ARG_LESSON_ID", lesson.getKeyId());
                    addNote.setArguments(args);
                    FDiary.this.pushFragment(addNote, CBaseFragment.PUSH_FRAGMENT_ANIM);
                }
            }

            @Override
            public void onAdditionalViewClick(View v, CLesson data) {
                if (data != null) {
                    List<CNote> notes = DBNote.getAllItemsOf(data.getKeyId());
                    if (notes != null) {
                        for (CNote n : notes) {
                            DBNote.deleteItem(n);
                        }
                    }
                    refresh(mCurrentSelectDate);
                    CObserver.getInstance().notifyDataSetChanged();
                }
            }
        };

        public CGroupDiaryAdapter(Context context, List<CGroupItem<CDay, AuxiliaryRecordDiary>> cGroupItems) {
            super(context, cGroupItems);
        }

        @Override
        protected View createCustomView(int typeView, ViewGroup parent) {
            View v = LayoutInflater.from(getContext()).inflate(typeView, parent, false);
            // Only record cells get the swipe listener; headers and footers are inflated without
            // one.
            if(typeView == R.layout.sub_cell_diary) {
                ((UISubDiaryCell) v).setOnSubLessonListener(deleteListener);
            }
            return v;
        }

        @Override
        protected void onBindCustomView(int typeView, CDay section, UIViewHolder<View> holder, int position) {
            if(typeView == R.layout.sub_cell_diary && getItem(position) instanceof AuxiliaryRecordDiary) {
                // Each bind uses a newly generated UUID as the swipe key, so no key is ever reused
                // between bindings.
                binderHelper.bind(((UISubDiaryCell)holder.getStoreView()), DBBase.GenUUID());
                AuxiliaryRecordDiary<CLesson> item = (AuxiliaryRecordDiary)getItem(position);
                ((UISubDiaryCell)holder.getStoreView()).show(item.getStoreItem(), position, false);
            }
        }

        @Override
        protected void onBindCustomHeader(int typeView, CDay section, UIViewHolder<View> holder, int position) {
            // The header shows the day in the EEEE_DD_MMMM format, upper-cased in the default
            // locale, along with whether it is today.
            if(typeView == R.layout.header_day) {
                ((UIDateHeader)holder.getStoreView()).update(section.getDayString(CDateUtils.DAY_EEEE_DD_MMMM_FORMATTER).toUpperCase(Locale.getDefault()), section.isCurrentDay());
            }
        }

        @Override
        protected void onBindCustomFooter(int typeView, CDay section, UIViewHolder<View> holder, int position) {

        }
    }
}
