/*
 * Checks the coin screens end to end against the test server's seeded coins: the price list with
 * its search, sort, filters and paging, coin details with charts, favourites and sharing, the
 * converter, and analytics. Each test starts its own AppDriver, launched and sometimes signed in
 * through d.signIn(), and stops it in a finally block. Most checks read views found by the driver;
 * some go straight to the server's user records or request count, to chart data sets, or to the
 * adapter's list. Sharing tests use a recording driver whose output stream collects a line for
 * each intent that leaves the app.
 */
package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddCoinAlertActivity;
import com.almevex.minerbox_android.activities.AddFavoriteActivity;
import com.almevex.minerbox_android.activities.AnalyticsActivity;
import com.almevex.minerbox_android.activities.ChooseCoinActivity;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.CoinDetailsActivity;
import com.almevex.minerbox_android.activities.CoinPriceActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;
import com.almevex.minerbox_android.adapters.CoinPriceAdapter;
import com.almevex.minerbox_android.models.CoinPrice;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Coin prices, favourites, coin details, the converter and analytics. */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {

    /**
     * Casts without checking, so the id must name a TextView.
     */
    private static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /**
     * Runs each script through d.step in order; each step acts on the screen the one before left
     * open.
     */
    private static void steps(AppDriver d, String... steps) {
        for (String s : steps) {
            d.step(s);
        }
    }

    /** Opens a tool (converter_layout, analytics_layout) from More's tool pages. */
    private static void openTool(AppDriver d, String tool) {
        // Both tools sit on More's toolbar page, so the path is the same and only the last click
        // changes.
        steps(d, "click more_rl", "click toolbarPage_layout", "click " + tool);
    }

    @Test
    public void priceListShowsTheServersCoinsAndSearches() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.step("click coin_r");
            assertTrue(d.top() instanceof CoinPriceActivity);
            assertEquals("Bitcoin", text(d, "name"));
            // trim drops padding around the formatted price.
            assertEquals("$ 67,050", text(d, "price").trim());
            // 1.32 trillion stays in B
            assertEquals("$ 1,320B", text(d, "market_cup_usd"));
            steps(d, "click search_button", "type search_src_text lite");
            assertEquals("Litecoin", text(d, "name"));
            d.step("type search_src_text zzz");
            // A search with no match shows the empty label rather than an empty list.
            assertEquals(View.VISIBLE, d.find("empty_string").getVisibility());
            assertEquals("No results", text(d, "empty_string"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void coinDetailsChartByPeriodAndFavourite() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.signIn();
            steps(d, "click coin_r", "click \"Bitcoin\"");
            assertTrue(d.top() instanceof CoinDetailsActivity);
            assertEquals("Bitcoin", text(d, "title"));
            String high = text(d, "up_price_tv");
            d.step("click oneWeek");
            // A one-week range changes the chart's high, so the label must change with the period.
            assertNotEquals(high, text(d, "up_price_tv"));
            d.step("click favorite_iv");
            assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
            steps(d, "click coin_r", "tab 1");
            d.find("\"Bitcoin\"");
            steps(d, "click \"Bitcoin\"", "click favorite_iv");
            assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
            // Unfavouriting reaches the server: the user's favourites list is empty again.
            assertEquals("[]", d.server.getUser("demo@example.com").get("favorites").toString());
        } finally {
            d.stop();
        }
    }

    @Test
    public void coinDetailsComparesWithAFavouriteAndPricesADate() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.signIn();
            // Litecoin is made a favourite first because the coin picked for comparison comes from
            // the favourites.
            steps(d, "click coin_r", "click search_button", "type search_src_text lite", "click \"Litecoin\"",
                    "click favorite_iv", "click coin_r", "click \"Bitcoin\"",
                    "menu menu_settings", "click comparision_analyze");
            assertTrue(d.top() instanceof ChooseCoinActivity);
            d.step("click \"Litecoin\"");
            // the up arrow of the toolbar
            shadowOf(d.top()).clickMenuItem(android.R.id.home);
            // Gives the screen up to 5000 ms to finish loading after returning to it.
            d.settle(5000);
            assertTrue(d.top() instanceof CoinDetailsActivity);
            // Two data sets: Bitcoin's line and the compared Litecoin's.
            assertEquals(2, ((LineChart) d.find("graph")).getData().getDataSetCount());
            steps(d, "click date_range", "date -3");
            // After a date is picked, the price for that day is shown in dollars.
            assertTrue(text(d, "tv_price").contains("$"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void addFavouritesFromTheSearch() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.signIn();
            steps(d, "click coin_r", "tab 1", "click add_fav");
            assertTrue(d.top() instanceof AddFavoriteActivity);
            // The left swipe reveals the row's favourite action.
            steps(d, "type search_src_text mon", "swipe swipe_layout left", "click favorite_layout",
                    "click coin_r", "tab 1");
            assertTrue(d.top() instanceof CoinPriceActivity);
            d.find("\"Monero\"");
        } finally {
            d.stop();
        }
    }

    @Test
    public void favouritesLoggedOutAskToSignUp() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            // Logged out, the favourite action opens sign-up instead of saving.
            steps(d, "click coin_r", "swipe swipe_layout left", "click favorite_layout");
            assertTrue(d.top() instanceof SignUpActivity);
        } finally {
            d.stop();
        }
    }

    @Test
    public void converterConvertsTheTypedAmountAndAddsCoins() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            openTool(d, "converter_layout");
            assertTrue(d.top() instanceof CoinConverterActivity);
            d.step("type base_quantity 2");
            assertEquals("2 BTC", text(d, "price").trim());
            // 2 BTC × $67,050 = $134,100.
            d.find("\"134,100 $\"");
            // a coin found by the search, beyond the list's first rows
            steps(d, "click add_coin", "type search_src_text kas", "click \"KAS\"");
            d.find("\"Kaspa\"");
        } finally {
            d.stop();
        }
    }

    @Test
    public void converterPastTheFreeRowLimitShowsThePlans() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            openTool(d, "converter_layout");
            // Two added rows stay in the converter.
            steps(d, "click add_coin", "click \"LTC\"", "click add_coin", "click \"XMR\"");
            assertTrue(d.top() instanceof CoinConverterActivity);
            // A third added row goes past the free limit and opens the plans.
            steps(d, "click add_coin", "click \"RVN\"");
            assertTrue(d.top() instanceof ManageSubscriptionActivity);
        } finally {
            d.stop();
        }
    }

    @Test
    public void aSignedInUsersAnalyticsShowThePoolsShares() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.signIn();
            openTool(d, "analytics_layout");
            assertTrue(d.top() instanceof AnalyticsActivity);
            // Only checks that the pie has at least one entry for the signed-in user.
            assertTrue(((PieChart) d.find("pie_chart")).getData().getDataSet().getEntryCount() > 0);
        } finally {
            d.stop();
        }
    }

    @Test
    public void analyticsChartsAndAFreeUsersDrillDown() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            openTool(d, "analytics_layout");
            assertTrue(d.top() instanceof AnalyticsActivity);
            // the pools' shares: a pool with sub-pools opens its bar chart, one without is for subscribers
            PieChart pie = (PieChart) d.find("pie_chart");
            PieDataSet pools = pie.getData().getDataSet();
            // Stays -1 when no label matches.
            int alpha = -1;
            int bravo = -1;
            for (int i = 0; i < pools.getEntryCount(); i++) {
                String label = pools.getEntryForIndex(i).getLabel();
                alpha = label.startsWith("Alpha") ? i : alpha;
                bravo = label.startsWith("Bravo") ? i : bravo;
            }
            // For a pie the Highlight's x is the entry index; true runs the chart's selection
            // listener as a tap would.
            pie.highlightValue(new Highlight(alpha, 0, 0), true);
            d.settle(5000);
            assertTrue(d.top() instanceof AnalyticsActivity);
            assertEquals(View.VISIBLE, d.find("bar_chart_layout").getVisibility());
            // The Bravo pool has no sub-pools, so a free user is sent to the plans.
            pie.highlightValue(new Highlight(bravo, 0, 0), true);
            d.settle(5000);
            assertTrue(d.top() instanceof ManageSubscriptionActivity);
        } finally {
            d.stop();
        }
    }

    @Test
    public void priceListSortsByPriceAndPeriodAndFilters() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            steps(d, "click coin_r", "click price_ll");
            // The first click sorts by price, cheapest first, so Ravencoin leads.
            assertEquals("Ravencoin", text(d, "name"));
            // A second click reverses the order and Bitcoin leads.
            d.step("click price_ll");
            assertEquals("Bitcoin", text(d, "name"));
            // by the change over a chosen period, highest first
            steps(d, "click change_ll", "click change_filter", "click \"7d\"");
            assertEquals("Kaspa", text(d, "name"));
            // Kaspa's +12.00% is the highest 7-day change.
            assertEquals("+12.00%", text(d, "change_7day"));
            // Only coins priced from $100 up remain, with Monero first.
            steps(d, "menu menu_filter", "type price_usd_from 100", "click btn_save");
            assertEquals("Monero", text(d, "name"));
            for (String cheap : new String[] {"\"Kaspa\"", "\"Ravencoin\"", "\"Dogecoin\""}) {
                // Any find that succeeds means a cheap coin passed the filter and fails the test.
                try {
                    d.find(cheap);
                    throw new AssertionError(cheap + " passed the price filter");
                } catch (IllegalStateException expected) {
                    // filtered out
                }
            }
        } finally {
            d.stop();
        }
    }

    @Test
    public void swipedRowLeadsToItsAlertOrConverter() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.step("click coin_r");
            d.openSwipeRow("name");
            // The alert action opens the alert form with the row's coin already chosen.
            d.step("click alert_layout");
            assertTrue(d.top() instanceof AddCoinAlertActivity);
            assertEquals("Bitcoin", text(d, "coin_name"));
            d.step("back");
            d.openSwipeRow("name");
            // The converter opens with the row's coin as its base.
            d.step("click calculator_layout");
            assertTrue(d.top() instanceof CoinConverterActivity);
            assertEquals("BTC", text(d, "base_type"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void converterReversedTurnsAFiatIntoCoinsAndRemovesARow() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            openTool(d, "converter_layout");
            // Reverses the converter so a fiat amount is the base.
            steps(d, "click converter_type_layout", "type base_quantity 670.5", "click add_coin", "click \"LTC\"");
            assertEquals("Fiat", text(d, "first_converter_tv"));
            assertEquals("USD", text(d, "base_type"));
            // 670.5 / 67,050 = 0.01 BTC.
            d.find("\"0.01 BTC\"");
            // 670.5 / 82.8 = 8.0978..., shown as 8.098 LTC.
            d.find("\"8.098 LTC\"");
            d.openSwipeRow("\"Litecoin\"");
            d.step("click delete_layout");
            // The removed Litecoin row must be gone while Bitcoin stays.
            try {
                d.find("\"Litecoin\"");
                throw new AssertionError("the removed row still shows");
            } catch (IllegalStateException expected) {
                d.find("\"Bitcoin\"");
            }
        } finally {
            d.stop();
        }
    }

    /** The coins in a price list (not its ad or loading rows). */
    private static int coinRows(RecyclerView list) {
        // Only entries with a coin id are counted; entries without one (the ad and loading rows)
        // are left out.
        int rows = 0;
        for (CoinPrice coin : ((CoinPriceAdapter) list.getAdapter()).getCoinsList()) {
            rows += coin.getCoinId() != null ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void scrollingToTheEndOfThePriceListFetchesTheNextPage() {
        AppDriver d = new AppDriver(System.out, null);
        // Seeds 300 more coins on the server so the list has a next page to fetch.
        d.server.addCoins(300);
        try {
            d.launch();
            d.step("click coin_r");
            RecyclerView list = (RecyclerView) d.find("coins_list");
            // The first page holds 300 coins.
            assertEquals(300, coinRows(list));
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            d.settle(5000);
            // Scrolling to the last item fetches the next page: 300 + 10 = 310.
            assertEquals(310, coinRows(list));
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            d.settle(3000);
            d.find("\"Coin 310\"");
            // the last page asks for no more
            long requests = d.server.requestCount();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            d.settle(3000);
            // No new request is made once the last page has been loaded.
            assertEquals(requests, d.server.requestCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void coinDetailsSharesAPictureAndOpensItsLinks() {
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        // A driver that writes its log into kept, where intents leaving the app show up as lines
        // to search.
        AppDriver d = AppDriver.recording(kept);
        try {
            d.launch();
            steps(d, "click coin_r", "click \"Bitcoin\"", "menu menu_share");
            assertTrue(kept.toString(StandardCharsets.UTF_8).contains("[leaves the app] android.intent.action.CHOOSER"));
            // The shared picture is written into the cache before the chooser is opened.
            assertTrue(new File(d.app.getCacheDir(), "images/image.png").length() > 0);
            // Clicking the explorer link leaves the app with a VIEW intent for the coin's page.
            d.step("click \"explorer.example\"");
            assertTrue(kept.toString(StandardCharsets.UTF_8)
                    .contains("[leaves the app] android.intent.action.VIEW https://explorer.example/bitcoin/"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void converterAndAnalyticsShareAPicture() {
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        AppDriver d = AppDriver.recording(kept);
        try {
            d.launch();
            for (String tool : new String[] {"converter_layout", "analytics_layout"}) {
                File picture = new File(d.app.getCacheDir(), "images/image.png");
                // Deleting the picture and clearing the log first makes each tool's checks stand
                // on its own.
                picture.delete();
                kept.reset();
                openTool(d, tool);
                d.step("menu menu_share");
                assertTrue(tool, kept.toString(StandardCharsets.UTF_8).contains("[leaves the app] android.intent.action.CHOOSER"));
                assertTrue(tool, picture.length() > 0);
            }
        } finally {
            d.stop();
        }
    }

    /** The coin names in the favourites tab's list. */
    private static List<String> favourites(AppDriver d) {
        // The page is add_fav's parent; coins_list is looked up inside it to reach this tab's list
        // and not another's.
        View page = (View) d.find("add_fav").getParent();
        RecyclerView list = page.findViewById(R.id.coins_list);
        List<String> names = new ArrayList<>();
        // Only laid-out child rows are read, and children without a name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void favouritesAreKeptPerUser() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.signIn();
            steps(d, "click coin_r", "click \"Bitcoin\"", "click favorite_iv", "click coin_r", "tab 1");
            assertEquals(List.of("Bitcoin"), favourites(d));
            assertEquals("[\"bitcoin\"]", d.server.getUser("demo@example.com").get("favorites").toString());
            // Logs out and registers a second user, whose favourites must start empty.
            steps(d, "click more_rl", "click logout_layout", "click \"OK\"", "click signup_tv", "type et_username Ann",
                    "type et_email ann@example.com", "type et_password secret1", "type et_retype_password secret1",
                    "click btn_register", "wait 4000", "click close_subpopup_btn", "click coin_r", "tab 1");
            assertEquals(List.of(), favourites(d));
            assertEquals(View.VISIBLE, ((View) d.find("add_fav").getParent()).findViewById(R.id.empty_string).getVisibility());
        } finally {
            d.stop();
        }
    }

    @Test
    public void analyticsCoinSharesAndThePoolsOfACoin() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            openTool(d, "analytics_layout");
            d.step("tab 1");
            // the coin page: its legend names the largest share, Bitcoin
            View page = (View) d.find("\"Bitcoin\"").getParent().getParent().getParent().getParent();
            PieDataSet coins = ((PieChart) page.findViewById(R.id.pie_chart)).getData().getDataSet();
            assertEquals("BTC", coins.getEntryForIndex(0).getLabel());
            // 40 of the 67 favourites over all users
            assertEquals(59.7f, coins.getEntryForIndex(0).getY(), 0.01f);
            assertEquals("Bravo Mining", ((TextView) page.findViewById(R.id.bar_chart_legend_tv)).getText().toString());
        } finally {
            d.stop();
        }
    }

    @Test
    public void favouriteOnAnEndedSessionSignsOut() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.signIn();
            steps(d, "click coin_r", "click \"Bitcoin\"");
            // Ends the user's sessions on the server before the tap, so the favourite request is
            // refused.
            d.server.endSessions("demo@example.com");
            d.step("click favorite_iv");
            assertEquals("Authentication failed!", ShadowToast.getTextOfLatestToast());
            assertTrue(d.top() instanceof LoginActivity);
            // Bitcoin was never added, so the user's favourites on the server stay empty.
            assertEquals("[]", d.server.getUser("demo@example.com").get("favorites").toString());
        } finally {
            d.stop();
        }
    }
}
