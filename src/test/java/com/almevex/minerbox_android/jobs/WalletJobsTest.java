/*
 * Covers the wallet screens: the wallet list, adding an address or exchange wallet, its balances,
 * the deposit address with copy and QR code, history with its tabs and filter, swipe to edit or
 * delete, and QR scanning into the form. Each test makes its own AppDriver and stops it in
 * finally. The helpers chain: openWalletList launches, signs in and navigates to the list;
 * addEtcWallet or addDeltaWallet fill and save the form; show_wallet_details opens the balances.
 * online switches the shadowed connection, so the offline paths can be tested. Checks read text
 * views, toasts, dialogs through ShadowDialog, the clipboard and the server's request count.
 */
package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddWalletType;
import com.almevex.minerbox_android.activities.ScanActivity;
import com.almevex.minerbox_android.activities.WalletActivity;
import com.almevex.minerbox_android.activities.WalletListActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The wallet list, adding a wallet, its contents, deposit address, history and QR codes. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Typed into the address field as fixed test values; ETC_ADDRESS is also the payload of the
     * scan test and is read back from the field.
     */
    private static final String ETC_ADDRESS = "0x5a1f0000000000000000000000000000000000e7";

    private static final String USDT_ADDRESS = "0x7e11000000000000000000000000000000000d7a";

    /** Launches the app, signs in and opens the wallet list from More > Toolbar pages. */
    private static void openWalletList(AppDriver d) {
        d.launch();
        d.signIn();
        d.step("click more_rl");
        d.step("click toolbarPage_layout");
        d.step("click wallet_layout");
        // An exact class check, so a subclass of WalletListActivity on top would fail it.
        assertEquals(WalletListActivity.class, d.top().getClass());
    }

    private static void addEtcWallet(AppDriver d) {
        d.step("click add_wallet_fab");
        // An address wallet needs a coin chosen; the description "My ETC" is what the list row
        // shows afterwards.
        d.step("click \"Address\"");
        d.step("click coin_rl");
        d.step("click \"ETC\"");
        d.step("type extra_et " + ETC_ADDRESS);
        d.step("type description_et My ETC");
        d.step("menu save");
    }

    /** From a fresh start: adds the ETC address wallet and opens its balances. */
    private static void openEtcWallet(AppDriver d) {
        openWalletList(d);
        addEtcWallet(d);
        d.step("click show_wallet_details");
    }

    /** From a fresh start: adds the Delta Exchange wallet (API key and secret) and opens its balances. */
    private static void openDeltaWallet(AppDriver d) {
        openWalletList(d);
        addDeltaWallet(d);
        d.step("click show_wallet_details");
    }

    private static void addDeltaWallet(AppDriver d) {
        d.step("click add_wallet_fab");
        d.step("click \"Delta Exchange\"");
        // The exchange form has two credential fields, filled by index because they share one id.
        typeField(d, 0, "dk-1");
        typeField(d, 1, "s3cret");
        d.step("type description_et Trading");
        d.step("menu save");
    }

    /** Types into the n-th credential field of the wallet form (the fields share one id). */
    private static void typeField(AppDriver d, int n, String text) {
        // d.find can't tell the two fields apart, so each is taken from the RecyclerView's n-th
        // laid-out child and set directly, without a driver step and its settle.
        RecyclerView fields = (RecyclerView) d.find("extra_fields_rv");
        ((EditText) fields.getChildAt(n).findViewById(R.id.extra_et)).setText(text);
    }

    /** Taps a date row of the history filter and picks the day daysAgo days before today. */
    private static long pickDate(AppDriver d, String row, int daysAgo) {
        d.step("click " + row);
        // The picker is moved relative to today through the driver's date step.
        d.step("date -" + daysAgo);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // The returned time is now minus daysAgo days, keeping the current time of day rather than
        // midnight; 3 gives the same clock time three days back. Callers compare only the day of
        // year.
        return day.getTimeInMillis();
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** The phone's connection comes and goes. */
    private static void online(AppDriver d, boolean on) {
        ConnectivityManager cm = d.app.getSystemService(ConnectivityManager.class);
        // A fresh capabilities object has no INTERNET capability, so off means no internet and on
        // adds it back.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are set on the active network, so the app's connectivity checks see the
        // change.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void aWalletSavedOfflineLeavesNoSpinnerOverTheForm() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openWalletList(d);
            d.step("click add_wallet_fab");
            d.step("click \"Address\"");
            d.step("click coin_rl");
            d.step("click \"ETC\"");
            d.step("type extra_et " + ETC_ADDRESS);
            // The connection drops after the form is filled and before save.
            online(d, false);
            d.step("menu save");
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // No progress dialog may still be showing once the offline save has returned.
                assertFalse(shown instanceof ProgressDialog && shown.isShowing());
            }
        } finally {
            d.stop();
        }
    }

    @Test
    public void aHistoryTabTappedOfflineLoadsWhenTappedAgain() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openDeltaWallet(d);
            d.step("menu history");
            assertEquals("completed", text(d, "status_tv"));
            online(d, false);
            // The withdrawal tab is tapped while offline, then tapped again once online; the
            // second tap must load its pending entry.
            d.step("click \"withdrawal\"");
            online(d, true);
            d.step("click \"withdrawal\"");
            assertEquals("pending", text(d, "status_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void addACoinWalletAndOpenItsBalance() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openWalletList(d);
            addEtcWallet(d);
            assertEquals(WalletListActivity.class, d.top().getClass());
            assertEquals("My ETC", text(d, "description"));
            d.step("click show_wallet_details");
            assertEquals(WalletActivity.class, d.top().getClass());
            assertEquals("ETC", text(d, "symbol"));
            // The balance text is trimmed because the view may pad it with whitespace.
            assertEquals("12.4", text(d, "available_balance_tv").trim());
        } finally {
            d.stop();
        }
    }

    @Test
    public void anExchangeCoinsDepositAddressShowsAsQrCode() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openDeltaWallet(d);
            d.step("click \"BTC\"");
            String address = text(d, "address_tv");
            // The address is passed as the message, so a failure shows what was read.
            assertTrue(address, address.startsWith("btc"));
            d.step("click qr_btn");
            Dialog qr = ShadowDialog.getLatestDialog();
            assertTrue(qr.isShowing());
            // The QR dialog must hold a drawn image, not just open.
            assertNotNull(((ImageView) qr.findViewById(R.id.qr_code_iv)).getDrawable());
        } finally {
            d.stop();
        }
    }

    @Test
    public void historyListsTheWalletsTransactionsWithDetails() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openEtcWallet(d);
            d.step("menu history");
            assertEquals("completed", text(d, "status_tv"));
            assertEquals("ETC", text(d, "network_tv"));
            d.step("click show_history_details");
            assertEquals("completed", text(d, "status_value_tv"));
            // The details show the transaction's address as the server returned it.
            assertEquals("etc-address", text(d, "address_value_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void theFormChecksItsFieldsAndTheServerRefusesADuplicate() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openWalletList(d);
            d.step("click add_wallet_fab");
            d.step("click \"Address\"");
            d.step("type extra_et " + ETC_ADDRESS);
            d.step("menu save");
            // Saving without a coin shows a toast and keeps the form open; the two backs return to
            // the list.
            assertEquals("Please select a coin", ShadowToast.getTextOfLatestToast());
            assertEquals(AddWalletType.class, d.top().getClass());
            d.step("back");
            d.step("back");
            addEtcWallet(d);
            addEtcWallet(d);
            // The same ETC wallet saved again is refused by the server with this toast.
            assertEquals("Wallet Already Exist!", ShadowToast.getTextOfLatestToast());
        } finally {
            d.stop();
        }
    }

    @Test
    public void swipingAWalletEditsOrDeletesIt() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openWalletList(d);
            // an exchange wallet, which has no coin
            addDeltaWallet(d);
            // Swiping the row left reveals its Edit and Delete actions.
            d.step("swipe swipe_layout left");
            d.step("click \"Edit\"");
            assertEquals(AddWalletType.class, d.top().getClass());
            assertEquals("Trading", text(d, "description_et"));
            d.step("type description_et Savings");
            d.step("menu save");
            assertEquals(WalletListActivity.class, d.top().getClass());
            assertEquals("Savings", text(d, "description"));
            d.step("swipe swipe_layout left");
            d.step("click \"Delete\"");
            android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            // The confirm dialog's positive button is clicked directly, and the long settle lets
            // the delete request and the list refresh finish.
            ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            d.settle(5000);
            // With its only wallet deleted, the list's adapter is empty.
            assertEquals(0, ((RecyclerView) d.find("wallets_list")).getAdapter().getItemCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void aCoinsDepositAddressCopiesAndOpensItsHistory() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openEtcWallet(d);
            d.step("click \"ETC\"");
            String address = text(d, "address_tv");
            d.step("click copy_btn");
            android.content.ClipboardManager clip = d.app.getSystemService(android.content.ClipboardManager.class);
            // The copy button puts the shown address on the clipboard as its first item.
            assertEquals(address, clip.getPrimaryClip().getItemAt(0).getText().toString());
            d.step("click history_btn");
            assertEquals("completed", text(d, "status_tv"));
            d.step("back");
            // Going back from the history returns to the same coin page with the same address.
            assertEquals(address, text(d, "address_tv"));
            // Back on the wallet, its menu is made anew and the coin page's going enables it.
            d.step("back");
            d.step("menu history");
            assertEquals("completed", text(d, "status_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aTransactionsDetailsCopyItsAddressAndShowItsIdAsQrCode() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openEtcWallet(d);
            d.step("menu history");
            d.step("click show_history_details");
            d.step("click address_copy_iv");
            android.content.ClipboardManager clip = d.app.getSystemService(android.content.ClipboardManager.class);
            assertEquals("etc-address", clip.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("completed", text(d, "status_value_tv"));
            d.step("click tx_qr_code_iv");
            Dialog qr = ShadowDialog.getLatestDialog();
            assertTrue(qr.isShowing());
            assertNotNull(((ImageView) qr.findViewById(R.id.qr_code_iv)).getDrawable());
        } finally {
            d.stop();
        }
    }

    @Test
    public void theHistoryFilterTakesAStatusAndACoin() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openEtcWallet(d);
            d.step("menu history");
            d.step("menu menu_filter");
            d.step("click \"completed\"");
            d.step("click coin_rl");
            d.step("click \"ETC\"");
            assertEquals("ETC", text(d, "coin_symbol_tv"));
            d.step("click save1_tv");
            assertEquals("completed", text(d, "status_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void anExchangeWalletShowsItsBalanceReloadsAndSearchesItsCoins() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openDeltaWallet(d);
            assertEquals("Spot", text(d, "type_tv"));
            assertEquals("BTC", text(d, "symbol"));
            // The balance is masked until show_balance_iv is tapped.
            assertEquals("******", text(d, "wallet_balance_tv"));
            d.step("click show_balance_iv");
            assertEquals("3,627.55", text(d, "wallet_balance_tv").trim());
            long before = d.server.requestCount();
            d.step("menu reload");
            // Reload must send at least one more request to the server.
            assertTrue(d.server.requestCount() > before);
            assertEquals("BTC", text(d, "symbol"));
            android.widget.SearchView search = (android.widget.SearchView) d.find("search");
            // The SearchView is expanded before setQuery, which submits the text; "doge" matches
            // no coin and "bt" exactly one.
            search.setIconified(false);
            search.setQuery("doge", true);
            d.settle(5000);
            assertEquals(0, ((RecyclerView) d.find("coins_list_rv")).getAdapter().getItemCount());
            search.setQuery("bt", true);
            d.settle(5000);
            assertEquals(1, ((RecyclerView) d.find("coins_list_rv")).getAdapter().getItemCount());
        } finally {
            d.stop();
        }
    }

    @Test
    public void aCoinWithTwoNetworksAsksForOneAndTheSheetSwitchesIt() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openWalletList(d);
            d.step("click add_wallet_fab");
            d.step("click \"Address\"");
            d.step("click coin_rl");
            // The coin picker is filtered by name before the USDT entry is clicked.
            d.step("type search_src_text tether");
            d.step("click \"USDT\"");
            d.step("type extra_et " + USDT_ADDRESS);
            d.step("menu save");
            d.step("click show_wallet_details");
            d.step("click \"USDT\"");
            // A coin with two networks asks which one to use before showing an address.
            assertEquals(2, ((RecyclerView) d.find("types_rv")).getAdapter().getItemCount());
            d.step("click \"TRC20\"");
            assertEquals("TRC20", text(d, "network_tv"));
            String trc20 = text(d, "address_tv");
            d.step("click network_tv");
            assertEquals(2, ((RecyclerView) d.find("options_list_rv")).getAdapter().getItemCount());
            d.step("click \"ERC20\"");
            assertEquals("ERC20", text(d, "network_tv"));
            // Switching the network through the sheet changes the address shown.
            assertNotEquals(trc20, text(d, "address_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void theHistoryFilterKeepsTransactionsFromTheChosenDate() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openEtcWallet(d);
            d.step("menu history");
            d.step("menu menu_filter");
            // From three days back, the wallet's transaction is still listed.
            long from = pickDate(d, "from_date_rl", 3);
            d.step("click save1_tv");
            assertEquals("completed", text(d, "status_tv"));
            d.step("menu menu_filter");
            // The to-date can't lie before the from-date.
            d.step("click to_date_rl");
            Calendar min = Calendar.getInstance();
            // The to-date picker's minimum date must fall on the same day as the chosen from-date.
            min.setTimeInMillis(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate());
            Calendar chosen = Calendar.getInstance();
            chosen.setTimeInMillis(from);
            assertEquals(chosen.get(Calendar.DAY_OF_YEAR), min.get(Calendar.DAY_OF_YEAR));
            // Back closes the to-date picker without choosing a date.
            d.step("back");
            // From today on, the deposit of two and a half days ago is left out.
            pickDate(d, "from_date_rl", 0);
            d.step("click save1_tv");
            // With no transaction left, the empty-state view is shown.
            assertEquals(View.VISIBLE, d.find("empty_string").getVisibility());
        } finally {
            d.stop();
        }
    }

    @Test
    public void aScannedQrCodeFillsTheWalletsAddressField() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openWalletList(d);
            d.step("click add_wallet_fab");
            d.step("click \"Address\"");
            d.step("click qr_code_scanner_ll");
            // The system asks for the camera; the user allows it.
            d.step("permission allow");
            assertTrue(d.top() instanceof ScanActivity);
            d.step("scan " + ETC_ADDRESS);
            assertTrue(d.top() instanceof AddWalletType);
            // The scanned text returns to the form as the address, unchanged.
            assertEquals(ETC_ADDRESS, text(d, "extra_et"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void theHistoryTypeTabsSplitDepositsFromWithdrawals() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            openDeltaWallet(d);
            d.step("menu history");
            // The history opens on the deposit tab, and the withdrawal tab shows a different
            // entry.
            assertEquals("deposit", text(d, "type_tv"));
            assertEquals("completed", text(d, "status_tv"));
            d.step("click \"withdrawal\"");
            assertEquals("pending", text(d, "status_tv"));
        } finally {
            d.stop();
        }
    }
}
