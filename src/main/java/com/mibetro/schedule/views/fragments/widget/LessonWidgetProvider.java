/*
 * Widget update receiver that draws nothing itself: each update broadcast is handed to
 * LessonWidgetService along with the widget IDs.
 */
package com.mibetro.schedule.views.fragments.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class LessonWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName widget = new ComponentName(context, LessonWidgetProvider.class);
        // The IDs from the broadcast are replaced by every placed instance of this provider, so
        // all of them are redrawn together.
        appWidgetIds = appWidgetManager.getAppWidgetIds(widget);
        Intent serviceIntent = new Intent(context.getApplicationContext(), LessonWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.startService(serviceIntent);
    }
}
