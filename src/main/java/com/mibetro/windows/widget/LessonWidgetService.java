/*
 * Builds the lesson widget: onStartCommand takes today's lessons, or the next day's when either
 * the day list or the list fetched for the current time is empty after filtering, then fills each
 * widget id with a date header and one createWidgetCell row per lesson. The shared isNextDay field
 * is set before rows are built and cleared afterwards. The refresh button re-broadcasts an update
 * to LessonWidgetProvider; tapping the list opens ActivityMain.
 */
package com.mibetro.windows.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.schedule.ActivityMain;
import com.mibetro.schedule.R;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CUtils;

import java.util.Calendar;
import java.util.List;

public class LessonWidgetService extends Service {

    /**
     * Set when the shown lessons belong to the following day; createWidgetCell reads it to skip
     * highlighting the current lesson.
     */
    private boolean isNextDay = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        Calendar calendar = Calendar.getInstance();
        List<CLesson> lessons = CUtils.filterValidLessons(DBLesson.getItemsByDay(calendar.getTime()));
        List<CLesson> nextLessons = CUtils.filterValidLessons(DBLesson.getItemsByTime(calendar.getTime()));
        // nextLessons serves only this check: if either filtered list is null or empty, the widget
        // switches to the next date.
        if (lessons == null || lessons.isEmpty() || nextLessons == null || nextLessons.isEmpty()) {
            // The calendar itself is moved forward, so the header date below also shows the next
            // day.
            calendar.add(Calendar.DATE, 1);
            lessons = CUtils.filterValidLessons(DBLesson.getItemsByDay(calendar.getTime()));

            isNextDay = true;
        }
        for (int widgetId : allWidgetIds) {

            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.widget);


            remoteViews.setTextViewText(R.id.txtDay, CDateUtils.dateToString(CDateUtils.DAY_DD_MMMM_YYYY_FORMATTER, calendar.getTime()));
            // The label appears only when next-day lessons are shown.
            remoteViews.setViewVisibility(R.id.txtLabel, View.GONE);

            if (isNextDay) {
                remoteViews.setViewVisibility(R.id.txtLabel, View.VISIBLE);
            }

            remoteViews.removeAllViews(R.id.listWidgets);

            // A null list after the date switch yields zero rows, leaving just the header.
            int size = lessons != null ? lessons.size() : 0;

            for (int i = 0; i < size; i++) {
                remoteViews.addView(R.id.listWidgets, createWidgetCell(lessons.get(i), i, size));
            }

            Intent updateIntent = new Intent(getApplicationContext(), LessonWidgetProvider.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending broadcast, replacing its
            // extras with the latest ids; tapping btnMore sends it to LessonWidgetProvider, which
            // restarts this service for a refresh.
            PendingIntent updatePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, updateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setOnClickPendingIntent(R.id.btnMore, updatePendingIntent);

            Intent moreIntent = new Intent(getApplicationContext(), ActivityMain.class);
            PendingIntent moreActionIntent = PendingIntent.getActivity(getApplicationContext(), 0, moreIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.listWidgets, moreActionIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
        // Reset so the next start begins from today's lessons, since the field lives on the
        // service instance.
        isNextDay = false;
        stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }

    private RemoteViews createWidgetCell(CLesson lesson, int position, int length) {

        RemoteViews cellRemoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.cell_widget);

        // Row numbers are one-based: position 0 shows "1.".
        cellRemoteViews.setTextViewText(R.id.txtNumber, String.valueOf((position + 1) + "."));
        cellRemoteViews.setTextViewText(R.id.txtTime, lesson.getStartTimeString() + " - " + lesson.getEndTimeString());
        cellRemoteViews.setTextViewText(R.id.txtTitle, lesson.getTitle());
        cellRemoteViews.setTextViewText(R.id.txtRoom, lesson.getRoom());

        //hide  image if no home task
        if (lesson.getHomeworkText() == null) {
            cellRemoteViews.setViewVisibility(R.id.imgHomeTask, View.GONE);
        }

        //last cell gets an empty background
        if (position + 1 == length) {
            cellRemoteViews.setInt(R.id.widgetCell, "setBackgroundResource", R.drawable.empty);
        }

        Calendar cal = Calendar.getInstance();

        // Next-day rows never get highlighted, since the current time of day says nothing about
        // tomorrow.
        if (!isNextDay) {

            Calendar sCalendar = (Calendar) cal.clone();
            sCalendar.setTime(lesson.getStartTime());
            // Only the hour and minute of the lesson's stored time are used, giving minutes since
            // midnight: 9:45 becomes 45 + 9*60 = 585, comparable with the current time computed
            // the same way.
            int startTimeMinutes = (sCalendar.get(Calendar.MINUTE) + (sCalendar.get(Calendar.HOUR_OF_DAY) * 60));

            Calendar eCalendar = (Calendar) cal.clone();
            eCalendar.setTime(lesson.getEndTime());
            int endTimeMinutes = (eCalendar.get(Calendar.MINUTE) + (eCalendar.get(Calendar.HOUR_OF_DAY) * 60));

            int timeMinutes = cal.get(Calendar.MINUTE) + (cal.get(Calendar.HOUR_OF_DAY) * 60);


            //setColors =>> start =< current =< end
            if (timeMinutes >= startTimeMinutes && timeMinutes <= endTimeMinutes) {

                // Both ends are inclusive, so a lesson spanning 585 to 630 is red at 9:45 and
                // still at 10:30.
                cellRemoteViews.setTextColor(R.id.txtTime, ContextCompat.getColor(getApplicationContext(), R.color.red));
                cellRemoteViews.setTextColor(R.id.txtRoom, ContextCompat.getColor(getApplicationContext(), R.color.red));
                cellRemoteViews.setTextColor(R.id.txtNumber, ContextCompat.getColor(getApplicationContext(), R.color.red));
                cellRemoteViews.setTextColor(R.id.txtTitle, ContextCompat.getColor(getApplicationContext(), R.color.red));
            }
        }
        return cellRemoteViews;
    }
}
