/*
 * Shows the homework of a two-week span as a grouped RecyclerView list, with one header per day
 * that has homework records and each list scrolled to a position counted from the days before
 * CDateUtils.getDayNumber(). onCreateView registers the Handler with SyncAdapter and the fragment
 * with CObserver, wires the calendar button and loads today through refresh. refresh rebuilds the
 * whole adapter from DBDay.getHomework2WeekOf, using getGroup once per week, and shares
 * mCurrentSelectDate and scrollTo with it. Sync message 1, observer notifications, a day picked in
 * the calendar and deleting a lesson's homework notes all re-run refresh. onDestroy undoes both
 * registrations.
 */
package com.mibetro.schedule.views.fragments.homework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.AuxiliaryRecordDiary;
import com.mibetro.schedule.model.database.data.CCalendarDay;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.sync.SyncAdapter;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CLessonsCopier;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.fragments.media.FPreviewNote;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UINavigationContent;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;
import com.mibetro.schedule.views.ui.cells.UISubHomeworkCell;
import com.mibetro.schedule.views.ui.dialogs.CalendarPicker;
import com.mibetro.schedule.views.ui.widgets.UIDateHeader;
import com.support.adapters.recycle_view.grouped_recycleview.CGroupAdvertsAdapter;
import com.support.adapters.recycle_view.grouped_recycleview.CGroupItem;
import com.support.adapters.recycle_view.grouped_recycleview.UIViewHolder;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Controller navigate user beyond homework
 */

public class FHomework extends CBaseFragment implements CalendarPicker.OnSelectDayListener, CObserver.IObserver {

