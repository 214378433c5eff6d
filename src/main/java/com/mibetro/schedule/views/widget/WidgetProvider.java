/*
 * Refreshes home-screen schedule widgets. Each widget gets a header date, a button that requests
 * an update of that widget alone, and a list fed by WidgetService whose item taps open
 * ActivityMain. The date shown is today, or tomorrow when either the day query or the time query
 * for now finds no valid lessons. WidgetFactory.onDataSetChanged makes the same choice, so the
 * header and the list describe the same day.
 */
package com.mibetro.schedule.views.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.mibetro.schedule.ActivityMain;
import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CUtils;
import com.support.utils.CSupportUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A null id array is tolerated and updates nothing.
        for ( int i = 0; appWidgetIds != null && i < appWidgetIds.length; i++ ) {
            updateWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Calendar calendar = getDate();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_2);
        remoteViews.setTextViewText(R.id.txtDay, CDateUtils.dateToString(CDateUtils.DAY_DD_MMMM_YYYY_FORMATTER, calendar.getTime()));
        // The date turns red when it is not today, which here means the widget has switched to
        // tomorrow.
        remoteViews.setTextColor(R.id.txtDay, ContextCompat.getColor(context, isSameDay(calendar) ? R.color.widget_text_cell : R.color.red));
        Intent nextDayIntent = new Intent(context, WidgetProvider.class);
        nextDayIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        nextDayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        // Using the widget id as the request code keeps each widget's PendingIntent distinct, so
        // one widget's button refreshes only that widget.
        remoteViews.setOnClickPendingIntent(R.id.btnMore, PendingIntent.getBroadcast(context, appWidgetId, nextDayIntent, PendingIntent.FLAG_IMMUTABLE));
        Intent serviceIntent = new Intent(context, WidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so writing the intent into its own data URI makes each
        // widget id's service intent distinct and gives each widget its own list factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.lvList, serviceIntent);
        // The template is mutable so that WidgetFactory's per-row fill-in intents can add
        // EXTRA_LIST_ITEM_ID before ActivityMain starts.
        remoteViews.setPendingIntentTemplate(R.id.lvList, PendingIntent.getActivity(context, 0, new Intent(context, ActivityMain.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        // Makes the list's factory rerun onDataSetChanged, so the rows match the new header.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lvList);
    }

    private Calendar getDate() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        List<CLesson> items = CUtils.filterValidLessons(DBLesson.getItemsByDay(calendar.getTime()));
        List<CLesson> timeItems = CUtils.filterValidLessons(DBLesson.getItemsByTime(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, (CSupportUtils.isEmpty(items) || CSupportUtils.isEmpty(timeItems)) ? 1 : 0);
        return calendar;
    }

    private boolean isSameDay(Calendar calendar) {
        Calendar currentTime = Calendar.getInstance(Locale.getDefault());
        return calendar.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == currentTime.get(Calendar.DAY_OF_YEAR);
    }
}
