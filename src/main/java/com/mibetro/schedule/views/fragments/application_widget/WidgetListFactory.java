/*
 * Supplies the rows of a home-screen widget list, one per lesson loaded from DBLesson, acting as
 * the RemoteViewsFactory the widget host calls into. onDataSetChanged picks the day to show. It
 * uses today's lessons, or tomorrow's when today has none or the current time is past the end of
 * today's last lesson, and records that choice in nextDay. getViewAt then fills one row per
 * lesson. Only when today is shown does it colour red the lesson whose start–end window contains
 * the current minute. The host calls onCreate first, then onDataSetChanged and the getters, and
 * onDestroy last.
 */
package com.mibetro.schedule.views.fragments.application_widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.utils.CUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context = null;
    private List<CLesson> items = null;

    /**
     * True when the list holds the next day's lessons. getViewAt then skips the current-lesson
     * highlight, because comparing clock times against tomorrow's lessons would mark a row that is
     * not running.
     */
    private boolean nextDay = false;

    public WidgetListFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        // Starts with an empty list so getCount reports 0 until the first onDataSetChanged.
        items = new ArrayList<>();
    }

    @Override
    public void onDataSetChanged() {

        if (items != null) {
            items.clear();
        }

        // This calendar is reused below: first for today's date, then overwritten with the last
        // lesson's end time, which is why the tomorrow branch builds a fresh Calendar.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        items = DBLesson.getItemsByDay(calendar.getTime());

        boolean byDay = false;
        nextDay = false;

        // With no lessons today, this moves one day ahead, loads those lessons and marks nextDay.
        if (items == null || items.isEmpty()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            items = DBLesson.getItemsByDay(calendar.getTime());
            nextDay = true;

        } else {

            // Only the last lesson's end time decides whether today is finished; a null end time
            // keeps today's list.
            if (items.get(items.size() - 1).getEndTime() != null) {

                CLesson lesson = items.get(items.size() - 1);

                // Times are compared as minutes since midnight, ignoring the date. For example,
                // 14:35 gives 14*60+35 = 875; a last lesson ending at 13:50 (830) makes 875 > 830,
                // so tomorrow is shown. Equal minutes still count as today.
                int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

                calendar.setTime(lesson.getEndTime());

                // today's lessons are already over, show tomorrow's
                if (now > (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE))) {
                    byDay = true;
                }
            }
        }

        if (byDay) {
            // A fresh instance is needed because calendar was set to the lesson's end time above.
            calendar = Calendar.getInstance(Locale.getDefault());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            items = DBLesson.getItemsByDay(calendar.getTime());
            nextDay = true;
        }

        List<CLesson> lessons = items;
        // The rows shown are only the lessons that CUtils.filterValidLessons returns, so getCount
        // and row positions refer to this filtered list.
        items = CUtils.filterValidLessons(items);
    }

    @Override
    public void onDestroy() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public int getCount() {
        // Returns zero after onDestroy, when items has been cleared and set to null.
        return items != null ? items.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // Returns null for a position past the current count, e.g. when the list shrank between
        // the host's getCount and this call.
        if (context == null || items == null || position >= getCount()) {
            return null;
        }

        CLesson item = items.get(position);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.cell_widget);
        // Row numbers are 1-based: position 0 shows "1.".
        views.setTextViewText(R.id.txtNumber, String.valueOf((position + 1) + "."));
        views.setTextViewText(R.id.txtTime, item.getStartTimeString() + " - " + item.getEndTimeString());
        views.setTextViewText(R.id.txtTitle, item.getTitle());
        views.setTextViewText(R.id.txtRoom, item.getRoom());

        // The homework icon is hidden only when the homework text is null; an empty but non-null
        // text still shows it.
        views.setViewVisibility(R.id.imgHomeTask, item.getHomeworkText() == null ? View.GONE : View.VISIBLE);

        int color = ContextCompat.getColor(context, R.color.black);
        int timeColor = ContextCompat.getColor(context, R.color.purple_super);

        Calendar now = Calendar.getInstance(Locale.getDefault());

        // The highlight uses the time of this call, so it changes only when the host asks for the
        // rows again.
        if (!nextDay) {

            Calendar startTime = (Calendar) now.clone();
            startTime.setTime(item.getStartTime());

            Calendar endTime = (Calendar) now.clone();
            endTime.setTime(item.getEndTime());

            // Uses the same minutes-since-midnight form as onDataSetChanged, and both ends are
            // inclusive. At 10:00 a lesson from 9:15 to 10:00 is highlighted, and with
            // back-to-back lessons the shared boundary minute highlights both.
            int startMinutes = startTime.get(Calendar.MINUTE) + startTime.get(Calendar.HOUR_OF_DAY) * 60;
            int endMinutes = endTime.get(Calendar.MINUTE) + endTime.get(Calendar.HOUR_OF_DAY) * 60;
            int nowMinutes = now.get(Calendar.MINUTE) + now.get(Calendar.HOUR_OF_DAY) * 60;

            // highlight the lesson that is going on right now
            if (nowMinutes >= startMinutes && nowMinutes <= endMinutes) {
                color = ContextCompat.getColor(context, R.color.red);
                timeColor = color;
            }
        }

        // The number takes the purple time colour while the other texts are black; a running
        // lesson turns all four red.
        views.setTextColor(R.id.txtNumber, timeColor);
        views.setTextColor(R.id.txtTime, color);
        views.setTextColor(R.id.txtRoom, color);
        views.setTextColor(R.id.txtTitle, color);

        // These fill-in intents merge with the template PendingIntent set on the list, so tapping
        // any of the four texts fires that template.
        Intent i = new Intent(Intent.ACTION_MAIN);
        views.setOnClickFillInIntent(R.id.txtNumber, i);
        views.setOnClickFillInIntent(R.id.txtTime, i);
        views.setOnClickFillInIntent(R.id.txtRoom, i);
        views.setOnClickFillInIntent(R.id.txtTitle, i);

        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Gives the host a loading placeholder to show while rows are built; returning null makes
        // the host use its default.
        return context != null ? new RemoteViews(context.getPackageName(), R.layout.widget_home_page_loading) : null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
