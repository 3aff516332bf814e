/*
 * Supplies the widget's list adapter: whenever the widget host asks for a view factory, the
 * intent's widget id and type extras are read and passed to a new ListProvider built on the
 * application context.
 */
package com.almevex.minerbox_android.services;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.almevex.minerbox_android.widget.ListProvider;

public class WidgetService extends RemoteViewsService {
  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    // If the intent has no id extra, INVALID_APPWIDGET_ID is passed on; a missing type extra
    // arrives as null.
    int appWidgetId = intent.getIntExtra(
      "appWidgetId",
      AppWidgetManager.INVALID_APPWIDGET_ID
    );
    String widgetType = intent.getStringExtra("widgetType");

    return (new ListProvider(this.getApplicationContext(), appWidgetId, widgetType));
  }
}
