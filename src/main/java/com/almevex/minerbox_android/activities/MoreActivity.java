/*
 * Runs the "More" settings screen: it shows the user's profile, display, notification and account
 * options, and routes each row tap to another screen or action. onCreate builds the views through
 * init, which fills the view fields, loads the switch states from shared preferences and asks the
 * server for the info-notification setting. onResume then refreshes everything that can change
 * while the user is on another screen: the login label, the logout row, the switch listeners
 * (which depend on the subscription), the temperature and currency labels. Most preference keys
 * start with the current user id, so each user keeps separate values. Logout asks for confirmation
 * in a dialog, then calls the server, and only clears the session once the server replies.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Currency;
import com.almevex.minerbox_android.models.InfoNotificationSetting;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Objects;

@SuppressLint("UseSwitchCompatOrMaterialCode")
public class MoreActivity extends BaseActivity {

    /**
     * View references are set once in init and read later by onResume and the callbacks, so init
     * must run before onResume.
     */
    private LinearLayout logoutLayout;
    private TextView profileOrLoginTv;
    private Switch adsSwitch;
    private Switch infoNotifSwitch;
    private TextView temperatureTv;
    private TextView currencyTv;
    private TextView infoNotifTv;


    /**
     * Handles taps on every row that init registers with this activity as its listener, and calls
     * the base class first so its own click handling still runs.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // The profile row leads to one of three screens: the profile when logged in, otherwise
            // login if the user has already registered, otherwise sign up.
            case R.id.profile_layout:
                if (Global.getLogin(MoreActivity.this)) {
                    intent = new Intent(MoreActivity.this, ProfileActivity.class);
                }
                else {
                    if (Global.isRegistration(MoreActivity.this)) {
                        intent = new Intent(MoreActivity.this, LoginActivity.class);
                    }
                    else {
                        intent = new Intent(MoreActivity.this, SignUpActivity.class);
                    }
                }
                startActivity(intent);
                break;

            case R.id.security_layout:
                intent = new Intent(MoreActivity.this, SecurityActivity.class);
                startActivity(intent);
                break;

            case R.id.languages_layout:
                intent = new Intent(MoreActivity.this, ListActivity.class);
                intent.putExtra("state","language");
                startActivity(intent);
                break;

            case R.id.temperature_layout:
                intent = new Intent(MoreActivity.this, ListActivity.class);
                intent.putExtra("state","temperature");
                startActivity(intent);
                break;

            case R.id.currency_layout:
                intent = new Intent(MoreActivity.this, ListActivity.class);
                intent.putExtra("state","currency");
                startActivity(intent);
                break;

            case R.id.toolbar_layout:
                intent = new Intent(MoreActivity.this, ToolbarActivity.class);
                startActivity(intent);
                break;
            case R.id.join_community_layout:
                intent = new Intent(MoreActivity.this, JoinCommunityActivity.class);
                startActivity(intent);
                break;
            case R.id.about_app_layout:
                intent = new Intent(MoreActivity.this, AboutAppActivity.class);
                startActivity(intent);
                break;
            case R.id.subscription_layout:
                intent = new Intent(MoreActivity.this, ManageSubscriptionActivity.class);
                startActivity(intent);
                break;

            case R.id.request_layout:
                intent = new Intent(MoreActivity.this, RequestNewFeatureActivity.class);
                startActivity(intent);
                break;

            // The help link comes from the "helpUrl" preference and falls back to a built-in
            // address when that value is empty.
            case R.id.help_layout:
                String url = Global.getSharedPrefString(MoreActivity.this, "helpUrl");
                if (url.isEmpty()) {
                    url = "https://www.vendor.example/app/active/help/";
                }

                // The exception is caught so a device with no app that can open web links does not
                // crash; the tap then does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException exception) {
                    // no app available to open the link
                }
                break;

            case R.id.toolbarPage_layout:
                intent = new Intent(MoreActivity.this, ToolbarPagesActivity.class);
                startActivity(intent);
                break;

            // The logout row is hidden by onResume when the user is logged out, so the toast only
            // covers a tap that arrives while it is still visible.
            case R.id.logout_layout:
                if (Global.getLogin(MoreActivity.this)) {
                    logout();
                }
                else
                    Toast.makeText(MoreActivity.this,"Not loged in",Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Sets up the layout and title, then init wires every view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        Global.setActionBarTitle(MoreActivity.this, getString(R.string.more));

        Log.i("infoSw_", "________________________________________");

        init();
    }

    /**
     * Looks up the views, attaches the click handlers and loads the saved switch states; the
     * listeners that depend on the subscription are left to onResume.
     */
    @SuppressLint("SetTextI18n")
    private void init() {

        // Applies the layout animation to the content container so its rows animate in when the
        // screen first appears.
        LinearLayout contentLayout = findViewById(R.id.content_layout);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation);
        contentLayout.setLayoutAnimation(controller);
        LinearLayout profileLayout = findViewById(R.id.profile_layout);
        LinearLayout securityLayout = findViewById(R.id.security_layout);
        LinearLayout languagesLayout = findViewById(R.id.languages_layout);
        LinearLayout temperatureLayout = findViewById(R.id.temperature_layout);
        LinearLayout currencyLayout = findViewById(R.id.currency_layout);
        LinearLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        LinearLayout joinCommunityLayout = findViewById(R.id.join_community_layout);
        LinearLayout aboutAppLayout = findViewById(R.id.about_app_layout);
        LinearLayout helpLayout = findViewById(R.id.help_layout);
        LinearLayoutCompat subscriptionLayout = findViewById(R.id.subscription_layout);
        LinearLayout requestLayout = findViewById(R.id.request_layout);
        LinearLayout toolbarPageLayout = findViewById(R.id.toolbarPage_layout);
        logoutLayout = findViewById(R.id.logout_layout);

        profileOrLoginTv = findViewById(R.id.profile_or_login_tv);
        Switch darkModeSwitch = findViewById(R.id.dark_mode_switch);
        adsSwitch = findViewById(R.id.ads_switch);
        infoNotifSwitch = findViewById(R.id.infoNotif_switch);
        temperatureTv = findViewById(R.id.temperature_tv);
        currencyTv = findViewById(R.id.currency_tv);
        infoNotifTv = findViewById(R.id.info_notif_tv);
        infoNotifTv.setText(getString(R.string.nav_bar_info) + " " + getString(R.string.notifications));

        toolbarPageLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        languagesLayout.setOnClickListener(this);
        toolbarLayout.setOnClickListener(this);
        joinCommunityLayout.setOnClickListener(this);
        aboutAppLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        subscriptionLayout.setOnClickListener(this);
        requestLayout.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        if(Global.getNightMode(MoreActivity.this))
            darkModeSwitch.setChecked(true);
        // Example: for user id "42" the ads switch reads the boolean preference "42remove_ads".
        adsSwitch.setChecked(Global.getSharedPrefBoolean(MoreActivity.this, Global.getUserIdPreferences(MoreActivity.this) + "remove_ads"));

        // A logged-out user sees the info switch turned on; a logged-in user sees the saved
        // per-user "infoMsg" value. Both are applied through post, which runs them later on the UI
        // thread.
        if (!Global.getLogin(MoreActivity.this))
            infoNotifSwitch.post(this::checkInfoNotifSwitch);
        else {
            String result = String.valueOf(Global.getSharedPrefBoolean(MoreActivity.this, Global.getUserIdPreferences(MoreActivity.this) + "infoMsg"));
            if (!result.equals(""))
                infoNotifSwitch.post(() -> applyInfoNotifValue(result));
            Log.i("infoSw_", "init:result " + result);
        }
        // Runs on every screen creation, whatever the login state, and shows the progress
        // animation until the server replies.
        getInfoNotifValue();
        // The listener is attached after setChecked has restored the saved state, so that initial
        // change does not trigger a theme switch and recreate.
        darkModeSwitch.setOnCheckedChangeListener(this::onNightModeChanged);

    }

    /**
     * Flags that night mode was changed, sets the app-wide night mode, saves the choice, then
     * recreates the activity so it redraws with the new theme.
     */
    private void onNightModeChanged(CompoundButton buttonView, boolean isChecked) {
        Global.setNightModeChanged(MoreActivity.this, true);
        if (isChecked) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            Global.setNightMode(MoreActivity.this, true);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            Global.setNightMode(MoreActivity.this, false);
        }
        recreate();
    }

    /**
     * Stores the ads choice under the per-user "remove_ads" key; this listener is attached only
     * for subscribers.
     */
    private void onAdsSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        Global.setSharedPrefBoolean(MoreActivity.this, Global.getUserIdPreferences(MoreActivity.this) + "remove_ads", isChecked);
    }

    /**
     * For a user without a subscription, a tap resets the ads switch to off and opens the
     * subscription screen.
     */
    private void onAdsSubscribeClick(View view) {
        adsSwitch.setChecked(false);
        startActivity(new Intent(MoreActivity.this, ManageSubscriptionActivity.class));
    }

    /**
     * For a user without a subscription, a tap sets the info switch back to on and opens the
     * subscription screen.
     */
    private void onInfoNotifSubscribeClick(View view) {
        infoNotifSwitch.setChecked(true);
        startActivity(new Intent(MoreActivity.this, ManageSubscriptionActivity.class));
    }

    private void onInfoNotifSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        Log.v("infoSw_", "click_______________________________________________");
        Log.v("infoSw_", "onResume|switch state:from view:    " + infoNotifSwitch.isChecked());
        Log.v("infoSw_", "onResume|switch state:from listener:" + isChecked);
        // Saves the new value locally first; for a logged-in user it is then read back and sent to
        // the server.
        Global.setSharedPrefBoolean(MoreActivity.this, Global.getUserIdPreferences(MoreActivity.this) + "infoMsg", isChecked);
        if(Global.getLogin(MoreActivity.this))
            updateInfoNotif(String.valueOf(Global.getSharedPrefBoolean(MoreActivity.this, Global.getUserIdPreferences(MoreActivity.this) + "infoMsg")));
    }

    /**
     * Turns off all-caps on the positive and negative buttons; AlertDialog creates these buttons
     * only when the dialog is shown, so this is called from the show listener.
     */
    static void setDialogButtonsNoCaps(AlertDialog dialogInterface, DialogInterface dialog) {
        Button ok = dialogInterface.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.setAllCaps(false);
        Button cancel = dialogInterface.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancel.setAllCaps(false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // Shows the stored "name" and the logout row when logged in; otherwise shows a combined
        // "login / signup" label and hides the logout row.
        if (Global.getLogin(MoreActivity.this)) {
            profileOrLoginTv.setText(Global.getSharedPreferences(MoreActivity.this, "name"));
            logoutLayout.setVisibility(View.VISIBLE);
        }
        else {
            profileOrLoginTv.setText(getString(R.string.login) + " / " + getString(R.string.signup));
            logoutLayout.setVisibility(View.GONE);
        }

        // Either of the two subscription keys enables the switches as settings; without one, each
        // switch acts as a button that opens the subscription screen.
        if (Global.getSubscription(MoreActivity.this, "minerbox_standard") || Global.getSubscription(MoreActivity.this, "minerbox_premium")) {
            adsSwitch.setOnCheckedChangeListener(this::onAdsSwitchChanged);
            infoNotifSwitch.setOnCheckedChangeListener(this::onInfoNotifSwitchChanged);
        }
        else {
            // without a subscription a tap leads to the subscription screen
            adsSwitch.setOnClickListener(this::onAdsSubscribeClick);
            infoNotifSwitch.setOnClickListener(this::onInfoNotifSubscribeClick);
        }
        setupToolbox();
        updateTemperature();
        updateCurrency();
    }
    /**
     * Called through post from init when the user is logged out.
     */
    private void checkInfoNotifSwitch(){
        infoNotifSwitch.setChecked(true);
    }

    /**
     * Boolean.parseBoolean returns true only for "true", ignoring case; any other text unchecks
     * the switch.
     */
    private void applyInfoNotifValue(String value){
        infoNotifSwitch.setChecked(Boolean.parseBoolean(value));
    }

    /**
     * The response is parsed as a JSON array and each element is turned into an
     * InfoNotificationSetting with Gson and logged. A response that is not an array throws
     * JSONException, which is caught and printed. The progress animation is hidden on both success
     * and failure.
     */
    private void getInfoNotifValue() {
        Global.showProgressAnim(MoreActivity.this);
        new ApiRequest().requestWithAuth(MoreActivity.this, 0, "http://203.0.113.25:3000/api/user/infoMsg", null, null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String error) {
                Global.hideProgressAnim();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    Gson gson = new Gson();
                    InfoNotificationSetting infoNotificationSetting;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        infoNotificationSetting = gson.fromJson(jsonArray.get(i).toString(), InfoNotificationSetting.class);
                        Log.i("infoSw_MoreActivity", "getInfoNotifValue: try " + infoNotificationSetting);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onTaskFailed(String error) {
                Global.hideProgressAnim();
                Log.i("infoSw_MoreActivity", "getInfoNotifValue: onTaskFailed");
            }
        });
    }

    /**
     * Rebuilds the setting from its string form, checks the switch to match and sends the setting
     * to the server using the application context. Calling setChecked with the state the switch
     * already has does not fire its listener again, so this does not loop.
     */
    private void updateInfoNotif(String infoNotificationSettingValue) {
        Log.v("infoSw_MoreActivity", "updateInfoNotif:" + infoNotificationSettingValue);
        InfoNotificationSetting infoNotificationSetting;
        if (!infoNotificationSettingValue.equals("")) {
            infoNotificationSetting = new InfoNotificationSetting();
            infoNotificationSetting.setInfoMsg(Boolean.parseBoolean(infoNotificationSettingValue));
            infoNotifSwitch.setChecked(infoNotificationSetting.getInfoMsg());
            infoNotificationSetting.sendInfoNotifSettingToServer(infoNotificationSetting,getApplicationContext());
        }

    }

    /**
     * A stored unit of 0 shows ℃ and a stored unit of 1 shows ℉.
     */
    private void updateTemperature() {
        int unit = Global.getIntegerPreferences(MoreActivity.this, Global.getUserIdPreferences(MoreActivity.this) + "_temperature");
        if (unit != 0) {
            if (unit == 1) {
                temperatureTv.setText("℉");
            }
        } else {
            temperatureTv.setText("℃");
        }
    }

    /**
     * Example: currency code "USD" with symbol "$" shows "USD ($)"; with an empty symbol it shows
     * "USD".
     */
    private void updateCurrency() {
        Currency currency = Global.loadCurrency(MoreActivity.this, Global.getUserIdPreferences(MoreActivity.this));
        String symbol = currency.getCur();
        if (!currency.getSymbol().isEmpty()) {
            symbol = symbol + " (" + currency.getSymbol() + ")";
        }
        currencyTv.setText(symbol);
    }

    /**
     * Cancel only closes the dialog; OK starts the server logout with the stored user id and auth
     * token.
     */
    private void logout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.logout));
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> {
        });
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
            logOut(Global.getUserIdPreferences(MoreActivity.this), Global.getUserAuthPreferences(MoreActivity.this));
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // requireNonNull throws at once if the dialog has no window, so the background cannot be
        // skipped silently.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.background_dialog);
        alertDialog.setOnShowListener(dialog -> {
            setDialogButtonsNoCaps(alertDialog, dialog);
        });
        alertDialog.show();
    }

    /**
     * Sends the logout request with the user id in the path and the token for authentication.
     * Success hands the session teardown to Global.logout. Failure hides the progress animation
     * and shows the localized error only when one is given.
     */
    private void logOut(String userId, String userToken) {
        Global.showProgressAnim(MoreActivity.this);
        new ApiRequest().requestWithAuth(MoreActivity.this, 1, "https://203.0.113.25:3000/api/user/" + userId + "/logout", null, userToken, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String error) {
                Global.logout(MoreActivity.this);
            }

            @Override
            public void onTaskFailed(String error) {
                Global.hideProgressAnim();
                if (error != null) {
                    Toast.makeText(MoreActivity.this, Global.localization(MoreActivity.this, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * These static methods forward to the instance methods with the same names, for callers that
     * hold a MoreActivity reference.
     */
    public static void onLogoutDialogClick(MoreActivity moreActivity, DialogInterface dialogInterface, int i) {
        moreActivity.logOut(Global.getUserIdPreferences(moreActivity), Global.getUserAuthPreferences(moreActivity));
    }

    public static void onLogoutCancelled(DialogInterface dialogInterface, int i) {
    }

    public static void applyInfoNotifValue(MoreActivity moreActivity, String value) {
        moreActivity.applyInfoNotifValue(value);
    }

    public static void checkInfoNotifSwitch(MoreActivity moreActivity) {
        moreActivity.checkInfoNotifSwitch();
    }
}
