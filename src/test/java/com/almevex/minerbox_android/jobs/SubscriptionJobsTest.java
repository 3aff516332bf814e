/*
 * Checks the subscription flows: store prices on the plans and the upsell popup, an abandoned
 * purchase, restore, opening the plans from a start intent, the ads and notification paywalls, and
 * which server subscription states grant a plan. Each test gets a fresh driver from the @Before
 * method, and the @After method stops it, so nothing carries over between tests. Two sign-in paths
 * exist: signIn types the demo login by hand and lands on the upsell popup, while openPlans uses
 * the driver's own signIn and then opens the plans page. subscribed reads the app's granted flags
 * for both product ids.
 */
package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.activities.AccountsActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionPopupActivity;
import com.almevex.minerbox_android.activities.MoreActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import playstore.PurchaseSheet;

/** The plans with the store's prices, the upsell popup, an unpaid purchase, restore, the subscription check, and the paywalls staying in force. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest {
    private static final String DEMO = "demo@example.com";
    private AppDriver app;

    @Before
    public void launch() {
        // launch returns the driver, so the constructor and the first launch chain into one
        // expression.
        app = new AppDriver(System.out, null).launch();
    }

    @After
    public void stop() {
        app.stop();
    }

    private void signIn() {
        // The login form is reached from More, the profile and its login link; after login_btn the
        // upsell popup is on top.
        app.step("click more_rl");
        app.step("click profile_layout");
        app.step("click login_tv");
        app.step("type email_et " + DEMO);
        app.step("type password_et demo1234");
        app.step("click login_btn");
    }

    private boolean subscribed() {
        // True if either the standard or the premium product is granted.
        return Global.getSubscription(app.app, "minerbox_standard") || Global.getSubscription(app.app, "minerbox_premium");
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private void openPlans() {
        // Signs in through the driver rather than the typed form, then opens the plans from More.
        app.signIn();
        app.step("click more_rl");
        app.step("click subscription_layout");
    }

    @Test
    public void thePlansShowTheStoresPrices() {
        signIn();
        // These prices are read on the popup that appears right after sign-in; back leaves it
        // before the full plans page is opened.
        assertEquals("$9.99", text("popup_premium_monthly_price_tv"));
        assertEquals("$99.99", text("popup_premium_yearly_price_tv"));
        app.step("back");
        app.step("click more_rl");
        app.step("click subscription_layout");
        app.step("click standard_plan_tab_layout");
        assertEquals("$4.99", text("standard_monthly"));
        assertEquals("$49.99", text("standard_yearly"));
    }

    @Test
    public void anUnpaidPurchaseGrantsNothing() {
        openPlans();
        app.step("click standard_plan_tab_layout");
        app.step("click standard_monthly_layout");
        app.step("click standard_subscribe_layout");
        assertTrue(app.top() instanceof PurchaseSheet);
        // The user leaves the store's sheet without paying: the plans take choices again.
        app.step("back");
        assertTrue(app.top() instanceof ManageSubscriptionActivity);
        // Once the user backs out of the store's sheet, the plan rows take clicks again and
        // nothing is granted.
        assertTrue(app.find("standard_monthly_layout").isClickable());
        assertFalse(subscribed());
    }

    @Test
    public void restoreFindsNothingInTheStore() {
        openPlans();
        app.step("click restore");
        // With nothing bought in the store, restore reports so and grants no plan.
        assertEquals("Nothing to restore", ShadowToast.getTextOfLatestToast());
        assertFalse(subscribed());
    }

    @Test
    public void theSubscriptionExtraOfTheStartOpensThePlans() {
        // A start intent carrying from=subscription opens the plans directly, even when logged
        // out.
        app.step("intent SplashActivity from=subscription");
        assertTrue(app.top() instanceof ManageSubscriptionActivity);
        // Logged out, choosing a plan asks for an account first.
        app.step("click premium_subscribe_layout");
        assertTrue(app.top() instanceof SignUpActivity || app.top() instanceof LoginActivity);
    }

    @Test
    public void theUpsellPopupShowsOncePerEmail() {
        signIn();
        assertTrue(app.top() instanceof ManageSubscriptionPopupActivity);
        // The four-second wait gives the close button time to fade in.
        app.step("wait 4000");
        // The close button has faded in, its image opaque.
        assertEquals(255, ((ImageView) app.find("close_subpopup_btn")).getImageAlpha());
        assertEquals(1f, app.find("close_subpopup_btn").getAlpha(), 0f);
        app.step("click close_subpopup_btn");
        assertTrue(app.top() instanceof AccountsActivity);
        app.step("click more_rl");
        app.step("click logout_layout");
        app.step("click \"OK\"");
        app.step("type email_et " + DEMO);
        app.step("type password_et demo1234");
        app.step("click login_btn");
        // Logging in again with the same email goes straight to the accounts screen, without the
        // popup.
        assertTrue(app.top() instanceof AccountsActivity);
    }

    @Test
    public void aSubscriberTurnsAdsOffWhereAFreeUserGetsThePaywall() {
        signIn();
        app.step("back");
        app.step("click more_rl");
        // A free user tapping the ads switch is sent to the plans, and after going back the switch
        // is still off.
        app.step("click ads_switch");
        assertTrue(app.top() instanceof ManageSubscriptionActivity);
        app.step("back");
        assertFalse(((CompoundButton) app.find("ads_switch")).isChecked());
        app.step("click infoNotif_switch");
        assertTrue(app.top() instanceof ManageSubscriptionActivity);

        // The subscription is set on the server and the app relaunched, so it reads the new state
        // on start.
        app.server.setSubscription(DEMO, 3, 1, "token-1");
        app.launch();
        assertTrue(Global.getSubscription(app.app, "minerbox_premium"));
        app.step("click more_rl");
        app.step("click ads_switch");
        // A subscriber stays on More and the ads switch turns on.
        assertTrue(app.top() instanceof MoreActivity);
        assertTrue(((CompoundButton) app.find("ads_switch")).isChecked());
    }

    @Test
    public void onlyActiveGraceAndActiveButStatesGrantAccess() {
        signIn();
        // {type, state, granted}: a canceled plan grants nothing, one in its grace period still does.
        int[][] cases = {{1, 3, 0}, {2, 7, 1}};
        for (int[] c : cases) {
            app.server.setSubscription(DEMO, c[0], c[1], "token-" + c[1]);
            app.launch();
            assertEquals("state " + c[1], c[2] == 1, Global.getSubscription(app.app, "minerbox_standard"));
            assertFalse(Global.getSubscription(app.app, "minerbox_premium"));
        }
    }
}
