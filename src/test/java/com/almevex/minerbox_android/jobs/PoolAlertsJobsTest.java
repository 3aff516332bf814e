/*
 * Drives the app through the pool-alert screens of an account's details and checks which activity
 * is on top, which toast appeared and what the Alerts tab's expandable list holds. Each test
 * builds its start from shared helpers. signedIn comes from AccountsJobsTest, onDetails adds the
 * ETC account and opens it, and subscriberOnAlerts gives the account a subscription on the
 * driver's server before relaunching. The row helpers reach into the ExpandableListView by visible
 * child position, so they only work after tapGroup has opened the first group and its rows are
 * laid out. Every test stops its driver in a finally block, so a failed assertion still tears the
 * app down.
 */
package com.almevex.minerbox_android.jobs;

import static com.almevex.minerbox_android.jobs.AccountsJobsTest.ETC_ID;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.addAccount;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.signedIn;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Spinner;
import android.widget.Switch;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.activities.AddAlertActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Pool alerts: adding a hashrate alert from an account's details. */
@RunWith(RobolectricTestRunner.class)
public class PoolAlertsJobsTest {

    /**
     * Without a subscription the alert form still opens, but saving it goes to the subscription
     * screen instead of back to the details.
     */
    @Test
    public void freeUserSavingAnAlertGetsThePaywall() {
        AppDriver d = onDetails(signedIn());
        try {
            d.step("click add_hashrate_alert");
            assertTrue(d.top() instanceof AddAlertActivity);
            d.step("menu save");
            assertTrue(d.top() instanceof ManageSubscriptionActivity);
        } finally {
            d.stop();
        }
    }

    /**
     * The h800dp qualifier gives the list a tall screen, so the expanded rows that rowClick
     * reaches through getChildAt are laid out and not left off-screen.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void subscriberSavesAHashrateAlertThatTheAlertsTabLists() {
        AppDriver d = subscriberOnAlerts();
        try {
            d.step("click add_hashrate_alert");
            // the form shows the comparison it saves: "Less than" at first, then the one chosen
            assertEquals("Less than", comparison(d));
            // The comparison is changed through the textTest view and then the option's visible
            // text, as a user would, not by setting the Spinner directly.
            d.step("click textTest");
            d.step("click \"Greater than\"");
            assertEquals("Greater than", comparison(d));
            d.step("menu save");
            // A saved alert returns to the details screen and confirms with a toast.
            assertTrue(d.top() instanceof DetailsActivity);
            assertEquals("Pool Alert Added", ShadowToast.getTextOfLatestToast());
            d.step("tab \"Alerts\"");
            ExpandableListView list = (ExpandableListView) d.find("hash_exp_lv");
            // One alert of one kind gives exactly one group.
            assertEquals(1, list.getExpandableListAdapter().getGroupCount());
            assertEquals("Hashrate", text(d, "name_tv"));
            // Reopened, the alert's form shows the comparison it was saved with.
            tapGroup(d, list);
            // Position 1 is the first alert row, because position 0 is the opened group's header;
            // three_dot shows the row's actions and edit_layout opens the form again.
            rowClick(d, list, 1, "three_dot");
            rowClick(d, list, 1, "edit_layout");
            assertTrue(d.top() instanceof AddAlertActivity);
            assertEquals("Greater than", comparison(d));
        } finally {
            d.stop();
        }
    }

    /** The comparison that the alert form shows. */
    static String comparison(AppDriver d) {
        // getSelectedView is the view the Spinner shows for its current choice, so this reads what
        // the user sees rather than the adapter's data.
        return ((TextView) ((Spinner) d.find("comparison_sp")).getSelectedView()).getText().toString();
    }

    /** The signed-in user adds the ETC account and opens its details. */
    static AppDriver onDetails(AppDriver d) {
        // The last argument is the label that the next step clicks to open that account's details.
        addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
        d.step("click \"Main ETC\"");
        return d;
    }

    /** A subscriber with the ETC account, on its details. */
    static AppDriver subscriberOnAlerts() {
        AppDriver d = signedIn();
        d.server.setSubscription("demo@example.com", 3, 1, "token-1");
        // Reopened, the app reads the subscription.
        d.launch();
        // onDetails runs only after the relaunch, so the account is added and opened by an app
        // that already holds the subscription.
        return onDetails(d);
    }

