/*
 * Supplies the rows of the home-screen widget's lesson list. onDataSetChanged loads today's
 * lessons, or tomorrow's once today has none or its last lesson has ended, and records that choice
 * in nextDay. getViewAt then builds one row per lesson and, for today only, colours the lesson in
 * progress red. getCount and getViewAt tolerate a null list.
 */
package com.mibetro.windows.application_widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {

	//
	// private
	//
	private Context context = null;
	private List<CLesson> items = null;
	/**
	 * True when the list holds the next day's lessons; live highlighting is then skipped, since
	 * none of them can be in progress.
	 */
	private boolean nextDay = false;

	//
	// constructor
	//
	public WidgetListFactory(Context context) {
		this.context = context;
	}

	//
	// implements RemoteViewsFactory
	//
	@Override
	public void onCreate() {
		items = new ArrayList<>();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews remoteViews = null;
		// Returns null for a destroyed factory or for a position past the current list.
		if(context != null && items != null && position < getCount()) {
			CLesson item = items.get(position);
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.cell_widget);
			// Row numbers start at one: position 0 shows "1.".
			remoteViews.setTextViewText(R.id.txtNumber, String.valueOf((position + 1)+"."));
			remoteViews.setTextViewText(R.id.txtTime, item.getStartTimeString() + " - " + item.getEndTimeString());
			remoteViews.setTextViewText(R.id.txtTitle, item.getTitle());
			remoteViews.setTextViewText(R.id.txtRoom, item.getRoom());
			// The homework icon appears whenever the homework text is non-null, even when it is
			// empty.
			remoteViews.setViewVisibility(R.id.imgHomeTask, item.getHomeworkText() == null ? View.GONE : View.VISIBLE);

			int color = ContextCompat.getColor(context, R.color.black);
			int colorNumber = ContextCompat.getColor(context, R.color.blue_light);
			Calendar date = Calendar.getInstance(Locale.getDefault());
			// highlight the lesson in progress
			if(!nextDay) {
				// setTime replaces the whole date, but only the hour and minute are read below, so
				// the lesson's stored day does not affect the comparison.
				Calendar lessonStart = (Calendar) date.clone();
				lessonStart.setTime(item.getStartTime());
				Calendar lessonEnd = (Calendar) date.clone();
				lessonEnd.setTime(item.getEndTime());

				int startMinutes = lessonStart.get(Calendar.MINUTE) + lessonStart.get(Calendar.HOUR_OF_DAY) * 60;
				int endMinutes = lessonEnd.get(Calendar.MINUTE) + lessonEnd.get(Calendar.HOUR_OF_DAY) * 60;
				int dateMin = date.get(Calendar.MINUTE) + date.get(Calendar.HOUR_OF_DAY) * 60;
				// Both ends count. A 09:00–09:45 lesson spans minutes 540 to 585, so at exactly
				// 09:45 (585) it is still red.
				if(dateMin >= startMinutes && dateMin <= endMinutes) {
					color = ContextCompat.getColor(context, R.color.red);
					colorNumber = color;
				}
			}

			// text color
			remoteViews.setTextColor(R.id.txtNumber, colorNumber);
			remoteViews.setTextColor(R.id.txtTime, color);
			remoteViews.setTextColor(R.id.txtRoom, color);
			remoteViews.setTextColor(R.id.txtTitle, color);

			// set intent
			Intent fillInIntent = new Intent(Intent.ACTION_MAIN);
			// These fill-in intents merge into the list's pending-intent template, so tapping a
			// number, time, room or title opens that template's activity.
			remoteViews.setOnClickFillInIntent(R.id.txtNumber, fillInIntent);
			remoteViews.setOnClickFillInIntent(R.id.txtTime, fillInIntent);
			remoteViews.setOnClickFillInIntent(R.id.txtRoom, fillInIntent);
			remoteViews.setOnClickFillInIntent(R.id.txtTitle, fillInIntent);
		}

		return remoteViews;
	}

	@Override
	public RemoteViews getLoadingView() {
		return context != null ? new RemoteViews(context.getPackageName(), R.layout.widget_home_page_loading) : null;
	}

	@Override
	public void onDataSetChanged() {
		if(items != null) {
			items.clear();
		}
		nextDay = false;

		// today's lessons, or the next day's when today has none left
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		Log.d("ISCHOOL", calendar.toString());
		items = DBLesson.getItemsByDay(calendar.getTime());
		if(items == null || items.isEmpty()) {
			// With no lessons today the list moves straight to tomorrow, without checking whether
			// tomorrow has any.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			items = DBLesson.getItemsByDay(calendar.getTime());
			nextDay = true;
		}else if(items.get(items.size() - 1).getEndTime() != null) {
			CLesson lastLesson = items.get(items.size()-1);
			int minCalendar = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
			// calendar is reused for the end time, which is why a fresh instance is taken below
			// before a day is added.
			calendar.setTime(lastLesson.getEndTime());
			int lastLessonMin = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
			// Example: at 14:30 the current minute is 870, and a last lesson ending at 13:45 gives
			// 825; since 870 > 825, tomorrow is loaded. A null end time keeps today's list.
			if(minCalendar > lastLessonMin) {
				calendar = Calendar.getInstance(Locale.getDefault());
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				items = DBLesson.getItemsByDay(calendar.getTime());
				nextDay = true;
			}
		}

		if(items != null) {
			Log.d("ISCHOOL", "size: " + String.valueOf(items.size()));
		}else {
			Log.d("ISCHOOL", "size: 0");
		}

		// Filtering runs last, so nextDay is decided on the unfiltered list.
		items = CUtils.filterValidLessons(items);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public void onDestroy() {
		if(items != null) {
			items.clear();
			items = null;
		}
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
