package com.almevex.minerbox_android.jobs;

import static com.almevex.minerbox_android.jobs.AccountsJobsTest.ETC_ID;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.addAccount;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.signedIn;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.GraphActivity;
import com.almevex.minerbox_android.activities.IncomeActivity;
import com.almevex.minerbox_android.activities.RecentCreditsActivity;
import com.almevex.minerbox_android.activities.WorkersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12: an account's details, its workers and its recent credits. */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobsTest {

    static AppDriver detailsOfAnEtcAccount() {
        AppDriver d = signedIn();
        addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
        d.step("click \"Main ETC\"");
        return d;
    }

    @Test
    public void detailsTabShowsTheAccountsHashrateBalanceAndShares() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            assertTrue(d.top() instanceof DetailsActivity);
            d.find("\"Payouts\"");
            d.find("\"Pool info\"");
            assertEquals("2", text(d, "tv_workers"));
            assertEquals("1.1 ETC", text(d, "tv_confirmed"));
            // unpaid 1.284 plus the immature 0.05
            assertEquals("1.334 ETC", text(d, "tv_totalBalance"));
            // 1520 + 960 + 45 valid of 2551 shares
            assertEquals("2,525  (98.981  %) ", text(d, "tv_valid"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void workersScreenListsEveryWorkerAndSearchNarrowsIt() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click workers_layout");
            assertTrue(d.top() instanceof WorkersActivity);
            RecyclerView list = (RecyclerView) d.find("worker_list");
            assertEquals(3, list.getAdapter().getItemCount());
            d.step("type search_src_text rig-2");
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void balanceOpensTheRecentCreditsWithTheirSum() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click balance_ll");
            assertTrue(d.top() instanceof RecentCreditsActivity);
            // three blocks: 0.21 + 0.19 + 0.22
            assertEquals("0.62 ETC", text(d, "balance_value_tv"));
            assertEquals(3, ((RecyclerView) d.find("rv_payouts")).getAdapter().getItemCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void hashrateGraphMarksTheHighestAndLowestOfTheDay() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click hashrate_layout");
            assertTrue(d.top() instanceof GraphActivity);
            assertEquals("520 MH/s", text(d, "up_price_tv"));
            assertEquals("460 MH/s", text(d, "down_price_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void incomeListsEachAccountsBalancesAndTheirTotal() {
        AppDriver d = signedIn();
        try {
            addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
            d.step("click more_rl");
            d.step("click toolbarPage_layout");
            d.step("click income_layout");
            assertTrue(d.top() instanceof IncomeActivity);
            d.find("\"Main ETC\"");
            d.find("\"1.334 ETC\"");
            // 1.334 ETC at 26.5 USD, in BTC at 67050 USD
            assertEquals("0.016684 BTC", text(d, "total_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void tabsFollowThePoolsFlags() {
        AppDriver d = signedIn();
        try {
            d.step("click add");
            d.step("click \"Bravo Mining\"");
            d.step("type pool_account_id_et bravo.worker");
            d.step("type extra_et k-7731");
            d.step("type label Btc");
            d.step("click save_account_btn");
            d.step("click \"Btc\"");
            assertTrue(d.top() instanceof DetailsActivity);
            d.find("\"Estimations\"");
            // Bravo reports no rewards.
            assertFalse(shows(d, "\"Rewards\""));
        } finally {
            d.stop();
        }
    }

    private static boolean shows(AppDriver d, String target) {
        try {
            d.find(target);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
