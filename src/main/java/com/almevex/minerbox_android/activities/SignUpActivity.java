/*
 * Collects the sign-up form, checks it field by field and posts a registration request. On a
 * successful reply it logs the user in with the returned id and auth token. register reads the
 * form and stops at the first failing check, so only one problem is flagged at a time. signUp
 * builds the JSON body and handles both callbacks of ApiRequestSecure. The skip and login links
 * lead to other screens, and on tablets the app icon is enlarged once in onCreate.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends DefaultActivity {

    /**
     * Checks run in a fixed order: e-mail present, e-mail format, password present, password at
     * least 6 characters, retype present, retype equal. Empty fields are shaken and malformed ones
     * get an inline error. The password is trimmed before the length check, so "  abc  " counts as
     * 3 characters and fails the minimum.
     */
    private void register() {
        // The FCM token is read from shared preferences and passed through unchanged, with no
        // check for null or empty.
        String device_FCM_token = Global.getSharedPrefString(this, "deviceFCMToken");
        EditText etUsername = findViewById(R.id.et_username);
        EditText etEmail = findViewById(R.id.et_email);
        EditText etPassword = findViewById(R.id.et_password);
        EditText etRetypePassword = findViewById(R.id.et_retype_password);
        final String username = etUsername.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String retypePassword = etRetypePassword.getText().toString().trim();

        if (email.length() == 0) {
            Global.shakeEditText(etEmail);
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getResources().getString(R.string.incorrect_email));
            return;
        }

        if (password.length() == 0) {
            Global.shakeEditText(etPassword);
            return;
        }
        if (password.length() < 6) {
            etPassword.setError(getResources().getString(R.string.min_length_6));
            return;
        }

        if (retypePassword.length() == 0) {
            Global.shakeEditText(etRetypePassword);
            return;
        }

        if (!password.equals(retypePassword)) {
            etRetypePassword.setError(getResources().getString(R.string.password_doesnt_match));
            return;
        }

        // without a user name, the local part of the e-mail is used
        if (username.length()==0){
            String name;
            String[] arrString = email.split("@");
            name=arrString[0];
            signUp(name, email, password, device_FCM_token);
        }else {
            signUp(username, email, password, device_FCM_token);
        }
    }

    private void setIconSize() {
        final ImageView icon = findViewById(R.id.icon_app);
        // The cast requires the icon's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 300 dp to pixels and truncates; a density of 2.0 gives a 600 by 600 pixel icon.
        int pixels = (int) (scale * 300.0F);
        layoutParams.height = layoutParams.width = pixels;
        icon.setLayoutParams(layoutParams);
    }

    private void signUp(String name, String email, String password, String device_FCM_token) {
        // The spinner shown here is hidden in both onTaskCompleted and onTaskFailed.
        Global.showProgressAnim(this);

        // Every value is a string, including deviceType, which is always sent as "0".
        HashMap<String, String> param = new HashMap<>();
        param.put("email", email);
        param.put("name", name);
        param.put("password", password);
        param.put("deviceFCMToken", device_FCM_token);
        param.put("deviceType", "0");
        JSONObject obj = new JSONObject(param);

        String url = "https://203.0.113.25:3043/api/user/register";
        new ApiRequestSecure(SignUpActivity.this, 25000).request(this, 1, url, obj, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String errorCode) {
                // The spinner is hidden only while the activity is not finishing.
                if (!isFinishing()) {
                    Global.hideProgressAnim();
                }
                try {
                    // The reply must contain both "_id" and "auth". If either is missing or the
                    // response is not JSON, the catch below runs: the error is reported to
                    // Crashlytics with device details, no login happens and the user sees no
                    // message.
                    JSONObject jo = new JSONObject(response);
                    String _id = jo.getString("_id");
                    String token = jo.getString("auth");

                    // The currency passed to login is fixed to "USD".
                    Global.login(SignUpActivity.this, name, email, _id, token, "USD");
                } catch (JSONException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Registration went wrong"));
                    FirebaseCrashlytics.getInstance().log("versionName: 1.4.39");
                    FirebaseCrashlytics.getInstance().log("deviceModel: " + Build.MANUFACTURER + " " + Build.MODEL);
                    if (e.getMessage() != null) {
                        FirebaseCrashlytics.getInstance().log(e.getMessage());
                    }
                }
            }
            @Override
            public void onTaskFailed(String error) {
                if (!isFinishing()) {
                    Global.hideProgressAnim();
                }
                // A null error still hides the spinner but shows nothing. Non-null errors go
                // through Global.localization before they are shown.
                if (error != null) {
                    Toast.makeText(SignUpActivity.this, Global.localization(SignUpActivity.this, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        super.onClick(view);
        // The register button is not handled here, because onCreate gives it its own listener.
        // Login opens LoginActivity and finishes this screen after the transition, so Back does
        // not return to it.
        switch (view.getId()) {
            case R.id.skip_tv:
                Intent intent = new Intent(this, AccountsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.login_tv:
                startActivity(new Intent(this, LoginActivity.class));
                this.finishAfterTransition();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        Global.setActionBarTitle(this, getString(R.string.signup));
        Button registerButton = findViewById(R.id.btn_register);
        // This button uses ActivityNavClickListener, not this activity's onClick.
        registerButton.setOnClickListener(new ActivityNavClickListener(this, 5));

        TextView loginButton = findViewById(R.id.login_tv);
        loginButton.setOnClickListener(this);

        TextView skipButton = findViewById(R.id.skip_tv);
        skipButton.setOnClickListener(this);

        // The icon is resized only on tablets; other devices keep the layout's size.
        if (Global.isTablet(this)) {
            setIconSize();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);
    }

    /**
     * Static entry point that takes the activity explicitly and forwards to the private register
     * method.
     */
    public static void onRegisterClick(SignUpActivity ctx, View v) {
        ctx.register();
    }
}
