package com.mibetro.schedule.views.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Each list binding gets a new WidgetFactory built on the application context and the binding
 * intent.
 */
public class WidgetService extends RemoteViewsService {

    public WidgetService() {
        super();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetFactory(getApplicationContext(), intent);
    }
}
