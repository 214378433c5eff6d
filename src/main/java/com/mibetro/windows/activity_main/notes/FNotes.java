/*
 * Shows the diary notes for a two-week span in a RecyclerView, grouped by day. onCreateView wires
 * the navigation bar, registers the fragment with CObserver and calls refresh for today. refresh
 * loads the days, splits them at the workweek setting into two ranges, and builds groups for each
 * range with getGroup. It then swaps in a new adapter and scrolls to the position getGroup
 * counted. Picking a calendar day, an observer notification and deleting a note all lead back to
 * refresh, which keeps the date it was given in mCurrentSelectDate for later rebuilds.
 */
package com.mibetro.windows.activity_main.notes;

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
import com.mibetro.ui.cells.UISubNoteCell;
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

/**
 * Screen with recyclerView where display diary entries in groups
 */
public class FNotes extends CBaseFragment implements CalendarPicker.OnSelectDayListener, CObserver.IObserver
{
    //region Fields
    private RecyclerView mMainNotesList = null;
    private UINavigationContent mNavigation;
    private LinearLayout mContainer;
    /**
     * Date last passed to refresh; the observer callback and the delete action rebuild the list
     * for it.
     */
    private Date mCurrentSelectDate = null;
    /**
     * Adapter row to scroll to, summed by getGroup for the first range only and reset by refresh.
     */
    private int scrollTo = 0;
    /**
     * Replaced with a new instance on every refresh, never updated in place.
     */
    private CGroupNodeAdapter mAdapter = null;
    private LinearLayoutManager mLinearLayoutManager;
    //endregion

    //region Overrides

    /**
     * start point
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // create UI for fragment
        View v = inflater.inflate(R.layout.fnotes, container, false);

        mContainer = (LinearLayout) v.findViewById(R.id.naviBarContainer);
        mNavigation = (UINavigationContent) v.findViewById(R.id.navigationBar);

        mMainNotesList = (RecyclerView) v.findViewById(R.id.recicleView);

        // The layout manager is kept in a field because refresh scrolls through it after setting
        // the adapter.
        mMainNotesList.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        // Registration here is undone in onDestroyView; while registered, onNotifyDataChanged
        // rebuilds the list.
        CObserver.getInstance().addObserver(this);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener()
        {
            @Override
            public void onItemClick(UINavigation navigation, View v)
            {
                switch (v.getId())
                {
                    case R.id.imgBtnCalendar:

                        // The calendar button toggles: an open container is closed and nothing
                        // more happens, otherwise a new picker is added.
                        if (mNavigation.isOpenContainer())
                        {
                            mNavigation.closeContainer();
                            break;
                        }

                        // The picker starts at the shown date and reports back to this fragment
                        // through OnSelectDay and CloseCalendar.
                        CalendarPicker calendar = CDateUtils.chooseDay(
                                getActivity().getApplicationContext(), mCurrentSelectDate, FNotes.this);

                        mNavigation.addToContainer(calendar);

                        break;

                    case R.id.imgBurger:
                        onNavigationBarAction();
                        break;

                    default:
                        break;
                }
            }
        });
        // fill list
        refresh(Calendar.getInstance().getTime());

        return v;
    }

    @Override
    public void onDestroyView()
    {
        CObserver.getInstance().remove(this);
        super.onDestroyView();
    }
    //endregion

    //region Helpers

    /**
     * Create groups of lessons
     *
     * @param allWeekDays           days of two weeks
     * @param indexBegin            index of the first day to include
     * @param indexEnd              index of the last day to include
     * @return groups of days that have notes
     */
    private List<CGroupItem<String, AuxiliaryRecordDiary>> getGroup(List<CDay> allWeekDays, int indexBegin,
                                                                    int indexEnd)
    {
        // Holds only the days in this range that have notes, or a single fallback group when none
        // do.
        List<CGroupItem<String, AuxiliaryRecordDiary>> groupList = new ArrayList<>();

        // Visits indexes from indexBegin up to the smaller of indexEnd and the last index. With 14
        // days and a workweek of 6, the two calls cover 0..6 and 7..13. If indexEnd is past the
        // end, i never equals it and no fallback group is added.
        for (int i = indexBegin; i < allWeekDays.size(); i++)
        {
            if (i > indexEnd)
            {
                break;
            }

            // create group node with notes
            CDay day = allWeekDays.get(i);
            List<AuxiliaryRecordDiary> list = day.getAuxiliaryRecords();
            CGroupItem<String, AuxiliaryRecordDiary> group = new CGroupItem<>(day.getDayString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER), list);

            // The layout ids also serve as view types, which createCustomView inflates directly.
            group.setHeaderViewType(R.layout.header_day);
            group.setItemViewType(R.layout.sub_cell_note);
            // build only days that have notes
            if ((list.size() > 1) || (!list.isEmpty() && list.get(0).getStoreItem() != null))
            {
                // Reached when the day has two or more records, or one record whose store item is
                // non-null. A lone record with a null store item counts as no notes.
                groupList.add(group);

                // In the range starting at day 0, scrollTo adds the group's rows plus one for its
                // header for each group whose index here is below CDateUtils.getDayNumber(). Two
                // earlier groups with 2 and 3 notes give 3 + 4 = 7. The count is kept in the field
                // and reset by refresh().
                if (indexBegin == 0 && (groupList.size() - 1) < CDateUtils.getDayNumber() && list != null)
                {
                    scrollTo += list.size() + 1;
                }
            }
            // if empty notes
            if (i == indexEnd && groupList.size() == 0)
            {
                // Fallback for a range with no notes: the last day's group is added anyway. Its
                // section label runs from the first day in the list to this day, and its
                // current-day flag is cleared.
                String date1 = allWeekDays.get(0).getDayString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER);
                String date2 = day.getDayString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER);

