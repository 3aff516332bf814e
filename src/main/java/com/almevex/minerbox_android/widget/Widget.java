/*
 * Drives the multi-account home-screen widget, rebuilding its RemoteViews from the stored auth
 * token, the subscription state and the items saved for each widget id. Taps on the update button
 * broadcast UPDATE_ACTION back here, and this provider starts UpdateService for that id. Enable
 * and several system broadcasts schedule a recurring alarm through Global, using the interval from
 * widget_prefs. Intents for UpdateService carry type account, stored items use keys without a
 * prefix, and the active flag is widget_active. That keeps this provider's state separate from
 * SingleAccountWidget's.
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

import java.util.List;

public class Widget extends AppWidgetProvider {

    /**
     * Platform action strings compared in onReceive; the app's own actions follow.
     */
    public static final String BOOT_COMPLETED         = "android.intent.action.BOOT_COMPLETED";
    public static final String APPWIDGET_UPDATE       = "android.appwidget.action.APPWIDGET_UPDATE";
    public static final String APPWIDGET_UPDATE_OPTIONS   = "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS";

    public static final String UPDATE_ACTION       = "com.almevex.minerbox_android.UPDATE_ACTION";
    public static final String UPDATE_INTERVAL     = "com.almevex.minerbox_android.UPDATE_INTERVAL";
    public static final String EXTRA_ITEM          = "com.almevex.minerbox_android.EXTRA_ITEM";
    private static final String REDIRECT_ACTION    = "com.almevex.minerbox_android.REDIRECT_ACTION";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        setWidgetActive(context, true);
        SharedPreferences prefs = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
        int interval = prefs.getInt("interval", 5);
        updateAllWidgets(context, interval);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        setWidgetActive(context, false);
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("type", "account");
        Global.cancelWidgetAlarm(context, intent,12);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!Global.isServiceRunningCheck(context) && intent.getAction()!= null) {
            if (intent.getAction().equals(UPDATE_ACTION)) {
                // appWidgetIds is the string value of EXTRA_APPWIDGET_IDS, stored as one int by
                // initWidgetForSubscribedUsers; without it the id is INVALID_APPWIDGET_ID.
                update(context, intent.getIntExtra("appWidgetIds", AppWidgetManager.INVALID_APPWIDGET_ID));
            }

            else if (intent.getAction().equals(UPDATE_INTERVAL) || intent.getAction().equals(APPWIDGET_UPDATE_OPTIONS) || intent.getAction().equals(APPWIDGET_UPDATE) || (intent.getAction().equals(BOOT_COMPLETED))
                    && isWidgetActive(context)) {
                // Since && binds tighter than ||, only BOOT_COMPLETED depends on isWidgetActive;
                // UPDATE_INTERVAL, APPWIDGET_UPDATE_OPTIONS and APPWIDGET_UPDATE reschedule
                // regardless.
                SharedPreferences prefs = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
                int interval = prefs.getInt("interval", 5);
                updateAllWidgets(context, interval);
            }
        }

        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int widgetId : appWidgetIds) {
            WidgetConfigureActivity.clearWidgetPrefs(context, widgetId, "");
        }
    }

    /**
     * Starts UpdateService for one instance, with startForegroundService from Android O, as the
     * platform requires there, and startService before it.
     */
    private static void update(Context context, int appWidgetId) {
        Intent updateAccountIntent = new Intent(context, UpdateService.class);
        updateAccountIntent.putExtra("type", "account");
        updateAccountIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(updateAccountIntent);
        } else {
            context.startService(updateAccountIntent);
        }
    }

    /**
     * Schedules the recurring refresh instead of running it now, marking the intent with
     * from=alarm.
     */
    public static void updateAllWidgets(Context context, int interval) {
        Intent updateAccountIntent = new Intent(context, UpdateService.class);
        updateAccountIntent.putExtra("type", "account");
        updateAccountIntent.putExtra("from", "alarm");
        Global.setWidgetAlarm(context, interval, updateAccountIntent, 12);
        // onDisabled cancels with 12, the number used to schedule on the line above, not with the
        // 0 passed here.
        Global.cancelWidgetAlarm(context, updateAccountIntent, 0);
    }

    /**
     * Shows a login prompt when the token is empty, a subscribe prompt when neither subscription
     * is held, a configure prompt when no items are saved, and otherwise the list. The finished
     * RemoteViews replaces the instance's view state in one call.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // Empty means signed out; equals is called on the value, so null is not expected.
        String token = Global.getUserAuthPreferences(context);
        if (token.equals("") || (!Global.getSubscription(context, "minerbox_standard") && !Global.getSubscription(context, "minerbox_premium"))) {
            views.setViewVisibility(R.id.message_tv, View.VISIBLE);
            views.setViewVisibility(R.id.widget_list, View.GONE);
            // Disables refresh and settings for the two prompt states.
            views.setOnClickPendingIntent(R.id.widget_update, null);
            views.setOnClickPendingIntent(R.id.widget_settings, null);

            if (token.equals("")) {
                initWidgetForUnsignedUsers(context, views);

            } else if (!Global.getSubscription(context, "minerbox_standard") && !Global.getSubscription(context, "minerbox_premium")) {
                initWidgetForUnsubscribedUsers(context, views);
            }

        } else {
            initWidgetForSubscribedUsers(context, appWidgetId, views);

            // Items are keyed as ids plus the widget id, for example ids42 for widget 42.
            List<String> allIds = WidgetConfigureActivity.loadIds(context, "ids" + appWidgetId);
            if (allIds.isEmpty()) {
                noItemSelected(context, views, appWidgetId);
            } else {
                views.setViewVisibility(R.id.message_tv, View.GONE);
                views.setViewVisibility(R.id.widget_list, View.VISIBLE);
            }
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    // subscription
    private static void initWidgetForUnsubscribedUsers(Context context, RemoteViews views){
        // The message opens SplashActivity in a new, cleared task with from=subscription.
        views.setTextViewText(R.id.message_tv, context.getString(R.string.need_subscription));

        Intent redirectIntent = new Intent(context, SplashActivity.class);
        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        redirectIntent.putExtra("from", "subscription");
        redirectIntent.setAction(REDIRECT_ACTION);

        PendingIntent redirectPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request codes 4, 5 and 0 separate the three SplashActivity PendingIntents, which
            // share component and action; extras do not count toward PendingIntent identity.
            // SingleAccountWidget uses 6, 7 and 2, so the two providers do not overwrite each
            // other's intents.
            redirectPendingIntent = PendingIntent.getActivity(context, 4, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            redirectPendingIntent = PendingIntent.getActivity(context, 4, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        views.setOnClickPendingIntent(R.id.message_tv, redirectPendingIntent);
    }

    // unsigned
    private static void initWidgetForUnsignedUsers(Context context, RemoteViews views){
        // Login counterpart of the subscription prompt, with from=login and request code 5.
        views.setTextViewText(R.id.message_tv, context.getString(R.string.login_link));

        Intent redirectIntent = new Intent(context, SplashActivity.class);
        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        redirectIntent.putExtra("from", "login");
        redirectIntent.setAction(REDIRECT_ACTION);

        PendingIntent redirectPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            redirectPendingIntent = PendingIntent.getActivity(context, 5, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            redirectPendingIntent = PendingIntent.getActivity(context, 5, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        views.setOnClickPendingIntent(R.id.message_tv, redirectPendingIntent);
    }

    /**
     * Connects refresh, settings and list-row taps for a subscribed user; the message text's
     * handler is cleared because the list is shown instead.
     */
    private static void initWidgetForSubscribedUsers(Context context, int appWidgetId, RemoteViews views){
        views.setViewVisibility(R.id.message_tv, View.GONE);
        views.setViewVisibility(R.id.widget_list, View.VISIBLE);

        views.setOnClickPendingIntent(R.id.message_tv, null);

        Intent refreshIntent = new Intent(context, Widget.class);
        // Each instance gets its own refresh PendingIntent through request code appWidgetId, so
        // FLAG_UPDATE_CURRENT does not overwrite another instance's id extra.
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
        refreshIntent.setAction(UPDATE_ACTION);

        PendingIntent refreshPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        views.setOnClickPendingIntent(R.id.widget_update, refreshPendingIntent);

        Intent configIntent = new Intent(context, WidgetConfigureActivity.class);
        // Keyed by appWidgetId so every instance opens configuration for its own id with type
        // account.
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        configIntent.putExtra("type", "account");

        PendingIntent configPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        views.setOnClickPendingIntent(R.id.widget_settings, configPendingIntent);

        Intent redirectIntent = new Intent(context, SplashActivity.class);
        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        redirectIntent.putExtra("from", "accountWidget");
        redirectIntent.setAction(REDIRECT_ACTION);

        PendingIntent redirectPendingIntent;
        // From Android S, the list template must be mutable so rows can merge their fill-in
        // intents into it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            redirectPendingIntent = PendingIntent.getActivity(context, 0, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            redirectPendingIntent = PendingIntent.getActivity(context, 0, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Rows supply fill-in intents that complete this template when tapped.
        views.setPendingIntentTemplate(R.id.widget_list, redirectPendingIntent);
    }

    /**
     * Replaces the list with a configure prompt when no items are saved. Its intent matches the
     * settings button's in component, request code and extras, so both buttons share one
     * PendingIntent.
     */
    private static void noItemSelected(Context context, RemoteViews views, int appWidgetId){
        views.setViewVisibility(R.id.message_tv, View.VISIBLE);
        views.setViewVisibility(R.id.widget_list, View.GONE);
        views.setTextViewText(R.id.message_tv, context.getString(R.string.no_item_selected));

        Intent redirectIntent = new Intent(context, WidgetConfigureActivity.class);
        redirectIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        redirectIntent.putExtra("type", "account");
        PendingIntent redirectPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            redirectPendingIntent = PendingIntent.getActivity(context, appWidgetId, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            redirectPendingIntent = PendingIntent.getActivity(context, appWidgetId, redirectIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.message_tv, redirectPendingIntent);
    }

    private boolean isWidgetActive(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Read from default shared preferences; defaults to inactive when the key is missing.
        return sharedPreferences.getBoolean("widget_active", false);
    }

    private void setWidgetActive(Context context, boolean active) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("widget_active", active);
        // apply persists asynchronously; in-process reads see the new value immediately.
        editor.apply();
    }

}
