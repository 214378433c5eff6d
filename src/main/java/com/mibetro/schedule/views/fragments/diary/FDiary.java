/*
 * Shows diary days and their lessons in a grouped RecyclerView, together with a calendar picker, a
 * countdown strip for the current lesson and a notice for a new poll. Everything flows through
 * refresh(Date). It copies lessons into a week that has no stored days, builds day groups from the
 * days DBDay returns, installs a fresh adapter, scrolls to today's position and shows or hides the
 * countdown. refresh is triggered by the calendar, the countdown switch, sync handler message 1
 * and CObserver notifications, and all of these share mCurrentSelectDate. The observer and sync
 * handler registered in onCreateView are removed in onDestroy. The poll is requested
 * asynchronously once per view creation.
 */
package com.mibetro.schedule.views.fragments.diary;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.schedule.ActivityMain;
import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.anim.CAChangeHeight;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.CQuestion;
import com.mibetro.schedule.model.database.AuxiliaryRecordDiary;
import com.mibetro.schedule.model.database.data.CCalendarDay;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.rest.RestClient;
import com.mibetro.schedule.rest.model.poll.PollBaseResponse;
import com.mibetro.schedule.rest.model.poll.PollQuestion;
import com.mibetro.schedule.sync.SyncAdapter;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CLessonsCopier;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.fragments.addnote.FAddNote;
import com.mibetro.schedule.views.fragments.interview.FInterview;
import com.mibetro.schedule.views.fragments.schedule.FSchedule;
import com.mibetro.schedule.views.ui.UICountdown;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UINavigationContent;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;
import com.mibetro.schedule.views.ui.cells.UISubDiaryCell;
import com.mibetro.schedule.views.ui.dialogs.CalendarPicker;
import com.mibetro.schedule.views.ui.widgets.UIDateHeader;
import com.support.adapters.recycle_view.grouped_recycleview.CGroupAdvertsAdapter;
import com.support.adapters.recycle_view.grouped_recycleview.CGroupItem;
import com.support.adapters.recycle_view.grouped_recycleview.UIViewHolder;
import com.support.ui.widgets.swipereveallayout.ViewBinderHelper;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FDiary extends CBaseFragment
        implements CalendarPicker.OnSelectDayListener, CObserver.IObserver {

    // Controls
    private UINavigationContent mNavigation;
    private RecyclerView        mMainDairyList;
    private LinearLayoutManager mLinearLayoutManager;
    private UICountdown         mCountdownLayout;
    private TextView            mTxtNotifier;
    private TextView            mTxtfillScheduleNotify;
    // Inner data
    private Date                  mCurrentSelectDate;
    /**
     * Holds the latest poll question only when its id differs from the one stored in CSettings. It
     * stays null otherwise, so the header tap does nothing.
     */
    private CQuestion               pollQuestion = null;

    // Synchronize service
    private Handler                 handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 from the sync adapter re-runs refresh for the date already on screen.
            // Every message is reported as handled because the method returns true.
            if (msg != null && msg.what == 1) {
                // call refresh()
                refresh(mCurrentSelectDate);
            }
            return true;
        }
    });

    private CGroupDiaryAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered here and removed again in onDestroy. Missing the removal would let the
        // singletons keep calling into a destroyed fragment.
        SyncAdapter.getInstance().registerCollbackHandler(handler);
        CObserver.getInstance().addObserver(this);

        View view = inflater.inflate(R.layout.fdiary, container, false);
        mMainDairyList = (RecyclerView) view.findViewById(R.id.recicleView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mMainDairyList.setLayoutManager(mLinearLayoutManager);

        mCountdownLayout = (UICountdown) view.findViewById(R.id.countdownLayout);
        mTxtNotifier = (TextView) view.findViewById(R.id.txtNotifier);
        mTxtfillScheduleNotify = (TextView) view.findViewById(R.id.fillScheduleNotify);

        mTxtfillScheduleNotify.setVisibility(View.GONE);
        // The notice opens FSchedule with ARG_IS_LEFT_MENU set to false and hides the main
        // activity's tab segments.
        mTxtfillScheduleNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("ARG_IS_LEFT_MENU", false);

                FSchedule fSchedule = new FSchedule();
                fSchedule.setArguments(args);
                pushFragment(fSchedule, CBaseFragment.PUSH_FRAGMENT_ANIM);

                ((ActivityMain) getActivity()).changeTabSegmentsVisibility(View.GONE);
            }
        });

        mNavigation = (UINavigationContent)view.findViewById(R.id.navigationBar);
        // setup ends with the first refresh, so the list is filled before the poll request is
        // sent.
        setup(view);

        getLatestQuestionFromService();

        return view;
    }

    @Override
    public void onDestroy() {
        CObserver.getInstance().remove(this);
        SyncAdapter.getInstance().unregsiterCallbackHandler(handler);
        // The handler is dropped only after it has been unregistered, so the sync adapter no
        // longer holds it.
        handler = null;

        super.onDestroy();
    }

    protected void setup(View view) {

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation everyday, View v) {
                int viewId = v.getId();

                switch (viewId) {
                    case R.id.imgBtnCalendar:
                        // The calendar button toggles the container. An open container is closed.
                        // Otherwise a picker for the current date is added with this fragment as
                        // its listener, and the chosen day arrives in OnSelectDay.
                        if (mNavigation.isOpenContainer())
                            mNavigation.closeContainer();
                        else
                            mNavigation.addToContainer(
                                    // CalendarPicker
                                    CDateUtils.chooseDay(
                                            getActivity().getApplicationContext(),
                                            mCurrentSelectDate,
                                            FDiary.this
                                    )
                            );

                        break;

                    case R.id.txtHeader:
                        startInterviewFragment();
                        break;

                    case R.id.imgBurger:
                        onNavigationBarAction();
                        break;
                }
            }
        });

        // The height is read once for the collapse animation. When the timer finishes the strip
        // shrinks from this height to 0 over 300 ms, and a switch refreshes so the next lesson is
        // picked up.
        final int countdownHeight = getResources().getDimensionPixelOffset(R.dimen.countdown_height);

        mCountdownLayout.setOnCountdownListener(new UICountdown.IOnCountdownListener() {
            @Override
            public void OnCountDownTimerFinish() {
                CAChangeHeight ah = new CAChangeHeight(mCountdownLayout, countdownHeight, 0);
                ah.setDuration(300);
                mCountdownLayout.startAnimation(ah);
            }

            @Override
            public void OnCountDownTimerSwitch() {
                refresh(mCurrentSelectDate);
            }
        });

        // mCurrentSelectDate is still null on this first call, so refresh skips the lesson-copy
        // step.
        refresh(Calendar.getInstance().getTime());
    }

    private void startInterviewFragment() {
        if (pollQuestion != null) {
            FInterview fInterview = new FInterview();
            fInterview.setPollQuestion(pollQuestion);
            pushFragment(fInterview, PUSH_FRAGMENT_BOTTOM_ANIM);
        }
    }

    private void updatePollNotificator(boolean isAvailable) {

        mTxtNotifier.setVisibility((isAvailable) ? View.VISIBLE : View.GONE);
    }

    private void getLatestQuestionFromService() {
        Call<PollBaseResponse> fileCall = RestClient.getInstance().getPollApi()
                .getLatestPoll();

        fileCall.enqueue(new Callback<PollBaseResponse>() {
            @Override
            public void onResponse(Call<PollBaseResponse> call, Response<PollBaseResponse> response) {
                // Only a response with a non-empty question list is used, and only its first
                // question is read.
                if (response != null && response.body() != null &&
                        !CSupportUtils.isEmpty(response.body().getQuestionsList()))
                {
                    // pollQuestion is cleared first. If the first question's id equals the stored
                    // latest id it stays null and the notifier is left alone. Otherwise it is
                    // stored and the notifier is shown, since the assignment is non-null.
                    pollQuestion = null;
                    List<PollQuestion> questionList = response.body().getQuestionsList();
                    CQuestion question = questionList.get(0).toModel();

                    if (question.getId() != CSettings.getInstance().getLatestQuestionId())
                        updatePollNotificator(
                                (pollQuestion = question) != null
                        );
                }
            }

            @Override
            public void onFailure(Call<PollBaseResponse> call, Throwable t) {
                // On failure the error is only printed and no poll is offered.
                if (t != null)
                    t.printStackTrace();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Groups use CDay as the header data and AuxiliaryRecordDiary entries as rows.
     */
    private class CGroupDiaryAdapter extends CGroupAdvertsAdapter<CDay, AuxiliaryRecordDiary> {

        /**
         * Each bind call ties a cell to a key, which lets the swipe state follow the data rather
         * than the recycled view.
         */
        private final ViewBinderHelper binderHelper = new ViewBinderHelper();

        /**
         * A tap on the main part opens FAddNote with the lesson's key id. A tap on the revealed
         * part opens FChangeLesson with the lesson object itself. Null items are ignored.
         */
        private OnSwipeActionListener<CLesson, CLesson> deleteListener =
                new OnSwipeActionListener<CLesson, CLesson>() {
                    @Override
                    public void onMainViewClick(View view, CLesson item) {
                        if (item != null) {
                            FAddNote fAddNote = new FAddNote();
                            Bundle args = new Bundle();
                            args.putString("ARG_LESSON_ID", item.getKeyId());
                            fAddNote.setArguments(args);
                            pushFragment(fAddNote, PUSH_FRAGMENT_ANIM);
                        }
                    }

                    @Override
                    public void onAdditionalViewClick(View view, CLesson item) {
                        if (item != null) {
                            FChangeLesson fChangeLesson = new FChangeLesson();
                            fChangeLesson.setLesson(item);
                            pushFragment(fChangeLesson, PUSH_FRAGMENT_ANIM);
                        }
                    }
                };


        public CGroupDiaryAdapter(Context context, List<CGroupItem<CDay, AuxiliaryRecordDiary>> list) {
            super(context, list);

        }

        @Override
        protected View createCustomView(int viewType, ViewGroup vg) {

            // The view type is itself a layout resource id and is inflated directly. Only diary
            // sub-cells get the swipe listener.
            View view = LayoutInflater.from(getContext()).inflate(viewType, vg, false);
            if (viewType == R.layout.sub_cell_diary) {
                ((UISubDiaryCell) view).setOnSubLessonListener(deleteListener);
            }

            return view;
        }

        @Override
        protected void onBindCustomView(int viewType, CDay day, UIViewHolder<View> holder, int position) {

            if (viewType == R.layout.sub_cell_diary) {

                if (getItem(position) instanceof AuxiliaryRecordDiary) {

                    // The lesson key id is used, so the key matches the one from an earlier bind
                    // of the same lesson. A day without lessons has no lesson and a fresh key.
                    CLesson boundLesson = (CLesson) ((AuxiliaryRecordDiary) getItem(position)).getStoreItem();
                    binderHelper.bind(
                            (UISubDiaryCell) holder.getStoreView(),
                            boundLesson != null ? boundLesson.getKeyId() : DBBase.GenUUID()
                    );

                    AuxiliaryRecordDiary adv = (AuxiliaryRecordDiary) getItem(position);

                    ((UISubDiaryCell) holder.getStoreView())
                            .show((CLesson) adv.getStoreItem(), position, false);
                }
            }
        }

        @Override
        protected void onBindCustomHeader(int viewType, CDay data, UIViewHolder<View> holder, int position) {
            // The day header is upper-cased in the default locale and flagged when the day is
            // today.
            if (viewType == R.layout.header_day) {
                ((UIDateHeader) holder.getStoreView())
                        .update(
                                data.getDayString(CDateUtils.DAY_EEEE_DD_MMMM_FORMATTER).toUpperCase(Locale.getDefault()),
                                data.isCurrentDay()
                        );
            }
        }

        @Override
        protected void onBindCustomFooter(int viewType, CDay data, UIViewHolder<View> holder, int position) {

        }
    }

    // Event from CalendarPicker
    @Override
    public void OnSelectDay(CCalendarDay calendarDay) {
        // The diary is rebuilt for the picked day first, then the picker container is closed.
        refresh(calendarDay.getDay());
        mNavigation.closeContainer();
    }

    @Override
    public void CloseCalendar(CalendarPicker calendarPicker) {
        mNavigation.closeContainer();
    }

    /**
     * Handle auto-generate day and fill it
     * @param selectedDate
     */
    private void refresh(Date selectedDate) {

        // The copy runs only when a previous date is known and DBDay has no days for the selected
        // date's week. Direction is -1 when the new date is the same as or later than the previous
        // one, and 1 when it is earlier.
        if (mCurrentSelectDate != null && selectedDate != null) {
            if (CSupportUtils.isEmpty(DBDay.getDaysOfWeek(selectedDate))) {
                int direction = ((selectedDate.getTime() >= mCurrentSelectDate.getTime()) ? -1 : 1);
                CLessonsCopier.copyDays(selectedDate, direction);
            }
        }

        // The date is stored before the list is built, so later refreshes from sync, the observer
        // or the countdown reuse it.
        mCurrentSelectDate = selectedDate;

        // The workweek setting is used as an index offset into the returned day list.
        final int firstWeekDay = CSettings.getInstance().getWorkweek();
        List<CGroupItem<CDay, AuxiliaryRecordDiary>> advGroups = new ArrayList<>();

        int scrollTo = 0;
        List<CDay> cDays = DBDay.getDiary2WeekOf(selectedDate, true);
        if (cDays != null) {
            int listSize = cDays.size();
            // The i == listSize pass only breaks, so each day in the list is visited once.
            for (int i = 0; i <= listSize; ) {
                if (i < listSize) {
                    CDay cDay = cDays.get(i);
                    CGroupItem<CDay, AuxiliaryRecordDiary> advGroupItem = new CGroupItem<>(cDay, cDay.getAuxiliaryRecords());

                    advGroupItem.setHeaderViewType(R.layout.header_day);
                    advGroupItem.setItemViewType(R.layout.sub_cell_diary);

                    // Add only one week
                    if ((i < firstWeekDay || i >= 7) &&
                            i < (firstWeekDay + 7))
                    {
                        advGroups.add(advGroupItem);

                        // For each added group whose position is before CDateUtils.getDayNumber(),
                        // the count grows by its records plus 1 for the header. Groups of 3 and 2
                        // records before day number 2 give 4 + 3 = 7. Footers are not counted, and
                        // a day with a null record list adds nothing.
                        if ((advGroups.size() - 1) < CDateUtils.getDayNumber())      // Days before the current one
                            if (cDay.getAuxiliaryRecords() != null)
                                scrollTo += cDay.getAuxiliaryRecords().size() + 1;
                    }

                    // A separator footer goes on indexes firstWeekDay - 1 and firstWeekDay + 6,
                    // which are 2 and 9 when firstWeekDay is 3, whether or not that day was added.
                    if (i == (firstWeekDay - 1) ||
                            i == (firstWeekDay + 7 - 1)) {
                        advGroupItem.setFooterViewType(R.layout.separator_endpage);
                    }

                    ++i;
                }

                else
                    break;
            }

            // A new adapter is created on every refresh, so its ViewBinderHelper and any open
            // swipe state start over.
            mMainDairyList.setAdapter(
                    mAdapter = new CGroupDiaryAdapter(getContext(), advGroups)
            );

            // Scrolls so the computed row sits 5 pixels below the top.
            mLinearLayoutManager.scrollToPositionWithOffset(
                    scrollTo,
                    5
            );
        }


        // Countdown
        boolean isCounting = false;
        // Only lessons matching the current time that pass the filter are considered, and the
        // countdown uses the first of them.
        List<CLesson> cLessons = CUtils.filterValidLessons(
                DBLesson.getItemsByTime(Calendar.getInstance().getTime())
        );

        if (cLessons != null &&
                !cLessons.isEmpty() &&
                ((isCounting = UICountdown.isValidLesson(cLessons.get(0)))) ) {}

        // The strip expands and starts only when it is inactive and a valid lesson exists. It is
        // cleared when it is active and none exists. When it is already running, nothing changes.
        if (!mCountdownLayout.isActive() && isCounting) {

            Resources res = getResources();
            CAChangeHeight cAChangeHeight =
                    new CAChangeHeight(mCountdownLayout, 0,
                            res.getDimensionPixelOffset(R.dimen.countdown_height)
                    );
            cAChangeHeight.setDuration(300);
            mCountdownLayout.startAnimation(cAChangeHeight);

            mCountdownLayout.set(cLessons.get(0));
        }
        else if (mCountdownLayout.isActive() && !isCounting)
            mCountdownLayout.set(null);


        // Every refresh hides the poll notice, while pollQuestion itself is kept.
        updatePollNotificator(false);


    }

    @Override
    public void onNotifyDataChanged() {

        // Notifications may come from other threads, and refresh touches views, so it is posted to
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh(mCurrentSelectDate);
            }
        });
    }
}
