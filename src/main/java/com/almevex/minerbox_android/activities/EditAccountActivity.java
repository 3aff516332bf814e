/*
 * Lets the user create a new mining-pool account or edit an existing one, and sends it to the
 * server either as a status check or as a save. onCreate reads the launch extras into fields,
 * binds the views, then fills them from the pool whose id matches poolType, taking the guide,
 * placeholder and extra fields from a matching sub-item when there is one. Edits to the id, the
 * label or an extra field toggle the save button against the original values and clear red failure
 * backgrounds. A local broadcast from the scanner fills the account id or extra fields, and
 * getJsonObject builds the request body used by status check, add and update.
 */
package com.almevex.minerbox_android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.ExtraFieldsAdapter;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.ISomething;
import com.almevex.minerbox_android.interfaces.OnClickQRCodeListener;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.ExtraField;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.SubItem;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's copy callback, so each extra-field row gets its clipboard listener from
 * this activity; clicks on the status, save and wallet views arrive through onClick, which
 * switches on the view id.
 */
public class EditAccountActivity extends DefaultActivity implements ExtraFieldsAdapter.CopyClickListener {

    //Views
    private RelativeLayout poolAccountIdLayout;
    private TextView poolNameTv;
    private TextView subPoolNameTv;
    private EditText labelEt;
    private RecyclerView extraFieldsRv;
    private ImageView progressBar;
    private ImageView subPoolIv;
    private ImageView poolIv;
    private ImageView copyIv;
    private TextView status_tv;
    private TextView saveBtn;
    private TextView guideTv;
    private FrameLayout guideLayout;
    private EditText poolAccountIdEt;
    private RelativeLayout statusCheckBtn;

    //Vars
    private boolean addNew = true;
    private List<Pool> poolTypeList;
    /**
     * Original id and label from the launch extras, turned into empty strings in edit mode;
     * changeButtonsBg compares the live text against them.
     */
    private String poolAccountId;
    private String poolAccountLabel;
    private int poolType;
    private int poolSubItem;
    /**
     * Set when an add or update fails and the save button turns red; resetButtonsBg clears it and
     * restores the normal background on the next edit.
     */
    private boolean isSaveAccountFail;
    private Pool pool;
    /**
     * Set when a status check fails and its button turns red; cleared the same way by
     * resetButtonsBg.
     */
    private boolean isStatusCheckFail;
    /**
     * Extra-field models shared with the adapter: the adapter and the scan receiver write values
     * into these same objects, which getJsonObject later reads.
     */
    private List<ExtraField> extraFields;
    /**
     * Loaded only in edit mode; in add mode it stays false, so a successful add always writes the
     * account_been_added flag.
     */
    private boolean hasEverAccountBeenAdded;
    private ExtraFieldsAdapter extraFieldsAdapter;
    /**
     * Builds one scanner click listener per action. Without camera permission it asks for it with
     * request code 1, which onRequestPermissionsResult answers; with permission it opens
     * ScanActivity carrying the action, and the result comes back through the SCAN_COMPLETE
     * broadcast.
     */
    private final OnClickQRCodeListener qrCodeListener = new OnClickQRCodeListener() {
        @Override
        public View.OnClickListener onClickQrCodeScanner(String action) {
            return v -> {
                EditAccountActivity.super.onClick(v);
                if (ContextCompat.checkSelfPermission(EditAccountActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EditAccountActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent(EditAccountActivity.this, ScanActivity.class);
                    intent.putExtra("action", action);
                    startActivity(intent);
                }
            };
        }
    };

    /**
     * Gson target type for the wallet_credentials JSON, a flat string-to-string map.
     */
    private final Type typeMap = new com.google.common.reflect.TypeToken<Map<String, String>>() {
    }.getType();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global.setLocale(this, Global.getLanguage(this));
        setContentView(R.layout.activity_edit_account);

        // initVars must run before init, because init picks the pool by poolType and uses addNew
        // to choose between the extras from the intent and the pool defaults; initViews must run
        // before init because init writes into the views.
        initVars();
        initViews();
        init();
    }

