/*
 * Refreshes every placed instance of this widget by collecting their ids and passing them to
 * LessonWidgetService, which builds and pushes the views.
 */
package com.mibetro.schedule.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class LessonWidgetProvider extends AppWidgetProvider 
{	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		ComponentName thisWidget = new ComponentName(context, LessonWidgetProvider.class);
	    
	    // Uses all ids registered for this provider rather than only the appWidgetIds passed in,
	    // so each instance gets redrawn.
	    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		
		
		//начинаем загрузку данных
		Intent intent = new Intent(context.getApplicationContext(), LessonWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds); //текущие виджеты
        context.startService(intent);
	}
}
