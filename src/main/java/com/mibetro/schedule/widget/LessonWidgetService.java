/*
 * Builds the lesson schedule widget views in a short-lived service that is started with an array
 * of widget ids. The database is queried for today's lessons, and when either query comes back
 * empty, the next day's lessons are shown with a label. Each widget id gets the same layout: a
 * date header, one row per lesson from createWidgetCell, a more button that broadcasts an update
 * back to LessonWidgetProvider, and a list that opens MainActivity. The service stops itself once
 * every widget is updated.
 */
package com.mibetro.schedule.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.mibetro.database.data.CLesson;
import com.mibetro.database.entities.DBLesson;
import com.mibetro.schedule.MainActivity;
import com.mibetro.schedule.R;
import com.mibetro.utils.CDateUtils;

import java.util.Calendar;
import java.util.List;

public class LessonWidgetService extends Service
{

	public LessonWidgetService() {
		
	}

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
	
	
	/**
	 * Вызывается при запуске сервиса
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

		int[] allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		

		boolean isNextDay = false;
		//отображаем список пар в виджете
		Calendar mCurrentDate = Calendar.getInstance();
		List<CLesson> lessons = DBLesson.getItemsByDay(mCurrentDate.getTime());
		List<CLesson> lessonsTime = DBLesson.getItemsByTime(mCurrentDate.getTime());
		
		// Moves to the next day when today has no lessons or the time-based query returns none.
		// For example, with three lessons today but an empty time result, tomorrow's list is shown
		// and isNextDay turns the label on.
		if(lessons == null || lessons.isEmpty() || lessonsTime == null || lessonsTime.isEmpty()){ //если текущий день пуст или время проведено, то берем следующий
			mCurrentDate.add(Calendar.DATE, 1);
			lessons = DBLesson.getItemsByDay(mCurrentDate.getTime());
			isNextDay = true;
		}
		
		for (int widgetId : allWidgetIds)
		{
			RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget);

			//название дня на который идет расписание отображается
			remoteViews.setTextViewText(R.id.txtDay, CDateUtils.dateToString(CDateUtils.DAY_DD_MMMM_YYYY_FORMATTER, mCurrentDate.getTime()));
			
			//надпись "nearest lesson" или нет
			remoteViews.setViewVisibility(R.id.txtLabel, View.GONE);
			if(isNextDay){
				remoteViews.setViewVisibility(R.id.txtLabel, View.VISIBLE);
			}
		
			
			/*==============================*/
			//вью, содержащюю список уроков
			remoteViews.removeAllViews(R.id.listWidgets);
			// The next day's query is not re-checked, so a null list is treated as zero rows and
			// the container stays empty.
			int lessonsSize = lessons != null ? lessons.size() : 0;
			for (int i=0; i < lessonsSize; i++) {
			    remoteViews.addView(R.id.listWidgets, createWidgetCell(lessons.get(i), i, lessonsSize));
			}
			
			
			/*==============================*/
			//показать ещё: обновление виджета
			Intent sign_in = new Intent(getApplicationContext(), LessonWidgetProvider.class);
			sign_in.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			sign_in.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
			// Clicking more re-broadcasts ACTION_APPWIDGET_UPDATE to the provider, whose onUpdate
			// restarts this service and rebuilds every widget. Request code 0 with
			// FLAG_UPDATE_CURRENT makes all widgets share one PendingIntent whose extras are
			// replaced on each pass.
			PendingIntent pendingSign = PendingIntent.getBroadcast(getApplicationContext(), 0, sign_in, PendingIntent.FLAG_UPDATE_CURRENT);
			
			remoteViews.setOnClickPendingIntent(R.id.btnMore, pendingSign);
			
			/*==============================*/
			//интент, для перехода в приложение
			Intent nextClick = new Intent(getApplicationContext(), MainActivity.class);
			PendingIntent nextPending = PendingIntent.getActivity(getApplicationContext(), 0, nextClick, 0);
			
			remoteViews.setOnClickPendingIntent(R.id.listWidgets, nextPending);
						
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
		
	    // stop the service
	    stopSelf();

		return super.onStartCommand(intent, flags, startId);
	}
	
	
	/**
	 * Создание ячейки пары
	 */
	private RemoteViews createWidgetCell(CLesson item, int pos, int size) {
	    RemoteViews row = new RemoteViews(getApplicationContext().getPackageName(), R.layout.cell_widget);
	    // Numbers rows from one: pos 0 shows "1." and pos 2 shows "3.".
	    row.setTextViewText(R.id.txtNumber, String.valueOf(pos + 1 + "."));
	 
	    row.setTextViewText(R.id.txtTime, item.getStartTimeString() + " - " + item.getEndTimeString());
	    row.setTextViewText(R.id.txtTitle, item.getTitle());
	    row.setTextViewText(R.id.txtRoom, item.getRoom());
	    
	    if(item.getHomeworkText() == null){
	    	row.setViewVisibility(R.id.imgHomeTask, View.GONE); //если нет д/з, то скрыть знак
	    }
	    
	    // Only the final row loses its cell background; with size 3, that is pos 2.
	    if(pos + 1 == size){
	    	//последний элемент отличается фоном
	    	row.setInt(R.id.widgetCell, "setBackgroundResource", R.drawable.empty);
	    }
	 
	    return row;
	}

}
