/*
 * Checks an account's details screens and the screens reached from them: workers, groups, coin
 * balances, recent credits, rewards, graphs, income, payouts, estimations and the converter. Tests
 * build on AccountsJobsTest's signedIn and addAccount through three fixtures, each returning a
 * driver already on a screen. The fixtures open the ETC account's details, the income screen, and
 * the details of a pool that groups workers and pays two coins. Expected figures are the numbers
 * the driver's server returns for those accounts. Several helpers read views directly because list
 * rows and pager pages repeat the same ids: laidOut makes rows exist, inPage and rowText scope a
 * lookup, firstWorker searches a row and decodeQr reads a QR bitmap.
 */
package com.almevex.minerbox_android.jobs;

import static com.almevex.minerbox_android.jobs.AccountsJobsTest.ETC_ID;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.addAccount;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.signedIn;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.activities.ChooseGraphItemsActivity;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.CoinBalanceActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.GraphActivity;
import com.almevex.minerbox_android.activities.IncomeActivity;
import com.almevex.minerbox_android.activities.RecentCreditsActivity;
import com.almevex.minerbox_android.activities.RewardsActivity;
import com.almevex.minerbox_android.activities.WorkersActivity;
import com.almevex.minerbox_android.activities.WorkersGroupsActivity;
import com.almevex.minerbox_android.models.Worker;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An account's details, its workers and its recent credits. */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobsTest {

    /**
     * Signs in, adds the ETC account labelled Main ETC and taps its row, leaving the driver on
     * DetailsActivity; the caller must stop it.
     */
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
            // find throws when a tab title is absent, so these two lines assert that the Payouts
            // and Pool info tabs exist.
            d.find("\"Payouts\"");
            d.find("\"Pool info\"");
            assertEquals("2", text(d, "tv_workers"));
            // Below, the total adds the immature amount to the unpaid one, and 2525 valid of 2551
            // shares gives 2525 / 2551 = 98.981 %.
            assertEquals("1.1 ETC", text(d, "tv_confirmed"));
            // unpaid 1.284 plus the immature 0.05
            assertEquals("1.334 ETC", text(d, "tv_totalBalance"));
            // 1520 + 960 + 45 valid of 2551 shares
            assertEquals("2,525  (98.981  %) ", text(d, "tv_valid"));
            // Back from another screen, the live Pool info page leaves the details' update row alone.
            String updated = text(d, "update_time_tv");
            // Opening the hashrate alert screen and coming back must leave the update time exactly
            // as it was.
            d.step("click add_hashrate_alert");
            d.step("back");
            assertEquals(updated, text(d, "update_time_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void detailsTabKeepsItsValuesAndAlertBellAfterTheFarTabs() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            // Going to the Rewards and Pool info tabs and back must leave the Details page with
            // its workers count and a working alert bell.
            d.step("tab \"Rewards\"");
            d.step("tab \"Pool info\"");
            d.step("tab \"Details\"");
            assertEquals("2", text(d, "tv_workers"));
            d.step("click add_hashrate_alert");
            // The alert screen's title proves the bell still opens it.
            d.find("\"Add hashrate alert\"");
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
            // The adapter counts all three workers, idle rig-3 included; typing rig-2 in the
            // search box leaves one.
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
            // One row for each of the three blocks summed above.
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
            // The day's highest point is 520 MH/s and its lowest 460 MH/s.
            assertEquals("520 MH/s", text(d, "up_price_tv"));
            assertEquals("460 MH/s", text(d, "down_price_tv"));
        } finally {
            d.stop();
        }
    }

    /** The income screen of a user with the ETC account, reached from More and the toolbox pages. */
    static AppDriver incomeOfAnEtcAccount() {
        // Signs in, adds the ETC account and goes through More and the toolbox pages to the income
        // screen; the caller must stop the driver.
        AppDriver d = signedIn();
        addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
        d.step("click more_rl");
        d.step("click toolbarPage_layout");
        d.step("click income_layout");
        return d;
    }

    @Test
    public void incomeListsEachAccountsBalancesAndTheirTotal() {
        AppDriver d = incomeOfAnEtcAccount();
        try {
            assertTrue(d.top() instanceof IncomeActivity);
            d.find("\"Main ETC\"");
            // These finds prove the account and its 1.334 ETC balance are listed.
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
            // This pool's account gets an Estimations tab.
            d.find("\"Estimations\"");
            // Bravo reports no rewards.
            assertFalse(shows(d, "\"Rewards\""));
        } finally {
            d.stop();
        }
    }

    /** A pool that groups workers, pays two coins and reports blocks (the stand-in's Delta Hub). */
    static AppDriver detailsOfAMultiCoinAccount() {
        // This pool needs only an id; the account is labelled Farm and opened, leaving
        // DetailsActivity on top for the caller to stop.
        AppDriver d = signedIn();
        d.step("click add");
        d.step("click \"Delta Hub\"");
        d.step("type pool_account_id_et delta.farm");
        d.step("type label Farm");
        d.step("click save_account_btn");
        d.step("click \"Farm\"");
        return d;
    }

    @Test
    public void workersOfAPoolWithGroupsOpenByGroup() {
        AppDriver d = detailsOfAMultiCoinAccount();
        try {
            // A pool with groups labels the count Groups / Workers, and the tap opens the groups
            // screen instead of WorkersActivity.
            assertEquals("Groups / Workers", text(d, "workers_tv"));
            d.step("click workers_layout");
            assertTrue(d.top() instanceof WorkersGroupsActivity);
            // Two groups, north room and south room, each a row.
            assertEquals(2, ((RecyclerView) d.find("groups_list")).getAdapter().getItemCount());
            d.find("\"North room\"");
            // one of the north room's two workers is active
            d.find("\"1/2\"");
            d.find("\"South room\"");
        } finally {
            d.stop();
        }
    }

    @Test
    public void balanceOfAMultiCoinAccountOpensItsCoins() {
        AppDriver d = detailsOfAMultiCoinAccount();
        try {
            // The account pays two coins, so the balance opens a screen with one entry per coin.
            assertEquals("2", text(d, "tv_coins_count"));
            d.step("click balance_ll");
            assertTrue(d.top() instanceof CoinBalanceActivity);
            d.find("\"Ethereum Classic / ETC\"");
            d.find("\"Ravencoin / RVN\"");
        } finally {
            d.stop();
        }
    }

    @Test
    public void blocksOpenTheRewardsList() {
        AppDriver d = detailsOfAMultiCoinAccount();
        try {
            d.step("click blocks_layout");
            assertTrue(d.top() instanceof RewardsActivity);
            // Two blocks, one in each coin.
            assertEquals(2, ((RecyclerView) d.find("rv_payouts")).getAdapter().getItemCount());
            // the blocks are of both coins: each amount carries its own
            d.find("\"0.25 RVN\"");
        } finally {
            d.stop();
        }
    }

    @Test
    public void minerIdIsCopiedAndShownAsQr() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click copy_iv");
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copy icon puts the account id, unchanged, on the system clipboard.
            assertEquals(ETC_ID, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            d.step("click qr_code_iv");
            // the QR dialog's picture
            assertTrue(d.find("qr_code_iv").getRootView() != d.top().getWindow().getDecorView());
        } finally {
            d.stop();
        }
    }

    @Test
    public void workersFilterByActiveOrInactive() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click workers_layout");
            RecyclerView list = (RecyclerView) d.find("worker_list");
            d.step("menu menu_filter");
            // The inactive filter leaves only idle rig-3 and the active one the two mining rigs,
            // so 1 + 2 = 3 with no filter.
            d.step("click inactive_filter_tv");
            assertEquals(1, list.getAdapter().getItemCount());
            d.find("\"rig-3\"");
            d.step("click active_filter_tv");
            assertEquals(2, list.getAdapter().getItemCount());
            // a second tap clears the filter
            d.step("click active_filter_tv");
            assertEquals(3, list.getAdapter().getItemCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void graphShowsTheSeriesPickedInTheChooser() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click hashrate_layout");
            LineChart chart = (LineChart) d.find("line_chart");
            // Counts the series before the chooser; picking rig-1 - Current and going back must
            // add exactly one.
            int before = chart.getData().getDataSetCount();
            d.step("click workers_list_btn");
            assertTrue(d.top() instanceof ChooseGraphItemsActivity);
            d.step("click \"rig-1 - Current\"");
            d.step("back");
            assertTrue(d.top() instanceof GraphActivity);
            // The chart is found again after back, so the count is read from the chart now on
            // screen.
            chart = (LineChart) d.find("line_chart");
            assertEquals(before + 1, chart.getData().getDataSetCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void payoutRowOpensItsDetails() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("tab \"Payouts\"");
            RecyclerView list = (RecyclerView) d.find("rv_payouts");
            // Four payouts; the list is laid out next so its rows exist as children and val_2 can
            // be found and clicked.
            assertEquals(4, list.getAdapter().getItemCount());
            laidOut(list);
            d.step("click val_2");
            // the newest payout, 2.5 days ago
            d.find("\"Paid on\"");
            d.find("\"2 ETC\"");
            d.find("\"2d 14h\"");
            d.find("\"26.5  USD\"");
        } finally {
            d.stop();
        }
    }

    @Test
    public void estimationsSubtractTheElectricityCost() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("tab \"Estimations\"");
            // Ticking the box shows the electricity fields that the next two steps fill: 2 × 0.5
            // gives the 1 shown.
            d.step("click check_box");
            d.step("type kw_et 2");
            d.step("type price_et 0.5");
            // 2 kWh an hour at 0.5 USD
            d.find("\"1 USD/kWh\"");
            RecyclerView list = (RecyclerView) d.find("rv_estimated");
            // a minute, an hour, a day, a week, a month and a year
            assertEquals(6, list.getAdapter().getItemCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void poolInfoOpensThePoolsWebsite() {
        ByteArrayOutputStream screen = new ByteArrayOutputStream();
        // The app's output is captured so the link it hands to another app can be checked.
        AppDriver d = signedIn(new PrintStream(screen, true));
        try {
            addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
            d.step("click \"Main ETC\"");
            d.step("tab \"Pool info\"");
            // The toolbar's external_link item hands the pool's page to another app, and the
            // driver prints that intent with its address.
            d.step("menu external_link");
            assertTrue(screen.toString().contains("[leaves the app] android.intent.action.VIEW https://alpha-pool.example/etc"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void incomeHidesZerosAndSendsItsTotalToTheConverter() {
        AppDriver d = incomeOfAnEtcAccount();
        try {
            // Hide 0 and Show 0 swap on each tap; the total box then hands its figure to the
            // converter as the quantity hint, with a trailing space.
            assertEquals("Hide 0", text(d, "hide_tv"));
            d.step("click hide_tv");
            assertEquals("Show 0", text(d, "hide_tv"));
            d.step("click total_balance_layout");
            assertTrue(d.top() instanceof CoinConverterActivity);
            assertEquals("0.016684 ", ((android.widget.EditText) d.find("base_quantity")).getHint().toString());
        } finally {
            d.stop();
        }
    }

    @Test
    public void graphChooserKeepsOneSeriesAndAtMostFive() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click hashrate_layout");
            d.step("click workers_list_btn");
            // the only series shown can't be taken away
            d.step("click \"total - Current\"");
            // Adds four series to the one already shown, reaching the maximum of five.
            for (String series : new String[]{"total - Average", "total - Reported", "rig-1 - Current", "rig-1 - Average"}) {
                d.step("click \"" + series + "\"");
            }
            // A sixth pick is refused with a toast, and the chart keeps five series.
            d.step("click \"rig-1 - Reported\"");
            assertEquals("You selected too many items", ShadowToast.getTextOfLatestToast());
            d.step("back");
            assertEquals(5, ((LineChart) d.find("line_chart")).getData().getDataSetCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void incomeParametersChooseWhatTheTotalAddsUp() {
        AppDriver d = incomeOfAnEtcAccount();
        try {
            assertEquals("0.016684 BTC", text(d, "total_tv"));
            // without the unpaid 1.284 ETC: 40.928 ETC at 26.5 USD, in BTC at 67050 USD
            d.step("click \"Unpaid\"");
            assertEquals("0.016176 BTC", text(d, "total_tv"));
            d.step("click \"Unpaid\"");
            assertEquals("0.016684 BTC", text(d, "total_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void graphsDateRangeKeepsTheLastDaysPoints() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click hashrate_layout");
            LineChart chart = (LineChart) d.find("line_chart");
            // thirty hourly points
            assertEquals(30, chart.getData().getDataSetByIndex(0).getEntryCount());
            d.step("click date_range");
            d.step("click _1_day");
            chart = (LineChart) d.find("line_chart");
            int count = chart.getData().getDataSetByIndex(0).getEntryCount();
            // the points of the last 24 hours (the 25th when it falls in the same second)
            assertTrue(String.valueOf(count), count == 24 || count == 25);
            // Seconds for one day and ten minutes ago (86,400 + 600 s); the 600 s slack keeps
            // points taken at the range's edge from failing the check.
            long dayAgo = System.currentTimeMillis() / 1000 - 86400 - 600;
            // The cast to long before × 100 drops x's fraction, which the slack also covers.
            for (int i = 0; i < count; i++) {
                // x is the time in seconds / 100
                assertTrue((long) chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getX() * 100 >= dayAgo);
            }
            // Once a range is picked, its start date is shown.
            assertFalse(text(d, "tv_date_from").isEmpty());
            // a second tap clears the range
            d.step("click _1_day");
            // With no range, all thirty points come back.
            assertEquals(30, ((LineChart) d.find("line_chart")).getData().getDataSetByIndex(0).getEntryCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void sharesGraphShowsTheAccountsShares() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click shares_layout");
            assertTrue(d.top() instanceof GraphActivity);
            assertEquals("Shares", text(d, "title"));
            BarChart chart = (BarChart) d.find("bar_chart");
            // One data set of thirty bars, whose highest must be 1872 within a delta of 1.
            assertEquals(1, chart.getData().getDataSetCount());
            assertEquals(30, chart.getData().getDataSetByIndex(0).getEntryCount());
            // the busiest hour, 520 MH/s: 1872 valid shares
            assertEquals(1872f, chart.getData().getDataSetByIndex(0).getYMax(), 1f);
        } finally {
            d.stop();
        }
    }

    @Test
    public void blocksAmountOpensTheConverterWithIt() {
        AppDriver d = detailsOfAMultiCoinAccount();
        try {
            // two blocks: 0.3 + 0.25
            assertEquals("0.55 ", text(d, "amount_blocks_tv"));
            d.step("click amount_layout");
            assertTrue(d.top() instanceof CoinConverterActivity);
            // The converter gets the blocks' amount as its quantity hint, trailing space included.
            assertEquals("0.55 ", ((android.widget.EditText) d.find("base_quantity")).getHint().toString());
        } finally {
            d.stop();
        }
    }

    @Test
    public void balanceFigureOpensTheConverterAndNoBlocksNoAmount() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            // Alpha reports no blocks: its amount has nothing to convert
            d.step("click amount_layout");
            assertTrue(d.top() instanceof DetailsActivity);
            d.step("click unpaid_layout");
            // The unpaid figure, 1.284, is handed to the converter as its quantity hint.
            assertTrue(d.top() instanceof CoinConverterActivity);
            assertEquals("1.284 ", ((android.widget.EditText) d.find("base_quantity")).getHint().toString());
        } finally {
            d.stop();
        }
    }

    /** A view of the details page that holds the view named by pageView (pages share their ids). */
    private static View inPage(AppDriver d, String pageView, String id) {
        // Finds any view named pageView, then climbs from it to its page.
        View page = d.find(pageView);
        // Climbs until the parent is the ViewPager, or no longer a View, so page ends as the root
        // of the page holding pageView.
        while (page.getParent() instanceof View && !(page.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            page = (View) page.getParent();
        }
        // The id is resolved by name and searched only inside that page, so a view with the same
        // id on another page is never returned.
        return page.findViewById(d.find(pageView).getResources().getIdentifier(id, "id", d.app.getPackageName()));
    }

    @Test
    public void sumOfRewardsListsEachPeriodAndTakesOffTheElectricityCost() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("tab \"Rewards\"");
            RecyclerView list = (RecyclerView) d.find("rv_rewords");
            // a day, a week and a month
            assertEquals(3, list.getAdapter().getItemCount());
            // The first row is the day: period 24 hour, 2 blocks, 0.4 ETC.
            View day = laidOut(list).getChildAt(0);
            assertEquals("24 hour", rowText(day, "period_tv"));
            assertEquals("2 ", rowText(day, "blocks_tv"));
            assertEquals("0.4 ", rowText(day, "amount_tv"));
            // The fields are set on the Rewards page's own check box and inputs; the Estimations
            // page has fields with the same ids, which a global find could return instead.
            inPage(d, "rv_rewords", "check_box").performClick();
            ((android.widget.EditText) inPage(d, "rv_rewords", "kw_et")).setText("0.5");
            ((android.widget.EditText) inPage(d, "rv_rewords", "price_et")).setText("0.1");
            // 0.5 kW × 0.1 USD = 0.05 USD/h; × 24 = 1.2 USD; / 26.5 = 0.045283 ETC; 0.4 − 0.045283
            // = 0.354717, read after the list is laid out again.
            d.settle(1000);
            // 0.05 USD an hour for 24 hours, at 26.5 USD an ETC
            assertEquals("0.354717 ", rowText(laidOut(list).getChildAt(0), "amount_tv"));
        } finally {
            d.stop();
        }
    }

    /** Lays the list's rows out as a phone's next frame would. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView creates row views only when laid out, so getChildAt returns null before
        // this; the exact 1080 × 1500 px specs give room for the rows the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        return list;
    }

    /**
     * Looks the id up by name inside the given row only, since every row of a list repeats the
     * same ids.
     */
    private static String rowText(View row, String id) {
        return ((android.widget.TextView) row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())))
                .getText().toString();
    }

    @Test
    public void workersReferralIsCopiedAndShownAsQr() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click workers_layout");
            d.step("type search_src_text rig-2");
            // The expected link joins the pool's referral address, the account id and ".2" for
            // rig-2; finding it proves the filtered list shows it.
            String referral = "https://alpha-pool.example/etc/?ref=" + ETC_ID + ".2";
            d.find("\"" + referral + "\"");
            d.step("click copy_iv");
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(referral, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            d.step("click qr_code_iv");
            // The latest dialog is the QR one, and it must be showing.
            android.app.Dialog qr = ShadowDialog.getLatestDialog();
            assertTrue(qr.isShowing());
            // The cast chain assumes the dialog's ImageView holds a BitmapDrawable.
            android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) qr.findViewById(
                    d.app.getResources().getIdentifier("qr_code_iv", "id", d.app.getPackageName()))).getDrawable()).getBitmap();
            // Decoding the picture, not just finding it, proves it encodes exactly the referral
            // link.
            assertEquals(referral, decodeQr(bitmap));
        } finally {
            d.stop();
        }
    }

    private static String decodeQr(android.graphics.Bitmap bitmap) {
        // Copies the ARGB pixels row by row, with the width as stride, into one array for ZXing's
        // RGBLuminanceSource.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer turns the luminance into black and white before QRCodeReader looks
            // for the code.
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (com.google.zxing.ReaderException e) {
            // Any ReaderException (no code found, bad checksum or bad format) becomes an
            // AssertionError, failing the test with the cause attached.
            throw new AssertionError("no QR code", e);
        }
    }

    /** The name of the worker in the list's first row. */
    private static String firstWorker(AppDriver d) {
        // Breadth-first search from the first row: views are polled in order and groups queue
        // their children, so the first TextView starting with rig- wins, and null comes back when
        // the row holds none.
        View row = ((RecyclerView) d.find("worker_list")).getChildAt(0);
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(row));
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith("rig-")) {
                return ((android.widget.TextView) v).getText().toString();
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void workersSortByTheChosenFigureEitherWay() {
        // the sort's direction lives in the enum, shared by every test of this JVM
        Worker.SortType.CURRENT_HASHRATE.setState(false);
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click workers_layout");
            // textTest opens the sort choices, and the chosen figure's name then shows in it.
            d.step("click textTest");
            d.step("click \"Current hashrate\"");
            assertEquals("Current hashrate", text(d, "textTest"));
            // highest first: rig-1 mines 310 MH/s
            assertEquals("rig-1", firstWorker(d));
            // sort_arrow flips the direction of the same sort.
            d.step("click sort_arrow");
            // lowest first: rig-3 is idle
            assertEquals("rig-3", firstWorker(d));
        } finally {
            // Restores the state set at the start even when an assertion fails, so later tests in
            // this JVM see it unchanged.
            Worker.SortType.CURRENT_HASHRATE.setState(false);
            d.stop();
        }
    }

    @Test
    public void recentCreditsDateRangeKeepsTheLastDay() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click balance_ll");
            d.step("click date_range");
            d.step("click _1_day");
            // the blocks since yesterday 00:00, as the range's label says: those of 3 and 14 hours
            // ago, and the one of 30 hours ago when that is not before it
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            yesterday.set(Calendar.HOUR_OF_DAY, 0);
            yesterday.set(Calendar.MINUTE, 0);
            boolean thirtyHoursAgoIn = System.currentTimeMillis() - 30 * 3600_000L >= yesterday.getTimeInMillis();
            assertEquals(thirtyHoursAgoIn ? "0.62 ETC" : "0.4 ETC", text(d, "balance_value_tv"));
            assertEquals(thirtyHoursAgoIn ? 3 : 2, ((RecyclerView) d.find("rv_payouts")).getAdapter().getItemCount());
            // A second tap on the same range clears it, bringing back all three blocks.
            d.step("click _1_day");
            assertEquals("0.62 ETC", text(d, "balance_value_tv"));
            assertEquals(3, ((RecyclerView) d.find("rv_payouts")).getAdapter().getItemCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void theRewardsTabTakesATapOnceTheDetailsLoad() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            TabLayout tabs = (TabLayout) d.find("details_tab");
            assertEquals("Rewards", tabs.getTabAt(3).getText().toString());
            // The TabLayout's first child is its strip of tab views; child 3 of that strip is the
            // Rewards tab.
            View rewards = ((ViewGroup) tabs.getChildAt(0)).getChildAt(3);
            long t = SystemClock.uptimeMillis();
            // A real down at (2, 2) followed 50 ms later by an up sends the tap through the tab's
            // touch handling, not through performClick.
            rewards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
            rewards.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
            // After a second of settling, the tapped tab must be the selected one.
            d.settle(1000);
            assertEquals(3, tabs.getSelectedTabPosition());
        } finally {
            d.stop();
        }
    }

    @Test
    public void theGraphsStartDateOpensAfterAnEndDateWasKept() {
        AppDriver d = detailsOfAnEtcAccount();
        try {
            d.step("click hashrate_layout");
            d.step("click date_range");
            // Picks and keeps an end date, then leaves the graph; after reopening, tapping the
            // start date must still bring up a date picker.
            d.step("click tv_date_to");
            d.step("date 0");
            d.step("click \"OK\"");
            d.step("back");
            d.step("click hashrate_layout");
            d.step("click date_range");
            d.step("click tv_date_from");
            // The latest dialog must be a DatePickerDialog that is showing; its string form serves
            // as the failure message.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(dialog), dialog instanceof DatePickerDialog && dialog.isShowing());
        } finally {
            d.stop();
        }
    }

    /**
     * find signals a missing view with IllegalStateException, which this turns into false; any
     * other exception still fails the test.
     */
    private static boolean shows(AppDriver d, String target) {
        try {
            d.find(target);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