                day.setCurrentDay(false);
                // show additional header-view
                group.setSection(date1 + " - " + date2);
                groupList.add(group);
            }
        }
        // set footer
        if (!CUtils.isEmpty(groupList))
        {
            // Each getGroup call marks its own last group, so once refresh joins both ranges, two
            // groups can carry the end-page separator.
            groupList.get(groupList.size() - 1).setFooterViewType(R.layout.separator_endpage);
        }

        return groupList;
    }

    /**
     * Refresh nodes list
     */
    private void refresh(Date selfSelectedDate)
    {
        mCurrentSelectDate = selfSelectedDate;
        // scrollTo must be reset before the getGroup calls, since the first call adds to it.
        scrollTo = 0;

        // The workweek value is the last index of the first range; the second range starts one
        // after it.
        int workweek = CSettings.getInstance().getWorkweek();
        List<CDay> allWeekDays = DBDay.getNotes2WeekOf(selfSelectedDate);
        List<CGroupItem<String, AuxiliaryRecordDiary>> groupList = new ArrayList<>();

        // On a null result, the current adapter and the scroll position stay as they were.
        if (allWeekDays != null)
        {
            List<CGroupItem<String, AuxiliaryRecordDiary>> group1 = getGroup(allWeekDays, 0, workweek);
            List<CGroupItem<String, AuxiliaryRecordDiary>> group2 = getGroup(allWeekDays, workweek + 1, allWeekDays.size() - 1);
            groupList.addAll(group1);
            groupList.addAll(group2);

            mAdapter = new CGroupNodeAdapter(getContext(), groupList);
            mMainNotesList.setAdapter(mAdapter);
            // Scrolls so the row at scrollTo sits 5 pixels below the top of the list.
            mLinearLayoutManager.scrollToPositionWithOffset(scrollTo, 5);
        }

    }

    @Override
    public void OnSelectDay(CCalendarDay day)
    {
        // Rebuilds for the picked day before closing the picker container.
        refresh(day.getDay());
        this.mNavigation.closeContainer();
    }

    @Override
    public void CloseCalendar(CalendarPicker calendar)
    {
        mNavigation.closeContainer();
    }

    @Override
    public void onNotifyDataChanged()
    {
        // Rebuilds for the same date, keeping the period the user was viewing.
        refresh(mCurrentSelectDate);
    }

    //endregion

    //region SubClasses

    /**
     * Custom Group adapter
     */
    private class CGroupNodeAdapter extends CGroupAdvertsAdapter<String, AuxiliaryRecordDiary>
    {
        /**
         * Constructor
         */
        public CGroupNodeAdapter(Context context, List<CGroupItem<String, AuxiliaryRecordDiary>> list)
        {
            super(context, list);
        }

        @Override
        public void onItemClick(View view, int position)
        {

        }


        @Override
        protected View createCustomView(int typeView, ViewGroup parent)
        {
            // typeView is a layout resource id; only note cells get the swipe listener attached.
            View v = LayoutInflater.from(getContext()).inflate(typeView, parent, false);

            if (typeView == R.layout.sub_cell_note)
            {
                ((UISubNoteCell) v).setOnSubLessonListener(deleteListener);
            }

            return v;
        }


        /**
         * Opens the note preview on a cell click and deletes the lesson's notes on the additional action
         */
        private OnSwipeActionListener<CLesson, CLesson> deleteListener = new OnSwipeActionListener<CLesson, CLesson>()
        {
            @Override
            public void onMainViewClick(View v, CLesson lesson)
            {
                if (lesson != null)
                {
                    // Opens the preview for this lesson's notes, passing the lesson key and the
                    // NOTE target ordinal as arguments.
                    FPreviewNote previewNote = new FPreviewNote();
                    Bundle args = new Bundle();

                    args.putString("ARG_LESSON_ID", lesson.getKeyId());
                    args.putInt("ARG_NOTE_TARGET", CNote.NoteTarget.NOTE.ordinal());
                    previewNote.setArguments(args);
                    pushFragment(previewNote, PUSH_FRAGMENT_ANIM);
                }
            }

            @Override
            public void onAdditionalViewClick(View v, CLesson item)
            {
                if (item != null)
                {
                    // Deletes every NOTE-target note of the lesson, then rebuilds this list and
                    // notifies the registered observers. A null lesson does nothing.
                    List<CNote> notes = DBNote.getItemsOf(item.getKeyId(), CNote.NoteTarget.NOTE);

                    if (notes != null)
                    {
                        for (CNote n : notes)
                        {
                            DBNote.deleteItem(n);
                        }
                    }
                    refresh(mCurrentSelectDate);
                    CObserver.getInstance().notifyDataSetChanged();
                }
            }
        };

        @Override
        protected void onBindCustomView(int typeView, String section, UIViewHolder<View> holder, int position)
        {
            if (typeView == R.layout.sub_cell_note)
            {
                // Items that are not AuxiliaryRecordDiary are left unbound; otherwise the cell
                // shows the record's stored lesson.
                if (getItem(position) instanceof AuxiliaryRecordDiary)
                {
                    AuxiliaryRecordDiary<CLesson> aux = (AuxiliaryRecordDiary) getItem(position);
                    ((UISubNoteCell) holder.getStoreView()).show(aux.getStoreItem(), position);
                }
            }
        }

        @Override
        protected void onBindCustomHeader(int typeView, String section, UIViewHolder<View> holder, int position)
        {
            // The header text is the group's section string: the day, or the date span of a
            // fallback group.
            if (typeView == R.layout.header_day)
            {
                ((UIDateHeader) holder.getStoreView()).update(section, false);
            }
        }

        @Override
        protected void onBindCustomFooter(int typeView, String section, UIViewHolder<View> holder, int position)
        {

        }
    }
    //endregion
}
