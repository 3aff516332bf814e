/*
 * Draws the coin widget on the home screen in one of three states and keeps a periodic refresh
 * running for it. updateAppWidget builds the views from the shared widget layout. With no stored
 * auth preferences it shows a sign-in message. Otherwise it wires the refresh, settings and
 * row-tap actions, then shows either the list or a "no item selected" prompt, depending on whether
 * coin ids were saved for that widget. UpdateService does the refreshes: the refresh button starts
 * it directly, and onEnabled and onReceive schedule it through Global using the interval stored in
 * "coin_widget_prefs" (default 5). The "coin_widget_active" preference is set in onEnabled and
 * cleared in onDisabled.
 */
package com.almevex.minerbox_android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.SplashActivity;
import com.almevex.minerbox_android.services.UpdateService;

public class CoinWidget extends AppWidgetProvider {
    /**
     * Extra key for a row's list position, which ListProvider puts into each row's fill-in intent.
     */
    public static final String EXTRA_ITEM = "com.almevex.minerbox_android.EXTRA_ITEM";
    /**
     * Private action the refresh button broadcasts back to this provider; onReceive answers it by
     * starting UpdateService for that one widget.
     */
    private static final String UPDATE_ACTION = "com.almevex.minerbox_android.UPDATE_ACTION";
    private static final String REDIRECT_ACTION = "com.almevex.minerbox_android.REDIRECT_ACTION";
    /**
     * Plain-string copies of platform actions, compared against the incoming action in onReceive.
     */
    public static final String APPWIDGET_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
    public static final String APPWIDGET_UPDATE_OPTIONS = "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS";
    public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    /**
     * Action that onReceive treats like a widget update, rescheduling the refresh alarm with the
     * stored interval.
     */
    public static final String UPDATE_INTERVAL = "com.almevex.minerbox_android.UPDATE_INTERVAL";

    /**
     * Wires the signed-in state. The refresh and settings PendingIntents use appWidgetId as their
     * request code. PendingIntents that differ only in extras count as the same one, so without
     * distinct codes FLAG_UPDATE_CURRENT would let one widget's intent overwrite another's widget
     * id.
     */
    private static void initWidgetForSubscribedUsers(Context context, int appWidgetId, RemoteViews views) {
        views.setViewVisibility(R.id.message_tv, View.GONE);
        views.setViewVisibility(R.id.widget_list, View.VISIBLE);
        // Removes any message tap left over from the signed-out or no-item state.
        views.setOnClickPendingIntent(R.id.message_tv, null);

        Intent updateIntent = new Intent(context, CoinWidget.class);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
        updateIntent.setAction(UPDATE_ACTION);
        PendingIntent updatePendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            updatePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, updateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            updatePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, updateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.widget_update, updatePendingIntent);

        // The "type" extra is "coin", the same value noItemSelected passes to the same activity.
        Intent configIntent = new Intent(context, WidgetConfigureActivity.class);
        configIntent.putExtra("type", "coin");
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent configPending;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            configPending = PendingIntent.getActivity(context, appWidgetId, configIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            configPending = PendingIntent.getActivity(context, appWidgetId, configIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.widget_settings, configPending);

        // All list rows share this one template. ListProvider's per-row fill-in intents add the
        // position and item extras to it when a row is tapped.
        Intent clickIntent = new Intent(context, SplashActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntent.putExtra("from", "coinWidget");
        clickIntent.setAction(REDIRECT_ACTION);
        PendingIntent pendingIntent;
        // From Android S on, the template must be FLAG_MUTABLE, because an immutable PendingIntent
        // cannot take the fill-in extras merged in by the launcher.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // Fixed request code 1 keeps this template apart from the message intents with codes 2
            // and 3. Those share the same component and action and differ only in extras, which
            // PendingIntent matching ignores.
            pendingIntent = PendingIntent.getActivity(context, 1, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 1, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setPendingIntentTemplate(R.id.widget_list, pendingIntent);
    }

    /**
     * Signed-out state: tapping the message opens SplashActivity with from=login, under request
     * code 3.
     */
    private static void initWidgetForUnsignedUsers(Context context, RemoteViews views) {
        views.setTextViewText(R.id.message_tv, context.getString(R.string.login_link));
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "login");
        intent.setAction(REDIRECT_ACTION);
        PendingIntent pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 3, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 3, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.message_tv, pendingIntent);
    }