    /** From the details: a new alert of that kind ("hashrate", "workers") at the value typed. */
    static void addAlert(AppDriver d, String kind, String value) {
        // The kind is built into the button id, so "workers" clicks add_workers_alert; only kinds
        // whose button follows that pattern work.
        d.step("click add_" + kind + "_alert");
        // Unticking check_box makes value_et take the typed value instead of the current reading.
        d.step("click check_box");
        d.step("type value_et " + value);
        d.step("menu save");
    }

    static boolean checked(AppDriver d, String id) {
        // The view found under the id is cast to Switch, so an id of another view type fails with
        // a ClassCastException.
        return ((Switch) d.find(id)).isChecked();
    }

    @Test
    public void automaticSwitchesTurnTheServersAlertsOnAndOff() {
        AppDriver d = subscriberOnAlerts();
        try {
            d.step("tab \"Alerts\"");
            d.step("click automat_btn");
            // The automatic switches start off.
            assertFalse(checked(d, "hashrate_sw"));
            d.step("click hashrate_sw");
            d.step("click payout_sw");
            // Reopened, the tab shows what the server kept.
            d.step("back");
            d.step("click \"Main ETC\"");
            d.step("tab \"Alerts\"");
            d.step("click automat_btn");
            // The two tapped switches come back on and the untouched worker switch stays off, so
            // each switch is kept on its own.
            assertTrue(checked(d, "hashrate_sw"));
            assertFalse(checked(d, "worker_sw"));
            assertTrue(checked(d, "payout_sw"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void workersAndReportedHashrateAlertsAreListedUnderTheirKinds() {
        AppDriver d = subscriberOnAlerts();
        try {
            d.step("click add_workers_alert");
            assertTrue(d.top() instanceof AddAlertActivity);
            // The current count stands in the field until "Current" is unticked.
            d.step("click check_box");
            d.step("type value_et 1");
            d.step("menu save");
            assertEquals("Pool Alert Added", ShadowToast.getTextOfLatestToast());
            d.step("click add_hashrate_alert");
            // The pool reports the rigs' own hashrate, so the kind can be chosen.
            ((Spinner) d.find("current_hashrate_tv")).setSelection(1);
            d.settle(2000);
            d.step("click check_box");
            d.step("type value_et 400");
            d.step("menu save");
            assertEquals("Pool Alert Added", ShadowToast.getTextOfLatestToast());
            d.step("tab \"Alerts\"");
            ExpandableListView list = (ExpandableListView) d.find("hash_exp_lv");
            assertEquals(2, list.getExpandableListAdapter().getGroupCount());
            // Group 0 is Workers and group 1 Reported hashrate; no plain Hashrate group appears,
            // because neither alert is of that kind.
            assertEquals("Workers", list.getExpandableListAdapter().getGroup(0));
            assertEquals("Reported hashrate", list.getExpandableListAdapter().getGroup(1));
        } finally {
            d.stop();
        }
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void anEditedReportedHashrateAlertKeepsTheTypedValue() {
        AppDriver d = subscriberOnAlerts();
        try {
            d.step("click add_hashrate_alert");
            ((Spinner) d.find("current_hashrate_tv")).setSelection(1);
            d.settle(2000);
            d.step("click check_box");
            d.step("type value_et 400");
            d.step("menu save");
            d.step("tab \"Alerts\"");
            ExpandableListView list = (ExpandableListView) d.find("hash_exp_lv");
            // The list is opened again after the round trip to the Alerts tab, since the groups
            // are shown closed.
            tapGroup(d, list);
            rowClick(d, list, 1, "three_dot");
            rowClick(d, list, 1, "edit_layout");
            // The typed value, not the rigs' current reported hashrate (510 MH/s), is saved.
            d.step("type value_et 300");
            d.step("menu save");
            assertEquals("Pool Alert Updated", ShadowToast.getTextOfLatestToast());
            d.step("tab \"Alerts\"");
            list = (ExpandableListView) d.find("hash_exp_lv");
            tapGroup(d, list);
            // The row shows the value with its unit, so 300 typed reads as "300 MH/s".
            assertEquals("300 MH/s", rowText(d, list, 1, "value_tv"));
        } finally {
            d.stop();
        }
    }

    /**
     * getChildAt counts the list's visible children, not adapter positions. With group 0 open,
     * child 0 is its header and children 1, 2 and so on are its alerts. The id name is resolved at
     * run time through getIdentifier in the app's package.
     */
    static View row(AppDriver d, ExpandableListView list, int position, String id) {
        return list.getChildAt(position).findViewById(
                d.app.getResources().getIdentifier(id, "id", d.app.getPackageName()));
    }

    static void rowClick(AppDriver d, ExpandableListView list, int position, String id) {
        row(d, list, position, id).performClick();
        // Each row click is followed by a settle, so the menu or the next screen is in place
        // before the next step.
        d.settle(3000);
    }

    /** The user taps the first group's header, which opens it. */
    static void tapGroup(AppDriver d, ExpandableListView list) {
        // performItemClick on flat position 0 acts as a tap on the first group's header; tapping
        // an open group again would close it, so this is called once per list found.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        d.settle(2000);
    }

    static String rowText(AppDriver d, ExpandableListView list, int position, String id) {
        return ((TextView) row(d, list, position, id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void editChangesAnAlertAndDeleteRemovesOneOrAGroup() {
        AppDriver d = subscriberOnAlerts();
        try {
            // The two hashrate alerts, 450 then 200, share one group, and the workers alert forms
            // a second.
            addAlert(d, "hashrate", "450");
            addAlert(d, "hashrate", "200");
            addAlert(d, "workers", "1");
            d.step("tab \"Alerts\"");
            ExpandableListView list = (ExpandableListView) d.find("hash_exp_lv");
            tapGroup(d, list);
            // The second hashrate alert (200 MH/s) is edited to 300 MH/s.
            rowClick(d, list, 2, "three_dot");
            rowClick(d, list, 2, "edit_layout");
            assertTrue(d.top() instanceof AddAlertActivity);
            // addAlert never changes the comparison, so the edited alert still shows the default.
            assertEquals("Less than", comparison(d));
            d.step("type value_et 300");
            d.step("menu save");
            assertEquals("Pool Alert Updated", ShadowToast.getTextOfLatestToast());
            d.step("tab \"Alerts\"");
            list = (ExpandableListView) d.find("hash_exp_lv");
            tapGroup(d, list);
            // Row 2 is still the 200 alert that was edited, now reading 300.
            assertEquals("300 MH/s", rowText(d, list, 2, "value_tv"));
            // The first is deleted alone, then the Workers group as a whole.
            rowClick(d, list, 1, "three_dot");
            rowClick(d, list, 1, "delete_layout");
            d.step("click \"OK\"");
            assertEquals("Pool Alert Deleted", ShadowToast.getTextOfLatestToast());
            // The group header's count reads "1/1" once one of its two alerts is gone.
            assertEquals("1/1", rowText(d, list, 0, "counts_tv"));
            // With one row left in group 0, flat child 2 is now the Workers group's header, whose
            // three_dot deletes that whole group.
            rowClick(d, list, 2, "three_dot");
            rowClick(d, list, 2, "delete_layout");
            d.step("click \"OK\"");
            assertEquals(1, list.getExpandableListAdapter().getGroupCount());
            // Reopened, the server kept one hashrate alert.
            d.step("back");
            d.step("click \"Main ETC\"");
            d.step("tab \"Alerts\"");
            list = (ExpandableListView) d.find("hash_exp_lv");
            assertEquals(1, list.getExpandableListAdapter().getGroupCount());
            // After reopening, the server's data shows one group holding one alert, the 300 MH/s
            // one.
            assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        } finally {
            d.stop();
        }
    }

    @Test
    public void freeUserCannotSwitchAutomaticAlertsAndGetsThePaywall() {
        AppDriver d = onDetails(signedIn());
        try {
            d.step("tab \"Alerts\"");
            d.step("click automat_btn");
            // For a free user the switches can't be toggled; tapping the layout around one opens
            // the paywall instead.
            assertFalse(d.find("hashrate_sw").isClickable());
            d.step("click hashrate_alert_layout");
            assertTrue(d.top() instanceof ManageSubscriptionActivity);
        } finally {
            d.stop();
        }
    }

    @Test
    public void aRepeatedAlertIsRefusedAndAnEmptyValueSavesNothing() {
        AppDriver d = subscriberOnAlerts();
        try {
            addAlert(d, "hashrate", "450");
            addAlert(d, "hashrate", "450");
            // A second 450 alert of the same kind is refused, and the form stays open with a
            // toast.
            assertTrue(d.top() instanceof AddAlertActivity);
            assertEquals("This pool alert already exists!", ShadowToast.getTextOfLatestToast());
            // The step types nothing after the id, which clears the field; saving an empty value
            // leaves the form open and saves nothing.
            d.step("type value_et ");
            d.step("menu save");
            assertTrue(d.top() instanceof AddAlertActivity);
            d.step("back");
            d.step("tab \"Alerts\"");
            ExpandableListView list = (ExpandableListView) d.find("hash_exp_lv");
            // Only the first 450 alert was saved.
            assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        } finally {
            d.stop();
        }
    }
}
