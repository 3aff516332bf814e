/*
 * Shows and edits the signed-in user's profile: a name field prefilled from shared preferences, an
 * email label that copies itself to the clipboard on long press, and a collapsible section holding
 * current, new and retyped password fields. All four fields report edits to this activity as a
 * TextWatcher, and each edit re-checks whether the Save menu item is enabled. Tapping Edit reveals
 * Save, and Save runs the checks in saveChanges, which then sends only the supplied values through
 * updateUser. On success the password fields are cleared and the section collapses. A logout path
 * confirms in a dialog and calls the logout endpoint with the stored user id and token.
 */
package com.almevex.minerbox_android.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class ProfileActivity extends DefaultActivity implements TextWatcher {

    /**
     * Assigned in init, where each one registers this activity as its TextWatcher.
     */
    private EditText username_et, password_et, new_password_et, retype_new_password_et;
    /**
     * Captured in onCreateOptionsMenu and null before that, so every use of it must tolerate null.
     */
    private Menu menu;

    /**
     * Shrinks v from its measured height to zero, then hides it, while the arrow turns from 180 to
     * 360 degrees. Both animations use the height in dp as their duration in milliseconds so they
     * finish together: 480 px at density 3.0 gives 160 ms.
     */
    private void collapse(final ImageView arrow, final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets GONE rather than height 0, because expandCollapse reads GONE
                // as the collapsed state.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Height falls linearly: with initialHeight 300 at interpolatedTime 0.25 it is
                    // 300 - 75 = 225.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        final ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 180f, 360f);
        animator.setDuration((int) (((float) initialHeight) / v.getContext().getResources().getDisplayMetrics().density));
        a.setDuration((int) (((float) initialHeight) / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
        animator.start();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // DefaultActivity handles the click first; this class only adds the password-header
        // toggle.
        super.onClick(view);
        final int id = view.getId();
        if (id == R.id.password) {
            expandCollapse((ImageView) findViewById(R.id.password_arrow), findViewById(R.id.password_layout));
        }
    }

    /**
     * The null check covers edits that arrive before the menu exists, such as the username text
     * that init sets during onCreate.
     */
    private void enableOrDisableMenuItem(Menu menu) {
        if (menu != null) {
            MenuItem save = menu.findItem(R.id.save);
            save.setEnabled(isEnableSaveButton());
        }
    }

    /**
     * Mirror of collapse: it measures the full height, starts the view at 1 px and visible, and
     * grows it while the arrow turns from 0 to 180 degrees over the same dp-based duration.
     */
    private void expand(final ImageView arrow, final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        final Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Grows linearly (targetHeight 400 at 0.5 gives 200), and on the last frame
                // switches to WRAP_CONTENT so later content changes resize the section.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        final ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 0f, 180f);
        animator.setDuration((int) (((float) targetHeight) / v.getContext().getResources().getDisplayMetrics().density));
        a.setDuration((int) (((float) targetHeight) / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
        animator.start();
    }

    private void expandCollapse(final ImageView arrow, final View v) {
        // Any visibility other than GONE, including INVISIBLE, is treated as expanded.
        if (v.getVisibility() == View.GONE) {
            expand(arrow, v);
        } else {
            collapse(arrow, v);
        }
    }

    /**
     * Null arguments are left out, so the request body carries only the keys being changed. For
     * example, (null, "oldpass", "newpass1") gives
     * {"password":"oldpass","newPassword":"newpass1"}.
     */
    private JSONObject getParamsObject(String username, String password, String newPassword) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (username != null) {
            hashMap.put("name", username);
        }
        if (password != null) {
            hashMap.put("password", password);
        }
        if (newPassword != null) {
            hashMap.put("newPassword", newPassword);
        }
        return new JSONObject(hashMap);
    }

    private void init() {
        LinearLayout linearLayout = findViewById(R.id.content_layout);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation);
        linearLayout.setLayoutAnimation(controller);

        username_et = findViewById(R.id.username_et);
        username_et.addTextChangedListener(this);
        // The listener is already attached, so this setText fires afterTextChanged while menu is
        // still null.
        username_et.setText(Global.getSharedPreferences(this, "name"));

        password_et = findViewById(R.id.password_et);
        password_et.addTextChangedListener(this);

        new_password_et = findViewById(R.id.new_password_et);
        new_password_et.addTextChangedListener(this);

        retype_new_password_et = findViewById(R.id.retype_new_password_et);
        retype_new_password_et.addTextChangedListener(this);

        TextView email_tv = findViewById(R.id.email_tv);
        email_tv.setText(Global.getSharedPreferences(this, "email"));
        // Copies the trimmed email and shows the done dialog. Any exception skips the dialog
        // silently, and returning true consumes the long press.
        email_tv.setOnLongClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            try {
                ClipData clip = ClipData.newPlainText("Email address", ((TextView) v).getText().toString().trim());
                clipboard.setPrimaryClip(clip);
                Global.showDoneDialog(this);
            } catch (Exception ignored) {
            }

            return true;
        });
    }

    /**
     * If all three password fields are blank after trimming, Save is enabled only when the trimmed
     * name differs from the stored one: stored "ana" with field "ana " stays disabled. Any text in
     * a password field enables Save and leaves the real checks to saveChanges.
     */
    private boolean isEnableSaveButton() {
        String username = username_et.getText().toString().trim();
        String password = password_et.getText().toString().trim();
        String newPassword = new_password_et.getText().toString().trim();
        String retypeNewPassword = retype_new_password_et.getText().toString().trim();

        if (password.isEmpty() && newPassword.isEmpty() && retypeNewPassword.isEmpty()) {
            return !username.equals(Global.getSharedPreferences(this, "name"));
        } else {
            return true;
        }
    }

    /**
     * Shows progress and sends an authenticated request. Success hands over to Global.logout;
     * failure shows the localized error as a toast when one is given.
     */
    private void logOut(final String userId, final String token) {
        Global.showProgressAnim(this);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.requestWithAuth(this, 1, "https://203.0.113.10:3000/api/user/" + userId + "/logout", null, token, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String url) {
                Global.logout(ProfileActivity.this);
            }

            @Override
            public void onTaskFailed(final String error) {
                if (error != null) {
                    Toast.makeText(ProfileActivity.this, Global.localization(ProfileActivity.this, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On confirm, this calls logOut with the stored id and token, and Cancel only dismisses.
     * requireNonNull throws if the dialog has no window.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.logout));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });
        builder.setPositiveButton(getString(R.string.ok),
                (dialog, which) -> logOut(Global.getUserIdPreferences(this), Global.getUserAuthPreferences(ProfileActivity.this)));

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawableResource(R.drawable.background_dialog);
        // The buttons exist only once the dialog is shown, so their caps are changed in this
        // listener.
        dialog.setOnShowListener(dialog1 -> onLogoutDialogShown(dialog, dialog1));
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Keeps the soft keyboard closed on entry even though a text field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Global.setActionBarTitle(this, getString(R.string.profile));
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit, menu);
        // Sets the starting enabled state of Save, because edits made during onCreate found no
        // menu.
        enableOrDisableMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Edit hides itself, shows Save and consumes the event; Save runs saveChanges and then
        // falls through to the superclass.
        if (item.getItemId() == R.id.edit) {
            item.setVisible(false);
            menu.findItem(R.id.save).setVisible(true);
            return true;
        } else if (item.getItemId() == R.id.save) {
            saveChanges();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);
    }

    /**
     * The checks run in a fixed order, and the first one that fails gives feedback and sends
     * nothing. An empty name shakes its field. With all password fields blank, only a changed name
     * is sent. Otherwise each password field in turn is shaken if empty or gets an error if
     * shorter than 6 characters, and the retyped value must equal the new one. A current password
     * "abc" stops at the minimum-length error.
     */
    private void saveChanges() {
        Global.hideKeyboard(this);

        final String username = username_et.getText().toString().trim();
        final String password = password_et.getText().toString().trim();
        final String newPassword = new_password_et.getText().toString().trim();
        final String retypedNewPassword = retype_new_password_et.getText().toString().trim();

        if (username.length() == 0) {
            Global.shakeEditText(username_et);
        } else if (password.isEmpty() && newPassword.isEmpty() && retypedNewPassword.isEmpty()) {
            if (!username.equals(Global.getSharedPreferences(this, "name"))) {
                update(Global.getUserIdPreferences(this),
                        Global.getUserAuthPreferences(this), username, null, null);
            }
        } else if (password.length() == 0) {
            Global.shakeEditText(password_et);
        } else if (password.length() < 6) {
            password_et.setError(getString(R.string.min_length_6));
        } else if (newPassword.length() == 0) {
            Global.shakeEditText(new_password_et);
        } else if (newPassword.length() < 6) {
            new_password_et.setError(getString(R.string.min_length_6));
        } else if (retypedNewPassword.length() == 0) {
            Global.shakeEditText(retype_new_password_et);
        } else if (!newPassword.equals(retypedNewPassword)) {
            retype_new_password_et.setError(getString(R.string.new_password_doesnt_match));
        } else {
            // An unchanged name is passed as null, so only the password keys are sent.
            if (username.equals(Global.getSharedPreferences(this, "name"))) {
                update(Global.getUserIdPreferences(this), Global.getUserAuthPreferences(this),
                        null, password, newPassword);
            } else {
                update(Global.getUserIdPreferences(this), Global.getUserAuthPreferences(this),
                        username, password, newPassword);
            }
        }
    }

    /**
     * Builds the body from the non-null values, shows progress and calls updateUser with the
     * stored token and id. The failure callback leaves the form as it is.
     */
    private void update(String userId, final String token, String username, String password, String newPassword) {
        JSONObject jsonObject = getParamsObject(username, password, newPassword);
        Global.showProgressAnim(this);
        ApiRequestImpl apiRequest = new ApiRequestImpl();
        apiRequest.updateUser(this, token, userId, jsonObject, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String url) {
                // clear password fields
                if (password_et != null && new_password_et != null && retype_new_password_et != null) {
                    // Each setText fires afterTextChanged, which re-checks Save as the fields
                    // empty.
                    password_et.setText("");
                    new_password_et.setText("");
                    retype_new_password_et.setText("");
                }
                // Collapses the password section and turns the arrow back.
                collapse((ImageView) findViewById(R.id.password_arrow), findViewById(R.id.password_layout));
                // Re-checks Save once the password fields are blank, which leaves it depending
                // only on whether the name changed.
                enableOrDisableMenuItem(menu);
            }

            @Override
            public void onTaskFailed(final String error) {
                // do nothing
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after an edit to any of the four fields, keeping Save in step with
        // isEnableSaveButton.
        enableOrDisableMenuItem(menu);
    }

    /**
     * Shows both dialog buttons with their text in its own case; the second dialog parameter is
     * not read.
     */
    public static void onLogoutDialogShown(AlertDialog dialog, DialogInterface dialog1) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
    }

    /**
     * Logs the given activity out with its stored id and token; dialog and which are ignored.
     */
    public static void onProfileDialogClick(ProfileActivity profileActivity, DialogInterface dialog, int which) {
        profileActivity.logOut(Global.getUserIdPreferences(profileActivity), Global.getUserAuthPreferences(profileActivity));
    }

    /**
     * Empty cancel handler, so the dialog is only dismissed.
     */
    public static void onLogoutCancelled(DialogInterface dialog, int which) {
    }
}
