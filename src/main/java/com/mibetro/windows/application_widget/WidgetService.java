/*
 * Gives the widget list a new lesson factory on each request, built on the application context,
 * without reading the intent.
 */
package com.mibetro.windows.application_widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

	//
	// RemoteViewsService
	//
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetListFactory(getApplicationContext());
	}

}
