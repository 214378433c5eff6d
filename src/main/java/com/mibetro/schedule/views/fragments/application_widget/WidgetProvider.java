/*
 * Builds and refreshes the home-screen widget that shows one day's lessons: a header with the
 * date, and a list whose rows come from WidgetService. onUpdate runs a full update for each widget
 * id, setting the header, binding the list adapter and installing click handlers. Tapping btnMore
 * broadcasts ACTION_APPWIDGET_UPDATE with the widget id back to this provider. onReceive then asks
 * the list to reload and partially redraws only the header, for that id or, if no id is given, for
 * every instance. updateHeader chooses between today and tomorrow by the same test that
 * WidgetListFactory applies.
 */
package com.mibetro.schedule.views.fragments.application_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.mibetro.schedule.ActivityMain;
import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.utils.CDateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // A null or empty id array skips the loop but still reaches the superclass call.
        if (appWidgetIds != null && appWidgetIds.length > 0) {

            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {

            final String action = intent.getAction();

            // The id extra is set by the btnMore PendingIntent built in setListClick; a broadcast
            // without it refreshes every instance.
            boolean hasAppWidgetId = intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID);

            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                if (hasAppWidgetId) {
                    int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    // -1 is the fallback when the extra can't be read as an int, so only ids of 0
                    // or more are refreshed.
                    if (appWidgetId > -1) {
                        // Makes the host call onDataSetChanged on the list's factory so the rows
                        // reload their lessons; the header is redrawn separately below.
                        mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
                        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                                R.layout.widget_home_page);
                        updateHeader(updateViews);
                        // partiallyUpdateAppWidget keeps the adapter and click handlers set by
                        // updateWidget and changes only the header values set on this RemoteViews.
                        mgr.partiallyUpdateAppWidget(appWidgetId, updateViews);
                    }
                } else {
                    // Without an id, every placed instance of this provider is looked up and
                    // refreshed the same way.
                    ComponentName thisAppWidget = new ComponentName(context.getPackageName(),
                            WidgetProvider.class.getName());
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        for (int appWidgetId : appWidgetIds) {
                            mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
                            RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                                    R.layout.widget_home_page);
                            updateHeader(updateViews);
                            mgr.partiallyUpdateAppWidget(appWidgetId, updateViews);
                        }
                    }
                }
            }
        }

        super.onReceive(context, intent);
    }

    /**
     * Performs a full update: header, list adapter and click handlers all go into one RemoteViews,
     * which replaces the widget's whole view through updateAppWidget.
     */
    private void updateWidget(Context ctxt, AppWidgetManager mgr, int appWidgetId) {

        RemoteViews updateViews = new RemoteViews(ctxt.getPackageName(),
                R.layout.widget_home_page);

        updateHeader(updateViews);
        setList(updateViews, ctxt, appWidgetId);
        setListClick(updateViews, ctxt, appWidgetId);
        mgr.updateAppWidget(appWidgetId, updateViews);
    }

    /**
     * Chooses the header date. It is tomorrow when today has no lessons or the current minute is
     * past the end of today's last lesson, e.g. 18:10 = 1090 against a last end of 15:30 = 930;
     * otherwise it is today. A last lesson with a null end time keeps today.
     */
    private void updateHeader(RemoteViews updateViews) {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        List<CLesson> items = DBLesson.getItemsByDay(calendar.getTime());

        // true when the widget shows the next day's lessons
        boolean byDay = false;

        if (items == null || items.isEmpty()) {
            byDay = true;
        } else {

            if (items.get(items.size() - 1).getEndTime() != null) {

                CLesson lesson = items.get(items.size() - 1);

                int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

                calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTime(lesson.getEndTime());
                int end = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

                if (now > end) {
                    byDay = true;
                }
            }
        }

        // Rebuilt from the current time because calendar may hold the last lesson's end time by
        // this point.
        calendar = Calendar.getInstance(Locale.getDefault());

        if (byDay) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        updateViews.setTextViewText(R.id.txtDay, CDateUtils.dateToString(CDateUtils.DAY_DD_MMMM_YYYY_FORMATTER, calendar.getTime()));
        // txtLabel appears only when the next day is shown.
        updateViews.setViewVisibility(R.id.txtLabel, byDay ? View.VISIBLE : View.GONE);
    }

    void setList(RemoteViews updateViews, Context ctxt, int appWidgetId) {

        Intent svcIntent = new Intent(ctxt, WidgetService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        updateViews.setRemoteAdapter(R.id.list, svcIntent);
    }

    void setListClick(RemoteViews updateViews, Context ctxt, int appWidgetId) {

        final String INTENT_ACTION_WIDGET_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;

        Intent intent = new Intent(ctxt, WidgetProvider.class);
        intent.setAction(INTENT_ACTION_WIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Using appWidgetId as the request code keeps a separate PendingIntent per widget. With
        // one shared request code, FLAG_UPDATE_CURRENT would overwrite its id extra with whichever
        // widget was updated last.
        PendingIntent pending = PendingIntent.getBroadcast(ctxt, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.btnMore, pending);

        // This is the template for list rows: each row's fill-in intent merges into it, so tapping
        // a row opens ActivityMain.
        Intent clickIntent = new Intent(ctxt, ActivityMain.class);
        PendingIntent clickPI = PendingIntent.getActivity(ctxt, 0, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setPendingIntentTemplate(R.id.list, clickPI);
    }
}
