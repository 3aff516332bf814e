/*
 * Lets the user create or edit an alert on a mining pool's hashrate, reported hashrate or worker
 * count, then sends it to a remote API. onCreate reads the "type" and "newAlert" extras to pick
 * the layout and title. initViews wires the listeners, and initValues loads the live values from
 * shared preferences. For a new alert initValues prefills defaults; for an edit, fillFields copies
 * the passed Alert into the views. The "current" checkbox, the value field and the type spinner
 * share fields that stash typed text. Every input change re-evaluates the save item; saveAlert
 * turns the field into a number and calls addAlert or updateAlert.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.NumberTextWatcher;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.NoPaddingArrayAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.fragments.AlertsFragment;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Alert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class AddAlertActivity extends DefaultActivity {

    /**
     * Alert being edited, read from the "item" extra only when newAlert is false; saveAlert takes
     * its id for the update request.
     */
    private Alert alert;
    /**
     * Shows the unit part of a formatted hashrate, kept with its leading space; saveAlert trims it
     * before conversion.
     */
    private TextView suffixTv;
    private EditText value_et;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch repeat_switch;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch enabled_switch;
    /**
     * Bound only for the hashrate and reportedHashrate layouts, so it stays null for the worker
     * type.
     */
    private CheckBox currentHashrateCB;
    /**
     * Bound only for the worker layout.
     */
    private CheckBox currentWorkerCB;
    /**
     * Shows the live value beside the field; it is hidden while the "current" checkbox has copied
     * that value into the field.
     */
    private TextView value_tv;
    /**
     * alertRepeat, alertEnabled, alertValue and alertComparision are a snapshot of the loaded
     * alert taken in fillFields; isEnableSaveButton compares the views against them.
     */
    private boolean alertRepeat;
    private boolean alertEnabled;
    private String alertValue;
    private int alertComparision;
    private Spinner comparison_sp;
    // "0" = hashrate, "1" = workers, "3" = reported hashrate
    private String alertType;
    /**
     * hashrate, workerCount and reportedHashrate keep what the user typed while the "current" box
     * is ticked, so unticking can put that text back.
     */
    private String hashrate;
    private String workerCount;
    private String reportedHashrate;
    /**
     * Value of the "type" extra: "hashrate", "reportedHashrate" or "worker"; it picks the layout
     * and the branch in nearly every method.
     */
    private String type;
    private boolean newAlert;
    /**
     * Unit text taken from after the first space of a formatted hashrate.
     */
    private String suffix;
    /**
     * Index 0 is "greater than" and 1 is "less than"; the selected spinner position is sent as
     * "comparison".
     */
    private final String[] comparisionTypes = new String[2];
    /**
     * Clickable label that opens a dialog to choose the comparison.
     */
    private TextView textView;
    private Spinner typeSpinner;
    /**
     * currentHashrate, currentWorkerCount and currentReportedHashrate hold the live values as
     * display text, formatted as "number unit" for hashrates.
     */
    private String currentHashrate;
    private String currentWorkerCount;
    private String currentReportedHashrate;
    /**
     * Null until onCreateOptionsMenu runs; enableOrDisableMenuItem ignores calls made before then.
     */
    private Menu menu;
    /**
     * True when a reported hashrate is stored; only then does the type spinner offer the
     * "reported" choice.
     */
    private boolean hasReportedHashrate;

    /**
     * Set in initValues from Global.getHsUnit and passed to formatHashrate and hashrateCalc.
     */
    private String hsUnit = null;

    /**
     * Wraps hashrateChecked as a listener, so toggling the hashrate checkbox copies the live value
     * into the field or restores typed text.
     */
    private CompoundButton.OnCheckedChangeListener hashrateCheckedChangeListener() {
        return this::hashrateChecked;
    }

    private CompoundButton.OnCheckedChangeListener workerCheckedChangeListener() {
        return this::workerChecked;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extras bundle or "type" extra throws here rather than leaving the fields half
        // set.
        Bundle extras = getIntent().getExtras();
        Objects.requireNonNull(extras);
        type = extras.getString("type");
        Objects.requireNonNull(type);
        if (type.equals("hashrate") || type.equals("reportedHashrate")) {
            setContentView(R.layout.activity_add_hashrate_alert);
            currentHashrateCB = findViewById(R.id.check_box);
            // The box is ticked before the listener is attached, so hashrateChecked does not run
            // while value_et and value_tv are still unbound.
            currentHashrateCB.setChecked(true);
            currentHashrateCB.setOnCheckedChangeListener(hashrateCheckedChangeListener());
            // newAlert and the title are only set inside this check. For hashrate types,
            // initValues later sets alertType again from type, so that value is the one that
            // holds.
            if (getSupportActionBar() != null) {
                newAlert = getIntent().getExtras().getBoolean("newAlert");
                if (newAlert) {
                    Global.setActionBarTitle(this, getString(R.string.add_hashrate_alert));
                    alertType = "0";
                } else {
                    if (type.equals("reportedHashrate")) {
                        Global.setActionBarTitle(this, getString(R.string.edit_reported_hashrate_alert));
                        alertType = "3";
                    } else {
                        Global.setActionBarTitle(this, getString(R.string.edit_hashrate_alert));
                        alertType = "0";
                    }
                }
            }
            // The stored reported hashrate is a plain number string; it is parsed and formatted
            // into "number unit" text for display and splitting.
            hasReportedHashrate = !Global.getSharedPrefString(this, "reportedHashrate").isEmpty();
            if (hasReportedHashrate) {
                currentReportedHashrate = DetailsActivity.formatHashrate(Double.parseDouble(Global.getSharedPrefString(this, "reportedHashrate")), hsUnit);
            }
        } else if (type.equals("worker")) {
            setContentView(R.layout.activity_add_workers_alert);
            currentWorkerCB = findViewById(R.id.check_box);
            currentWorkerCB.setChecked(true);
            currentWorkerCB.setOnCheckedChangeListener(workerCheckedChangeListener());
            if (getSupportActionBar() != null) {
                newAlert = getIntent().getExtras().getBoolean("newAlert");
                if (newAlert) {
                    Global.setActionBarTitle(this, getString(R.string.add_worker_alert));
                } else {
                    Global.setActionBarTitle(this, getString(R.string.edit_worker_alert));
                }
            }
            alertType = "1";
        }
        // Order matters: the layout must be set before initViews looks up views, and
        // hasReportedHashrate must be known before initViews builds the type list. initValues
        // relies on the views and listeners set up by initViews.
        initViews();
        initValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // The menu is kept so later input changes can toggle the save item; its first state is
        // applied at once.
        this.menu = menu;
        enableOrDisableMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save consumes the event; any other item goes to the superclass.
        if (id == R.id.save) {
            saveAlert();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The static forwarders take the activity explicitly and hand the event to the matching
     * private handler.
     */
    public static void onWorkerCheckedChanged(AddAlertActivity addAlertActivity, CompoundButton buttonView, boolean isChecked) {
        addAlertActivity.workerChecked(buttonView, isChecked);
    }

    public static void onRepeatSwitchChecked(AddAlertActivity addAlertActivity, CompoundButton buttonView, boolean isChecked) {
        addAlertActivity.repeatSwitchChanged(buttonView, isChecked);
    }

    public static void onEnabledSwitchChecked(AddAlertActivity addAlertActivity, CompoundButton buttonView, boolean isChecked) {
        addAlertActivity.enabledSwitchChanged(buttonView, isChecked);
    }

    public static void onHashrateCheckedChanged(AddAlertActivity addAlertActivity, CompoundButton buttonView, boolean isChecked) {
        addAlertActivity.hashrateChecked(buttonView, isChecked);
    }

    /**
     * The switch state is not stored here; the save item is only re-evaluated, since
     * isEnableSaveButton reads the switch directly.
     */
    private void repeatSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        enableOrDisableMenuItem(menu);
    }

    private void enabledSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        enableOrDisableMenuItem(menu);
    }

    /**
     * When ticked, the typed text is stashed and the field gets the number before the first space
     * of the live value, with the rest as the unit. For example "12.5 MH/s" gives field "12.5" and
     * suffix " MH/s". When unticked, the stashed text returns and value_tv shows the live value.
     * alertType picks reported ("3") or plain hashrate.
     */
    private void hashrateChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (alertType.equals("3")) {
                value_tv.setText(currentReportedHashrate);
                // The typed text is saved before setText overwrites it.
                reportedHashrate = value_et.getText().toString();
                value_et.setText(currentReportedHashrate.substring(0, currentReportedHashrate.indexOf(" ")));
                suffix = currentReportedHashrate.substring(currentReportedHashrate.indexOf(" "));
            } else {
                value_tv.setText(currentHashrate);
                hashrate = value_et.getText().toString();
                // The field then equals the live number, so afterTextChanged finds no difference
                // and does not untick the box again.
                value_et.setText(currentHashrate.substring(0, currentHashrate.indexOf(" ")));
                suffix = currentHashrate.substring(currentHashrate.indexOf(" "));
            }
            suffixTv.setText(suffix);
            value_tv.setVisibility(View.INVISIBLE);
        } else {
            if (alertType.equals("3")) {
                value_tv.setText(currentReportedHashrate);
                value_et.setText(reportedHashrate);
            } else {
                value_tv.setText(currentHashrate);
                value_et.setText(hashrate);
            }
            value_tv.setVisibility(View.VISIBLE);
        }
        // Keeps the cursor at the end of whatever text was just placed.
        value_et.setSelection(value_et.getText().length());
    }

    /**
     * Same stash-and-restore as hashrateChecked for the worker count, which has no unit to split
     * off.
     */
    private void workerChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            workerCount = value_et.getText().toString();
            value_et.setText(currentWorkerCount);
            value_tv.setVisibility(View.INVISIBLE);
        } else {
            value_et.setText(workerCount);
            value_tv.setVisibility(View.VISIBLE);
        }
        value_et.setSelection(value_et.getText().length());
    }

    /**
     * Looks up the shared views and attaches the listeners; the type spinner is only set up for
     * the "hashrate" type.
     */
    private void initViews() {
        textView = (TextView) findViewById(R.id.textTest);

        suffixTv = findViewById(R.id.suffix_tv);
        comparison_sp = findViewById(R.id.comparison_sp);
        value_et = findViewById(R.id.value_et);
        value_tv = findViewById(R.id.value_tv);
        repeat_switch = findViewById(R.id.repeat_switch);
        enabled_switch = findViewById(R.id.enabled_switch);

        // The inner watcher is passed into NumberTextWatcher, which takes the field and this
        // watcher.
        value_et.addTextChangedListener(new NumberTextWatcher(value_et, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke re-checks whether the edit differs from the loaded alert.
                enableOrDisableMenuItem(menu);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once the text no longer equals the live value, a ticked "current" box is
                // unticked through performClick. That runs the checked-change listener with false,
                // which reshows value_tv.
                if (type.equals("hashrate") || type.equals("reportedHashrate")) {
                    if (alertType.equals("3")) {
                        if (!editable.toString().equals(currentReportedHashrate.substring(0, currentReportedHashrate.indexOf(" ")))) {
                            if (currentHashrateCB.isChecked()) {
                                currentHashrateCB.performClick();
                            }
                        }
                    } else {
                        if (!editable.toString().equals(currentHashrate.substring(0, currentHashrate.indexOf(" ")))) {
                            if (currentHashrateCB.isChecked()) {
                                currentHashrateCB.performClick();
                            }
                        }
                    }
                } else if (type.equals("worker")) {
                    if (!editable.toString().equals(currentWorkerCount)) {
                        if (currentWorkerCB.isChecked()) {
                            currentWorkerCB.performClick();
                        }
                    }
                }
            }
        }));

        // Only the "hashrate" type has a selectable kind; "reported" is added only when a reported
        // hashrate exists.
        if (type.equals("hashrate")) {

            final TextView curHashrateTv = findViewById(R.id.cur_hashrate_tv);
            typeSpinner = findViewById(R.id.current_hashrate_tv);

            List<String> list = new ArrayList<>();
            list.add(getString(R.string.current));
            if (hasReportedHashrate) {
                list.add(getString(R.string.reported));
            }

            final NoPaddingArrayAdapter dataAdapter = new NoPaddingArrayAdapter(this, R.layout.item_dropdown_spinner, list.toArray(new String[list.size()]));
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The tint marks the spinner as choosable when it has two entries.
            if (list.size() > 1) {
                typeSpinner.getBackground().setTint(getResources().getColor(R.color.colorPrimary));
            }

            typeSpinner.setAdapter(dataAdapter);
            typeSpinner.setSelection(0);
            // Switching kind is only possible for a new alert with both choices; otherwise the
            // spinner is disabled. For edits, fillFields also replaces its adapter.
            if (list.size() > 1 && newAlert) {
                typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 sets alertType "0" and position 1 sets "3". alertType is set
                        // before any setText, so afterTextChanged compares against the matching
                        // live value. With the box ticked the field takes that live value and
                        // unit; without it, the stashed text for that kind.
                        switch (i) {
                            case 0:
                                alertType = "0";
                                value_tv.setText(currentHashrate);
                                if (currentHashrateCB.isChecked()) {
                                    value_et.setText(currentHashrate.substring(0, currentHashrate.indexOf(" ")));
                                    suffix = currentHashrate.substring(currentHashrate.indexOf(" "));
                                    suffixTv.setText(suffix);
                                    value_tv.setVisibility(View.INVISIBLE);
                                } else {
                                    value_et.setText(hashrate);
                                    value_tv.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1:
                                alertType = "3";
                                value_tv.setText(currentReportedHashrate);
                                if (currentHashrateCB.isChecked()) {
                                    value_et.setText(currentReportedHashrate.substring(0, currentReportedHashrate.indexOf(" ")));
                                    suffix = currentReportedHashrate.substring(currentReportedHashrate.indexOf(" "));
                                    suffixTv.setText(suffix);
                                    value_tv.setVisibility(View.INVISIBLE);
                                } else {
                                    value_et.setText(reportedHashrate);
                                    value_tv.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                curHashrateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The label opens a dialog through Global.showAlertDialog with the same
                        // entries, adapter and spinner.
                        Global.showAlertDialog(AddAlertActivity.this, list.toArray(new String[list.size()]), curHashrateTv, dataAdapter, typeSpinner);
                    }
                });

            } else {
                typeSpinner.setClickable(false);
                typeSpinner.setEnabled(false);
            }
        }

        repeat_switch.setOnCheckedChangeListener(this::repeatSwitchChanged);
        enabled_switch.setOnCheckedChangeListener(this::enabledSwitchChanged);

        // Both callbacks re-evaluate the save item, since the comparison is one of the compared
        // fields.
        comparison_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                enableOrDisableMenuItem(menu);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                enableOrDisableMenuItem(menu);
            }
        });
    }

    /**
     * A new alert can always be saved; an edit only once something differs from the loaded alert.
     */
    private void enableOrDisableMenuItem(Menu menu) {
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.save);
            if (newAlert) {
                item.setEnabled(true);
            } else {
                item.setEnabled(isEnableSaveButton());
            }
        }
    }

    /**
     * The local variables shadow the snapshot fields, so the this. fields are the loaded values.
     * For example, with the loaded value "50", typing "5" enables save, and typing "50" again
     * disables it. The kind in alertType is not part of the comparison.
     */
    private boolean isEnableSaveButton() {
        String alertValue = value_et.getText().toString();
        boolean alertRepeat = repeat_switch.isChecked();
        boolean alertEnabled = enabled_switch.isChecked();
        int alertComparision = comparison_sp.getSelectedItemPosition();

        return !alertValue.equals(this.alertValue) || alertRepeat != this.alertRepeat || alertEnabled != this.alertEnabled || alertComparision != this.alertComparision;
    }

    /**
     * Fills the comparison spinner and the live values, then either prefills a new alert or loads
     * the edited one.
     */
    private void initValues() {

        comparisionTypes[0] = getResources().getString(R.string.greater_than);
        comparisionTypes[1] = getResources().getString(R.string.less_than);

        // Set before any formatting below so hashrates show in the user's unit.
        hsUnit = Global.getHsUnit(this);

        final NoPaddingArrayAdapter dataAdapter = new NoPaddingArrayAdapter(this, R.layout.item_dropdown_spinner, comparisionTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        comparison_sp.setAdapter(dataAdapter);
        // New alerts default to position 1, "less than"; fillFields overrides this for edits.
        comparison_sp.setSelection(1);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.showAlertDialog(AddAlertActivity.this, comparisionTypes, textView, dataAdapter, comparison_sp);
            }
        });

        // The live value for the chosen type is read from preferences, formatted and shown in
        // value_tv. For the "reportedHashrate" type this replaces the text built in onCreate.
        if (type.equals("hashrate")) {
            alertType = "0";
            TextView hashrateTV = findViewById(R.id.value_tv);
            currentHashrate = Global.getSharedPreferences(this, "currentHashrate");
            currentHashrate = DetailsActivity.formatHashrate(Double.parseDouble(currentHashrate), hsUnit);
            hashrateTV.setText(currentHashrate);
        } else if (type.equals("worker")) {
            TextView workerTV = findViewById(R.id.value_tv);
            currentWorkerCount = Global.getSharedPreferences(this, "workers");
            workerTV.setText(currentWorkerCount);
            alertType = "1";
        } else if (type.equals("reportedHashrate")) {
            TextView reportedHashrateTV = findViewById(R.id.value_tv);
            currentReportedHashrate = Global.getSharedPrefString(this, "reportedHashrate");
            currentReportedHashrate = DetailsActivity.formatHashrate(Double.parseDouble(currentReportedHashrate), hsUnit);
            reportedHashrateTV.setText(currentReportedHashrate);
            alertType = "3";
        }

        Objects.requireNonNull(getIntent().getExtras());
        // New alert: both switches start on. The field is prefilled with the live value for
        // "hashrate" and "worker" to match the ticked "current" box, so value_tv is hidden.
        if (getIntent().getExtras().getBoolean("newAlert")) {
            enabled_switch.setChecked(true);
            repeat_switch.setChecked(true);
            if (type.equals("hashrate")) {
                value_et.setText(currentHashrate.substring(0, currentHashrate.indexOf(" ")));
                suffix = currentHashrate.substring(currentHashrate.indexOf(" "));
                suffixTv.setText(suffix);
            } else if (type.equals("worker")) {
                value_et.setText(currentWorkerCount);
            }

            value_tv.setVisibility(View.INVISIBLE);
        } else {
            // Editing: the alert arrives serialized under "item".
            alert = (Alert) getIntent().getExtras().getSerializable("item");
            Objects.requireNonNull(alert);
            fillFields(alert);
        }
    }

    /**
     * Copies the stored alert into the views and records the snapshot that isEnableSaveButton
     * compares against.
     */
    private void fillFields(Alert alert) {

        alertComparision = alert.getComparison();
        comparison_sp.setSelection(alertComparision);

        if (type.equals("hashrate")) {

            String hr = DetailsActivity.formatHashrate(alert.getValue(), hsUnit);

            // The hashrate field is set before value_et. If the text change unticks the "current"
            // box and hashrateChecked puts hashrate back, the field keeps the same text;
            // reportedHashrate and workerCount follow the same order.
            hashrate = hr.substring(0, hr.indexOf(" "));
            alertValue = hashrate;
            value_et.setText(hashrate);
            suffix = hr.substring(hr.indexOf(" "));
            suffixTv.setText(suffix);

            // In edit mode the kind is fixed: a single label and a disabled spinner.
            final List<String> list = Collections.singletonList(getString(R.string.current_hashrate));

            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            typeSpinner = findViewById(R.id.current_hashrate_tv);
            typeSpinner.setAdapter(dataAdapter);
            typeSpinner.setSelection(0);
            typeSpinner.setEnabled(false);
            typeSpinner.setClickable(false);

        } else if (type.equals("worker")) {
            // The stored value is a double; worker counts show as whole numbers, for example 3.0
            // becomes "3".
            alertValue = String.valueOf(Double.valueOf(alert.getValue()).intValue());
            workerCount = alertValue;
            value_et.setText(alertValue);
        } else if (type.equals("reportedHashrate")) {
            String hr = DetailsActivity.formatHashrate(alert.getValue(), hsUnit);

            reportedHashrate = hr.substring(0, hr.indexOf(" "));
            alertValue = reportedHashrate;
            value_et.setText(reportedHashrate);
            suffix = hr.substring(hr.indexOf(" "));
            suffixTv.setText(suffix);

            final List<String> list = Collections.singletonList(getString(R.string.current_reported_hashrate));
            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner = findViewById(R.id.current_hashrate_tv);
            typeSpinner.setAdapter(dataAdapter);
            typeSpinner.setSelection(0);
            typeSpinner.setEnabled(false);
            typeSpinner.setClickable(false);
        }

        alertEnabled = alert.isEnabled();
        // Switches are only turned on here; a false value leaves the switch as it is.
        if (alertEnabled) {
            enabled_switch.setChecked(true);
        }
        alertRepeat = alert.isRepeat();
        if (alertRepeat) {
            repeat_switch.setChecked(true);
        }
    }

    private void saveAlert() {
        // Saving needs either subscription; otherwise the subscription screen opens and nothing is
        // sent.
        if (Global.getSubscription(this, "minerbox_standard") || Global.getSubscription(this, "minerbox_premium")) {
            String userId = Global.getSharedPrefString(this, "_id");
            String poolId = Global.getSharedPrefString(this, "current_user_pool");
            double value = 0;
            // An empty field returns silently, with no request and no message.
            if (value_et.getText().toString().equals("")) {
                return;
            }
            switch (alertType) {
                case "0":
                    // Typed text is converted from its displayed unit back to a raw number with
                    // hashrateCalc. With the box ticked, the unformatted preference value is sent
                    // instead, so display rounding is not sent.
                    if (!currentHashrateCB.isChecked()) {
                        double valueDouble = DetailsActivity.parseDouble(value_et.getText().toString().trim());
                        value = DetailsActivity.hashrateCalc(suffix.trim(), valueDouble, hsUnit);
                    } else {
                        String curVal = Global.getSharedPreferences(this, "currentHashrate");
                        value = Double.parseDouble(curVal);
                    }
                    break;
                case "3":
                    if (!currentHashrateCB.isChecked()) {
                        double valueDouble = DetailsActivity.parseDouble(value_et.getText().toString().trim());
                        value = DetailsActivity.hashrateCalc(suffix.trim(), valueDouble, hsUnit);
                    } else {
                        String curVal = Global.getSharedPrefString(this, "reportedHashrate");
                        value = DetailsActivity.parseDouble(curVal);
                    }
                    break;
                case "1":
                    // Worker counts are parsed directly, with no unit.
                    value = DetailsActivity.parseDouble(value_et.getText().toString().trim());
                    break;
            }
            boolean repeat = repeat_switch.isChecked();
            boolean enabled = enabled_switch.isChecked();
            int comparision = comparison_sp.getSelectedItemPosition();
            // Whether to add or update comes from the "newAlert" extra, not the newAlert field.
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("newAlert")) {
                addAlert(Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this), userId, poolId, value, repeat, enabled, comparision);
            } else {
                String alertId = alert.get_id();
                updateAlert(Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this), alertId, poolId, value, repeat, enabled, comparision);
            }
        } else {
            startActivity(new Intent(this, ManageSubscriptionActivity.class));
        }
    }

    /**
     * Sends a new alert as JSON built from string values; unlike updateAlert it includes
     * alertType. On success it hides the progress view and shows the server message. It then
     * closes the activity and sets the static flag AlertsFragment.updateAlertList. On failure the
     * activity stays open and a localized error is shown when one is given.
     */
    private void addAlert(String uid, String token, String userId, String poolId, double value, boolean repeat, boolean enabled, int comparision) {
        Global.showProgressAnim(this);

        HashMap<String, String> tempMap = new HashMap<>();

        tempMap.put("poolId", userId);
        tempMap.put("value", String.valueOf(value));
        tempMap.put("repeat", String.valueOf(repeat));
        tempMap.put("enabled", String.valueOf(enabled));
        tempMap.put("comparison", String.valueOf(comparision));
        tempMap.put("alertType", alertType);

        JSONObject jsonObject = new JSONObject(tempMap);

        ApiRequest apiRequest = new ApiRequest();
        apiRequest.requestWithAuth(this, 1, "https://203.0.113.1:3000/api/poolAlert/" + poolId + "/" + token + "/add", jsonObject, uid, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String responseString, String message) {
                Global.hideProgressAnim();
                Toast.makeText(AddAlertActivity.this, message, Toast.LENGTH_SHORT).show();
                AddAlertActivity.this.finish();
                AlertsFragment.updateAlertList = true;
            }

            @Override
            public void onTaskFailed(String errorString) {
                Global.hideProgressAnim();
                if (errorString != null) {
                    Toast.makeText(AddAlertActivity.this, Global.localization(AddAlertActivity.this, errorString), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the changed values for an existing alert. alertType is not in the body, so the update
     * request carries no kind. Its callbacks behave as in addAlert.
     */
    private void updateAlert(String uid, String token, String alertId, String poolId, double value, boolean repeat, boolean enabled, int comparision) {
        Global.showProgressAnim(this);

        HashMap<String, String> tempMap = new HashMap<>();

        tempMap.put("value", String.valueOf(value));
        tempMap.put("repeat", String.valueOf(repeat));
        tempMap.put("enabled", String.valueOf(enabled));
        tempMap.put("comparison", String.valueOf(comparision));

        JSONObject jsonObject = new JSONObject(tempMap);

        ApiRequest apiRequest = new ApiRequest();
        apiRequest.requestWithAuth(this, 2, "https://203.0.113.1:3000/api/poolAlert/" + poolId + "/" + token + "/" + alertId + "/update", jsonObject, uid, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String responseString, String message) {
                Global.hideProgressAnim();
                Toast.makeText(AddAlertActivity.this, message, Toast.LENGTH_SHORT).show();
                AddAlertActivity.this.finish();
                AlertsFragment.updateAlertList = true;
            }

            @Override
            public void onTaskFailed(String errorString) {
                Global.hideProgressAnim();
                if (errorString != null) {
                    Toast.makeText(AddAlertActivity.this, Global.localization(AddAlertActivity.this, errorString), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(0);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen goes into the background.
        Global.hideKeyboard(this);
    }
}