    private LinearLayout mContainer;
    private UINavigationContent mNavigation;
    /**
     * Date last passed to refresh; null until the first refresh, then reused by every later
     * refresh and compared with the new date to choose the copy direction.
     */
    private Date mCurrentSelectDate;
    private RecyclerView mMainHomeworkList;
    private CGroupHWAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler field is built when the fragment is constructed, so it is non-null here;
        // SyncAdapter can post to it from now until onDestroy.
        SyncAdapter.getInstance().registerCollbackHandler(handler);
        View view = inflater.inflate(R.layout.fhomework, container, false);
        mContainer = (LinearLayout) view.findViewById(R.id.naviBarContainer);
        mNavigation = (UINavigationContent) view.findViewById(R.id.navigationBar);
        mMainHomeworkList = (RecyclerView) view.findViewById(R.id.recicleView);
        // The layout manager is kept in a field because refresh scrolls through it after every
        // rebuild.
        mMainHomeworkList.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        CObserver.getInstance().addObserver(this);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation source, View view) {
                switch (view.getId()) {
                    case R.id.imgBtnCalendar:
                        // The calendar button toggles: it closes an open container, or adds a
                        // picker from CDateUtils.chooseDay that reports back to OnSelectDay and
                        // CloseCalendar on this fragment.
                        if (mNavigation.isOpenContainer()) {
                            mNavigation.closeContainer();
                        } else {
                            mNavigation.addToContainer(CDateUtils.chooseDay(getActivity().getApplicationContext(), mCurrentSelectDate, FHomework.this));
                        }
                        break;
                }
            }
        });

        // mCurrentSelectDate is still null here, so this first refresh skips the lesson-copying
        // step.
        refresh(Calendar.getInstance().getTime());

        return view;
    }

    /**
     * Adapter position to scroll to; refresh resets it to 0 before getGroup calls, and each
     * getGroup call adds to it.
     */
    private int scrollTo = 0;

    /**
     * Builds one group per day in the inclusive range start..end, stopping early when days is
     * empty or the index passes its end.
     */
    private List<CGroupItem<String, AuxiliaryRecordDiary>> getGroup(List<CDay> days, int start, int end) {
        List<CGroupItem<String, AuxiliaryRecordDiary>> items = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            if (CSupportUtils.isEmpty(days) || i >= days.size())
                break;

            List<AuxiliaryRecordDiary> records = days.get(i).getAuxiliaryRecords();

            if (CSupportUtils.isEmpty(records))
                continue;

            // A day with a single record counts only if that record holds a store item, so a lone
            // empty record is left out.
            if (records.size() > 1 || ((AuxiliaryRecordDiary) records.get(0)).getStoreItem() != null) {
                final String dateOfTheWeek = days.get(i).getDayString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER);
                CGroupItem<String, AuxiliaryRecordDiary> group = new CGroupItem<>(dateOfTheWeek, records);
                group.setHeaderViewType(R.layout.header_day);
                group.setItemViewType(R.layout.sub_cell_homework);
                items.add(group);
                // Each group of a day before CDateUtils.getDayNumber() adds its header plus its
                // records. For example, with getDayNumber() = 2 and groups of 3 and 1 records on
                // days 0 and 1, scrollTo grows by 4 + 2 = 6.
                scrollTo = scrollTo + (i < CDateUtils.getDayNumber() ? records.size() + 1 : 0);
            }
        }

        // When no day in the range qualifies, one placeholder group is added: a single record with
        // a null item under a "start - end" title spanning the workweek.
        if (CSupportUtils.isEmpty(items)) {
            List<AuxiliaryRecordDiary> empty = new ArrayList<>();
            empty.add(new AuxiliaryRecordDiary(days.get(start), null));

            final String startDay = start < days.size() ? days.get(start).getDayString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER) : "";

            // The end date is the start day plus workweek - 1 days; with a workweek of 5 and a
            // Monday start, it is the Friday of that week.
            final String endDay = start < days.size() ? new Object() {
                public String getEndDate() {

                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTime(days.get(start).getDay());
                    calendar.add(Calendar.DAY_OF_MONTH, (CSettings.getInstance().getWorkweek() - 1));
                    return CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, calendar.getTime());
                }
            }.getEndDate() : "";

            CGroupItem<String, AuxiliaryRecordDiary> group = new CGroupItem<>(startDay + " - " + endDay, empty);
            group.setHeaderViewType(R.layout.header_day);
            group.setItemViewType(R.layout.sub_cell_homework);
            items.add(group);
        }

        // The last group of each call gets the end-page separator footer, so each week block ends
        // with one.
        items.get(items.size() - 1).setFooterViewType(R.layout.separator_endpage);

        return items;
    }

    private void refresh(Date date) {
        // If a previous date exists and the new date's week has no days stored,
        // CLessonsCopier.copyDays is called with -1 when the new date is the same or later, and 1
        // when it is earlier.
        if (mCurrentSelectDate != null && date != null) {
            List<CDay> days = DBDay.getDaysOfWeek(date);
            if (CSupportUtils.isEmpty(days)) {
                long newTime = date.getTime();
                long oldTime = mCurrentSelectDate.getTime();
                CLessonsCopier.copyDays(date, newTime >= oldTime ? -1 : 1);
            }
        }

        mCurrentSelectDate = date;
        final int workweek = CSettings.getInstance().getWorkweek();
        // Indices 0 to 6 hold the first week and 7 onward the second, matching the two getGroup
        // ranges below.
        List<CDay> days = DBDay.getHomework2WeekOf(date);

        List<CGroupItem<String, AuxiliaryRecordDiary>> items = new ArrayList<>();
        // With a null result the old adapter and scroll stay, although mCurrentSelectDate has
        // already moved to the new date.
        if (days != null) {
            scrollTo = 0;
            // With a workweek of 5 these ranges are days 0–4 and 7–11, so weekend days are not
            // listed.
            items.addAll(getGroup(days, 0, workweek - 1));
            items.addAll(getGroup(days, 7, 7 + workweek - 1));

            mAdapter = new CGroupHWAdapter(getContext(), items);
            mMainHomeworkList.setAdapter(mAdapter);
            // Scrolls so the item at scrollTo sits 5 pixels below the top of the list.
            mLinearLayoutManager.scrollToPositionWithOffset(scrollTo, 5);
        }
    }

    /**
     * Message code 1 re-runs refresh for the current date; any other code is ignored, and every
     * message is reported as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        refresh(mCurrentSelectDate);
                        break;
                }
            }
            return true;
        }
    });

    @Override
    public void onDestroy() {
        // The handler is unregistered before the field is nulled, and the observer is removed, so
        // neither sync nor observer notifications refresh a destroyed fragment.
        SyncAdapter.getInstance().unregsiterCallbackHandler(handler);
        handler = null;
        CObserver.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void OnSelectDay(CCalendarDay date) {
        // Loads the picked day's two weeks, then hides the picker.
        refresh(date.getDay());
        mNavigation.closeContainer();
    }

    @Override
    public void CloseCalendar(CalendarPicker picker) {
        mNavigation.closeContainer();
    }

    @Override
    public void onNotifyDataChanged() {
        refresh(mCurrentSelectDate);
    }

    /**
     * Grouped adapter in which only homework cells and day headers get custom views and binding;
     * item clicks and footers do nothing.
     */
    private class CGroupHWAdapter extends CGroupAdvertsAdapter<String, AuxiliaryRecordDiary> {

        public CGroupHWAdapter(Context context, List<CGroupItem<String, AuxiliaryRecordDiary>> stringGroupItemList) {
            super(context, stringGroupItemList);
        }

        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        protected View createCustomView(int viewType, ViewGroup parent) {
            // Each view type is a layout resource id set on the groups, so it can be inflated
            // directly.
            View view = LayoutInflater.from(getContext()).inflate(viewType, parent, false);
            switch (viewType) {
                // Every homework cell shares the same deleteListener for both of its click
                // actions.
                case R.layout.sub_cell_homework:
                    ((UISubHomeworkCell)view).setOnSubLessonListener(deleteListener);
                    break;
            }
            return view;
        }

        @Override
        protected void onBindCustomView(int viewType, String headerTitle, final UIViewHolder<View> holder, int position) {
            switch (viewType) {
                case R.layout.sub_cell_homework:
                    // The record's store item is cast to CLesson; the placeholder record passes
                    // null to the cell.
                    if (getItem(position) instanceof AuxiliaryRecordDiary) {
                        AuxiliaryRecordDiary record = (AuxiliaryRecordDiary)getItem(position);
                        ((UISubHomeworkCell) holder.getStoreView()).show((CLesson) record.getStoreItem(), position);
                    }
                    break;
            }
        }

        @Override
        protected void onBindCustomHeader(int viewType, String headerTitle, final UIViewHolder<View> holder, int position) {
            switch (viewType) {
                case R.layout.header_day:
                    ((UIDateHeader) holder.getStoreView()).update(headerTitle, false);
                    break;
            }
        }

        @Override
        protected void onBindCustomFooter(int viewType, String footerTitle, UIViewHolder<View> holder, int position) {

        }


        /**
         * A main click opens FPreviewNote for the lesson's homework notes, passing the lesson key,
         * the HOMEWORK target ordinal and a title resource; an additional click deletes those
         * notes.
         */
        private OnSwipeActionListener<CLesson, CLesson> deleteListener = new OnSwipeActionListener<CLesson, CLesson>() {
            @Override
            public void onMainViewClick(View view, CLesson target) {
                if (target != null && target != null) {
                    FPreviewNote n = new FPreviewNote();
                    Bundle bundle = new Bundle();
                    bundle.putString("ARG_LESSON_ID", target.getKeyId());
                    bundle.putInt("ARG_NOTE_TARGET", CNote.NoteTarget.HOMEWORK.ordinal());
                    bundle.putInt("ARG_NOTE_TITLE", R.string.homework);
                    n.setArguments(bundle);
                    pushFragment(n, PUSH_FRAGMENT_ANIM);
                }
            }

            @Override
            public void onAdditionalViewClick(View view, CLesson target) {
                if (target != null) {
                    // Deletes every homework note of the lesson, then rebuilds this list and
                    // notifies the other observers.
                    List<CNote> items = DBNote.getItemsOf(target.getKeyId(), CNote.NoteTarget.HOMEWORK);
                    if (items != null) {
                        for (CNote item : items) {
                            DBNote.deleteItem(item);
                        }
                    }
                    refresh(mCurrentSelectDate);
                    CObserver.getInstance().notifyDataSetChanged();
                }
            }
        };
    }
}