    /**
     * Subscription-needed state: tapping the message opens SplashActivity with from=subscription,
     * under request code 2.
     */
    private static void initWidgetForUnsubscribedUsers(Context context, RemoteViews views) {
        views.setTextViewText(R.id.message_tv, context.getString(R.string.need_subscription));
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "subscription");
        intent.setAction(REDIRECT_ACTION);
        PendingIntent pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 2, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 2, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        views.setOnClickPendingIntent(R.id.message_tv, pendingIntent);
    }

    /**
     * Defaults to false, so the flag reads inactive until onEnabled has stored true.
     */
    private boolean isWidgetActive(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sharedPrefs.getBoolean("coin_widget_active", false);
    }

    /**
     * Shows the prompt in place of the list. Tapping it opens the configure activity for this
     * widget. The literal key "appWidgetId" equals AppWidgetManager.EXTRA_APPWIDGET_ID.
     */
    private static void noItemSelected(Context context, RemoteViews views, int appWidgetId) {
        views.setViewVisibility(R.id.message_tv, View.VISIBLE);
        views.setViewVisibility(R.id.widget_list, View.GONE);

        views.setTextViewText(R.id.message_tv, context.getString(R.string.no_item_selected));
        Intent intent = new Intent(context, WidgetConfigureActivity.class);
        intent.putExtra("appWidgetId", appWidgetId);
        intent.putExtra("type", "coin");
        PendingIntent  pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.message_tv, pendingIntent);
    }

    private void setWidgetActive(Context context, boolean widgetState) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor preferencesEditor = sharedPrefs.edit();
        preferencesEditor.putBoolean("coin_widget_active", widgetState);
        // apply() writes to disk in the background, so a read straight after in the same process
        // still sees the new value in memory.
        preferencesEditor.apply();
    }

    /**
     * Starts UpdateService for a single widget. From Android O on, background starts need
     * startForegroundService, and the service must then call startForeground promptly or the
     * system stops it.
     */
    private static void update(Context context, int appWidgetId) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
        intent.putExtra("type", "coin");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Builds the alarm intent tagged with from=alarm and has Global schedule it at the given
     * interval with argument 10. It then cancels, via Global, any alarm for the same intent under
     * argument 1.
     */
    public static void updateAllWidgets(Context context, int interval) {
        Intent serviceIntent = new Intent(context, UpdateService.class);
        serviceIntent.putExtra("type", "coin");
        serviceIntent.putExtra("from", "alarm");
        Global.setWidgetAlarm(context, interval, serviceIntent, 10);
        Global.cancelWidgetAlarm(context, serviceIntent, 1);
    }

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget);
        // An empty string here is the signed-out case. Any other value counts as signed in.
        String userPreferences = Global.getUserAuthPreferences(context);
        if (userPreferences.equals("")) {
            views.setViewVisibility(R.id.message_tv, View.VISIBLE);
            views.setViewVisibility(R.id.widget_list, View.GONE);
            // Clears the refresh and settings taps so that signed-out users cannot start an update
            // or open configuration.
            views.setOnClickPendingIntent(R.id.widget_update, null);
            views.setOnClickPendingIntent(R.id.widget_settings, null);
            initWidgetForUnsignedUsers(context, views);
        } else {
            initWidgetForSubscribedUsers(context, appWidgetId, views);

            // Saved ids are read per widget; for example, widget 42 reads the key "coin_ids42".
            if (WidgetConfigureActivity.loadIds(context, "coin_ids" + appWidgetId).isEmpty()) {
                noItemSelected(context, views, appWidgetId);
            } else {
                views.setViewVisibility(R.id.message_tv, View.GONE);
                views.setViewVisibility(R.id.widget_list, View.VISIBLE);
            }
        }
        // Replaces the widget's whole view state with what was built above.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int widgetId : appWidgetIds) {
            // Removes each deleted widget's stored settings, which share the "coin_" prefix.
            WidgetConfigureActivity.clearWidgetPrefs(context, widgetId, "coin_");
        }
    }

    /**
     * Runs when the last coin widget is removed. It clears the active flag and cancels the alarm,
     * passing the same 10 that updateAllWidgets uses when setting it.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        setWidgetActive(context, false);
        Intent serviceIntent = new Intent(context, UpdateService.class);
        serviceIntent.putExtra("type", "coin");
        Global.cancelWidgetAlarm(context, serviceIntent, 10);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        setWidgetActive(context, true);
        SharedPreferences prefs = context.getSharedPreferences("coin_widget_prefs", Context.MODE_PRIVATE);
        // Starts the refresh schedule as soon as the first instance appears, using the stored
        // interval or 5.
        updateAllWidgets(context, prefs.getInt("interval", 5));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // While Global reports the service as running, this custom handling is skipped entirely.
        // The super call below still dispatches platform actions.
        if (!Global.isServiceRunningCheck(context) && action != null) {
            if (intent.getAction().equals(UPDATE_ACTION)) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.INVALID_APPWIDGET_ID);


                CoinWidget.update(context, appWidgetId);
            } else if(intent.getAction().equals(UPDATE_INTERVAL) ||
                    intent.getAction().equals(APPWIDGET_UPDATE_OPTIONS) ||
                    intent.getAction().equals(APPWIDGET_UPDATE) ||
                    intent.getAction().equals(BOOT_COMPLETED) && isWidgetActive(context)) {
                SharedPreferences prefs = context.getSharedPreferences("coin_widget_prefs", Context.MODE_PRIVATE);
                int interval = prefs.getInt("interval", 5);
                updateAllWidgets(context, interval);
            }
        }
        // AppWidgetProvider dispatches the platform actions here to onUpdate, onDeleted, onEnabled
        // and onDisabled. An APPWIDGET_UPDATE therefore both reschedules above and redraws through
        // onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each id is rebuilt independently, so one widget's state never depends on another's.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
