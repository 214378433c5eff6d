package com.mibetro.schedule.views.widget;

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
import com.support.utils.CSupportUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    public static final String EXTRA_LIST_ITEM_ID = "EXTRA_LIST_ITEM_ID";
    private Context context = null;
    private List<CLesson> items = null;
    private boolean nextDay = false;

    public WidgetFactory(Context context, Intent intent) {
        this.context = context;
    }

    /**
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // No data yet (before onDataSetChanged or after onDestroy) counts as an empty list.
        return (items != null) ? items.size() : 0;
    }

    /**
     * This is called when notifyDataSetChanged() is called
     */
    @Override
    public void onDataSetChanged() {
        Calendar calendar = Calendar.getInstance();
        // Reset on every refresh so a previous next-day state does not stick.
        nextDay = false;
        // Lessons for today; if today has none, or none are returned for the current time, the
        // list switches to tomorrow.
        items = CUtils.filterValidLessons(DBLesson.getItemsByDay(calendar.getTime()));
        List<CLesson> timeItems = CUtils.filterValidLessons(DBLesson.getItemsByTime(calendar.getTime()));
        if ( CSupportUtils.isEmpty(items) || CSupportUtils.isEmpty(timeItems) ) {
            // Must follow the same rule as WidgetProvider.getDate so the list matches the date
            // shown in the header.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // With nextDay set, no row is highlighted as current.
            nextDay = true;
            items = CUtils.filterValidLessons(DBLesson.getItemsByDay(calendar.getTime()));
        }
    }

    /**
     * This method acts like the onCreate method in an Activity.
     */
    @Override
    public void onCreate() {
    }

    /**
     * Called when the last RemoteViewsFactory is unbound from the AppWidgetHost.
     */
    @Override
    public void onDestroy() {
        if ( getCount() > 0 ) {
            items.clear();
        }
        items = null;
    }

    /**
     * @return RemoteViews object for the view at the given position.
     */
    @Override
    public RemoteViews getViewAt(int position) {
        // Out-of-range positions and null entries yield null instead of throwing.
        if ( items != null && items.size() > position && items.get(position) != null ) {
            CLesson model = items.get(position);
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_2_cell);
            // Rows are numbered from 1.
            view.setTextViewText(R.id.txtNumber, String.valueOf(position + 1) + ".");
            view.setTextViewText(R.id.txtTitle, model.getTitle());
            view.setTextViewText(R.id.txtTime, model.getStartTimeString() + "-" + model.getEndTimeString());
            view.setTextViewText(R.id.txtRoom, model.getRoom());
            // The homework icon is hidden only when the homework text is null; an empty string
            // still shows it.
            view.setViewVisibility(R.id.imgHomeTask, model.getHomeworkText() == null ? View.GONE : View.VISIBLE);
            boolean isCurrent = !nextDay && isCurrentTime(model);
            view.setTextColor(R.id.txtTime, ContextCompat.getColor(context, isCurrent ? R.color.red : R.color.purple_super));
            view.setTextColor(R.id.txtRoom, ContextCompat.getColor(context, isCurrent ? R.color.red : R.color.colorGrayRoom));
            view.setTextColor(R.id.txtNumber, ContextCompat.getColor(context, isCurrent ? R.color.red : R.color.colorTextAccent));
            view.setTextColor(R.id.txtTitle, ContextCompat.getColor(context, isCurrent ? R.color.red : R.color.black_super));
            // Fill-in intent is merged into the template set in WidgetProvider, so a click carries
            // this lesson's key id.
            Intent i = new Intent();
            i.putExtra(EXTRA_LIST_ITEM_ID, model.getKeyId());
            view.setOnClickFillInIntent(R.id.widgetCell, i);
            return view;
        } else {
            return null;
        }
    }

    /**
     * Compares minutes since midnight, e.g. 9:30 gives 570. Both ends are inclusive, and a lesson
     * whose end is earlier in the day than its start never matches.
     */
    private boolean isCurrentTime(CLesson model) {
        Calendar currentTime = Calendar.getInstance(Locale.getDefault());
        int duration = currentTime.get(Calendar.MINUTE) + currentTime.get(Calendar.HOUR_OF_DAY) * 60;
        Calendar startTime = Calendar.getInstance(Locale.getDefault());
        startTime.setTime(model.getStartTime());
        int start = startTime.get(Calendar.MINUTE) + startTime.get(Calendar.HOUR_OF_DAY) * 60;
        Calendar endTime = Calendar.getInstance(Locale.getDefault());
        endTime.setTime(model.getEndTime());
        int end = endTime.get(Calendar.MINUTE) + endTime.get(Calendar.HOUR_OF_DAY) * 60;
        return duration >= start && duration <= end;
    }

    /**
     * You can create a custom loading view (for instance when getViewAt() is yet to return) by
     * returning a custom view.
     */
    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.widget_2_loading);
    }

    /**
     * @return Number of types of Views that will be returned by this factory.
     */
    @Override
    public int getViewTypeCount() {
        // Every row uses the single widget_2_cell layout.
        return 1;
    }

    /**
     * @param position Position of the item within the Factory's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @return True if items in the data set have unique identifiers, false otherwise.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }
}
