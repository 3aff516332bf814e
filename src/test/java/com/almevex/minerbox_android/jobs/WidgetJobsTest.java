/*
 * Drives the app through AppDriver under Robolectric to check its home-screen widgets: placing
 * them, their settings screens, what they show, their refresh by button and by alarm, and where
 * their taps lead. Widgets are named by their provider class in widget steps and read back through
 * widgetFrame and widgetRows. message and rowText turn those views into strings. subscriberWidget
 * is the shared setup for the two account widgets, and every test stops its driver in finally.
 */
package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.view.View;
import android.widget.TextView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.ChooseItemsActivity;
import com.almevex.minerbox_android.activities.CoinDetailsActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionPopupActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;
import com.almevex.minerbox_android.widget.WidgetConfigureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The home-screen widgets, their settings, their refresh, their alarm and their taps. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    private static String message(AppDriver d, String provider) {
        TextView message = d.widgetFrame(d.widgetId(provider)).findViewById(R.id.message_tv);
        // Visibility decides the result: a message view that is not VISIBLE gives null, which the
        // tests assert for a configured widget.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    /** A text of the widget's only list row, as the home screen shows it. */
    private static String rowText(AppDriver d, String provider, int id) {
        List<View> rows = d.widgetRows(d.widgetId(provider));
        // Asserting one row makes every read also check that the widget lists exactly one item.
        assertEquals(1, rows.size());
        return ((TextView) rows.get(0).findViewById(id)).getText().toString();
    }

    /**
     * A coin is made a favourite by swiping its row and tapping favorite_layout before the widget
     * is placed, and its settings pick a 20-minute interval. A tap on the BTC row at the end opens
     * CoinDetailsActivity.
     */
    @Test
    public void configureTheCoinWidgetAndRefreshItByButtonAndAlarm() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.signIn();
            d.step("click coin_r");
            d.step("swipe swipe_layout left");
            d.step("click favorite_layout");
            d.step("widget CoinWidget");
            d.step("widget CoinWidget click widget_settings");
            assertEquals(WidgetConfigureActivity.class, d.top().getClass());
            d.step("click select_items");
            assertEquals(ChooseItemsActivity.class, d.top().getClass());
            d.step("back");
            d.step("click select_interval");
            d.step("click \"20\"");
            d.step("back");
            d.step("menu done");
            assertEquals(null, message(d, "CoinWidget"));
            assertEquals("BTC", rowText(d, "CoinWidget", R.id.coinSymbol));
            assertTrue(rowText(d, "CoinWidget", R.id.price_usd).startsWith("$67,050"));
            // The refresh button asks the server again.
            d.server.setCoinPrice("bitcoin", 70000);
            d.step("widget CoinWidget click widget_update");
            assertTrue(rowText(d, "CoinWidget", R.id.price_usd).startsWith("$70,000"));
            // After a new start its alarm updates it every 20 minutes, not at 5.
            d.step("launch");
            d.server.setCoinPrice("bitcoin", 71000);
            // 400000 ms is 6 min 40 s: past 5 minutes, yet the price still shows 70,000. The next
            // 900000 ms brings the total to 1300000 ms (21 min 40 s), past 20 minutes, and 71,000
            // shows.
            d.step("wait 400000");
            assertTrue(rowText(d, "CoinWidget", R.id.price_usd).startsWith("$70,000"));
            d.step("wait 900000");
            assertTrue(rowText(d, "CoinWidget", R.id.price_usd).startsWith("$71,000"));
            // A row's tap opens the app on that coin.
            d.step("widget CoinWidget click \"BTC\"");
            assertEquals(CoinDetailsActivity.class, d.top().getClass());
        } finally {
            d.stop();
        }
    }

    /**
     * Logged out, the coin widget's message is the login link string. Either login or signup may
     * open, so both are accepted and login_tv switches to login. The subscription popup is closed
     * only when it is on top.
     */
    @Test
    public void widgetsTellWhatTheyNeedAndTheirTapLeadsThroughSplash() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.step("widget CoinWidget");
            assertEquals(d.app.getString(R.string.login_link), message(d, "CoinWidget"));
            // With no screen of the app open (two backs leave it), its tap opens one screen: back leaves the app.
            d.step("back");
            d.step("back");
            d.step("widget CoinWidget click message_tv");
            d.step("back");
            assertNull(d.top());
            d.step("widget CoinWidget click message_tv");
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
            // A free user's account widgets ask for a subscription, and their tap opens its screen.
            d.step("widget Widget");
            d.step("widget SingleAccountWidget");
            assertEquals(d.app.getString(R.string.need_subscription), message(d, "Widget"));
            assertEquals(d.app.getString(R.string.need_subscription), message(d, "SingleAccountWidget"));
            d.step("widget Widget click message_tv");
            assertEquals(ManageSubscriptionActivity.class, d.top().getClass());
        } finally {
            d.stop();
        }
    }

    /** A subscriber with one pool account, its widget placed and set up: its account, then 15 minutes. */
    private static void subscriberWidget(AppDriver d, String provider) {
        d.launch();
        d.signIn();
        AccountsJobsTest.addAccount(d, "Alpha Pool", "Alpha ETC", AccountsJobsTest.ETC_ID, "Main ETC");
        // The subscription is set on the server after the account is added, and launch runs again
        // after that, so the widget below is placed after this start.
        d.server.setSubscription("demo@example.com", 3, 1, "token-1");
        d.launch();
        d.step("widget " + provider);
        d.step("widget " + provider + " click widget_settings");
        d.step("click select_items");
        assertEquals(ChooseItemsActivity.class, d.top().getClass());
        // The item list offers the account by its label, Main ETC, the last argument given to
        // addAccount.
        assertEquals("Main ETC", ((TextView) d.find("label_tv")).getText().toString());
        d.step("back");
        d.step("click select_interval");
        d.step("click \"15\"");
        d.step("back");
        d.step("menu done");
        // A null message means the configured widget shows its data instead of a prompt.
        assertEquals(null, message(d, provider));
    }

    @Test
    public void accountWidgetRefreshesAtTheChosenIntervalAndItsRowOpensTheAccount() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            subscriberWidget(d, "Widget");
            // The next scheduled alarm repeats every 15 × 60 × 1000 = 900000 ms, the 15 minutes
            // picked in subscriberWidget, as Robolectric's alarm shadow reports it.
            assertEquals(15 * 60 * 1000L, shadowOf(d.app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().interval);
            assertEquals("Main ETC", rowText(d, "Widget", R.id.label));
            assertEquals("500 MH/s", rowText(d, "Widget", R.id.hashrate));
            d.step("widget Widget click \"Main ETC\"");
            assertEquals(DetailsActivity.class, d.top().getClass());
        } finally {
            d.stop();
        }
    }

    @Test
    public void singleAccountWidgetShowsItsAccountAndItsRowOpensIt() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            subscriberWidget(d, "SingleAccountWidget");
            assertEquals("Main ETC", rowText(d, "SingleAccountWidget", R.id.label));
            assertEquals("1.284 ETC", rowText(d, "SingleAccountWidget", R.id.balance1_value));
            d.step("widget SingleAccountWidget click \"Main ETC\"");
            assertEquals(DetailsActivity.class, d.top().getClass());
        } finally {
            d.stop();
        }
    }
}
