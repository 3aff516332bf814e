/*
 * Drives the whole app through an AppDriver under Robolectric, giving it text steps such as click,
 * type, back, push, intent and finger. Each test checks the top activity, view texts, stored
 * settings, the fake server's records, or what the driver printed. Every test starts from a
 * freshly launched driver whose output goes into an in-memory buffer. signIn is shared setup for
 * tests that need an account. The lock tests call app.launch again mid-test to see what the next
 * start shows.
 */
package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.activities.AboutAppActivity;
import com.almevex.minerbox_android.activities.AccountsActivity;
import com.almevex.minerbox_android.activities.AnalyticsActivity;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.CoinPriceActivity;
import com.almevex.minerbox_android.activities.MoreActivity;
import com.almevex.minerbox_android.activities.NewsActivity;
import com.almevex.minerbox_android.activities.NotificationsActivity;
import com.almevex.minerbox_android.activities.PinActivity;
import com.almevex.minerbox_android.activities.SecurityActivity;
import com.almevex.minerbox_android.activities.WhatToMineActivity;
import com.almevex.minerbox_android.models.Tool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

/** The frame and its tabs and toolbox, More's settings, security, about, community, feature requests, links in. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {
    /**
     * Collects everything the driver prints. The PrintStream autoflushes, so text is already here
     * when a test calls printed.toString(). It is never cleared within a test, so contains checks
     * search all output so far.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private AppDriver app;

    @Before
    public void launch() {
        // launch returns an AppDriver, and that is the one kept for the test's steps and for stop.
        app = new AppDriver(new PrintStream(printed, true), null).launch();
    }

    @After
    public void stop() {
        // Runs after every test, including failed ones, so each test's driver is stopped before
        // the next launches.
        app.stop();
    }

    /**
     * Signs in with the demo account through More, then the profile and login screens. The final
     * back leaves the login screen, and callers then navigate on from there.
     */
    private void signIn() {
        app.step("click more_rl");
        app.step("click profile_layout");
        app.step("click login_tv");
        app.step("type email_et demo@example.com");
        app.step("type password_et demo1234");
        app.step("click login_btn");
        app.step("back");
    }

    /**
     * Throws ClassCastException if the found view is not a TextView.
     */
    private String text(String target) {
        return ((TextView) app.find(target)).getText().toString();
    }

    @Test
    public void theBottomTabsOpenTheirScreens() {
        // Each tab is checked right after its click, so a failure points at the tab that opened
        // the wrong screen.
        app.step("click coin_r");
        assertTrue(app.top() instanceof CoinPriceActivity);
        app.step("click notifications_click_rl");
        assertTrue(app.top() instanceof NotificationsActivity);
        app.step("click wtm");
        assertTrue(app.top() instanceof WhatToMineActivity);
        app.step("click more_rl");
        assertTrue(app.top() instanceof MoreActivity);
        app.step("click account_rl");
        assertTrue(app.top() instanceof AccountsActivity);
    }

    @Test
    public void theToolboxShowsTheChosenToolsAndItsPagesOpenThem() {
        app.step("click more_rl");
        RecyclerView tools = (RecyclerView) app.find("toolbox_rv");
        // Count taken before the toolbar settings change, as the baseline for the check below.
        int shown = tools.getAdapter().getItemCount();
        app.step("click toolbar_layout");
        // The test expects the news tool to start switched on, so this toggle removes one entry:
        // for example, 6 shown becomes 5.
        app.step("click news_switch");
        app.step("back");
        // Looked up again after back, so the count comes from the toolbox view showing now.
        tools = (RecyclerView) app.find("toolbox_rv");
        assertEquals(shown - 1, tools.getAdapter().getItemCount());
        // With news gone, the first toolbox item is expected to open analytics.
        app.step("click toolbar_item_layout");
        assertTrue(app.top() instanceof AnalyticsActivity);

        app.step("click more_rl");
        // The toolbar page's converter entry must open the converter as well.
        app.step("click toolbarPage_layout");
        app.step("click converter_layout");
        assertTrue(app.top() instanceof CoinConverterActivity);
    }

    @Test
    public void temperatureAndCurrencyChosenInTheListsShowAndReachTheServer() {
        // Signed in so that the currency choice is stored on the fake server under the demo
        // account.
        signIn();
        app.step("click more_rl");
        app.step("click temperature_layout");
        // List entries are clicked by their visible text in quotes. The temperature row then shows
        // only the ℉ symbol, while the currency row shows the full label.
        app.step("click \"Fahrenheit (\u2109)\"");
        app.step("back");
        assertEquals("\u2109", text("temperature_tv"));
        app.step("click currency_layout");
        app.step("click \"EUR (\u20ac)\"");
        app.step("back");
        assertEquals("EUR (\u20ac)", text("currency_tv"));
        // The server keeps only the currency code, not the label with its symbol.
        assertEquals("EUR", app.server.getUser("demo@example.com").get("currencyMode").getAsString());
    }

    @Test
    public void aChosenLanguageShowsTheScreensAndPushesInItAndEnglishBringsThemBack() {
        app.step("click more_rl");
        app.step("click languages_layout");
        app.step("click \"Chinese (Simplified)\"");
        // Picking a language returns straight to More with no extra step.
        assertTrue(app.top() instanceof MoreActivity);
        assertEquals("zh-Hans", Global.getLanguage(app.app));
        app.step("click profile_layout");
        app.step("click login_tv");
        assertEquals("\u5fd8\u8bb0\u5bc6\u7801\uff1f", text("forgot_tv")); // 忘记密码？, "Forgot password?"
        signIn();
        app.step("click coin_r");
        assertEquals("\u5e01\u4ef7", text("title")); // 币价, "Coin price"
        // The push carries the fields of a coin alert; app.show() is called before the check, and
        // the alert text is searched for in what was printed.
        app.step("push notificationType=coin_alert title=Litecoin name=Litecoin coinId=litecoin alertValue=90 currentValue=91 comparison=0 bundleId=1");
        app.show();
        assertTrue(printed.toString().contains("Litecoin: \u4ef7\u683c\u9ad8\u4e8e $90")); // 价格高于, "Price greater than"
        app.step("click more_rl");
        app.step("click languages_layout");
        // Choosing English must bring the screen titles back.
        app.step("click \"English\"");
        app.step("click coin_r");
        assertEquals("Coin price", text("title"));
    }

    @Test
    public void thePinLockAsksForThePinOnTheNextStart() {
        signIn();
        app.step("click more_rl");
        app.step("click security_layout");
        // Turning on the PIN lock opens PinActivity. The PIN is entered twice, and a matching
        // second entry returns to SecurityActivity.
        app.step("click pin_lock");
        assertTrue(app.top() instanceof PinActivity);
        app.step("type pin_et 1234");
        app.step("click pin_ok");
        app.step("type pin_et 1234");
        app.step("click pin_ok");
        assertTrue(app.top() instanceof SecurityActivity);

        // Relaunching within the same test keeps the stored lock, so the PIN screen comes first.
        app.launch();
        assertTrue(app.top() instanceof PinActivity);
        // A wrong PIN keeps PinActivity on top and sets an error on the field.
        app.step("type pin_et 0000");
        app.step("click pin_ok");
        assertTrue(app.top() instanceof PinActivity);
        assertNotNull(((EditText) app.find("pin_et")).getError());
        app.step("type pin_et 1234");
        app.step("click pin_ok");
        // The right PIN goes on to AccountsActivity.
        assertTrue(app.top() instanceof AccountsActivity);
    }

    @Test
    public void theFingerprintLockOpensTheAppForTheEnrolledFingerOnly() {
        signIn();
        app.step("click more_rl");
        app.step("click security_layout");
        app.step("click fingerprint_lock");
        // The lock flag is already set by the click, before any PIN is entered.
        assertTrue(Global.getLock(app.app));
        // A PIN is still set, twice, as with the PIN lock.
        app.step("type pin_et 1234");
        app.step("click pin_ok");
        app.step("type pin_et 1234");
        app.step("click pin_ok");

        app.launch();
        assertTrue(app.top() instanceof PinActivity);
        // An unenrolled finger leaves the lock screen up with a retry message.
        app.step("finger other");
        assertTrue(app.top() instanceof PinActivity);
        assertEquals("Fingerprint not recognized. Try again.", text("fingerprint_tv"));
        app.step("finger match");
        // The success message is checked in the printed output, since the screen moves on to
        // AccountsActivity right after.
        assertTrue(printed.toString().contains("fingerprint_tv MaterialTextView \"Fingerprint recognized\""));
        assertTrue(app.top() instanceof AccountsActivity);
    }

    @Test
    public void aboutCommunityAndFeatureRequests() {
        app.step("click more_rl");
        app.step("click about_app_layout");
        assertTrue(app.top() instanceof AboutAppActivity);
        assertEquals("Version 1.4.39", text("version_tv"));
        app.step("back");

        app.step("click join_community_layout");
        app.step("click twitter");
        // Links that leave the app are not followed; the driver prints the intent action and
        // address instead.
        assertTrue(printed.toString().contains("[leaves the app] android.intent.action.VIEW https://twitter.example/app"));
        app.step("back");

        app.step("click request_layout");
        app.step("click rating");
        // Only a change of value after the second click is required, not any particular number.
        int first = Integer.parseInt(text("rating_tv"));
        app.step("click rating");
        assertTrue(Integer.parseInt(text("rating_tv")) != first);
        app.step("click add_feature");
        app.step("type feature_et Dark widgets");
        app.step("click btn_send");
        // Sending a feature request hands off to a system chooser, which also leaves the app.
        assertTrue(printed.toString().contains("[leaves the app] android.intent.action.CHOOSER"));
    }

    @Test
    public void linksIntoTheAppOpenTheirScreens() {
        // Links enter through SplashActivity, which routes them to their screens.
        app.step("intent SplashActivity data=http://links.example/news");
        assertTrue(app.top() instanceof NewsActivity);
        app.step("intent SplashActivity data=http://links.example/analytics");
        assertTrue(app.top() instanceof AnalyticsActivity);
        app.step("intent SplashActivity action=coin_alert from=notification");
        assertTrue(app.top() instanceof NotificationsActivity);
        // The coin alert action arrives as the int extra 0; the -1 default tells a missing extra
        // apart from 0.
        assertEquals(0, app.top().getIntent().getIntExtra("action", -1));
        app.step("intent SplashActivity from=login");
        // from=login opens sign-up rather than a logged-in screen.
        assertTrue(app.top() instanceof com.almevex.minerbox_android.activities.SignUpActivity);
    }

    @Test
    public void moreTurnsOffDarkModeAndOpensHelp() {
        app.step("click more_rl");
        // Dark mode is expected to be on at first launch.
        assertTrue(((CompoundButton) app.find("dark_mode_switch")).isChecked());
        app.step("click dark_mode_switch");
        assertFalse(Global.getNightMode(app.app));
        // Switching off updates both the stored flag and the AppCompat default night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(((CompoundButton) app.find("dark_mode_switch")).isChecked());
        app.step("click help_layout");
        assertTrue(printed.toString().contains("[leaves the app] android.intent.action.VIEW https://www.vendor.example/app/active/help/"));
    }

    @Test
    public void thePinLockNeedsAnAccount() {
        app.step("click more_rl");
        app.step("click security_layout");
        app.step("click pin_lock");
        // Without an account, the PIN lock sends the user to sign-up and leaves the lock off.
        assertTrue(app.top() instanceof com.almevex.minerbox_android.activities.SignUpActivity);
        assertFalse(Global.getLock(app.app));
    }

    @Test
    public void visitingTheToolbarSettingsKeepsTheToolboxOrder() {
        // the order that the user's drags in the toolbox leave: the converter first
        List<Tool> tools = Global.getToolsList(app.app);
        // Moves the second tool to the front: [A, B, C] becomes [B, A, C].
        tools.add(0, tools.remove(1));
        Global.setToolsList(app.app, tools);
        app.step("click more_rl");
        // Opening the toolbar settings and going back must not reset the stored order, so the
        // first item still opens the converter.
        app.step("click toolbar_layout");
        app.step("back");
        app.step("click toolbar_item_layout");
        assertTrue(app.top() instanceof CoinConverterActivity);
    }
}
