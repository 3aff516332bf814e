/*
 * Drives the app through AppDriver under Robolectric to check the what-to-mine profitability list:
 * its default rows, sorting and search, the settings screen and how a save recalculates the list,
 * the coin info reached from a row, and refresh. Each test builds its own driver and runs text
 * commands through step. It reads views with find and top, and sets prices on the driver's server
 * or reads saved users from it. stop sits in finally, so it runs even when an assertion fails.
 * openList and login are the shared preludes, and text and names turn found views into strings for
 * the assertions.
 */
package com.almevex.minerbox_android.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.CoinDetailsActivity;
import com.almevex.minerbox_android.activities.CoinInfoActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;
import com.almevex.minerbox_android.activities.WTMSettingsActivity;
import com.almevex.minerbox_android.activities.WhatToMineActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The what-to-mine list, its settings and the coin info of a row. */
@RunWith(RobolectricTestRunner.class)
public class WhatToMineJobsTest {

    /**
     * Casts whatever view find returns for the id to TextView, so an id naming another kind of
     * view fails with ClassCastException instead of giving text.
     */
    private static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** The coin names of the list's rows, top to bottom. */
    private static List<String> names(AppDriver d) {
        List<String> names = new ArrayList<>();
        ViewGroup list = (ViewGroup) d.find("what_to_mine_recView");
        // getChildCount counts the children the list holds at this moment, and the names come back
        // in that child order.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.coin_name);
            // A child without a coin_name view is skipped, not treated as an error, so the result
            // holds only rows that carry a coin name.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Launches the app, signs in with the seeded user if asked, and opens What to mine. */
    private static void openList(AppDriver d, boolean signedIn) {
        d.launch();
        // Signing in comes after launch and before click wtm, so the list opens as the signed-in
        // user sees it.
        if (signedIn) login(d);
        d.step("click wtm");
    }

    private static void login(AppDriver d) {
        // Runs the seeded user's credentials through the login form one step at a time, in array
        // order. The trailing back leaves the screen reached after login, and callers then click
        // wtm themselves.
        for (String s : new String[] {"click more_rl", "click profile_layout", "click login_tv",
                "type email_et demo@example.com", "type password_et demo1234", "click login_btn", "back"}) {
            d.step(s);
        }
    }

    /**
     * Logged out, the list shows one 3060 Ti card in revenue order. coin_tv and then coin_sort_iv
     * bring Ergo to the top, which is first of the five default coins from A to Z (Ergo, Ethereum
     * Classic, Kaspa, Monero, Ravencoin). Searching kas then leaves Kaspa on top.
     */
    @Test
    public void profitabilityListFromTheDefaultsSortsAndSearches() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openList(d, false);
            assertTrue(d.top() instanceof WhatToMineActivity);
            assertEquals("GPU 3060 Ti", text(d, "val_1"));
            // by revenue, highest first
            assertEquals("Ravencoin", text(d, "coin_name"));
            d.step("click coin_tv");
            d.step("click coin_sort_iv");
            assertEquals("Ergo", text(d, "coin_name"));
            d.step("click search_button");
            d.step("type search_src_text kas");
            assertEquals("Kaspa", text(d, "coin_name"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void savedSettingsRecalculateTheList() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openList(d, true);
            // The profit is kept as text, so the final check compares the shown strings, not
            // numbers.
            String profit = text(d, "profit");
            d.step("menu menu_settings");
            assertTrue(d.top() instanceof WTMSettingsActivity);
            // 0.05 is half the 0.1 USD/kWh that the signed-in list is charged at in the GPU
            // algorithm test, so each row's power cost changes and with it the profit text.
            d.step("type value_et 0.05");
            d.step("menu save");
            assertTrue(d.top() instanceof WhatToMineActivity);
            assertEquals("0.05 USD/kWh", text(d, "electricity_cost"));
            assertTrue(!profit.equals(text(d, "profit")));
        } finally {
            d.stop();
        }
    }

    /**
     * Tapping the row found by its text opens CoinInfoActivity. The bare find is the check that
     * the KawPow algorithm is shown there, and coin_detail_layout then opens CoinDetailsActivity
     * titled with the same coin.
     */
    @Test
    public void coinInfoOfARowLeadsToTheCoinDetails() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openList(d, false);
            d.step("click \"Ravencoin\"");
            assertTrue(d.top() instanceof CoinInfoActivity);
            d.find("\"KawPow\"");
            d.step("click coin_detail_layout");
            assertTrue(d.top() instanceof CoinDetailsActivity);
            assertEquals("Ravencoin", text(d, "title"));
        } finally {
            d.stop();
        }
    }

    /**
     * Saving while logged out does not return to the list: the signup screen comes on top instead.
     */
    @Test
    public void savingSettingsLoggedOutAsksToSignUp() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openList(d, false);
            d.step("menu menu_settings");
            d.step("type value_et 0.2");
            d.step("menu save");
            assertTrue(d.top() instanceof SignUpActivity);
        } finally {
            d.stop();
        }
    }

    /**
     * Quoted step targets pick views by their shown text: "60" and "130" are the fields holding
     * Etchash's hash rate and power, overwritten with 80 and 200. The check on the server's stored
     * user shows the power reached the saved settings, not only the screen.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void gpuAlgorithmsWithHashRateAndPowerRecalculateTheList() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openList(d, true);
            d.step("menu menu_settings");
            d.step("click \"Algorithms\"");
            // Etchash, the first row: 80 MH/s at 200 W
            d.step("click check_box");
            d.step("type \"60\" 80");
            d.step("type \"130\" 200");
            d.step("menu save");
            assertTrue(d.top() instanceof WhatToMineActivity);
            assertEquals("GPU / Algorithms", text(d, "type"));
            assertEquals("80 MH/s", text(d, "val_2"));
            // only Etchash's coin, less 200 W at 0.1 USD/kWh
            assertEquals("Ethereum Classic", text(d, "coin_name"));
            // Walks the stored JSON from whatToMine to algos to the first entry. A missing key or
            // an empty array throws here rather than failing an assertion.
            JsonObject algo = d.server.getUser("demo@example.com").getAsJsonObject("whatToMine").getAsJsonArray("algos").get(0).getAsJsonObject();
            assertEquals(200, algo.get("w").getAsInt());
        } finally {
            d.stop();
        }
    }

    /**
     * A newly registered user has no what-to-mine settings, so click wtm lands on
     * WTMSettingsActivity instead of the list. After GPU, Models, 0.2 USD/kWh and one checked
     * model are chosen, saving shows the list with one 3060 Ti and stores whatToMine on the server
     * user.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void settingsOpenByThemselvesForAUserWithNoDefaults() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            d.step("click more_rl");
            d.step("click profile_layout");
            d.step("type et_username Ann");
            d.step("type et_email ann@example.com");
            d.step("type et_password secret1");
            d.step("type et_retype_password secret1");
            d.step("click btn_register");
            d.step("wait 4000");
            d.step("click close_subpopup_btn");
            d.step("click wtm");
            assertTrue(d.top() instanceof WTMSettingsActivity);
            d.step("click \"GPU\"");
            d.step("click \"Models\"");
            d.step("type value_et 0.2");
            d.step("click check_box");
            d.step("menu save");
            assertTrue(d.top() instanceof WhatToMineActivity);
            assertEquals("0.2 USD/kWh", text(d, "electricity_cost"));
            assertEquals("GPU 3060 Ti", text(d, "val_1"));
            assertEquals("1 pcs", text(d, "val_2"));
            assertTrue(d.server.getUser("ann@example.com").has("whatToMine"));
        } finally {
            d.stop();
        }
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void sortsByEachKey() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            // Monero dearer: second by revenue, first by profit (it draws the least power)
            d.server.setCoinPrice("monero", 716);
            openList(d, false);
            assertEquals(asList("Ravencoin", "Monero", "Ergo", "Ethereum Classic", "Kaspa"), names(d));
            // by algorithm: Z to A, then A to Z (kHeavyHash, RandomX, KawPow, Etchash, Autolykos)
            d.step("click algorithm_tv");
            // kHeavyHash sorts above RandomX in Z to A, as a case-sensitive comparison gives:
            // lowercase k comes after capital R, while KawPow's capital K comes before it.
            assertEquals(asList("Kaspa", "Monero", "Ravencoin", "Ethereum Classic", "Ergo"), names(d));
            d.step("click algo_sort_iv");
            assertEquals(asList("Ergo", "Ethereum Classic", "Ravencoin", "Monero", "Kaspa"), names(d));
            // by profit: lowest first in the order chosen last, then highest first
            d.step("click profit_tv");
            assertEquals(asList("Kaspa", "Ethereum Classic", "Ergo", "Ravencoin", "Monero"), names(d));
            d.step("click sort_layout1");
            // sort_layout1 reverses the profit order exactly: Kaspa, the lowest, goes last and
            // Monero, the highest, comes first.
            assertEquals(asList("Monero", "Ravencoin", "Ergo", "Ethereum Classic", "Kaspa"), names(d));
            // by revenue, highest first, then lowest first
            d.step("click revenue_tv");
            // This order matches the list as first opened, so opening sorts by revenue, highest
            // first.
            assertEquals(asList("Ravencoin", "Monero", "Ergo", "Ethereum Classic", "Kaspa"), names(d));
            d.step("click sort_layout");
            assertEquals(asList("Kaspa", "Ethereum Classic", "Ergo", "Monero", "Ravencoin"), names(d));
        } finally {
            d.stop();
        }
    }

    private static boolean refreshShows(AppDriver d) {
        // The refresh action is a toolbar menu item, judged by its visibility, so a hidden item
        // counts as not shown.
        return ((Toolbar) d.find("toolbar")).getMenu().findItem(R.id.refresh).isVisible();
    }

    @Test
    public void refreshShowsTheLatestPrices() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openList(d, false);
            // The expected revenue texts keep the trailing space of the shown value.
            assertEquals("$ 0.275237 ", text(d, "revenue"));
            // logged out: no refresh button, but pulling the list reloads the defaults
            assertFalse(refreshShows(d));
            d.server.setCoinPrice("ravencoin", 0.058);
            d.step("pull what_to_mine_recView");
            // Revenue follows the coin price linearly: doubling 0.029 to 0.058 gives about 2 ×
            // 0.275237 = 0.550474, shown as 0.550473 because the doubled unrounded value rounds
            // one lower.
            assertEquals("$ 0.550473 ", text(d, "revenue"));
            // login goes through the More tab, so wtm is clicked again to reopen the list, now
            // signed in.
            login(d);
            d.step("click wtm");
            assertTrue(refreshShows(d));
            d.server.setCoinPrice("ravencoin", 0.087);
            d.step("menu refresh");
            // Three times the 0.029 price gives about 3 × 0.275237, shown as 0.82571.
            assertEquals("$ 0.82571 ", text(d, "revenue"));
            d.server.setCoinPrice("ravencoin", 0.029);
            d.step("pull what_to_mine_recView");
            // Pulling also reloads when signed in: back at 0.029, the revenue returns to its first
            // value.
            assertEquals("$ 0.275237 ", text(d, "revenue"));
        } finally {
            d.stop();
        }
    }

    /**
     * On the ASIC tab, the first row, SHA-256, is checked and the field showing 110 is set to 220
     * TH/s. The list then has the ASIC algorithms type with Bitcoin on top.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void asicAlgorithmsRecalculateTheList() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openList(d, true);
            d.step("menu menu_settings");
            d.step("click \"ASIC\"");
            // SHA-256, the first row, at 220 TH/s
            d.step("click check_box");
            d.step("type \"110\" 220");
            d.step("menu save");
            assertTrue(d.top() instanceof WhatToMineActivity);
            assertEquals("ASIC / Algorithms", text(d, "type"));
            assertEquals("220 TH/s", text(d, "val_2"));
            assertEquals("Bitcoin", text(d, "coin_name"));
        } finally {
            d.stop();
        }
    }

    /**
     * Clear on the default tab unchecks the chosen model, so saving with 0.3 typed shows the No
     * item selected dialog and keeps the settings screen on top. The bare find is that dialog's
     * check.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void clearUnchecksAndSavingNothingSaysSo() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openList(d, true);
            d.step("menu menu_settings");
            d.step("type value_et 0.3");
            d.step("click btn_clear");
            d.step("menu save");
            d.find("\"No item selected\"");
            assertTrue(d.top() instanceof WTMSettingsActivity);
            // on the algorithms too, Clear unchecks what shows: only the one checked after it is saved
            d.step("click \"OK\"");
            d.step("click \"Algorithms\"");
            d.step("click check_box");
            d.step("click btn_clear");
            d.step("click \"KawPow\"");
            d.step("menu save");
            assertTrue(d.top() instanceof WhatToMineActivity);
            assertEquals(asList("Ravencoin"), names(d));
        } finally {
            d.stop();
        }
    }

    /**
     * inc_iv raises the model count from 1 to 2 pcs. With 24h difficulty two cards earn 0.576686,
     * or 0.288343 each, about 4.8% above one card's 0.275237 at the current difficulty.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void aDifficultyAndAModelCountChosenRecalculateTheList() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openList(d, true);
            d.step("menu menu_settings");
            d.step("click difficulty_ll");
            d.step("click \"24h\"");
            d.step("click inc_iv");
            d.step("menu save");
            assertEquals("24h", text(d, "difficulty"));
            assertEquals("2 pcs", text(d, "val_2"));
            // two cards against the 24h network hash rate (0.275237 for one at the current)
            assertEquals("$ 0.576686 ", text(d, "revenue"));
        } finally {
            d.stop();
        }
    }

    /**
     * With the search filter on, the only check box and the "30" field are KawPow's, though
     * Etchash is the first row unfiltered. The saved 45 MH/s and the lone Ravencoin row show that
     * both the check and the hash rate went to KawPow.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void aHashRateTypedInASearchedAlgorithmIsItsOwn() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openList(d, true);
            d.step("menu menu_settings");
            d.step("click \"Algorithms\"");
            d.step("click search_button");
            d.step("type search_src_text kaw");
            // KawPow, the one row left: 45 MH/s
            d.step("click check_box");
            d.step("type \"30\" 45");
            d.step("menu save");
            assertTrue(d.top() instanceof WhatToMineActivity);
            assertEquals("45 MH/s", text(d, "val_2"));
            assertEquals(asList("Ravencoin"), names(d));
        } finally {
            d.stop();
        }
    }
}
