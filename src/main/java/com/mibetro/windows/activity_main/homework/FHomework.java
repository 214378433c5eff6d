/*
 * Shows homework for the days returned by DBDay.getHomework2WeekOf for a chosen date, as a grouped
 * list with one header per day and its homework records under it. refresh loads the days, splits
 * them at the workweek setting into two ranges built by getGroup, replaces the adapter, and
 * scrolls to the row index that getGroup adds up in the shared scrollTo field. A rebuild happens
 * when the view is created with today's date, when a day is picked in the calendar panel, on the
 * observer callback, and after a cell's secondary swipe action deletes notes.
 */
package com.mibetro.windows.activity_main.homework;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.AuxiliaryRecordDiary;
import com.mibetro.model.database.data.CCalendarDay;
import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.data.CNote;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.model.database.entities.DBNote;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UINavigationContent;
import com.mibetro.ui.cells.OnSwipeActionListener;
import com.mibetro.ui.cells.UISubHomeworkCell;
import com.mibetro.ui.dialogs.CalendarPicker;
import com.mibetro.ui.widgets.UIDateHeader;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.CUtils;
import com.mibetro.utils.observers.CObserver;
import com.mibetro.windows.activity_secondary.media.FPreviewNote;
import com.support.adapters.recycle_view.grouped_recycleview.CGroupAdvertsAdapter;
import com.support.adapters.recycle_view.grouped_recycleview.CGroupItem;
import com.support.adapters.recycle_view.grouped_recycleview.UIViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FHomework extends CBaseFragment implements CalendarPicker.OnSelectDayListener, CObserver.IObserver {
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mMainHomeworkList;
    private CGroupHWAdapter mAdapter;

    /**
     * Date the list was last built for; the observer callback and the note deletion reuse it so
     * they rebuild the same range.
     */
    private Date mCurrentSelectDate;
    private UINavigationContent mNavigation;
    private LinearLayout mContainer;
    /**
     * Row index later passed to scrollToPositionWithOffset; getGroup adds to it while refresh
     * runs.
     */
    private int scrollTo = 0;
    public FHomework() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fhomework, container, false);
        mContainer = (LinearLayout) v.findViewById(R.id.naviBarContainer);
        mNavigation = (UINavigationContent) v.findViewById(R.id.navigationBar);
        mMainHomeworkList = (RecyclerView) v.findViewById(R.id.recicleView);
        // The layout manager is kept so refresh can scroll it after setting a new adapter.
        mMainHomeworkList.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        // Registering here lets onNotifyDataChanged rebuild the list whenever observers are
        // notified.
        CObserver.getInstance().addObserver(this);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                switch (v.getId()) {
                    case R.id.imgBurger:
                        onNavigationBarAction();
                        break;
                    case R.id.imgBtnCalendar:
                        // The calendar button toggles. The first tap puts a picker starting at
                        // mCurrentSelectDate into the navigation container, with this fragment as
                        // listener. The next tap closes it.
                        if(!mNavigation.isOpenContainer()){
                            mNavigation.addToContainer(CDateUtils.chooseDay(getActivity().getApplicationContext(), mCurrentSelectDate, FHomework.this));
                        }else{
                            mNavigation.closeContainer();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // The first build uses today's date.
        refresh(Calendar.getInstance().getTime());
        return v;
    }

    @Override
    public void onDestroyView() {
        // Pairs with addObserver in onCreateView.
        CObserver.getInstance().remove(this);
        super.onDestroyView();
    }

    /**
     * Builds one group per day from index dayStart to dayEnd inclusive, stopping early at the end
     * of days. A day is kept only if it has more than one record, or exactly one whose store item
     * is non-null. Header and item view types are layout ids, which createCustomView inflates
     * directly.
     */
    private List<CGroupItem<String, AuxiliaryRecordDiary>> getGroup(List<CDay> days, int dayStart, int dayEnd) {
        List<CGroupItem<String, AuxiliaryRecordDiary>> groupList = new ArrayList<>();

        for (int i = dayStart; i < days.size(); i++) {
            if (i > dayEnd) {
                break;
            }

            CDay day = days.get(i);
            List<AuxiliaryRecordDiary> list = day.getAuxiliaryRecords();
            CGroupItem<String, AuxiliaryRecordDiary> group = null;

            // The group is created before the filter so the placeholder below can reuse the last
            // day's group even when that day was filtered out.
            group = new CGroupItem<>(day.getDayString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER), list);
            group.setHeaderViewType(R.layout.header_day);
            group.setItemViewType(R.layout.sub_cell_homework);

            if (list.size() > 1 || (!list.isEmpty() && list.get(0).getStoreItem() != null)) {
                groupList.add(group);
                // Example: CDateUtils.getDayNumber() = 2 and groups with 2, 1 and 3 items on days
                // 0, 1 and 2. The first two groups add 3 and 2 and the third stops the count. That
                // gives scrollTo = 5, the third header's row, taking one header row plus one row per item.
                if (i < CDateUtils.getDayNumber() && list!=null){
                    scrollTo += list.size() + 1;
                }
            }
            // No day in the range had homework: show a single placeholder group for the whole range
            if (i == dayEnd && groupList.size() == 0) {
                String date1 = days.get(dayStart).getDayString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER);
                String date2 = day.getDayString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER);
                day.setCurrentDay(false);
                group.setSection(date1 + " - " + date2);
                groupList.add(group);
            }
        }

        // The last group of each range gets the end-of-page separator, so each non-empty range
        // ends with one.
        if (!CUtils.isEmpty(groupList)) {
            groupList.get(groupList.size() - 1).setFooterViewType(R.layout.separator_endpage);
        }

        return groupList;
    }


    private void refresh(Date date) {
        mCurrentSelectDate = date;
        // getGroup adds to scrollTo, so it must start at zero on every rebuild.
        scrollTo = 0;
        // The workweek value is the last index of the first range: days 0 to workweek form one
        // part and workweek+1 to the end form the other.
        int workweek = CSettings.getInstance().getWorkweek();
        List<CDay> days = DBDay.getHomework2WeekOf(date);
        List<CGroupItem<String, AuxiliaryRecordDiary>> groups = new ArrayList<>();

        // When no days come back, the previous adapter and scroll position stay as they are.
        if (days != null) {
            List<CGroupItem<String, AuxiliaryRecordDiary>> group1 = getGroup(days, 0, workweek);
            List<CGroupItem<String, AuxiliaryRecordDiary>> group2 = getGroup(days, workweek + 1, days.size() - 1);

            groups.addAll(group1);
            groups.addAll(group2);

            mAdapter = new CGroupHWAdapter(getContext(), groups);
            mMainHomeworkList.setAdapter(mAdapter);
            // The offset keeps the target row 5 pixels below the list's top edge.
            mLinearLayoutManager.scrollToPositionWithOffset(scrollTo, 5);
        }
    }

    @Override
    public void OnSelectDay(CCalendarDay day) {
        // Rebuild for the picked day before closing the picker.
        refresh(day.getDay());
        mNavigation.closeContainer();
    }

    @Override
    public void CloseCalendar(CalendarPicker calendar) {
        mNavigation.closeContainer();
    }

    @Override
    public void onNotifyDataChanged() {
        refresh(mCurrentSelectDate);
    }



    /**
     * Binds the grouped homework list. View types are layout ids, and only day headers and
     * homework cells get data bound.
     */
    private class CGroupHWAdapter extends CGroupAdvertsAdapter<String, AuxiliaryRecordDiary> {
        public CGroupHWAdapter(Context context, List<CGroupItem<String, AuxiliaryRecordDiary>> cGroupItems) {
            super(context, cGroupItems);
        }

        /**
         * One listener shared by every homework cell that createCustomView inflates.
         */
        private OnSwipeActionListener<CLesson, CLesson> deleteListener = new OnSwipeActionListener<CLesson, CLesson>() {

                @Override
                public void onMainViewClick(View v, CLesson lesson) {
                    if(lesson != null && lesson!=null){
                        // A tap on a cell opens the note preview for that lesson's homework. It
                        // passes the lesson key and the HOMEWORK target ordinal as arguments.
                        FPreviewNote previewNote = new FPreviewNote();
                        Bundle args = new Bundle();
                        args.putString("ARG_LESSON_ID", lesson.getKeyId());
                        args.putInt("ARG_NOTE_TARGET", CNote.NoteTarget.HOMEWORK.ordinal());
                        previewNote.setArguments(args);
                        FHomework.this.pushFragment(previewNote, CBaseFragment.PUSH_FRAGMENT_ANIM);
                    }
                }

                @Override
                public void onAdditionalViewClick(View v, CLesson addedItem) {
                    if (addedItem != null) {
                        // The secondary swipe action deletes every homework note stored for the
                        // lesson. It then rebuilds this list directly and notifies the registered
                        // observers.
                        List<CNote> notes = DBNote.getItemsOf(addedItem.getKeyId(), CNote.NoteTarget.HOMEWORK);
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

        @Override
        protected View createCustomView(int typeView, ViewGroup parent) {
            View v = LayoutInflater.from(getContext()).inflate(typeView, parent, false);

            // Only homework cells get the swipe listener; headers and the footer separator are
            // returned just as inflated.
            if (typeView == R.layout.sub_cell_homework) {
                UISubHomeworkCell subHomeworkCell = (UISubHomeworkCell) v;
                subHomeworkCell.setOnSubLessonListener(deleteListener);
            }
            return v;
        }

        @Override
        protected void onBindCustomView(int typeView, String section, UIViewHolder<View> holder, int position) {
            if (typeView == R.layout.sub_cell_homework ) {
                // Positions whose item is not a diary record are skipped. For a record, its store
                // item is passed to the cell as a lesson.
                if(getItem(position) instanceof AuxiliaryRecordDiary){
                    AuxiliaryRecordDiary<CLesson> item = (AuxiliaryRecordDiary)getItem(position);
                    ((UISubHomeworkCell)holder.getStoreView()).show(item.getStoreItem() , position);
                }
            }
        }

        @Override
        protected void onBindCustomHeader(int typeView, String section, UIViewHolder<View> holder, int position) {
            // section is the day label or, for a placeholder group, the date range.
            if (typeView == R.layout.header_day) {
                ((UIDateHeader)holder.getStoreView()).update(section, false);
            }

        }

        @Override
        protected void onBindCustomFooter(int typeView, String section, UIViewHolder<View> holder, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
        }
    }
}
