/*
 * Drives the app end to end through AppDriver text steps such as "click", "type", "drag", "pull",
 * "wait" and "scan", then checks the pool accounts screens. Checks cover the top activity, view
 * texts, toasts, dialogs and the records on the driver's server. Most tests start from signedIn,
 * which launches the app and logs in, and every test stops its driver in a finally block. A launch
 * in the middle of a test reopens the app, so the subscription, list order and prompt dates are
 * read back as a returning user would see them. Lines the app prints to the driver's stream, such
 * as "[leaves the app]" intents, let tests check hand-offs to other apps. The package-private
 * helpers here are also statically imported by DetailsJobsTest.
 */
package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.activities.AccountsActivity;
import com.almevex.minerbox_android.activities.AddAccountActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.EditAccountActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionPopupActivity;
import com.almevex.minerbox_android.activities.ScanActivity;

import androidx.recyclerview.widget.RecyclerView;


import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The pool accounts list, adding, editing, deleting and scanning an account. */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest {
    /**
     * Account id reused across tests: it is typed on the form and expected back in the id field,
     * and DetailsJobsTest expects it on the clipboard and inside the referral link, so changing it
     * changes all those expectations.
     */
    static final String ETC_ID = "0x5a1f0000000000000000000000000000000000e7";

    /**
     * Same as signedIn(PrintStream) with the app's output going to the console, for tests that
     * never inspect what the app prints.
     */
    static AppDriver signedIn() {
        return signedIn(System.out);
    }

    /**
     * Launches a fresh driver, walks from More to the login form and signs in with the demo
     * credentials; the caller owns the returned driver and must stop it.
     */
    static AppDriver signedIn(PrintStream out) {
        // launch returns the driver itself, so construction and launch chain into one expression.
        AppDriver d = new AppDriver(out, null).launch();
        d.step("click more_rl");
        d.step("click profile_layout");
        d.step("click login_tv");
        d.step("type email_et demo@example.com");
        d.step("type password_et demo1234");
        d.step("click login_btn");
        // The type check makes back run only when the offer is on top; an unconditional back would
        // leave the screen the caller expects instead.
        if (d.top() instanceof ManageSubscriptionPopupActivity) {
            // The offer shown once after signing in; the user closes it.
            d.step("back");
        }
        return d;
    }

    /** Adds an account of a pool (and sub-pool, when given) from the accounts screen, as typed in. */
    static void addAccount(AppDriver d, String pool, String subPool, String id, String label) {
        // Pool and sub-pool are picked by their visible text, so the names must match the list
        // exactly; when the form refuses to save, the driver stays on the form and the caller must
        // finish it.
        d.step("click add");
        d.step("click \"" + pool + "\"");
        if (subPool != null) {
            d.step("click \"" + subPool + "\"");
        }
        d.step("type pool_account_id_et " + id);
        d.step("type label " + label);
        d.step("click save_account_btn");
    }

    /** Opens the form of a new account of the Alpha Pool's ETC sub-pool. */
    private static void openEtcForm(AppDriver d) {
        d.step("click add");
        d.step("click \"Alpha Pool\"");
        d.step("click \"Alpha ETC\"");
    }

    /** Makes the user a subscriber and adds three accounts: Etc, Rvn and Bravo (with its API key). */
    private static void subscriberWithThreeAccounts(AppDriver d) {
        // The subscription is stored on the server first and launch then reopens the app so it is
        // read, since a free user is stopped at two accounts (see
        // freeUserAtTheAccountLimitGetsThePaywall).
        d.server.setSubscription("demo@example.com", 3, 1, "token-1");
        d.launch();
        addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Etc");
        addAccount(d, "Alpha Pool", "Alpha RVN", "RVNq9nT3dx8P2mVf1yWkL6hc5J", "Rvn");
        // Bravo's pool refuses to save without an API key, so addAccount leaves the form open; the
        // two steps that follow type the key and save again.
        addAccount(d, "Bravo Mining", null, "bravo.worker", "Bravo");
        d.step("type extra_et k-7731");
        d.step("click save_account_btn");
    }

    /**
     * Reads the text of the view find returns for the id; where several list rows share an id, the
     * drag test relies on this being the top row's label.
     */
    static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    @Test
    public void addedAccountShowsInTheListWithItsHashrateAndWorkers() {
        AppDriver d = signedIn();
        try {
            addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
            // Saving returns straight to the list instead of leaving the form on top.
            assertTrue(d.top() instanceof AccountsActivity);
            assertEquals("Pool Account Added", ShadowToast.getTextOfLatestToast());
            assertEquals("Main ETC", text(d, "label_tv"));
            assertEquals("Alpha Pool / Alpha ETC", text(d, "pool_tv"));
            // rig-1 and rig-2 mine now (3.1e8 + 1.9e8 H/s); rig-3 is idle.
            assertEquals("500 MH/s", text(d, "tv_hashrate"));
            assertEquals("2", text(d, "tv_workers"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void emptyIdOrMissingExtraFieldKeepsTheFormAndAddsNothing() {
        AppDriver d = signedIn();
        try {
            openEtcForm(d);
            // Saving with an empty id is refused: the form stays on top and no account is added.
            d.step("click save_account_btn");
            assertTrue(d.top() instanceof EditAccountActivity);
            // The pool accepts letters and digits only.
            d.step("type pool_account_id_et 0x5a1f-e7");
            // String.valueOf turns a missing error (null) into the text "null", so the assertion
            // fails with a message instead of a NullPointerException.
            assertEquals("Symbols are not allowed", String.valueOf(((EditText) d.find("pool_account_id_et")).getError()));
            // Leaves the half-filled form for the accounts screen so the next add starts from a
            // fresh form.
            d.step("click account_rl");
            d.step("click add");
            // Bravo needs an API key as well as the id.
            d.step("click \"Bravo Mining\"");
            d.step("type pool_account_id_et bravo.worker");
            // Without the API key this first save keeps the form open; typing the key in extra_et
            // and saving again succeeds.
            d.step("click save_account_btn");
            assertTrue(d.top() instanceof EditAccountActivity);
            d.step("type extra_et k-7731");
            d.step("click save_account_btn");
            assertTrue(d.top() instanceof AccountsActivity);
            // With no label typed, the account is numbered.
            assertTrue(text(d, "label_tv").startsWith("Account "));
        } finally {
            d.stop();
        }
    }

    @Test
    public void statusCheckTellsAnIdThePoolDoesNotKnow() {
        AppDriver d = signedIn();
        try {
            openEtcForm(d);
            d.step("type pool_account_id_et 0xdead");
            // An id the pool does not know gets an error toast from the status check.
            d.step("click status_check_btn");
            assertEquals("The pool address is invalid!", ShadowToast.getTextOfLatestToast());
            d.step("type pool_account_id_et " + ETC_ID);
            // Counts the toasts shown so far; an equal count after the second check proves a known
            // id raises no toast, and status_tv becomes visible instead.
            int toasts = shadowOf(d.app).getShownToasts().size();
            d.step("click status_check_btn");
            assertEquals(toasts, shadowOf(d.app).getShownToasts().size());
            assertEquals(View.VISIBLE, d.find("status_tv").getVisibility());
        } finally {
            d.stop();
        }
    }

    @Test
    public void freeUserAtTheAccountLimitGetsThePaywall() {
        AppDriver d = signedIn();
        try {
            addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
            addAccount(d, "Alpha Pool", "Alpha RVN", "RVNq9nT3dx8P2mVf1yWkL6hc5J", "Rvn");
            // With two accounts a free user is at the limit, so asking for a third opens the
            // subscription screen instead of the form.
            openEtcForm(d);
            assertTrue(d.top() instanceof ManageSubscriptionActivity);
        } finally {
            d.stop();
        }
    }

    @Test
    public void requestForAnUnlistedPoolIsSent() {
        AppDriver d = signedIn();
        try {
            d.step("click add");
            d.step("click request_new_pool_tv");
            d.step("type pool_et Delta Pool");
            d.step("click btn_send");
            assertEquals("Sent", ShadowToast.getTextOfLatestToast());
            // The container id is resolved by name at runtime; GONE here means the request form
            // closed after sending, while the add-account screen stays on top.
            assertEquals(View.GONE, d.top().findViewById(
                    d.app.getResources().getIdentifier("fragment_container", "id", d.app.getPackageName())).getVisibility());
            assertTrue(d.top() instanceof AddAccountActivity);
        } finally {
            d.stop();
        }
    }

    @Test
    public void editRenamesAndDeleteRemovesTheAccount() {
        AppDriver d = signedIn();
        try {
            addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
            // The row's three-dot menu offers edit and delete; the edit form comes back filled
            // with the stored id.
            d.step("click three_dot");
            d.step("click edit_layout");
            assertTrue(d.top() instanceof EditAccountActivity);
            assertEquals(ETC_ID, text(d, "pool_account_id_et"));
            d.step("type label Renamed");
            d.step("click save_account_btn");
            assertTrue(d.top() instanceof AccountsActivity);
            assertEquals("Renamed", text(d, "label_tv"));
            d.step("click three_dot");
            d.step("click delete_layout");
            // Confirming the delete dialog removes the only account, so the list shows its
            // empty-state text.
            d.step("click \"OK\"");
            assertEquals("Add a pool account", text(d, "empty_string"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void scannedQrCodeFillsTheAccountId() {
        AppDriver d = signedIn();
        try {
            openEtcForm(d);
            // The scanner needs the camera, so the driver must answer the system's permission
            // request before ScanActivity can open.
            d.step("click qr_code_scanner_iv");
            // The system asks for the camera; the user allows it.
            d.step("permission allow");
            assertTrue(d.top() instanceof ScanActivity);
            // The scanned text comes back to the form and lands unchanged in the id field.
            d.step("scan " + ETC_ID);
            assertTrue(d.top() instanceof EditAccountActivity);
            assertEquals(ETC_ID, text(d, "pool_account_id_et"));
        } finally {
            d.stop();
        }
    }

    /**
     * The 800dp-high screen gives the list more room than the default for its three rows.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void activatingAnAccountIsCappedByTheActiveAccountLimit() {
        AppDriver d = signedIn();
        try {
            subscriberWithThreeAccounts(d);
            // The subscription lapses: the free plan keeps two accounts active, the third stops.
            d.server.setSubscription("demo@example.com", 3, 3, "token-1");
            d.launch();
            // Tapping the now inactive account keeps the list on top and opens the limit dialog
            // instead of the account's details.
            d.step("click \"Bravo\"");
            assertTrue(d.top() instanceof AccountsActivity);
            assertEquals("Max number of active accounts reached. Active account should be deleted for activating another one.",
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            d.step("click \"Cancel\"");
            // Deleting an account through its row menu frees one active slot, so the next tap on
            // the inactive account offers activation.
            d.step("click three_dot");
            d.step("click delete_layout");
            d.step("click \"OK\"");
            d.step("click \"Bravo\"");
            // With a slot free, the dialog offers to activate it.
            assertEquals("Activate", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            // The dialog's title says "Activate" too: its button is tapped.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Gives the activation time to finish before the row is tapped again; a tap on an
            // active account opens its details.
            d.settle(5000);
            d.step("click \"Bravo\"");
            assertTrue(d.top() instanceof DetailsActivity);
        } finally {
            d.stop();
        }
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void draggedAccountKeepsItsPlaceWhenTheAppReopens() {
        AppDriver d = signedIn();
        try {
            addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Etc");
            addAccount(d, "Alpha Pool", "Alpha RVN", "RVNq9nT3dx8P2mVf1yWkL6hc5J", "Rvn");
            assertEquals("Etc", text(d, "label_tv"));
            // drag moves the row to position 1, below Rvn; the relaunch afterwards proves the new
            // order is stored, not only shown.
            d.step("drag \"Etc\" 1");
            assertEquals("Rvn", text(d, "label_tv"));
            d.launch();
            assertEquals("Rvn", text(d, "label_tv"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void supportChatPanelOffersTheFeedbackMail() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        AppDriver d = new AppDriver(new PrintStream(printed, true), null).launch();
        try {
            d.step("click chat_button");
            assertEquals(View.VISIBLE, d.find("webView_ll").getVisibility());
            // The live chat service is outside: the panel says so and names the feedback address.
            assertEquals("We'll be back soon! For questions, write to feedback@example.com", text(d, "we_will_be_back_soon_tv"));
            d.step("click we_will_be_back_soon_tv");
            assertTrue(printed.toString().contains("[leaves the app] android.intent.action.CHOOSER"));
            d.step("click minimize_chat");
            assertEquals(View.VISIBLE, d.find("chat_button").getVisibility());
        } finally {
            d.stop();
        }
    }

    @Test
    public void rateDialogComesTenDaysAfterTheFirstStartOnceAnAccountMines() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        AppDriver d = signedIn(new PrintStream(printed, true));
        try {
            // Backdates the first launch by 11 days (11 × 24 × 3600 × 1000 = 950,400,000 ms), past
            // the ten-day wait, so adding a mining account brings the rate dialog at once.
            Global.saveFirstLaunch(d.app, System.currentTimeMillis() - 11L * 24 * 3600 * 1000);
            addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
            // The dialog's now button opens the store page, which the driver prints as an intent
            // leaving the app.
            d.step("click now");
            assertTrue(printed.toString().contains("[leaves the app] android.intent.action.VIEW market://details?id=com.almevex.minerbox_android"));
            // Rated once, it is not asked again.
            d.launch();
            assertEquals("Main ETC", text(d, "label_tv"));
            assertFalse(shows(d, "now"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void rateDialogWaitsTenDaysAndLaterPutsItOffAboutThreeMonths() {
        AppDriver d = signedIn();
        try {
            // The first listing of a mining account is the first start the prompt counts from.
            addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
            addAccount(d, "Alpha Pool", "Alpha RVN", "RVNq9nT3dx8P2mVf1yWkL6hc5J", "Rvn");
            // 777,600,000 ms is exactly nine days (9 × 86,400,000), one day short of the wait, so
            // no prompt shows yet.
            d.step("wait 777600000");
            assertFalse(shows(d, "now"));
            // Past ten days, the accounts (shown again as the user comes back) ask.
            d.step("wait 86500000");
            // The waits now total ten days and 100 seconds (777,600,000 + 86,500,000 ms), so the
            // prompt is up and Later dismisses it.
            d.step("click later");
            // Right after Later, a relaunch shows the list without the prompt.
            d.launch();
            assertEquals("Main ETC", text(d, "label_tv"));
            assertFalse(shows(d, "now"));
            // 7,889,500,000 ms is about 91.3 days, just past the roughly three months that Later
            // puts the prompt off.
            d.step("wait 7889500000");
            // One prompt for the listing, though both accounts mine: "Later" closes it.
            d.step("click later");
            assertFalse(shows(d, "now"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void newerStoreVersionOffersTheUpdateAndLaterPutsItOffThreeDays() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        AppDriver d = new AppDriver(new PrintStream(printed, true), null).launch();
        try {
            // The store lists the app's own version, then an older one: no prompt.
            assertFalse(shows(d, "\"A new version is available\""));
            // 1.3.52 is older than the app's own 1.4.39, so listing it brings no prompt either.
            d.server.setStoreVersion("1.3.52");
            d.launch();
            assertFalse(shows(d, "\"A new version is available\""));
            // A fourth part makes it newer than 1.4.39.
            d.server.setStoreVersion("1.4.39.2");
            d.launch();
            // Later postpones the prompt, and the relaunch straight after shows none.
            d.step("click \"Later\"");
            d.launch();
            assertFalse(shows(d, "\"A new version is available\""));
            // 259,300,000 ms is three days (259,200,000 ms) plus 100 seconds, so the next launch
            // offers the update again.
            d.step("wait 259300000");
            d.launch();
            d.step("click \"Update\"");
            assertTrue(printed.toString().contains("[leaves the app] android.intent.action.VIEW market://details?id=com.almevex.minerbox_android"));
        } finally {
            d.stop();
        }
    }

    /**
     * find signals a missing view with IllegalStateException, which this turns into false; any
     * other exception still fails the test.
     */
    static boolean shows(AppDriver d, String id) {
        try {
            d.find(id);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void pullToRefreshShowsWhatTheServerChanged() {
        AppDriver d = signedIn();
        try {
            subscriberWithThreeAccounts(d);
            // While the user is subscribed, no row's state view is found.
            assertFalse(shows(d, "state"));
            // Meanwhile the subscription lapses; the user pulls the list down.
            d.server.setSubscription("demo@example.com", 3, 3, "token-1");
            // The pull reloads from the server without a relaunch, so the lapse shows up in the
            // list already on screen.
            d.step("pull account_list");
            // The third account is now inactive: its row shows the power button.
            RecyclerView list = (RecyclerView) d.find("account_list");
            // getChildAt(2) is the third laid-out row; the id from a global find of label_tv is
            // then searched only inside that row, since every row shares it.
            View bravo = list.getChildAt(2);
            assertEquals("Bravo", ((TextView) bravo.findViewById(d.find("label_tv").getId())).getText().toString());
            assertEquals(View.VISIBLE, bravo.findViewById(d.app.getResources().getIdentifier("state", "id", d.app.getPackageName())).getVisibility());
        } finally {
            d.stop();
        }
    }
}
