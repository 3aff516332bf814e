/*
 * Runs a three-step password recovery screen: request a code for an e-mail address, verify a
 * six-character code, then set a new password. onClick checks the input for each button and calls
 * receiveCode, verify or updatePassword, and each of these posts a JSON body through ApiRequest
 * and reacts in its OnTaskCompleted callbacks. A successful verify stores the server's "_id" in id
 * and enables the password fields, and updatePassword builds its URL from that id, so the steps
 * depend on that order. The last e-mail entered is kept in a static field, so a later instance of
 * this screen starts with it filled in. A successful reset opens LoginActivity and closes this
 * screen.
 */
package com.almevex.minerbox_android.activities;

import util.UrlBuilder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;


import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class ForgotPasswordActivity extends DefaultActivity {

    private EditText email_et, new_password_et, retype_new_password_et;
    private EditText verification_code_et;
    private Button verify_btn, update_btn;
    private LinearLayout linear_text;
    /**
     * Static, so the value outlives this activity instance and is shared by every instance in the
     * process; onCreate copies it into the e-mail field.
     */
    private static String email;
    /**
     * Stays null until a verify call succeeds and the response parses; updatePassword uses it as a
     * URL path segment.
     */
    private String id;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // Hides the toolbox and navigation views inherited from DefaultActivity, so this screen
        // shows only the recovery form.
        toolbox.setVisibility(View.GONE);

        navDot.setVisibility(View.GONE);
        baseNavigation.setVisibility(View.GONE);

        Global.setActionBarTitle(this, getString(R.string.recover));

        email_et = findViewById(R.id.email_et);
        if (email != null) {
            email_et.setText(email);
        }

        Button receive_btn = findViewById(R.id.receive_btn);
        linear_text = findViewById(R.id.lianer_text);
        verification_code_et = findViewById(R.id.verification_code_et);
        verify_btn = findViewById(R.id.verify_btn);
        new_password_et = findViewById(R.id.new_password_forgot_et);
        retype_new_password_et = findViewById(R.id.retype_new_password_forgot_et);
        update_btn = findViewById(R.id.update_btn);

        // Code entry is enabled as soon as the screen opens, so a user who already has a code can
        // verify without first pressing receive.
        verification_code_et.setEnabled(true);
        verify_btn.setEnabled(true);

        verification_code_et.setBackgroundResource(R.drawable.standard_background);
        verify_btn.setBackgroundResource(R.drawable.button_ripple_animate);

        receive_btn.setOnClickListener(this);
        verify_btn.setOnClickListener(this);
        update_btn.setOnClickListener(this);

        email_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing needed here.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing needed here.
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the address hides the panel shown after a code was sent, so that
                // notice never sits next to a different address.
                linear_text.setVisibility(View.GONE);
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Global.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.receive_btn:
                // The address is stored in the static field before it is checked, so even a
                // rejected address is pre-filled next time.
                email = email_et.getText().toString().trim();
                if (isEmailValid(email)) {
                    email_et.setError(getString(R.string.incorrect_email));
                    break;
                }
                receiveCode(email);
                break;
            case R.id.verify_btn:
                email = email_et.getText().toString().trim();
                if (isEmailValid(email)) {
                    email_et.setError(getString(R.string.incorrect_email));
                    break;
                }
                // The trimmed code must be exactly 6 characters: "12345" and "1234567" both fail
                // and show the min_length_6 message.
                if (verification_code_et.getText().toString().trim().length() != 6) {
                    verification_code_et.setError(getString(R.string.min_length_6));
                    break;
                }
                String pass_code = verification_code_et.getText().toString().trim();
                verify(email, pass_code);
                break;

            case R.id.update_btn:
                // This branch does not re-check the e-mail or the code length; it sends whatever
                // the code field holds now, together with the id from the last successful verify.
                String pass_code_up = verification_code_et.getText().toString().trim();
                String new_password = new_password_et.getText().toString().trim();
                String retype_new_password = retype_new_password_et.getText().toString().trim();
                // Length is counted after trimming, so "  abc  " counts as 3 and is rejected.
                if (new_password.length() < 6) {
                    new_password_et.setError(getString(R.string.min_length_6));
                    break;
                }
                // Both entries are trimmed before comparison, so "secret1 " and "secret1" count as
                // a match.
                if (!new_password.equals(retype_new_password)) {
                    retype_new_password_et.setError(getString(R.string.password_doesnt_match));
                    break;
                }

                updatePassword(id, pass_code_up, new_password);
                break;
        }
    }

    // Returns true when the address is NOT a valid e-mail.
    private boolean isEmailValid(String email) {
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void receiveCode(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        JSONObject jsonObject = new JSONObject(params);
        // Body is {"email": address}; on success the sent-code panel appears and code entry is
        // enabled again.
        new ApiRequest().request(this, 1, "https://203.0.113.10:3000/api/user/forgotpassword", jsonObject, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                linear_text.setVisibility(View.VISIBLE);
                verification_code_et.setEnabled(true);
                verify_btn.setEnabled(true);

                verification_code_et.setBackgroundResource(R.drawable.standard_background);
                verify_btn.setBackgroundResource(R.drawable.button_ripple_animate);
            }

            @Override
            public void onTaskFailed(String message) {
                // Shows the raw server message, while verify and updatePassword pass theirs
                // through Global.localization first.
                if (message != null)
                    Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void verify(String email, String pass_code) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // Body carries both the address and the code; the server's reply must contain "_id" for
        // the reset step.
        params.put("passCode", pass_code);
        JSONObject jsonObject = new JSONObject(params);
        new ApiRequest().request(this, 1, "https://203.0.113.10:3000/api/user/verifyPassCode", jsonObject, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                new_password_et.setEnabled(true);
                retype_new_password_et.setEnabled(true);
                update_btn.setEnabled(true);

                new_password_et.setFocusableInTouchMode(true);
                new_password_et.requestFocus();

                new_password_et.setBackgroundResource(R.drawable.standard_background);
                retype_new_password_et.setBackgroundResource(R.drawable.standard_background);
                update_btn.setBackgroundResource(R.drawable.button_ripple_animate);
                // Green marks a verified code; a failed attempt turns the same button red in
                // onTaskFailed.
                verify_btn.setBackgroundResource(R.drawable.button_background_green);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If the reply lacks "_id" or is not JSON, the exception is only printed: the
                    // password fields stay enabled and id keeps its earlier value, which may be
                    // null.
                    id = jsonObject.getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String message) {
                verify_btn.setBackgroundResource(R.drawable.button_background_red);
                if (message != null)
                    Toast.makeText(ForgotPasswordActivity.this, Global.localization(ForgotPasswordActivity.this, message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The user is identified only by id in the path; the body holds passCode and newPassword but
     * no e-mail.
     */
    private void updatePassword(String id, String pass_code, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("passCode", pass_code);
        params.put("newPassword", password);
        JSONObject jsonObject = new JSONObject(params);
        new ApiRequest().request(this, 1, UrlBuilder.concat("https://203.0.113.10:3000/api/user/", id, "/resetPassword"), jsonObject, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                // Opens the login screen, shows the server's message, then finish removes this
                // screen so Back does not return to it.
                startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
                Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onTaskFailed(String message) {
                if (message != null)
                    Toast.makeText(ForgotPasswordActivity.this, Global.localization(ForgotPasswordActivity.this, message), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
