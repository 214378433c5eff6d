package com.mibetro.schedule.views.fragments.application_widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Each list binding gets a new WidgetListFactory built on the application context.
 */
public class WidgetService extends RemoteViewsService {

    public WidgetService() {
        super();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetListFactory(getApplicationContext());
    }
}
