/*
 * Drives a home-screen widget for a single account, rebuilding its RemoteViews from the stored
 * auth token, the subscription state and the items saved for each widget id. Refresh work is
 * handed to UpdateService. A tap on the update button broadcasts UPDATE_ACTION back to this
 * provider, which starts the service for that id. onEnabled and several system broadcasts instead
 * schedule a recurring alarm through Global, using the interval saved in widget_prefs. Every
 * intent built for UpdateService carries type single_account, and a default-preferences flag, set
 * on enable and cleared on disable, gates rescheduling after boot.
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

public class SingleAccountWidget extends AppWidgetProvider {

    /**
     * Platform action strings matched against incoming broadcasts in onReceive; the app's own
     * actions follow below.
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
        intent.putExtra("type", "single_account");
        Global.cancelWidgetAlarm(context, intent, 8);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!Global.isServiceRunningCheck(context) && intent.getAction()!= null) {
            if (intent.getAction().equals(UPDATE_ACTION)) {
                // The key appWidgetIds is the value of AppWidgetManager.EXTRA_APPWIDGET_IDS, which
                // initWidgetForSubscribedUsers stores as a single int. A broadcast without it
                // yields INVALID_APPWIDGET_ID.
                update(context, intent.getIntExtra("appWidgetIds", AppWidgetManager.INVALID_APPWIDGET_ID));
            }

            else if (intent.getAction().equals(UPDATE_INTERVAL) || intent.getAction().equals(APPWIDGET_UPDATE_OPTIONS) || intent.getAction().equals(APPWIDGET_UPDATE) || (intent.getAction().equals(BOOT_COMPLETED))
                    && isWidgetActive(context)) {
                // Because && binds tighter than ||, the isWidgetActive check applies only to
                // BOOT_COMPLETED, and the other three actions reschedule whatever the flag says.
                // For example, APPWIDGET_UPDATE with the flag false still reaches this line, and
                // super.onReceive then also runs onUpdate.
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
            WidgetConfigureActivity.clearWidgetPrefs(context, widgetId, "single_account_");
        }
    }

    /**
     * Asks UpdateService to refresh one instance. From Android O, a service started outside the
     * foreground must use startForegroundService; older versions use startService.
     */
    private static void update(Context context, int appWidgetId) {
        Intent updateAccountIntent = new Intent(context, UpdateService.class);
        updateAccountIntent.putExtra("type", "single_account");
        updateAccountIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(updateAccountIntent);
        } else {
            context.startService(updateAccountIntent);
        }
    }

    /**
     * Schedules the recurring refresh through Global instead of starting the service now. The
     * from=alarm extra is set only on these intents, and the number 8 must match the one
     * onDisabled passes to cancelWidgetAlarm.
     */
    public static void updateAllWidgets(Context context, int interval) {
        Intent updateAccountIntent = new Intent(context, UpdateService.class);
        updateAccountIntent.putExtra("type", "single_account");
        updateAccountIntent.putExtra("from", "alarm");
        Global.setWidgetAlarm(context, interval, updateAccountIntent, 8);
    }


    /**
     * Picks one of four states. No token shows a login prompt. A token with neither subscription
     * shows a subscribe prompt. A subscribed user with no saved items sees a prompt to configure,
     * and otherwise the list is shown. Each call builds a fresh RemoteViews and pushes it with a
     * single updateAppWidget.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // An empty string means signed out. equals is called on the result, so it must not be
        // null.
        String token = Global.getUserAuthPreferences(context);
        if (token.equals("") || (!Global.getSubscription(context, "minerbox_standard") && !Global.getSubscription(context, "minerbox_premium"))) {
            views.setViewVisibility(R.id.message_tv, View.VISIBLE);
            views.setViewVisibility(R.id.widget_list, View.GONE);
            // Removes the refresh and settings handlers, so a signed-out or unsubscribed user can
            // reach neither the service nor configuration from the widget.
            views.setOnClickPendingIntent(R.id.widget_update, null);
            views.setOnClickPendingIntent(R.id.widget_settings, null);

            if (token.equals("")) {
                initWidgetForUnsignedUsers(context, views);

            } else if (!Global.getSubscription(context, "minerbox_standard") && !Global.getSubscription(context, "minerbox_premium")) {
                initWidgetForUnsubscribedUsers(context, views);
            }

        } else {
            initWidgetForSubscribedUsers(context, appWidgetId, views);

            // Saved items are keyed per instance, for example single_account_ids42 for widget 42.
            List<String> allIds = WidgetConfigureActivity.loadIds(context, "single_account_ids" + appWidgetId);
            if (allIds.isEmpty()) {
                noItemSelected(context, views, appWidgetId);
            } else {
                views.setViewVisibility(R.id.message_tv, View.GONE);
                views.setViewVisibility(R.id.widget_list, View.VISIBLE);
            }
        }

        // Replaces the instance's whole view state, so each branch above must set every visibility
        // and click target it relies on.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    // subscription
    private static void initWidgetForUnsubscribedUsers(Context context, RemoteViews views){
        // Tapping the message opens SplashActivity in a fresh task with from=subscription.
        views.setTextViewText(R.id.message_tv, context.getString(R.string.need_subscription));

        Intent redirectIntent = new Intent(context, SplashActivity.class);
        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        redirectIntent.putExtra("from", "subscription");
        redirectIntent.setAction(REDIRECT_ACTION);

        PendingIntent redirectPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 6 keeps this PendingIntent apart from the login one (7) and the list
            // template (2). All three target SplashActivity with the same action, and extras do
            // not distinguish PendingIntents, so with a shared code FLAG_UPDATE_CURRENT would
            // overwrite one's extras with another's.
            redirectPendingIntent = PendingIntent.getActivity(context, 6, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            redirectPendingIntent = PendingIntent.getActivity(context, 6, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        views.setOnClickPendingIntent(R.id.message_tv, redirectPendingIntent);
    }

    // unsigned
    private static void initWidgetForUnsignedUsers(Context context, RemoteViews views){
        // Same redirect as the subscription prompt, but with from=login and request code 7.
        views.setTextViewText(R.id.message_tv, context.getString(R.string.login_link));

        Intent redirectIntent = new Intent(context, SplashActivity.class);
        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        redirectIntent.putExtra("from", "login");
        redirectIntent.setAction(REDIRECT_ACTION);

        PendingIntent redirectPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            redirectPendingIntent = PendingIntent.getActivity(context, 7, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            redirectPendingIntent = PendingIntent.getActivity(context, 7, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        views.setOnClickPendingIntent(R.id.message_tv, redirectPendingIntent);
    }

    /**
     * Wires three interactive parts: the refresh button broadcasts back to this provider, the
     * settings button opens WidgetConfigureActivity for this id, and list rows complete a
     * SplashActivity template.
     */
    private static void initWidgetForSubscribedUsers(Context context, int appWidgetId, RemoteViews views){
        views.setViewVisibility(R.id.message_tv, View.GONE);
        views.setViewVisibility(R.id.widget_list, View.VISIBLE);

        // Clears any handler a prompt state left on the message text.
        views.setOnClickPendingIntent(R.id.message_tv, null);

        Intent refreshIntent = new Intent(context, SingleAccountWidget.class);
        // Using appWidgetId as the request code gives each instance its own refresh PendingIntent.
        // With a shared code, FLAG_UPDATE_CURRENT would rewrite the single id extra for every
        // instance.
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
        // Also keyed by appWidgetId, so each instance's settings button opens configuration for
        // its own id.
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        configIntent.putExtra("type", "single_account");

        PendingIntent configPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        views.setOnClickPendingIntent(R.id.widget_settings, configPendingIntent);

        Intent redirectIntent = new Intent(context, SplashActivity.class);
        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        redirectIntent.putExtra("from", "single_accountWidget");
        redirectIntent.setAction(REDIRECT_ACTION);

        PendingIntent redirectPendingIntent;
        // From Android S, the template must be marked mutable, because each row's fill-in intent
        // is merged into it. Before S no mutability flag is passed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            redirectPendingIntent = PendingIntent.getActivity(context, 2, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            redirectPendingIntent = PendingIntent.getActivity(context, 2, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // setPendingIntentTemplate supplies the base intent that collection rows complete with
        // their own fill-in intents.
        views.setPendingIntentTemplate(R.id.widget_list, redirectPendingIntent);
    }

    /**
     * When no items are saved, replaces the list state set by initWidgetForSubscribedUsers and
     * turns the message text into a shortcut to configuration. It has the same component, request
     * code and extras as the settings button's intent, so both resolve to one PendingIntent.
     */
    private static void noItemSelected(Context context, RemoteViews views, int appWidgetId){
        views.setViewVisibility(R.id.message_tv, View.VISIBLE);
        views.setViewVisibility(R.id.widget_list, View.GONE);
        views.setTextViewText(R.id.message_tv, context.getString(R.string.no_item_selected));

        Intent redirectIntent = new Intent(context, WidgetConfigureActivity.class);
        redirectIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        redirectIntent.putExtra("type", "single_account");

        PendingIntent redirectPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            redirectPendingIntent = PendingIntent.getActivity(context, appWidgetId, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            redirectPendingIntent = PendingIntent.getActivity(context, appWidgetId, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        }
        views.setOnClickPendingIntent(R.id.message_tv, redirectPendingIntent);
    }

    private boolean isWidgetActive(Context context) {
        // The flag lives in default shared preferences, not widget_prefs; a missing value counts
        // as inactive.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sharedPreferences.getBoolean("single_account_widget_active", false);
    }

    private void setWidgetActive(Context context, boolean active) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("single_account_widget_active", active);
        // apply writes asynchronously, but later reads in this process see the new value at once.
        editor.apply();
    }

}
