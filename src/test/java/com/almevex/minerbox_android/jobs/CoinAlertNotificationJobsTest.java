/*
 * Drives the signed-in app through coin alerts, pushed notifications, the notification centre and
 * the info-message switch, then checks screens, toasts, posted notifications and the test server's
 * records. Each test builds its own AppDriver through signedIn() and stops it in a finally block,
 * so no driver state carries into the next test. The private helpers turn the driver's text-step
 * interface into short calls: steps runs scripts in order, shows turns a failed find into false,
 * and posted reads the shadow NotificationManager. The push scripts carry the fields the app reads
 * from a message (type, title, values, comparison, bundleId), and the server's counts show what
 * moved from the device to the server.
 */
package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.activities.AddCoinAlertActivity;
import com.almevex.minerbox_android.activities.CoinDetailsActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.activities.MoreActivity;
import com.almevex.minerbox_android.activities.NotificationsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Coin alerts, the notification centre, push messages and the info switch. */
@RunWith(RobolectricTestRunner.class)
public class CoinAlertNotificationJobsTest {

    /**
     * Casts without checking, so the id must name a TextView or a subclass such as EditText.
     */
    private static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /**
     * Runs each script through d.step in the given order, since each step acts on whatever screen
     * the step before it left open.
     */
    private static void steps(AppDriver d, String... steps) {
        for (String s : steps) {
            d.step(s);
        }
    }

    /**
     * Signs in through the UI from the launch screen via More and the profile page; the final back
     * leaves the login screens so later steps start from the main screens.
     */
    private static void login(AppDriver d) {
        steps(d, "click more_rl", "click profile_layout", "click login_tv", "type email_et demo@example.com",
                "type password_et demo1234", "click login_btn", "back");
    }

    /** The app launched and the seeded user signed in. */
    private static AppDriver signedIn() {
        // Passing System.out shows the driver's step log in the test output.
        AppDriver d = new AppDriver(System.out, null);
        d.launch();
        login(d);
        return d;
    }

    /** From the coins' Alerts tab: a new alert for the coin found by the search, at that price. */
    private static void addCoinAlert(AppDriver d, String search, String coin, String price) {
        // Saves with the price typed in, so the "Current" price the form fills in after the coin
        // is picked is replaced.
        steps(d, "click coin_r", "tab 2", "click add_alert", "type search_src_text " + search, "click \"" + coin + "\"",
                "type price_et " + price, "menu save");
    }

