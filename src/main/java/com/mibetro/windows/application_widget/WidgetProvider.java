/*
 * Drives the home-screen widget. A full update builds the layout with a header date, binds the
 * lesson list to WidgetService and wires the refresh button and the row-click template. An update
 * broadcast only reloads the list data and redraws the header. The header applies the list
 * factory's rule for choosing today or tomorrow, worked out separately from the current time.
 */
package com.mibetro.windows.application_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.schedule.ActivityMain;
import com.mibetro.schedule.R;
import com.mibetro.utils.CDateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// update widget
		if(appWidgetIds != null && appWidgetIds.length > 0) {
			for(int appWidgetID : appWidgetIds) {
				updateWidget(context, appWidgetManager, appWidgetID);
			}
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null) {
			// Only update broadcasts are handled here; every intent still goes on to the base
			// class below.
			boolean hasAction = intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			boolean hasWidgetId = intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID);

			if(hasAction) {
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				// The refresh button's broadcast carries a widget ID, so a tap refreshes just that
				// widget; a broadcast without an ID refreshes every instance of this provider.
				if(hasWidgetId) {
					int widgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
					if(widgetID > -1) {
						// update list
						manager.notifyAppWidgetViewDataChanged(widgetID, R.id.list);

						// update header
						RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_home_page);
						updateHeader(remoteViews);
						// A partial update changes only the header views and keeps the adapter and
						// click intents set by updateWidget.
						manager.partiallyUpdateAppWidget(widgetID, remoteViews);
					}
				}else {
					int[] widgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
					if(widgetIDs != null && widgetIDs.length > 0) {
						for(int id : widgetIDs) {
							// update list
							manager.notifyAppWidgetViewDataChanged(id, R.id.list);

							RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_home_page);
							updateHeader(remoteViews);
							manager.partiallyUpdateAppWidget(id, remoteViews);
						}
					}
				}
			}
		}

		super.onReceive(context, intent);
	}

	//
	// widget
	//
	private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetID) {
		// widget
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_home_page);

		// update header
		updateHeader(remoteViews);

		// set adapter
		setList(remoteViews, context, appWidgetID);
		// The click wiring has to be in these RemoteViews before updateAppWidget, which applies
		// them as the widget's whole layout.
		setListClick(remoteViews, context, appWidgetID);

		appWidgetManager.updateAppWidget(appWidgetID, remoteViews);
	}

	private void updateHeader(RemoteViews remoteViews) {
		// find current day of lessons
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		List<CLesson> items = DBLesson.getItemsByDay(calendar.getTime());
		boolean nextDay = false;
		// An empty day, or a last lesson already over, shows tomorrow's date with the label; a
		// null end time keeps today.
		if(items == null || items.isEmpty()) {
			nextDay = true;
		}else if(items.get(items.size() - 1).getEndTime() != null) {
			CLesson lastLesson = items.get(items.size()-1);
			int minCalendar = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);

			Calendar lastLessonCalendar = Calendar.getInstance(Locale.getDefault());
			lastLessonCalendar.setTime(lastLesson.getEndTime());
			int lastLessonMin = (lastLessonCalendar.get(Calendar.HOUR_OF_DAY) * 60) + lastLessonCalendar.get(Calendar.MINUTE);
			if(minCalendar > lastLessonMin) {
				nextDay = true;
			}
		}

		// calendar
		calendar.add(Calendar.DAY_OF_YEAR, nextDay ? 1 : 0);

		// update header
		remoteViews.setTextViewText(R.id.txtDay, CDateUtils.dateToString(CDateUtils.DAY_DD_MMMM_YYYY_FORMATTER, calendar.getTime()));
		// txtLabel is shown only when the header shows the next day.
		remoteViews.setViewVisibility(R.id.txtLabel, !nextDay ? View.GONE : View.VISIBLE);
	}

	void setList(RemoteViews remoteViews, Context context, int widgetID) {
		// prepare intent
		Intent adapter = new Intent(context, WidgetService.class);

		// add widget ID to intent
		adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// WidgetService does not read the widget ID extra, so every widget gets the same lesson
		// list.
		remoteViews.setRemoteAdapter(R.id.list, adapter);
	}

	void setListClick(RemoteViews remoteViews, Context context, int widgetID) {
		// refresh widget on button click
		Intent updateIntent = new Intent(context, WidgetProvider.class);
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// Using the widget ID as the request code keeps one pending intent per widget; with a
		// shared code, FLAG_UPDATE_CURRENT would overwrite the other widgets' ID extra.
		PendingIntent listClickPIntent = PendingIntent.getBroadcast(context, widgetID, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btnMore, listClickPIntent);

		// homepage
		Intent clickIntent = new Intent(context, ActivityMain.class);
		PendingIntent clickPI = PendingIntent.getActivity(context, 0,
				clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setPendingIntentTemplate(R.id.list, clickPI);
	}
}
