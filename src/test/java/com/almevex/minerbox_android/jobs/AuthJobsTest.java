/*
 * Exercises sign-up, sign-in, password reset, profile edits, log-out and the session check at
 * start-up. Each test runs on a fresh AppDriver that launch starts and stop ends. Steps use the
 * same text commands as the other job tests. Results are read from three places: the top activity
 * and its views, the values Global keeps on the device, and the user records on the driver's
 * server. openLogin and signIn follow the path a first-time user takes from More to the login
 * form.
 */
package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AccountsActivity;
import com.almevex.minerbox_android.activities.ForgotPasswordActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionPopupActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, sign-in, password reset, profile, log-out, the session check. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    /**
     * Replaced before every test, so no driver state carries from one test to the next through
     * this field.
     */
    private AppDriver app;

    @Before
    public void launch() {
        app = new AppDriver(System.out, null).launch();
    }

    @After
    public void stop() {
        // Running in @After, the stop happens even when an assertion fails, ending the driver each
        // test started.
        app.stop();
    }

    /** From the accounts screen to the login form, the way a first-time user gets there. */
    private void openLogin() {
        // On a fresh start, profile leads to sign-up and login_tv switches to the login form; the
        // assertion at the end fails early if that path changes.
        app.step("click more_rl");
        app.step("click profile_layout");
        app.step("click login_tv");
        assertTrue(app.top() instanceof LoginActivity);
    }

    /**
     * No assertion follows the login click; each caller checks the outcome it expects.
     */
    private void signIn(String email, String password) {
        openLogin();
        app.step("type email_et " + email);
        app.step("type password_et " + password);
        app.step("click login_btn");
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void signUpShowsTheUpsellOnceThenTheAccounts() {
        app.step("click more_rl");
        app.step("click profile_layout");
        assertTrue(app.top() instanceof SignUpActivity);
        app.step("type et_username Ann");
        app.step("type et_email ann@example.com");
        app.step("type et_password secret1");
        app.step("type et_retype_password secret1");
        app.step("click btn_register");
        assertTrue(app.top() instanceof ManageSubscriptionPopupActivity);
        // The name typed at sign-up is stored on the server's record for that e-mail.
        assertEquals("Ann", app.server.getUser("ann@example.com").get("name").getAsString());
        app.step("wait 4000");
        app.step("click close_subpopup_btn");
        assertTrue(app.top() instanceof AccountsActivity);
        // Closing the popup keeps the session: the login flag stays set.
        assertTrue(Global.getLogin(app.app));
    }

    @Test
    public void signInRegistersTheDeviceAndLogOutClearsTheSession() {
        signIn("demo@example.com", "demo1234");
        assertTrue(app.top() instanceof ManageSubscriptionPopupActivity);
        assertTrue(Global.getLogin(app.app));
        JsonObject device = app.server.getUser("demo@example.com").getAsJsonObject("device");
        // The device record carries the app's version, 1.4.39, the same one the store-version test
        // in AccountsJobsTest compares against.
        assertEquals("1.4.39", device.get("appVersion").getAsString());

        // back closes the subscription offer shown after the login.
        app.step("back");
        app.step("click more_rl");
        app.step("click logout_layout");
        app.step("click \"OK\"");
        assertTrue(app.top() instanceof LoginActivity);
        // Log-out clears both the login flag and the standard subscription flag.
        assertFalse(Global.getLogin(app.app));
        assertFalse(Global.getSubscription(app.app, "minerbox_standard"));
        // The e-mail history is offered as the user types.
        AutoCompleteTextView email = (AutoCompleteTextView) app.find("email_et");
        assertEquals("demo@example.com", email.getAdapter().getItem(0));
    }

    @Test
    public void resetPasswordWithTheMailedCodeThenSignInWithIt() {
        openLogin();
        app.step("click forgot_tv");
        assertTrue(app.top() instanceof ForgotPasswordActivity);
        app.step("type email_et demo@example.com");
        app.step("click receive_btn");
        // The code is read from the server, which keeps the one it mailed for this e-mail.
        app.step("type verification_code_et " + app.server.getPassCode("demo@example.com"));
        app.step("click verify_btn");
        app.step("type new_password_forgot_et newpass1");
        app.step("type retype_new_password_forgot_et newpass1");
        app.step("click update_btn");
        assertTrue(app.top() instanceof LoginActivity);
        // After the update the app is back at the login form, and the server holds the new
        // password.
        assertEquals("newpass1", app.server.getUser("demo@example.com").get("password").getAsString());
        app.step("type email_et demo@example.com");
        app.step("type password_et newpass1");
        app.step("click login_btn");
        assertTrue(Global.getLogin(app.app));
    }

    @Test
    public void profileChangesTheNameAndThePassword() {
        signIn("demo@example.com", "demo1234");
        app.step("back");
        app.step("click more_rl");
        app.step("click profile_layout");
        app.step("menu edit");
        app.step("type username_et Dee");
        app.step("menu save");
        assertEquals("Dee", app.server.getUser("demo@example.com").get("name").getAsString());
        // The new name is saved both on the server and in the device's shared preferences.
        assertEquals("Dee", Global.getSharedPreferences(app.app, "name"));

        app.step("click password");
        app.step("type password_et demo1234");
        app.step("type new_password_et changed1");
        app.step("type retype_new_password_et changed1");
        app.step("menu save");
        assertEquals("changed1", app.server.getUser("demo@example.com").get("password").getAsString());
        // The current-password field is emptied after a successful change.
        assertEquals("", ((TextView) app.top().findViewById(R.id.password_et)).getText().toString());
        // The session goes on with the token the update handed back.
        assertTrue(Global.getLogin(app.app));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsOutOnTheNextStart() {
        signIn("demo@example.com", "demo1234");
        // Ending the sessions on the server makes the stored token unknown; the relaunch's session
        // check then logs out, shows the toast and empties the stored auth.
        app.server.endSessions("demo@example.com");
        app.launch();
        assertEquals("Authentication failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(Global.getLogin(app.app));
        assertEquals("", Global.getUserAuthPreferences(app.app));
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void loginRefusesEmptyShortAndWrongInput() {
        openLogin();
        app.step("type email_et demo@example.com");
        app.step("click login_btn");
        assertTrue(app.top() instanceof LoginActivity);
        // With the password empty the click shows nothing: the form stays and its error view
        // remains GONE.
        assertEquals(View.GONE, app.top().findViewById(R.id.error_view).getVisibility());

        app.step("type password_et abc");
        app.step("click login_btn");
        // A three-letter password is below the six-character minimum, so the message comes from
        // the min_length_6 resource.
        assertEquals(app.app.getString(R.string.min_length_6), text("error_tv"));

        app.step("type password_et wrongpw");
        app.step("click login_btn");
        // Right length but wrong password: the server's refusal shows in error_tv and no login
        // happens.
        assertEquals("The password is invalid!", text("error_tv"));
        assertFalse(Global.getLogin(app.app));
    }

    @Test
    public void signUpRefusesBadInputAndATakenEmail() {
        app.step("click more_rl");
        app.step("click profile_layout");
        app.step("type et_email not-an-email");
        app.step("click btn_register");
        // A malformed address is caught on the form itself, as an error on the e-mail field.
        assertNotNull(((EditText) app.find("et_email")).getError());

        app.step("type et_email demo@example.com");
        app.step("type et_password abc");
        app.step("click btn_register");
        assertNotNull(((EditText) app.find("et_password")).getError());

        app.step("type et_password secret1");
        app.step("type et_retype_password secret2");
        app.step("click btn_register");
        assertEquals("Passwords don't match!", ((EditText) app.find("et_retype_password")).getError().toString());

        app.step("type et_retype_password secret1");
        app.step("click btn_register");
        // The address already has an account, so the server refuses the otherwise valid form: the
        // screen stays and a toast reports it.
        assertTrue(app.top() instanceof SignUpActivity);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(Global.getLogin(app.app));
    }

    @Test
    public void resetAndProfileRefuseAWrongCodeAndAWrongCurrentPassword() {
        openLogin();
        app.step("click forgot_tv");
        app.step("type email_et demo@example.com");
        app.step("click receive_btn");
        // A code the server did not issue is refused, and the reset stops at the verification
        // step.
        app.step("type verification_code_et 999999");
        app.step("click verify_btn");
        assertEquals("The verification code is invalid. Please try again!", ShadowToast.getTextOfLatestToast());
        // back returns to the login form, which the next steps fill in.
        app.step("back");

        app.step("type email_et demo@example.com");
        app.step("type password_et demo1234");
        app.step("click login_btn");
        app.step("back");
        app.step("click more_rl");
        app.step("click profile_layout");
        app.step("menu edit");
        app.step("click password");
        app.step("type password_et wrongpw");
        app.step("type new_password_et changed1");
        app.step("type retype_new_password_et changed1");
        app.step("menu save");
        // A wrong current password leaves the server's password unchanged, and the toast shows the
        // mismatch message.
        assertEquals("demo1234", app.server.getUser("demo@example.com").get("password").getAsString());
        assertEquals("Passwords don't match!", ShadowToast.getTextOfLatestToast());
    }
}
