package com.almevex.minerbox_android.jobs;

import static com.almevex.minerbox_android.jobs.AccountsJobsTest.ETC_ID;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.addAccount;
import static com.almevex.minerbox_android.jobs.AccountsJobsTest.signedIn;
import static org.junit.Assert.assertTrue;


import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.activities.AddAlertActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 14, pool alerts: adding a hashrate alert from an account's details. */
@RunWith(RobolectricTestRunner.class)
public class PoolAlertsJobsTest {

    @Test
    public void freeUserSavingAnAlertGetsThePaywall() {
        AppDriver d = signedIn();
        try {
            addAccount(d, "Alpha Pool", "Alpha ETC", ETC_ID, "Main ETC");
            d.step("click \"Main ETC\"");
            d.step("click add_hashrate_alert");
            assertTrue(d.top() instanceof AddAlertActivity);
            d.step("menu save");
            assertTrue(d.top() instanceof ManageSubscriptionActivity);
        } finally {
            d.stop();
        }
    }
}