    @Override
    public final void onResume() {
        super.onResume();

        tintNavItem(0);
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter("SCAN_COMPLETE");
        // The receiver is registered again on every start and unregistered at destroy, as the scan
        // result arrives while ScanActivity covers this screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onEvent);
        LocalBroadcastManager.getInstance(this).registerReceiver(onEvent, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onEvent);
        super.onDestroy();
    }

    /**
     * Handles scan results in priority order: a minerId extra fills the account id; otherwise a
     * wallet_credentials JSON sets the account id from its address key and fills each extra field
     * whose id is a key; otherwise only the first extra field whose id appears as an intent extra
     * is filled. For example, credentials {"address":"A","memo":"M"} set the id to A and a field
     * with id memo to M.
     */
    private final BroadcastReceiver onEvent = new BroadcastReceiver() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onReceive(Context context, Intent intent) {
            String minerId = intent.getStringExtra("minerId");
            if (minerId != null) {
                // Setting the text fires the account-id watcher, which rechecks the characters and
                // updates the save and copy buttons.
                poolAccountIdEt.setText(intent.getStringExtra("minerId"));
            } else {
                // When there are no extra fields, neither the wallet branch nor the per-field
                // branch runs, so even the address is not applied.
                if (extraFields != null) {
                    String walletCredentials = intent.getStringExtra("wallet_credentials");
                    if (walletCredentials != null) {
                        Map<String, String> map = new Gson().fromJson(walletCredentials, typeMap);
                        poolAccountIdEt.setText(map.get("address"));
                        for (ExtraField e : extraFields) {
                            if (map.containsKey(e.getId())) {
                                e.setValue(map.get(e.getId()));
                            }
                        }
                        if (extraFieldsAdapter != null) {
                            extraFieldsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        for (ExtraField e : extraFields) {
                            String id = e.getId();
                            if (id != null) {
                                if (intent.getStringExtra(id) != null) {
                                    e.setValue(intent.getStringExtra(id));
                                    if (extraFieldsAdapter != null) {
                                        extraFieldsAdapter.notifyDataSetChanged();
                                    }
                                    // Stops at the first match, so one scan fills at most one
                                    // extra field this way.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    private void initVars() {
        // The activity must be started with extras, because getInt is called on this bundle
        // directly.
        Bundle bundle = getIntent().getExtras();

        poolTypeList = Global.getPoolTypeList(this);

        poolType = bundle.getInt("poolType");
        poolSubItem = bundle.getInt("poolSubItem");

        // In edit mode the extra fields come from the serialized extras JSON; in add mode they
        // stay null here and init takes them from the pool or sub-item.
        addNew = bundle.getBoolean("addNewPool");
        if (!addNew) {
            String extrasJson = bundle.getString("extras");
            Type type = new TypeToken<List<ExtraField>>() {
            }.getType();
            extraFields = new Gson().fromJson(extrasJson, type);
            Global.setActionBarTitle(this, getString(R.string.edit_account));
            poolAccountId = bundle.getString("poolAccountId");
            hasEverAccountBeenAdded = Global.getSharedPrefBoolean(this, "account_been_added");
            poolAccountLabel = bundle.getString("poolAccountLabel");
            // Nulls become empty strings so that the equals checks in changeButtonsBg match an
            // untouched empty field.
            if (poolAccountId == null) {
                poolAccountId = "";
            }
            if (poolAccountLabel == null) {
                poolAccountLabel = "";
            }
        } else {
            Global.setActionBarTitle(this, getString(R.string.new_account));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        poolNameTv = findViewById(R.id.group_pool_tv);
        subPoolNameTv = findViewById(R.id.pool_tv);
        subPoolIv = findViewById(R.id.pool_iv);
        poolIv = findViewById(R.id.group_pool_iv);
        poolAccountIdEt = findViewById(R.id.pool_account_id_et);
        poolAccountIdLayout = findViewById(R.id.pool_account_id_layout);
        extraFieldsRv = findViewById(R.id.extra_fields_rv);
        labelEt = findViewById(R.id.label);
        status_tv = findViewById(R.id.status_tv);
        LinearLayout walletItem = findViewById(R.id.wallet_item_ll);
        progressBar = findViewById(R.id.button_progress);
        statusCheckBtn = findViewById(R.id.status_check_btn);
        saveBtn = findViewById(R.id.save_account_btn);
        guideLayout = findViewById(R.id.guide_layout);
        guideTv = findViewById(R.id.guide_tv);

        statusCheckBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        walletItem.setOnClickListener(this);
        ((View) findViewById(R.id.qr_code_scanner_iv)).setOnClickListener(qrCodeListener.onClickQrCodeScanner("minerId"));

        copyIv = findViewById(R.id.copy_iv);
        // The field is still empty here, so the copy icon starts with the shake-only listener; the
        // account-id watcher rebuilds it as the text changes.
        initCopyButton(poolAccountIdEt.getText().toString());

        // Returning false lets the touch continue to child views after the keyboard is hidden.
        findViewById(R.id.content_view).setOnTouchListener((view, motionEvent) -> {
            onContentTouch(view, motionEvent);
            return false;
        });

        labelEt.setHint(getString(R.string.edit_text_hint_label));
        // Both watchers check the account-id field's characters rather than the field they are
        // attached to, so while that field holds a rejected character neither watcher updates the
        // buttons; the flag decides whether failure backgrounds are reset.
        labelEt.addTextChangedListener(getTextWatcher(false));
        poolAccountIdEt.addTextChangedListener(getTextWatcher(true));
    }

    private TextWatcher getTextWatcher(boolean isAccountId) {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (isAllowedCharacters(poolAccountIdEt)) {
                    initCopyButton(poolAccountIdEt.getText().toString());
                    // enableSave is false here, so save is enabled only when the id or the label
                    // differs from its original.
                    changeButtonsBg(isAccountId, false).doSomething();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };
    }

    /**
     * An empty id gives a listener that only shakes the field; otherwise the listener copies this
     * exact id, so it must be rebuilt whenever the text changes.
     */
    private void initCopyButton(String accountId) {
        if (!accountId.isEmpty()) {
            copyIv.setOnClickListener(onClickCopyIvListener(accountId));
        } else {
            copyIv.setOnClickListener(v -> onCopyEmptyClick(v));
        }
    }

    /**
     * Returns a deferred action instead of running it, so the adapter can run it on its own edits.
     * Save is dimmed to half alpha and disabled only when both fields equal the originals and
     * enableSave is false. For example, editing the label from Rig back to Rig in edit mode
     * disables save, while in add mode the originals are null, equals never matches, and save
     * stays enabled.
     */
    private ISomething changeButtonsBg(boolean resetButtons, boolean enableSave) {
        return () -> {
            if (poolAccountIdEt.getText().toString().equals(poolAccountId) &&
                    labelEt.getText().toString().equals(poolAccountLabel) && !enableSave) {
                initSaveButton(0.5f, false);
            } else {
                initSaveButton(1.0f, true);
            }
            if(resetButtons){
                resetButtonsBg();
            }
        };
    }

    private void init() {
        if (!addNew) {
            // Setting these texts fires the watchers, which compare them against the originals
            // just loaded and dim save when the characters pass the check.
            labelEt.setText(poolAccountLabel);
            poolAccountIdEt.setText(poolAccountId);
        } else {
            saveBtn.setEnabled(true);
        }
        // Only the first pool with a matching id is used; if none matches, pool stays null, no
        // extras adapter is created and chooseWallet does nothing.
        for (Pool p : poolTypeList) {
            if (p.getPoolId() != poolType) continue;

            pool = p;
            // The pool's guide is shown first and is replaced only by a non-empty sub-item guide.
            setGuid(p.getGuide());
            if (addNew) {
                extraFields = p.getExtras();
            }
            // The pool placeholder is set first, and a matching sub-item can override it below.
            setPlaceholder(p.getPlaceholder(), poolAccountIdEt);
            poolNameTv.setText(p.getPoolName());
            String uri = "http://203.0.113.10:3000/" + p.getPoolIcon();
            // The signature is today's day of month, so Glide reuses the disk-cached icon within a
            // day and fetches it again when the day number changes.
            Glide.with(this)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .into(poolIv);

            List<SubItem> subItems = p.getSubItems();
            if (subItems != null) {
                for (int i = 0; i < subItems.size(); i++) {
                    SubItem subItem = subItems.get(i);
                    // A matching sub-item makes its name view visible; getJsonObject later uses
                    // that visibility to decide whether poolSubItem is sent.
                    if (subItem.getId() == poolSubItem) {
                        subPoolIv.setVisibility(View.VISIBLE);
                        subPoolNameTv.setVisibility(View.VISIBLE);
                        subPoolNameTv.setText(subItem.getName());
                        List<String> iconsList = subItem.getIcons();
                        // Only the first icon of the sub-item is loaded.
                        if (iconsList != null && !iconsList.isEmpty()) {
                            String iconUrl = iconsList.get(0);
                            if (iconUrl != null) {
                                iconUrl = "http://203.0.113.10:3000/" + iconUrl;
                                Glide.with(this)
                                        .load(iconUrl)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                                        .into(subPoolIv);
                            }
                        }
                        if (subItem.getGuide() != null && !subItem.getGuide().isEmpty()) {
                            setGuid(subItem.getGuide());
                        }
                        // Sub-item extras replace the pool's extras only in add mode and only when
                        // present.
                        if (addNew && subItem.getExtras() != null) {
                            extraFields = subItem.getExtras();
                        }
                        // Passing true shows the account-id row, and the sub-item placeholder wins
                        // over the pool's when set; without a matching sub-item the row keeps its
                        // layout visibility.
                        setPlaceholder(true, p.getPlaceholder(), subItem.getPlaceholder(), poolAccountIdEt, poolAccountIdLayout);
                        break;
                    }
                }
            }
            if (extraFields != null && !extraFields.isEmpty()) {
                // The adapter receives changeButtonsBg(true, true), so any extra-field edit
                // enables save whatever the id and label hold, and also resets red backgrounds.
                extraFieldsAdapter = new ExtraFieldsAdapter(extraFields, qrCodeListener, changeButtonsBg(true, true));
                extraFieldsRv.setAdapter(extraFieldsAdapter);
                extraFieldsAdapter.clickListener = this;
                extraFieldsRv.setLayoutManager(new LinearLayoutManager(this));
                extraFieldsRv.setVisibility(View.VISIBLE);
            } else {
                extraFieldsRv.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Renders the guide as HTML with clickable links and hides the block when the guide is null or
     * empty; the API-level branch only picks which fromHtml overload to call.
     */
    private void setGuid(String guide) {
        if (guide != null && !guide.isEmpty()) {
            guideLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                guideTv.setText(Html.fromHtml(guide, Html.FROM_HTML_MODE_LEGACY));
            } else {
                guideTv.setText(Html.fromHtml(guide));
            }
            guideTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * i is the alpha: 0.5 for the disabled look, 1.0 for enabled.
     */
    private void initSaveButton(float i, boolean state) {
        saveBtn.setAlpha(i);
        saveBtn.setEnabled(state);
    }

    /**
     * The hint becomes the localized input string plus the localized placeholder; a null
     * placeholder leaves the current hint unchanged.
     */
    private void setPlaceholder(String parentPlaceholder, EditText editText) {
        if (parentPlaceholder != null) {
            editText.setHint(getString(R.string.input) + " " +
                    Global.localization(EditAccountActivity.this, parentPlaceholder));
        }
    }

    /**
     * A null accId leaves both visibility and hint unchanged; false hides the row without touching
     * the hint.
     */
    private void setPlaceholder(Boolean accId, String parentPlaceholder, String placeholder, EditText editText,
                                RelativeLayout editTextLayout) {
        if (accId != null) {
            if (accId) {
                editTextLayout.setVisibility(View.VISIBLE);
                if (placeholder != null) {
                    setPlaceholder(placeholder, editText);
                } else {
                    setPlaceholder(parentPlaceholder, editText);
                }
            } else {
                editTextLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the pool's accepted characters in a character class and requires the whole text to
     * match, so empty text passes. With accepted characters 0-9a-f, ab12 matches [0-9a-f]* while
     * xyz fails and shows an error. The pool is looked up again through Global, and with no pool
     * for poolType every text passes.
     */
    private boolean isAllowedCharacters(EditText editText) {
        Pool pool = Global.getPoolWithId(this, poolType);
        if (pool == null) return true;

        String regex = "[" + pool.getAcceptChars() + "]*";
        if (editText.getText().toString().matches(regex)) {
            editText.setError(null);
            return true;
        } else {
            editText.setError(getString(R.string.symbols_not_allowed));
            return false;
        }
    }

    private void statusCheck() {
        JSONObject jsonObject = getJsonObject(null);
        // Null means an extra field was missing or already flagged and has been marked to shake,
        // so no request is sent.
        if (jsonObject == null) return;

        String apiToken = Global.getUserAuthPreferences(this);
        String userId = Global.getUserIdPreferences(this);
        int poolType = this.poolType;

        Global.animateProgressView(progressBar);
        status_tv.setVisibility(View.INVISIBLE);
        // Clearing the listener and disabling the button blocks a second check while this one
        // runs; both callbacks restore them.
        statusCheckBtn.setOnClickListener(null);
        statusCheckBtn.setEnabled(false);

        ApiRequestSecure apiRequest = new ApiRequestSecure(this, 25000);
        String url = "https://203.0.113.10:3043/api/poolData/" + poolType + "/" + userId + "/status";
        apiRequest.requestWithAuth(this, 1, url, jsonObject, apiToken, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String errorMessage) {
                isStatusCheckFail = false;
                statusCheckBtn.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                status_tv.setVisibility(View.VISIBLE);
                statusCheckBtn.setOnClickListener(EditAccountActivity.this);
                // Green on success; isStatusCheckFail stays false, so a later edit leaves this
                // background in place.
                statusCheckBtn.setBackground(getResources().getDrawable(R.drawable.button_background_green));
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTaskFailed(String errorMessage) {
                // The failure flag makes the next edit restore the normal background through
                // resetButtonsBg.
                isStatusCheckFail = true;
                statusCheckBtn.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                status_tv.setVisibility(View.VISIBLE);
                statusCheckBtn.setBackground(getResources().getDrawable(R.drawable.button_background_red));
                statusCheckBtn.setOnClickListener(EditAccountActivity.this);
                if (errorMessage != null) {
                    Toast.makeText(EditAccountActivity.this, Global.localization(EditAccountActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void save() {
        if (validate()) {
            String label = labelEt.getText().toString().trim();
            // A blank label takes the next number from a stored counter; if the counter holds 2,
            // it is saved as 3 and the label becomes Account 3. The counter advances even if the
            // request below is never sent.
            if (label.length() < 1) {
                int accountNum = Global.loadIntegerSharedPref(this, "accountNum") + 1;
                Global.saveIntegerSharedPref(this, "accountNum", accountNum);
                label = "Account " + accountNum;
            }

            JSONObject jsonObject = getJsonObject(label);
            if (jsonObject != null) {
                if (!addNew) {
                    // The server-side id comes from the _id extra; requireNonNull throws when an
                    // edit launch lacks it.
                    String poolAccountId = Objects.requireNonNull(getIntent().getExtras().get("_id")).toString();
                    update(Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this),
                            poolAccountId, jsonObject);
                } else {
                    addAccount(Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this),
                            jsonObject);
                }
            }
        } else {
            // A failed validation gives a 300 ms vibration as feedback, where the device has a
            // vibrator.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(300);
            }
        }
    }

    /**
     * Returns null when an extra field blocks the request, otherwise the body with poolType,
     * optional id, sub-item and label, plus an extras object keyed by field id.
     */
    private JSONObject getJsonObject(String label) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("poolType", String.valueOf(poolType));
        // When the row is hidden, no poolAccountId key is sent.
        if (poolAccountIdLayout.getVisibility() == View.VISIBLE) {
            paramsMap.put("poolAccountId", poolAccountIdEt.getText().toString().trim());
        }
        if (subPoolNameTv.getVisibility() == View.VISIBLE) {
            paramsMap.put("poolSubItem", String.valueOf(poolSubItem));
        }
        if (label != null) {
            paramsMap.put("poolAccountLabel", label);
        }

        JSONObject jsonObject = new JSONObject(paramsMap);
        try {
            JSONObject extrasObject = new JSONObject();
            if (extraFields != null) {
                for (ExtraField e : extraFields) {
                    String value = e.getValue();
                    String id = e.getId();
                    boolean isShake = e.isShake();
                    // Optional fields, and fields whose optional flag is null, turn a null value
                    // into an empty string. The next check treats a null flag as required, so for
                    // example a null-flag field with no value becomes empty and then shakes, while
                    // an optional field with no value is sent as an empty string.
                    if (e.isOptional() == null || (e.isOptional() != null && e.isOptional())) {
                        if (value == null) {
                            value = "";
                        }
                    }
                    // A field already flagged to shake, or one with a null id or null value, also
                    // stops the request here.
                    if (value != null && id != null && !isShake) {
                        if (value.isEmpty() && (e.isOptional() == null || !e.isOptional())) {
                            setShakeAnimation(e);
                            return null;
                        }
                        extrasObject.put(id, value);
                    } else {
                        setShakeAnimation(e);
                        return null;
                    }
                }
            }
            // Extras are always present, as an empty object when there are no fields.
            jsonObject.put("extras", extrasObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setShakeAnimation(ExtraField extraField) {
        if (extraFieldsAdapter != null) {
            extraField.setShake(true);
            extraFieldsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fails when the visible id row is empty after trimming, or when the id text has rejected
     * characters even if the row is hidden; either failure shakes the id field. Extra fields are
     * checked later by getJsonObject.
     */
    private boolean validate() {
        boolean valid = true;
        String poolAccountId = poolAccountIdEt.getText().toString().trim();

        if ((poolAccountIdLayout.getVisibility() == View.VISIBLE &&
                poolAccountId.length() < 1) || !isAllowedCharacters(poolAccountIdEt)) {
            Global.shakeEditText(poolAccountIdEt);
            valid = false;
        }

        return valid;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void update(String apiToken, String userId, String id, JSONObject jsonObject) {

        Global.showProgressAnim(this);
        // Disabling save blocks a second submit until one of the callbacks enables it again.
        saveBtn.setEnabled(false);

        ApiRequestSecure apiRequest = new ApiRequestSecure(this, 25000);
        String url = "https://203.0.113.10:3043/api/poolAccount/" + userId + "/" + id + "/update";
        apiRequest.requestWithAuth(this, 2, url, jsonObject, apiToken, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String errorMessage) {
                isSaveAccountFail = false;
                saveBtn.setEnabled(true);
                if (errorMessage != null) {
                    Toast.makeText(EditAccountActivity.this, Global.localization(EditAccountActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                }
                Global.hideProgressAnim();
                startActivity(new Intent(EditAccountActivity.this, AccountsActivity.class));
                // finish removes this screen, so back from the account list does not return to the
                // form.
                finish();
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTaskFailed(String errorMessage) {
                // On failure the form stays open with a red save button, which the next edit
                // resets.
                isSaveAccountFail = true;
                Global.hideProgressAnim();
                saveBtn.setEnabled(true);
                saveBtn.setBackground(getResources().getDrawable(R.drawable.button_background_red));
                if (errorMessage != null) {
                    Toast.makeText(EditAccountActivity.this, Global.localization(EditAccountActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void addAccount(String apiToken, String userId, JSONObject jsonObject) {
        Global.showProgressAnim(this);
        saveBtn.setEnabled(false);

        ApiRequestSecure apiRequest = new ApiRequestSecure(this, 25000);
        String url = "https://203.0.113.10:3043/api/poolAccount/" + userId + "/add";
        apiRequest.requestWithAuth(this, 1, url, jsonObject, apiToken, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String errorMessage) {
                isSaveAccountFail = false;
                saveBtn.setEnabled(true);
                if (errorMessage != null) {
                    Toast.makeText(EditAccountActivity.this, Global.localization(EditAccountActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                }
                Global.hideProgressAnim();
                // The flag is written only when the stored value was not already true in edit
                // mode, and on every successful add.
                if (!hasEverAccountBeenAdded) {
                    Global.setSharedPrefBoolean(EditAccountActivity.this, "account_been_added", true);
                }
                startActivity(new Intent(EditAccountActivity.this, AccountsActivity.class));
                finish();
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTaskFailed(String errorMessage) {
                isSaveAccountFail = true;
                Global.hideProgressAnim();
                saveBtn.setEnabled(true);
                saveBtn.setBackground(getResources().getDrawable(R.drawable.button_background_red));
                if (errorMessage != null) {
                    Toast.makeText(EditAccountActivity.this, Global.localization(EditAccountActivity.this, errorMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens the account list and closes this screen rather than returning to the
        // previous one.
        Intent homeIntent = new Intent(this, AccountsActivity.class);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        startActivity(homeIntent);
        finish();
    }

    //
    // CLICK LISTENERS
    //

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.status_check_btn:
                // A status check runs only after the same validation used by save.
                if (validate()) {
                    statusCheck();
                }
                break;
            case R.id.save_account_btn:
                // The recreate flag is set before validation, so it is set even when the save
                // stops early.
                Global.setIsRecreate(EditAccountActivity.this, true);
                save();
                break;
            case R.id.wallet_item_ll:
                chooseWallet();
                break;
        }
    }

    /**
     * Static forwarders that let code holding an activity reach its private scanner, touch and
     * copy handlers.
     */
    public static View.OnClickListener createQrCodeScannerListener(EditAccountActivity editAccountActivity, String action) {
        return editAccountActivity.qrCodeListener.onClickQrCodeScanner(action);
    }

    public static void onQrScanClick(EditAccountActivity editAccountActivity, String action, View v) {
        editAccountActivity.qrCodeListener.onClickQrCodeScanner(action).onClick(v);
    }

    public static boolean onContentTouch(EditAccountActivity editAccountActivity, View v, MotionEvent motionEvent) {
        editAccountActivity.onContentTouch(v, motionEvent);
        return false;
    }

    public static void onCopyIvClick(EditAccountActivity editAccountActivity, String accountId, View v) {
        editAccountActivity.onCopyIvClick(accountId, v);
    }

    public static void onCopyEmptyClick(EditAccountActivity editAccountActivity, View v) {
        editAccountActivity.onCopyEmptyClick(v);
    }

    private void onContentTouch(View v, MotionEvent motionEvent) {
        // Any touch on the content area hides the soft keyboard.
        Global.hideKeyboard(this);
    }

    private void onCopyIvClick(String accountId, View v){
        //If text field is not empty let user copy its text to clipboard.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        try {
            ClipData clip = ClipData.newPlainText("Source Text", accountId);
            clipboard.setPrimaryClip(clip);
            Global.showDoneDialog(EditAccountActivity.this);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void resetButtonsBg(){
        if(isStatusCheckFail){
            isStatusCheckFail = false;
            statusCheckBtn.setBackground(getResources().getDrawable(R.drawable.button_ripple_animate));
        }
        if(isSaveAccountFail){
            isSaveAccountFail = false;
            saveBtn.setBackground(getResources().getDrawable(R.drawable.button_ripple_animate));
        }
    }

    private void onCopyEmptyClick(View v) {
        //If edit text is empty, just shake it.
        Global.shakeEditText(poolAccountIdEt);
    }

    /**
     * Captures the id when built; initCopyButton builds a new one on each accepted edit so the
     * copied text stays current.
     */
    private View.OnClickListener onClickCopyIvListener(String accountId){
        return v -> onCopyIvClick(accountId, v);
    }

    private void chooseWallet() {
        // Does nothing when init found no pool; otherwise it passes the pool and sub-item ids to
        // the wallet list.
        if (pool != null) {
            Intent intent = new Intent(this, WalletListActivity.class)
                    .putExtra("poolType", poolType)
                    .putExtra("subItemId", poolSubItem);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the camera request from the scanner listener; after a grant the
        // account-id scanner icon is clicked again, so the scanner opens with action minerId.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                findViewById(R.id.qr_code_scanner_iv).performClick();
            }
        }
    }

    @Override
    public View.OnClickListener copyClickListener(String copyText, EditText editText) {
        // The empty check reads the field at click time, while the copied text is copyText as
        // passed when the listener was built.
        return v -> {
            if (editText.getEditableText().toString().isEmpty()) {
                //If edit text is empty, just shake it.
                Global.shakeEditText(editText);
            } else {
                //If text field is not empty let user copy its text to clipboard.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                try {
                    ClipData clip = ClipData.newPlainText("Source Text", copyText);
                    clipboard.setPrimaryClip(clip);
                    Global.showDoneDialog(EditAccountActivity.this);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                }
            }
        };
    }
}
