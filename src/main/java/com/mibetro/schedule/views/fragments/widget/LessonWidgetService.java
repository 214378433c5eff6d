/*
 * Builds the lesson-list widget and pushes it to each widget ID passed in the start intent. It
 * loads today's valid lessons. If the day list or the time-based list comes back null or empty, it
 * moves the date forward one day, loads that day's lessons, and records the switch in isNextDay.
 * For every widget it sets a header date, an optional label, one cell per lesson from
 * createWidgetCell, and two tap targets: a refresh broadcast back to LessonWidgetProvider and a
 * launch of ActivityMain. createWidgetCell reads isNextDay, so the flag must be set before any
 * cell is built, and it is cleared before the service stops itself.
 */
package com.mibetro.schedule.views.fragments.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.mibetro.schedule.ActivityMain;
import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CUtils;

import java.util.Calendar;
import java.util.List;

public class LessonWidgetService extends Service {

    /**
     * Shared between onStartCommand and createWidgetCell. It is true only while the widgets are
     * being filled with the following day's lessons.
     */
    private boolean isNextDay = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        Calendar calendar = Calendar.getInstance();
        List<CLesson> lessons = CUtils.filterValidLessons(DBLesson.getItemsByDay(calendar.getTime()));
        List<CLesson> itemsByTime = CUtils.filterValidLessons(DBLesson.getItemsByTime(calendar.getTime()));
        // No lessons left today: show tomorrow's schedule instead
        if (lessons == null || lessons.isEmpty() || itemsByTime == null || itemsByTime.isEmpty()) {
            // The calendar itself is advanced, so the header date set below also shows the
            // following day. Only the day list is reloaded here.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            lessons = CUtils.filterValidLessons(DBLesson.getItemsByDay(calendar.getTime()));
            isNextDay = true;
        }
        // Every widget instance gets its own RemoteViews, built from the same lesson list and
        // date.
        for (int widgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget);

            remoteViews.setTextViewText(R.id.txtDay, CDateUtils.dateToString(CDateUtils.DAY_DD_MMMM_YYYY_FORMATTER, calendar.getTime()));
            // The label is hidden first and shown again only when the next day is displayed, so a
            // redraw never keeps a stale label.
            remoteViews.setViewVisibility(R.id.txtLabel, View.GONE);
            if (isNextDay) {
                remoteViews.setViewVisibility(R.id.txtLabel, View.VISIBLE);
            }
            // Empties the list container before the cells are appended, so it holds exactly this
            // pass's lessons.
            remoteViews.removeAllViews(R.id.listWidgets);
            // A null list is treated as zero lessons, which leaves the list empty.
            int size = lessons != null ? lessons.size() : 0;

            for (int i = 0; i < size; i++) {
                remoteViews.addView(R.id.listWidgets, createWidgetCell(lessons.get(i), i, size));
            }
            // The button sends ACTION_APPWIDGET_UPDATE to the provider, which starts this service
            // again, so it acts as a refresh. With request code 0 and FLAG_UPDATE_CURRENT, the
            // same PendingIntent is reused and its extras are replaced by the current IDs.
            Intent configIntent = new Intent(getApplicationContext(), LessonWidgetProvider.class);
            configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            PendingIntent configPendingIntent =
                    PendingIntent.getBroadcast(
                            getApplicationContext(), 0,
                            configIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.btnMore, configPendingIntent);

            // Tapping anywhere on the lesson list opens ActivityMain.
            Intent intentMain = new Intent(getApplicationContext(), ActivityMain.class);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(
                            getApplicationContext(),
                            0,
                            intentMain,
                            PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.listWidgets, pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
        // Cleared so that a later start handled by this same instance begins from today's view.
        isNextDay = false;
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds one list row. index is the zero-based position and size is the row count; both are
     * used only for the displayed number and for spotting the last row.
     */
    private RemoteViews createWidgetCell(CLesson lesson, int index, int size) {
        final RemoteViews remoteView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.cell_widget);
        // Converts to a 1-based number, so position 0 is shown as "1.".
        index++;
        remoteView.setTextViewText(R.id.txtNumber, String.valueOf(index + "."));
        remoteView.setTextViewText(R.id.txtTime, lesson.getStartTimeString() + " - " + lesson.getEndTimeString());
        remoteView.setTextViewText(R.id.txtTitle, lesson.getTitle());
        remoteView.setTextViewText(R.id.txtRoom, lesson.getRoom());
        // The homework icon is hidden only for a null text; an empty string leaves it visible.
        if (lesson.getHomeworkText() == null) {
            remoteView.setViewVisibility(R.id.imgHomeTask, View.GONE);
        }
        // True only for the last row. For example, with size 3 the row at position 2 becomes index
        // 3 and gets the empty background.
        if (index == size) {
            remoteView.setInt(R.id.widgetCell, "setBackgroundResource", R.drawable.empty);
        }
        Calendar curetCalendar = Calendar.getInstance();
        // Current-lesson highlighting applies only to today's lessons. Start, end and now are
        // reduced to minutes since midnight, so the date parts of the lesson times are ignored:
        // 9:30 becomes 570.
        if (!isNextDay) {
            Calendar startTime = (Calendar) curetCalendar.clone();
            startTime.setTime(lesson.getStartTime());
            int startLesson = startTime.get(Calendar.MINUTE) + startTime.get(Calendar.HOUR_OF_DAY) * 60;
            Calendar endTime = (Calendar) curetCalendar.clone();
            endTime.setTime(lesson.getEndTime());
            int endLesson = endTime.get(Calendar.MINUTE) + endTime.get(Calendar.HOUR_OF_DAY) * 60;
            int currentTime = curetCalendar.get(Calendar.MINUTE) + curetCalendar.get(Calendar.HOUR_OF_DAY) * 60;
            // Both bounds are inclusive. At 10:00 (600), a 9:30–10:15 lesson (570–615) turns red,
            // and so does a lesson ending exactly at 10:00.
            if (currentTime >= startLesson && currentTime <= endLesson) {
                remoteView.setTextColor(R.id.txtTime, ContextCompat.getColor(getApplicationContext(), R.color.red));
                remoteView.setTextColor(R.id.txtRoom, ContextCompat.getColor(getApplicationContext(), R.color.red));
                remoteView.setTextColor(R.id.txtNumber, ContextCompat.getColor(getApplicationContext(), R.color.red));
                remoteView.setTextColor(R.id.txtTitle, ContextCompat.getColor(getApplicationContext(), R.color.red));
            }
        }
        return remoteView;
    }

    /**
     * Binding is not supported; the service is only started, by LessonWidgetProvider.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
