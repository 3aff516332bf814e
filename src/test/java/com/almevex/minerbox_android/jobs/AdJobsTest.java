package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.activities.AccountsActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/** The native ad cards, their taps, impressions and closing. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * Any title of the provider may be served, so membership is asserted, not a single value.
     */
    private static final List<String> OWN_TITLES = Arrays.asList("Track every rig", "Go premium");
    private static final List<String> NETWORK_TITLES = Arrays.asList("Hardware wallet", "Cloud hosting for rigs");

    private static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private static boolean adShows(AppDriver d) {
        try {
            return d.find("ad_title").isShown();
        } catch (IllegalStateException none) {
            return false;
        }
    }

    private static void login(AppDriver d) {
        d.signIn();
    }

    /** Taps the view and names the screen that the tap starts (the paywall is not brought up). */
    private static String paywallFrom(AppDriver d, String id) {
        d.find(id).performClick();
        // Both started intents are read off without bringing the screen up. The name returned is
        // the plain start's target.
        shadowOf(d.top()).getNextStartedActivityForResult();
        return shadowOf(d.app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void adCardsShowTheZonesAdAndReportImpressionsAndClicks() {
        ByteArrayOutputStream screen = new ByteArrayOutputStream();
        AppDriver d = new AppDriver(new PrintStream(screen, true), null);
        try {
            d.launch();
            // The card comes a second after the ad's answer.
            d.step("wait 1500");
            // The accounts zone is served by the app's own provider.
            assertEquals(AccountsActivity.class, d.top().getClass());
            assertTrue(text(d, "ad_title"), OWN_TITLES.contains(text(d, "ad_title")));
            // At least one impression, since the card may report more than once.
            assertTrue(d.server.getAdCount("prov-own:imp") >= 1);
            d.step("click cta_button");
            assertTrue(screen.toString().contains("[leaves the app] android.intent.action.VIEW https://www.vendor.example/"));
            // Exactly one click is recorded for one tap.
            assertEquals(1, d.server.getAdCount("prov-own:click"));
            // The wallets zone is served by the outside network through its redirect parameter.
            login(d);
            d.step("click more_rl");
            d.step("click toolbarPage_layout");
            d.step("click wallet_layout");
            d.step("wait 1500");
            assertTrue(text(d, "ad_title"), NETWORK_TITLES.contains(text(d, "ad_title")));
            // The network's impression is counted under its own key.
            assertTrue(d.server.getAdCount("czilla-imp:cz-7f3a") >= 1);
            // The remove-ads switch leads a free user to the paywall.
            d.step("click more_rl");
            assertEquals(ManageSubscriptionActivity.class.getName(), paywallFrom(d, "ads_switch"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void closingAnAdHidesItForSubscribersAndOpensThePaywallForOthers() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            // The card comes a second after the ad's answer.
            d.step("wait 1500");
            assertTrue(adShows(d));
            // For a free user, closing the card opens the paywall instead of hiding it.
            assertEquals(ManageSubscriptionActivity.class.getName(), paywallFrom(d, "close_ad"));
        } finally {
            d.stop();
        }
        // A fresh driver, so the subscriber case starts clean. The subscription is set before
        // launch so the first start sees it.
        d = new AppDriver(System.out, null);
        try {
            d.server.setSubscription("demo@example.com", 3, 1, "token-1");
            d.launch();
            // The card comes a second after the ad's answer.
            d.step("wait 1500");
            login(d);
            // Back to the accounts screen, where the card is loaded again.
            d.step("click account_rl");
            d.step("wait 1500");
            assertTrue(adShows(d));
            d.step("click close_ad");
            assertFalse(adShows(d));
            assertEquals(AccountsActivity.class, d.top().getClass());
        } finally {
            d.stop();
        }
    }
}
