package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.activities.ManageSubscriptionPopupActivity;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.ChooseIntervalActivity;
import com.almevex.minerbox_android.activities.ChooseItemsActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.SplashActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;
import com.almevex.minerbox_android.services.WidgetService;
import com.almevex.minerbox_android.widget.CoinWidget;
import com.almevex.minerbox_android.widget.SingleAccountWidget;
import com.almevex.minerbox_android.widget.Widget;
import com.almevex.minerbox_android.widget.WidgetConfigureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Issue 20: the home-screen widgets, their settings, their refresh and their taps. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    private static void login(AppDriver d) {
        d.signIn();
    }

    /** Places a widget as the home screen does. */
    private static int place(AppDriver d, Class<? extends AppWidgetProvider> provider) {
        int id = shadowOf(AppWidgetManager.getInstance(d.app)).createWidget(provider, R.layout.widget);
        d.settle(10000);
        return id;
    }

    private static View widgetView(AppDriver d, int id) {
        return shadowOf(AppWidgetManager.getInstance(d.app)).getViewFor(id);
    }

    private static void tap(AppDriver d, int widgetId, int viewId) {
        widgetView(d, widgetId).findViewById(viewId).performClick();
        d.settle(10000);
    }

    private static String message(AppDriver d, int id) {
        TextView message = widgetView(d, id).findViewById(R.id.message_tv);
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    /** The rows the launcher gets from the widget's RemoteViewsService. */
    private static RemoteViewsService.RemoteViewsFactory rows(AppDriver d, int id, String type) {
        Intent intent = new Intent(d.app, WidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("widgetType", type);
        RemoteViewsService service = Robolectric.buildService(WidgetService.class, intent).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(intent);
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    private static String rowText(AppDriver d, RemoteViews row, int id) {
        return ((TextView) row.apply(d.app, null).findViewById(id)).getText().toString();
    }

    private static void pick(AppDriver d, int position) {
        ListView list = (ListView) d.find("list");
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        d.settle(5000);
    }

    @Test
    public void configureTheCoinWidgetAndRefreshItByButtonAndAlarm() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            login(d);
            d.step("click coin_r");
            d.step("swipe swipe_layout left");
            d.step("click favorite_layout");
            int id = place(d, CoinWidget.class);
            tap(d, id, R.id.widget_settings);
            assertEquals(WidgetConfigureActivity.class, d.top().getClass());
            d.step("click select_items");
            assertEquals(ChooseItemsActivity.class, d.top().getClass());
            pick(d, 0);
            d.step("back");
            d.step("click select_interval");
            assertEquals(ChooseIntervalActivity.class, d.top().getClass());
            pick(d, 1);
            d.step("menu done");
            assertEquals(null, message(d, id));
            // The widget's alarm runs the update service, which fills its rows from the server.
            ShadowAlarmManager alarms = shadowOf(d.app.getSystemService(AlarmManager.class));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertNotNull(alarm);
            alarm.operation.send(d.app, 0, null, null, null, null, null);
            d.settle(10000);
            RemoteViewsService.RemoteViewsFactory factory = rows(d, id, "coin");
            assertEquals(1, factory.getCount());
            RemoteViews row = factory.getViewAt(0);
            assertEquals("BTC", rowText(d, row, R.id.coinSymbol));
            assertTrue(rowText(d, row, R.id.price_usd), rowText(d, row, R.id.price_usd).startsWith("$"));
            // The widget's own refresh button asks the server again.
            long before = d.server.requestCount();
            tap(d, id, R.id.widget_update);
            assertTrue(d.server.requestCount() > before);
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        } finally {
            d.stop();
        }
    }

    @Test
    public void widgetsTellWhatTheyNeedAndTheirTapLeadsThroughSplash() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            int coin = place(d, CoinWidget.class);
            assertEquals(d.app.getString(R.string.login_link), message(d, coin));
            tap(d, coin, R.id.message_tv);
            assertTrue(d.top() instanceof LoginActivity || d.top() instanceof SignUpActivity);
            if (d.top() instanceof SignUpActivity) {
                d.step("click login_tv");
            }
            d.step("type email_et demo@example.com");
            d.step("type password_et demo1234");
            d.step("click login_btn");
            if (d.top() instanceof ManageSubscriptionPopupActivity) {
                d.step("wait 4000");
                d.step("click close_subpopup_btn");
            }
            // A free user's account widgets ask for a subscription and open its screen.
            int accounts = place(d, Widget.class);
            int single = place(d, SingleAccountWidget.class);
            assertEquals(d.app.getString(R.string.need_subscription), message(d, accounts));
            assertEquals(d.app.getString(R.string.need_subscription), message(d, single));
            // Its tap opens Splash for the subscription screen.
            widgetView(d, accounts).findViewById(R.id.message_tv).performClick();
            shadowOf(d.top()).getNextStartedActivityForResult();
            Intent splash = shadowOf(d.app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            assertEquals("subscription", splash.getStringExtra("from"));
        } finally {
            d.stop();
        }
    }

    /** A subscriber with one pool account, its widget placed and set up: its account, then 15 minutes. */
    private static int subscriberWidget(AppDriver d, Class<? extends AppWidgetProvider> provider) {
        d.launch();
        login(d);
        AccountsJobsTest.addAccount(d, "Alpha Pool", "Alpha ETC", AccountsJobsTest.ETC_ID, "Main ETC");
        d.server.setSubscription("demo@example.com", 3, 1, "token-1");
        d.launch();
        int id = place(d, provider);
        tap(d, id, R.id.widget_settings);
        d.step("click select_items");
        assertEquals(ChooseItemsActivity.class, d.top().getClass());
        assertEquals("Main ETC", ((TextView) d.find("label_tv")).getText().toString());
        d.step("back");
        d.step("click select_interval");
        pick(d, 2);
        d.step("back");
        d.step("menu done");
        assertEquals(null, message(d, id));
        return id;
    }

    /**
     * A tap on a row as the launcher's collection does it: the row (marked a collection child)
     * gives its fill-in intent, which completes the widget's template.
     */
    private static void tapRow(AppDriver d, int widgetId, RemoteViews row) {
        ListView list = widgetView(d, widgetId).findViewById(R.id.widget_list);
        try {
            RemoteViews.class.getMethod("addFlags", int.class).invoke(row, 2);
            View applied = row.apply(d.app, list);
            Object response = applied.getTag(Class.forName("com.android.internal.R$id").getField("fillInIntent").getInt(null));
            java.lang.reflect.Field fill = response.getClass().getDeclaredField("mFillIntent");
            fill.setAccessible(true);
            ((android.app.PendingIntent) list.getTag()).send(d.app, 0, (Intent) fill.get(response));
        } catch (ReflectiveOperationException | android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        d.settle(10000);
    }

    @Test
    public void accountWidgetRefreshesAtTheChosenIntervalAndItsRowOpensTheAccount() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            int id = subscriberWidget(d, Widget.class);
            ShadowAlarmManager alarms = shadowOf(d.app.getSystemService(AlarmManager.class));
            assertEquals(15 * 60 * 1000L, alarms.peekNextScheduledAlarm().interval);
            RemoteViewsService.RemoteViewsFactory factory = rows(d, id, "account");
            assertEquals(1, factory.getCount());
            RemoteViews row = factory.getViewAt(0);
            assertEquals("Main ETC", rowText(d, row, R.id.label));
            assertEquals("500 MH/s", rowText(d, row, R.id.hashrate));
            tapRow(d, id, row);
            assertEquals(com.almevex.minerbox_android.activities.DetailsActivity.class, d.top().getClass());
        } finally {
            d.stop();
        }
    }

    @Test
    public void singleAccountWidgetShowsItsAccountAndItsRowOpensIt() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            int id = subscriberWidget(d, SingleAccountWidget.class);
            RemoteViewsService.RemoteViewsFactory factory = rows(d, id, "single_account");
            assertEquals(1, factory.getCount());
            RemoteViews row = factory.getViewAt(0);
            assertEquals("Main ETC", rowText(d, row, R.id.label));
            assertEquals("1.284 ETC", rowText(d, row, R.id.balance1_value));
            tapRow(d, id, row);
            assertEquals(com.almevex.minerbox_android.activities.DetailsActivity.class, d.top().getClass());
        } finally {
            d.stop();
        }
    }
}