    /**
     * A find that throws IllegalStateException counts as not shown; any other exception still
     * fails the test.
     */
    private static boolean shows(AppDriver d, String target) {
        try {
            d.find(target);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private static List<Notification> posted(AppDriver d) {
        // Every notification posted through the manager during the test, as recorded by
        // Robolectric's shadow.
        return shadowOf((NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void addedCoinAlertShowsInTheAlertsTabAndDeletes() {
        AppDriver d = signedIn();
        try {
            // 90 sits above Litecoin's current 82.8, which the next test checks.
            addCoinAlert(d, "lite", "Litecoin", "90");
            assertEquals("Coin alert added", ShadowToast.getTextOfLatestToast());
            steps(d, "click coin_r", "tab 2");
            assertEquals("Litecoin", text(d, "name_tv"));
            // Opens the row's swipe actions so that delete_layout can be clicked.
            d.openSwipeRow("name_tv");
            steps(d, "click delete_layout", "click \"OK\"");
            // The empty tab's prompt appears once the last alert is gone.
            assertTrue(shows(d, "\"Add a coin alert\""));
            assertTrue(!shows(d, "name_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void coinAlertNeedsACoinAndAPrice() {
        AppDriver d = signedIn();
        try {
            // A search with no match leaves no coin picked, so the save is refused and the form
            // stays on top.
            steps(d, "click coin_r", "tab 2", "click add_alert", "type search_src_text zzz", "menu save");
            assertTrue(d.top() instanceof AddCoinAlertActivity);
            assertEquals("Please select a coin", ShadowToast.getTextOfLatestToast());
            steps(d, "type search_src_text lite", "click \"Litecoin\"");
            // The chosen coin's current price stands in the field while "Current" is ticked
            assertEquals("82.8", text(d, "price_et"));
            // A blank price clears the prefilled value; this time the refusal is shown as the
            // field's error, not as a toast.
            steps(d, "type price_et  ", "menu save");
            assertTrue(d.top() instanceof AddCoinAlertActivity);
            assertEquals("Please enter a price", String.valueOf(((EditText) d.find("price_et")).getError()));
        } finally {
            d.stop();
        }
    }

    @Test
    public void eachPushPostsOnItsChannelWithItsCountAndLeadsToItsTab() {
        AppDriver d = signedIn();
        try {
            // Seven pushes, one per alert type plus a second coin alert; bundleId differs per
            // push.
            steps(d, "push notificationType=coin_alert title=Litecoin name=Litecoin coinId=litecoin alertValue=90 currentValue=91 comparison=0 bundleId=1",
                    "push notificationType=coin_alert title=Bitcoin name=Bitcoin coinId=bitcoin alertValue=60000 currentValue=67050 comparison=0 bundleId=2",
                    "push notificationType=hashrate_alert title=1,11 name=rig alertValue=100 currentValue=50 comparison=1 bundleId=3",
                    "push notificationType=worker_alert title=1,11 name=rig alertValue=2 currentValue=1 comparison=1 bundleId=4",
                    "push notificationType=repHash_alert title=1,11 name=rig alertValue=100 currentValue=50 comparison=1 bundleId=5",
                    "push notificationType=payout_alert title=2,undefined name=acc value=0.5 currency=ETC bundleId=6",
                    "push notificationType=info_alert title=Hello content=World bundleId=7");
            // A later notification on the same channel replaces an earlier one in the map, so the
            // loop below only proves that each channel got at least one.
            Map<String, Notification> byChannel = new HashMap<>();
            for (Notification n : posted(d)) {
                byChannel.put(n.getChannelId(), n);
            }
            for (String channel : new String[] {"coin_alert", "pool_alert", "info_alert"}) {
                assertTrue(channel, byChannel.containsKey(channel));
            }
            // an alert's text names its value and the current one
            List<String> texts = new java.util.ArrayList<>();
            for (Notification n : posted(d)) {
                // trim drops padding around the text; String.valueOf turns a missing text into
                // "null" instead of throwing.
                texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).trim());
            }
            // The posted text groups thousands with commas and has no space after the dollar sign,
            // unlike the notification centre's row checked in the next test.
            assertTrue(texts.toString(), texts.contains("Price greater than $60,000 – now $67,050"));
            assertTrue(texts.toString(), texts.contains("Account hashrate less than 100 H/s – now 50 H/s"));
            d.step("click coin_r");
            // the badge counts coin, hashrate, worker, reported hashrate and info alerts
            assertEquals("6", text(d, "badge_notifications"));
            // Reads the intent saved in the pool notification's PendingIntent, i.e. what a tap on
            // it would start.
            Intent tap = shadowOf(byChannel.get("pool_alert").contentIntent).getSavedIntent();
            assertEquals("notification", tap.getStringExtra("from"));
            // Replays the tap by starting SplashActivity with the same action and the
            // from=notification extra.
            d.step("intent SplashActivity action=" + tap.getAction() + " from=notification");
            assertTrue(d.top() instanceof NotificationsActivity);
            // ViewPager2 counts pages from zero, so 1 is the second tab, the one that lists the
            // pool alerts named below.
            assertEquals(1, ((ViewPager2) d.find("viewpager")).getCurrentItem());
            d.find("\"Alpha Pool / ETC\"");
            d.find("\"Bravo Mining\"");
        } finally {
            d.stop();
        }
    }

    @Test
    public void notificationCentreListsOpensTheCoinAndClears() {
        AppDriver d = signedIn();
        try {
            d.step("push notificationType=coin_alert title=Litecoin name=Litecoin coinId=litecoin alertValue=90 currentValue=91 comparison=0 bundleId=1");
            d.step("click notifications_click_rl");
            assertTrue(d.top() instanceof NotificationsActivity);
            assertEquals("Litecoin", text(d, "label"));
            // In the centre the same alert reads with spaces around the amounts, so the check is
            // on the trimmed text.
            assertEquals("Price greater than $ 90  – now $ 91", text(d, "content").trim());
            d.step("click item_layout");
            assertTrue(d.top() instanceof CoinDetailsActivity);
            assertEquals("Litecoin", text(d, "title"));
            // Clear asks for confirmation first; without the OK the list would stay.
            steps(d, "click notifications_click_rl", "menu clear", "click \"OK\"");
            assertTrue(!shows(d, "label"));
            assertTrue(shows(d, "\"Add a coin alert\""));
        } finally {
            d.stop();
        }
    }

    @Test
    public void infoNotificationSwitchOfAFreeUserShowsThePlans() {
        AppDriver d = signedIn();
        try {
            // The seeded user has no subscription, so the tap opens the plans instead of changing
            // the setting.
            steps(d, "click more_rl", "click infoNotif_switch");
            assertTrue(d.top() instanceof ManageSubscriptionActivity);
            d.step("back");
            // After coming back from the plans the switch still reads checked.
            assertTrue(((CompoundButton) d.find("infoNotif_switch")).isChecked());
        } finally {
            d.stop();
        }
    }

    /**
     * One push per pool alert type, with different rig names so each row can be told apart; used
     * by the filter, search and subscriber tests.
     */
    private static final String HASHRATE_PUSH = "push notificationType=hashrate_alert title=1,11 name=rig alertValue=100 currentValue=50 comparison=1 bundleId=3";
    private static final String WORKER_PUSH = "push notificationType=worker_alert title=1,11 name=rig2 alertValue=2 currentValue=1 comparison=1 bundleId=4";

    @Test
    public void notificationCentreFiltersAndSwipesAwayOnTheDevice() {
        AppDriver d = signedIn();
        try {
            // tab 1 is the pools tab, where hashrate and worker alerts are listed.
            steps(d, HASHRATE_PUSH, WORKER_PUSH, "click notifications_click_rl", "tab 1");
            assertTrue(shows(d, "\"rig\"") && shows(d, "\"rig2\""));
            // Filtering by worker hides the hashrate alert of rig.
            steps(d, "menu menu_filter", "click worker");
            assertTrue(shows(d, "\"rig2\"") && !shows(d, "\"rig\""));
            // A second click on the same filter shows every type again, so rig can be swiped.
            d.step("click worker");
            d.openSwipeRow("\"rig\"");
            d.step("click delete_layout");
            assertTrue(shows(d, "\"rig2\"") && !shows(d, "\"rig\""));
            // a free user's history is the device's: reopened, the deleted row stays away
            steps(d, "click account_rl", "click notifications_click_rl", "tab 1");
            assertTrue(shows(d, "\"rig2\"") && !shows(d, "\"rig\""));
        } finally {
            d.stop();
        }
    }

    @Test
    public void deletingUnderATypeFilterKeepsTheOtherNotificationsOnTheDevice() {
        AppDriver d = signedIn();
        try {
            // The worker filter is left on while rig2 is deleted.
            steps(d, HASHRATE_PUSH, WORKER_PUSH, "click notifications_click_rl", "tab 1", "menu menu_filter", "click worker");
            d.openSwipeRow("\"rig2\"");
            d.step("click delete_layout");
            assertTrue(!shows(d, "\"rig2\""));
            steps(d, "click account_rl", "click notifications_click_rl", "tab 1");
            // Deleting under a filter removes only the swiped row; rig's hashrate alert is still
            // stored.
            assertTrue(shows(d, "\"rig\"") && !shows(d, "\"rig2\""));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aPayoutPushWithoutAValueIsPostedAndListed() {
        AppDriver d = signedIn();
        try {
            // Unlike the payout push in the channel test, this one has no value= field.
            d.step("push notificationType=payout_alert title=2,undefined name=acc currency=ETC bundleId=6");
            boolean pool = false;
            // Ors over all posted notifications, so any one on pool_alert passes.
            for (Notification n : posted(d)) pool |= "pool_alert".equals(n.getChannelId());
            assertTrue(pool);
            steps(d, "click notifications_click_rl", "tab 1");
            assertTrue(shows(d, "\"acc\""));
        } finally {
            d.stop();
        }
    }

    @Test
    public void coinAlertEditsAndDeletesOneOrAllOfACoin() {
        AppDriver d = signedIn();
        try {
            addCoinAlert(d, "lite", "Litecoin", "90");
            // A second Litecoin alert: textTest opens the comparison choice, and "Less than"
            // replaces the default.
            steps(d, "click coin_r", "tab 2", "click add_alert", "type search_src_text lite", "click \"Litecoin\"",
                    "click textTest", "click \"Less than\"", "type price_et 120", "menu save");
            addCoinAlert(d, "bitc", "Bitcoin", "70000");
            // "2/2" is the counts label of the coin with two alerts; clicking it lists them by
            // price.
            steps(d, "click coin_r", "tab 2", "click \"2/2\"");
            d.openSwipeRow("\"$120\"");
            d.step("click edit_layout");
            assertTrue(d.top() instanceof AddCoinAlertActivity);
            // the form shows the comparison the alert was saved with
            assertEquals("Less than", text(d, "textTest"));
            // Saving an alert opened for editing updates it, and the toast differs from the one
            // for adding.
            steps(d, "type price_et 150", "menu save");
            assertEquals("Coin Alert Updated", ShadowToast.getTextOfLatestToast());
            steps(d, "click coin_r", "tab 2", "click \"2/2\"");
            assertTrue(shows(d, "\"$150\"") && !shows(d, "\"$120\""));
            // One alert of the coin goes, then all that are left of it
            d.openSwipeRow("\"$90\"");
            steps(d, "click delete_layout", "click \"OK\"");
            // With one of two Litecoin alerts gone the label becomes 1/1.
            assertEquals("1/1", text(d, "counts_tv"));
            assertTrue(shows(d, "\"$150\"") && !shows(d, "\"$90\""));
            // The coin's own row, not a price row: deleting it removes every alert left for the
            // coin.
            d.openSwipeRow("name_tv");
            steps(d, "click delete_layout", "click \"OK\"");
            steps(d, "click coin_r", "tab 2");
            // Litecoin is gone, so Bitcoin's single alert is now the first row.
            assertEquals("Bitcoin", text(d, "name_tv"));
            assertEquals("1/1", text(d, "counts_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    @Config(qualifiers = "w360dp") // a 320dp toolbar sends the Pools tab's search to the overflow
    public void notificationCentreSearchNarrowsTheList() {
        AppDriver d = signedIn();
        try {
            steps(d, HASHRATE_PUSH, WORKER_PUSH, "click notifications_click_rl", "tab 1", "click search_button",
                    "type search_src_text workers");
            assertTrue(shows(d, "\"rig2\"") && !shows(d, "\"rig\""));
            // Typing an empty query restores the full list.
            d.step("type search_src_text ");
            assertTrue(shows(d, "\"rig2\"") && shows(d, "\"rig\""));
        } finally {
            d.stop();
        }
    }

    @Test
    public void subscriberSeesTheHistoryKeptOnTheServer() {
        AppDriver d = signedIn();
        try {
            steps(d, HASHRATE_PUSH, WORKER_PUSH, "push notificationType=coin_alert title=Litecoin name=Litecoin coinId=litecoin alertValue=90 currentValue=91 comparison=0 bundleId=1");
            // A free user's pushes stay on the device, so the server holds none.
            assertEquals(0, d.server.getNotificationCount("demo@example.com"));
            d.server.setSubscription("demo@example.com", 3, 1, "token-1");
            // Reopened as a subscriber, the app hands the device's history to the server.
            d.launch();
            // 3 = the two pool pushes + the one coin push handed over on relaunch.
            assertEquals(3, d.server.getNotificationCount("demo@example.com"));
            steps(d, "click notifications_click_rl", "tab 1");
            assertTrue(shows(d, "\"rig2\"") && shows(d, "\"rig\""));
            d.openSwipeRow("\"rig\"");
            d.step("click delete_layout");
            // A subscriber's swipe delete also removes the record on the server: 3 - 1 = 2.
            assertEquals(2, d.server.getNotificationCount("demo@example.com"));
            assertTrue(shows(d, "\"rig2\"") && !shows(d, "\"rig\""));
            // Clear empties the tab on the server; the coin tab's entry stays
            steps(d, "menu clear", "click \"OK\"");
            assertTrue(!shows(d, "\"rig2\""));
            // Clear on the pools tab leaves only the coin alert: 2 - 1 = 1.
            assertEquals(1, d.server.getNotificationCount("demo@example.com"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void poolNotificationRowOpensItsAccount() {
        AppDriver d = signedIn();
        try {
            // Adds a pool account through the accounts tests' helper so the push has an account to
            // point at.
            AccountsJobsTest.addAccount(d, "Alpha Pool", "Alpha ETC", AccountsJobsTest.ETC_ID, "Main ETC");
            // The server's push names the account it is about.
            String poolId = Global.getAccountList(d.app, "").get(0).get_Id();
            // The push carries the account's id, and tapping the row opens that account's details
            // titled with its name.
            steps(d, HASHRATE_PUSH + " poolId=" + poolId, "click notifications_click_rl", "tab 1", "click item_layout");
            assertTrue(d.top() instanceof DetailsActivity);
            assertEquals("Main ETC", text(d, "title"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void subscribersInfoSwitchIsKeptOnTheServer() {
        AppDriver d = signedIn();
        try {
            // Marks the user as subscribed on the server; the relaunch below makes the app read
            // that.
            d.server.setSubscription("demo@example.com", 3, 1, "token-1");
            d.launch();
            d.step("click more_rl");
            CompoundButton infoSwitch = (CompoundButton) d.find("infoNotif_switch");
            // The starting state is read, not assumed, so each check below compares against its
            // opposite.
            boolean on = infoSwitch.isChecked();
            // Each tap turns it over, no plans shown, and the server keeps what it shows
            d.step("click infoNotif_switch");
            assertTrue(d.top() instanceof MoreActivity);
            assertEquals(!on, infoSwitch.isChecked());
            // The server's infoMsg flag follows the switch after each tap.
            assertEquals(!on, d.server.getUser("demo@example.com").get("infoMsg").getAsBoolean());
            d.step("click infoNotif_switch");
            assertEquals(on, infoSwitch.isChecked());
            assertEquals(on, d.server.getUser("demo@example.com").get("infoMsg").getAsBoolean());
        } finally {
            d.stop();
        }
    }
}
