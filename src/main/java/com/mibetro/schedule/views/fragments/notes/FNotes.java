/*
 * Shows the notes of a two-week span around a chosen date as a grouped list, with one header per
 * day that has notes, and scrolls to the rows near today. refresh is the single path that rebuilds
 * the list. It is called on creation with the current date, after a calendar pick, on a sync
 * handler message 1, on observer notifications and after notes are deleted. It reads days from
 * DBDay and builds groups for each week's work days through getGroup, which also accumulates
 * scrollTo, then installs a new CGroupNodeAdapter. Registrations with SyncAdapter and CObserver
 * made in onCreateView are undone in onDestroy.
 */
package com.mibetro.schedule.views.fragments.notes;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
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
import com.mibetro.schedule.views.ui.cells.UISubNoteCell;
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
 * This class is a calendar list of all notes
 *
 */
public class FNotes extends CBaseFragment implements CalendarPicker.OnSelectDayListener,
        CObserver.IObserver {

    private RecyclerView mMainNotesList = null;
    private UINavigationContent mNavigation;
    private LinearLayout mContainer;
    /**
     * Holds the date last passed to refresh. It is null before the first refresh, which makes
     * refresh skip the copy step on first load. It is also the day preselected in the calendar
     * picker.
     */
    private Date mCurrentSelectDate = null;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Counts the rows getGroup finds before today during one refresh; refresh resets it to 0
     * before building groups.
     */
    private int scrollTo = 0;
    private CGroupNodeAdapter mAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Messages with what == 1 from the sync side rebuild the list through this handler.
        SyncAdapter.getInstance().registerCollbackHandler(handler);
        View v = inflater.inflate(R.layout.fnotes, container, false);
        mContainer = (LinearLayout) v.findViewById(R.id.naviBarContainer);
        mNavigation = (UINavigationContent) v.findViewById(R.id.navigationBar);
        mMainNotesList = (RecyclerView) v.findViewById(R.id.recicleView);
        // The layout manager is kept so refresh can call scrollToPositionWithOffset.
        mMainNotesList.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        CObserver.getInstance().addObserver(this);
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View view) {
                if (view.getId() == R.id.imgBtnCalendar) {
                    // The calendar button toggles the picker; clicks on other views are ignored.
                    if (mNavigation.isOpenContainer()) {
                        mNavigation.closeContainer();
                    } else {
                        // The picker opens at the current date with this fragment as listener, so
                        // a pick comes back through OnSelectDay.
                        mNavigation.addToContainer(CDateUtils.chooseDay(getActivity()
                                .getApplicationContext(), mCurrentSelectDate, FNotes.this));
                    }
                }
            }
        });

        refresh(Calendar.getInstance().getTime());
        return v;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreateView before the fragment goes away.
        CObserver.getInstance().remove(this);
        SyncAdapter.getInstance().unregsiterCallbackHandler(handler);
        handler = null;
        super.onDestroy();
    }


    /**
     * Builds one group per day with notes for day indices min..max inclusive; for example, with
     * workWeek 5 and min 0 it checks indices 0 to 4. If no day qualifies, it adds a single
     * placeholder group whose header spans the whole range. In every case the last group gets the
     * end-page footer.
     */
    private List<CGroupItem<String, AuxiliaryRecordDiary>> getGroup(List<CDay> days, int min, int max) {

        List<CGroupItem<String, AuxiliaryRecordDiary>> items = new ArrayList<>();
        CGroupItem<String, AuxiliaryRecordDiary> item;

        for (int i = min; i <= max; i++) {

            // Stops early when the list is shorter than the range; for example, 10 days with range
            // 7..11 checks only 7 to 9.
            if (CSupportUtils.isEmpty(days) || i >= days.size()) {
                break;
            }

            List<AuxiliaryRecordDiary> itemList = days.get(i).getAuxiliaryRecords();
            if (CSupportUtils.isEmpty(itemList) != true) {

                // A day counts if it has more than one record, or if its single record holds an
                // item. A single record with a null item is treated as a day without notes and
                // skipped.
                if (itemList.size() > 1 || itemList.get(0).getStoreItem() != null) {
                    String group = days.get(i).getDayString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER);
                    item = new CGroupItem<>(group, itemList);
                    item.setHeaderViewType(R.layout.header_day);
                    item.setItemViewType(R.layout.sub_cell_note);
                    items.add(item);

                    int temp = 0;
                    // Counted by day index, for days before today only. Example: groups of 3 and 1
                    // notes before today add (3+1)+(1+1)=6 rows, counting one header each.
                    if (i < CDateUtils.getDayNumber()) {
                        temp = itemList.size() + 1;
                    }
                    scrollTo += temp;
                }
            }
        }

        if (CSupportUtils.isEmpty(items)) {
            List<AuxiliaryRecordDiary> auxiliaryMonthNotes = new ArrayList<>();
            // The placeholder record carries a null item. Reading days.get(min) here requires min
            // to be below days.size().
            auxiliaryMonthNotes.add(new AuxiliaryRecordDiary(days.get(min), null));

            String strDate = "";
            String strEndDate = "";
            // If the first day has no date, the header is just " - ".
            if (min < days.size() && days.get(min).getDay() != null) {
                strDate = days.get(min).getDayString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER);

                Calendar endDate = Calendar.getInstance(Locale.getDefault());
                endDate.setTime(days.get(min).getDay());
                // The end date is the first day plus workWeek - 1 days; for example, a Monday
                // start with workWeek 5 gives the Friday.
                endDate.add(Calendar.DAY_OF_MONTH, CSettings.getInstance().getWorkweek() - 1);
                strEndDate = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, endDate.getTime());
            }

            item = new CGroupItem<>(strDate + " - " + strEndDate, auxiliaryMonthNotes);

            item.setHeaderViewType(R.layout.header_day);
            item.setItemViewType(R.layout.sub_cell_note);
            items.add(item);
        }

        // Each call adds its own footer, so each week block ends with a separator.
        items.get(items.size() - 1).setFooterViewType(R.layout.separator_endpage);

        return items;
    }

    private void refresh(Date date) {

        // Lessons are copied only when a previous date exists and the new date's week has no
        // stored days. The direction is -1 when the new date is at or after the previous one and
        // +1 when it is earlier.
        if (mCurrentSelectDate != null && date != null && CSupportUtils.isEmpty(DBDay.getDaysOfWeek(date))) {
            CLessonsCopier.copyDays(date, (date.getTime() >= mCurrentSelectDate.getTime()) ? -1 : +1);
        }
        mCurrentSelectDate = date;

        int workWeek = CSettings.getInstance().getWorkweek();
        List<CDay> days = DBDay.getNotes2WeekOf(date);

        List<CGroupItem<String, AuxiliaryRecordDiary>> items = new ArrayList<>();

        // On an empty result the old adapter stays on screen, although mCurrentSelectDate already
        // holds the new date.
        if (days == null || days.isEmpty()) {
            return;
        }

        scrollTo = 0;
        // Index 7 is treated as the start of the second week. With workWeek 5, indices 0–4 and
        // 7–11 are used, and 5, 6, 12 and 13 are skipped.
        items.addAll(getGroup(days, 0, workWeek - 1));
        items.addAll(getGroup(days, 7, workWeek + 7 - 1));

        mAdapter = new CGroupNodeAdapter(getContext(), items);
        mMainNotesList.setAdapter(mAdapter);

        // Places row scrollTo 5 pixels from the top of the list.
        mLinearLayoutManager.scrollToPositionWithOffset(scrollTo, 5);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any other message is ignored but still marked as handled by returning true.
            if (msg != null && msg.what == 1) {
                refresh(mCurrentSelectDate);
            }
            return true;
        }
    });

    @Override
    public void OnSelectDay(CCalendarDay date) {
        // Rebuilds for the picked day, then closes the picker.
        refresh(date.getDay());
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
     * This private class is only exists to use in this fragment.
     * See CGroupAdvertsAdapter
     */
    private class CGroupNodeAdapter extends CGroupAdvertsAdapter<String, AuxiliaryRecordDiary> {

        /**
         * Create an instance of the adapter for the grouped notes
         *
         * @param context
         * @param items
         */
        public CGroupNodeAdapter(Context context, List<CGroupItem<String, AuxiliaryRecordDiary>> items) {
            super(context, items);
        }

        @Override
        protected void onBindCustomHeader(@LayoutRes int layout, String headerItem, UIViewHolder<View> holder, int position) {
            // Only header_day headers are bound; the header text is the date string or the range
            // built in getGroup.
            if (layout == R.layout.header_day) {
                UIDateHeader uiDateHeader = (UIDateHeader) holder.getStoreView();
                uiDateHeader.update(headerItem, false);
            }
        }

        @Override
        protected View createCustomView(@LayoutRes int layout, ViewGroup parent) {
            View v = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            // The swipe listener is attached once when the view is created, not on every bind.
            if (layout == R.layout.sub_cell_note) {
                UISubNoteCell uiSubLessonCell = (UISubNoteCell) v;
                uiSubLessonCell.setOnSubLessonListener(deleteListener);
            }

            return v;
        }

        @Override
        protected void onBindCustomView(int layout, String header, UIViewHolder<View> holder, int position) {
            // For the placeholder record from getGroup, the item is null, so show receives null.
            if (layout == R.layout.sub_cell_note && getItem(position) instanceof AuxiliaryRecordDiary) {
                AuxiliaryRecordDiary auxiliaryNote = (AuxiliaryRecordDiary) getItem(position);
                UISubNoteCell uiSubLessonCell = (UISubNoteCell) holder.getStoreView();
                uiSubLessonCell.show((CLesson) auxiliaryNote.getStoreItem(), position);
            }
        }

        @Override
        protected void onBindCustomFooter(int layout, String footer, UIViewHolder<View> holder, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {

        }

        /**
         * A main click opens the note preview for that lesson; the additional action deletes the
         * lesson's notes.
         */
        private OnSwipeActionListener<CLesson, CLesson> deleteListener = new OnSwipeActionListener<CLesson, CLesson>() {

            @Override
            public void onMainViewClick(View view, CLesson mainItem) {
                if (mainItem != null) {
                    FPreviewNote note = new FPreviewNote();
                    Bundle args = new Bundle();
                    args.putString("ARG_LESSON_ID", mainItem.getKeyId());
                    // The preview receives the lesson key, the NOTE target as its ordinal and a
                    // title string resource.
                    args.putInt("ARG_NOTE_TARGET", CNote.NoteTarget.NOTE.ordinal());
                    args.putInt("ARG_NOTE_TITLE", R.string.notes);
                    note.setArguments(args);
                    pushFragment(note, PUSH_FRAGMENT_ANIM);
                }
            }

            @Override
            public void onAdditionalViewClick(View view, CLesson item) {
                if (item != null) {
                    // Deletes every NOTE-target note of the lesson one by one; a null list deletes
                    // nothing.
                    List<CNote> cNotes = DBNote.getItemsOf(item.getKeyId(), CNote.NoteTarget.NOTE);
                    if (cNotes != null) {
                        for (CNote note : cNotes) {
                            DBNote.deleteItem(note);
                        }
                    }
                    // Rebuilds this list, then notifies the other observers that the data changed.
                    refresh(mCurrentSelectDate);
                    CObserver.getInstance().notifyDataSetChanged();
                }

            }
        };
    }


}
