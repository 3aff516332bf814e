/*
 * Shows the login screen and submits the entered credentials. onCreate applies the stored
 * night-mode choice, inflates the layout, wires the clicks and fills the email autocomplete from
 * saved history. A login starts from the button or from onResume when the launching intent carries
 * both email and password extras. initLogin checks the fields locally and stops at the first
 * problem with a shake or the error card, and login then posts a JSON body through
 * ApiRequestSecure. A successful reply goes to Global.login; a failure message is shown on the
 * error card whose views onCreate stores in fields.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends DefaultActivity {
    /**
     * errorView and errorText are set in onCreate and read later by hideError and the network
     * failure callback, so both need onCreate to have run.
     */
    private AutoCompleteTextView email_at;
    private EditText password_et;
    private CardView errorView;
    private TextView errorText;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The night mode is chosen before setContentView, so the layout is inflated after the mode
        // is set.
        if (Global.getNightMode(this)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        Global.setActionBarTitle(this, getString(R.string.login));
        setContentView(R.layout.activity_login);
        if (Global.isTablet(LoginActivity.this))
            setIconSize();
        errorText = findViewById(R.id.error_tv);
        errorView = findViewById(R.id.error_view);
        // Tapping the error card dismisses it.
        errorView.setOnClickListener(this::hideError);
        password_et = findViewById(R.id.password_et);

        Button login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);

        TextView signup_tv = findViewById(R.id.signup_tv);
        // OR-ing the underline flag keeps whatever paint flags the view already had.
        signup_tv.setPaintFlags(signup_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Linkify.addLinks(signup_tv, Linkify.ALL);
        signup_tv.setOnClickListener(this);

        TextView forgot_tv = findViewById(R.id.forgot_tv);
        forgot_tv.setPaintFlags(forgot_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Linkify.addLinks(forgot_tv, Linkify.ALL);
        forgot_tv.setOnClickListener(this);

        TextView skip_tv = findViewById(R.id.skip_tv);
        skip_tv.setOnClickListener(this);

        email_at = findViewById(R.id.email_et);
        // AutoCompleteTextView treats a threshold of 0 or less as 1, so saved emails are suggested
        // from the first typed character.
        email_at.setThreshold(0);
        ArrayList<String> history = Global.getEmailHistory(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, history);
        email_at.setAdapter(adapter);

        // onContentTouch returns false, so a tap on the background hides the keyboard without
        // consuming the touch.
        findViewById(R.id.content_layout).setOnTouchListener(this::onContentTouch);

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both keys must be present, and the auto-login repeats on every resume for as long as the
        // intent still holds them.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("email") && getIntent().getExtras().containsKey("password")) {
            String email = getIntent().getExtras().getString("email");
            String password = getIntent().getExtras().getString("password");
            email_at.setText(email);
            password_et.setText(password);
            initLogin();
        }
        tintNavItem(4);
    }

    private void setIconSize() {
        ImageView icon = findViewById(R.id.icon_app);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
        // Converts 300dp to pixels; at density 2.0 the icon becomes a 600 by 600 pixel square.
        int width = (int)(this.getResources().getDisplayMetrics().density * 300);
        params.width = width;
        params.height = width;
        icon.setLayoutParams(params);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_btn:
                Global.setIsRecreate(LoginActivity.this, true);
                initLogin();
                break;
            case R.id.signup_tv:
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                // Sign-up finishes this screen, while the forgot-password screen leaves it on the
                // back stack to return to.
                finishAfterTransition();
                break;
            case R.id.forgot_tv:
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                break;
            case R.id.skip_tv:
                Intent skipIntent = new Intent(LoginActivity.this, AccountsActivity.class);
                skipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(skipIntent);
                break;
            default:
                break;
        }
    }

    private boolean onContentTouch(View v, MotionEvent event) {
        Global.hideKeyboard(this);
        return false;
    }

    private void initLogin() {
        Global.hideKeyboard(LoginActivity.this);
        // These locals find the same views as the fields by id; the card's click listener is
        // replaced with hideErrorCard, which also just hides it.
        TextView errorText = findViewById(R.id.error_tv);

        CardView errorView = findViewById(R.id.error_view);
        errorView.setOnClickListener(v -> hideErrorCard(errorView, v));

        String email = email_at.getText().toString().trim();
        String password = password_et.getText().toString().trim();

        // Clears any earlier error before validating so only the current problem is shown.
        errorView.setVisibility(View.GONE);
        findViewById(R.id.error_iv).setVisibility(View.GONE);
        if (TextUtils.isEmpty(email)) {
            // Moves the field 10 pixels horizontally, with four cycles over 500 ms, as a shake.
            Animation translate = new TranslateAnimation(0, 10, 0, 0);
            translate.setDuration(500);
            translate.setInterpolator(new CycleInterpolator(4));
            email_at.startAnimation(translate);
            return;
        }
        // The error shows only when the email is 5 characters or fewer and contains a space; for
        // example "a b" is rejected here, while "ab" passes on to the password checks.
        if (!isEmailValid(email) && email.contains(" ")) {
            errorView.setVisibility(View.VISIBLE);
            errorText.setText(R.string.incorrect_email);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Global.shakeEditText(password_et);
            return;
        }
        // A password such as "12345" (length 5) shows the minimum-length message together with the
        // error icon.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            errorView.setVisibility(View.VISIBLE);
            errorText.setText(R.string.min_length_6);
            findViewById(R.id.error_iv).setVisibility(View.VISIBLE);
            return;
        }

        login(email, password);
    }

    private void login(String email, String password) {
        Global.showProgressAnim(LoginActivity.this);
        // The stored FCM token goes along with the credentials, and deviceType is sent as the
        // string "0".
        String fcmToken = Global.getSharedPrefString(LoginActivity.this, "deviceFCMToken");
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("deviceFCMToken", fcmToken);
        params.put("deviceType", "0");

        JSONObject jsonBody = new JSONObject(params);

        ApiRequestSecure apiRequestSecure = new ApiRequestSecure(LoginActivity.this, 25000);
        apiRequestSecure.request(LoginActivity.this, 1, "https://203.0.113.5:3043/api/user/login", jsonBody, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String didMsg) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException when _id, auth or name is missing, so
                    // Global.login is then skipped; optString gives an empty string for an absent
                    // currencyMode or infoMsg.
                    String userId = object.getString("_id");
                    String auth = object.getString("auth");
                    String name = object.getString("name");
                    String currencyMode = object.optString("currencyMode");
                    String infoMsg = object.optString("infoMsg");
                    Global.login(LoginActivity.this, name, email, userId, auth, currencyMode, infoMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTaskFailed(String error) {
                // A null error leaves the card hidden; otherwise the server text is passed through
                // Global.localization before display.
                if (error != null) {
                    errorView.setVisibility(View.VISIBLE);
                    errorText.setText(Global.localization(LoginActivity.this, error));
                }
            }
        });
    }

    private boolean isEmailValid(String email) {
        // More than 5 means at least 6 characters, which matches the minimum-length message in
        // initLogin.
        return email.length() > 5;
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 5;
    }


    /**
     * v is unused; it is there so the method fits a click listener lambda.
     */
    static void hideErrorCard(CardView cardView, View v) {
        cardView.setVisibility(View.GONE);
    }

    private void hideError(View view) {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Static wrapper that lets code outside the instance reach the private hideError.
     */
    public static void hideError(LoginActivity loginActivity, View view) {
        loginActivity.hideError(view);
    }

    /**
     * Static wrapper that passes through the private touch handler's false result.
     */
    public static boolean onContentTouch(LoginActivity loginActivity, View v, MotionEvent event) {
        return loginActivity.onContentTouch(v, event);
    }
}
