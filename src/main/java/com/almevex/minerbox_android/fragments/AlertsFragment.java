/*
 * Shows a pool's alerts on two tabs: a manual list grouped by alert type, and switches for
 * automatic alerts. Refreshing fetches the alert list over an authenticated request.
 * createArrayList then splits the JSON into the per-type lists, sets the automatic switches and
 * builds the header and child data that a new expandable-list adapter shows. Toggling a switch
 * finds the matching automatic alert by type and sends an update that changes only its enabled
 * flag. init must run before any load, because the parsing and click code use the views it looks
 * up.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddAlertActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.adapters.AlertsExpandableListAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Alert;
import com.almevex.minerbox_android.models.Pool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the adapter's callback that asks it to show or hide the empty-list message.
 */
public class AlertsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener, AlertsExpandableListAdapter.ShowEmptyString {

    private FloatingActionButton add_alert;
    private TextView manualBtn, automatBtn, empty_string;
    /**
     * Group titles in display order. Each title is a localized string that is also the key into
     * listDataChild.
     */
    private List<String> listDataHeader;
    private HashMap<String, ArrayList<Alert>> listDataChild;
    private AlertsExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    /**
     * Manual alerts split by type (0, 1 and 3), plus every automatic alert. All four are cleared
     * and refilled on each load.
     */
    private final ArrayList<Alert> alertHashrate = new ArrayList<>();
    private final ArrayList<Alert> alertWorkers = new ArrayList<>();
    private final ArrayList<Alert> alertReported = new ArrayList<>();
    private final ArrayList<Alert> autoAlerts = new ArrayList<>();
    /**
     * Static flag read in onResume. When it is set, the list reloads even after the first load has
     * finished.
     */
    public static boolean updateAlertList;
    private LinearLayout linearLayout;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch hashrateSw, workerSw, payoutSw, reportedSw;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean hasReportedHashrate = false;
    private Context mContext;
    private View view;
    /**
     * Set after the first successful load, so onResume does not fetch again when it is next shown.
     */
    private boolean done;

    public AlertsFragment() {
        // Required empty public constructor
    }

    /**
     * Parses a JSON array of alerts. Manual alerts go into the per-type lists and automatic ones
     * into autoAlerts and the switches. Groups are built only for types that have alerts. For
     * example, alerts of type 0, type 1 marked auto, and type 3 give two headers, hashrate then
     * reported hashrate, and turn the worker switch on or off. A manual alert of type 2 or of an
     * unknown type is dropped. A malformed response is only logged, and the lists keep whatever
     * was added before the error.
     */
    private void createArrayList(String arrayData) {
        alertHashrate.clear();
        alertWorkers.clear();
        alertReported.clear();
        autoAlerts.clear();
        try {
            JSONArray jsonArray = new JSONArray(arrayData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Alert alert_set = new Alert();
                alert_set.set_id(jsonObject.optString("_id"));
                alert_set.setComparison(jsonObject.optInt("comparison"));
                alert_set.setValue(jsonObject.optDouble("value"));
                alert_set.setRepeat(jsonObject.optBoolean("repeat"));
                alert_set.setEnabled(jsonObject.optBoolean("enabled"));
                alert_set.setAlertType(jsonObject.optInt("alertType"));
                alert_set.setAuto(jsonObject.optBoolean("isAuto"));

                if (!alert_set.isAuto()) {
                    switch (jsonObject.optInt("alertType")) {
                        case 0 -> alertHashrate.add(alert_set);
                        case 1 -> alertWorkers.add(alert_set);
                        case 3 -> alertReported.add(alert_set);
                    }
                } else {
                    setAutoAlert(alert_set);
                }
            }
            // On the first load, the listeners are attached only after setAutoAlert has set the
            // switches, so those initial setChecked calls do not send updates back to the server.
            hashrateSw.setOnCheckedChangeListener(this);
            workerSw.setOnCheckedChangeListener(this);
            payoutSw.setOnCheckedChangeListener(this);
            reportedSw.setOnCheckedChangeListener(this);

            listDataHeader = new ArrayList<>();
            listDataChild = new HashMap<>();

            if (!alertHashrate.isEmpty()) {
                listDataHeader.add(getString(R.string.hashrate));
                listDataChild.put(getString(R.string.hashrate), alertHashrate);
            }
            if (!alertWorkers.isEmpty()) {
                listDataHeader.add(getString(R.string.workers));
                listDataChild.put(getString(R.string.workers), alertWorkers);
            }
            if (!alertReported.isEmpty()) {
                listDataHeader.add(getString(R.string.reported_hashrate));
                listDataChild.put(getString(R.string.reported_hashrate), alertReported);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The empty message is updated only while the manual tab is showing. On the automatic tab
        // it stays hidden.
        if (mSwipeRefreshLayout.getVisibility() == View.VISIBLE) {
            empty_string.setVisibility(alertWorkers.isEmpty() && alertHashrate.isEmpty() && alertReported.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Loads the current pool's alerts for the user id. On success it replaces the adapter with one
     * built from the fresh header and child data, stops the refresh spinner and marks the first
     * load done. On failure it stops the spinner and shows the localized error, if there is one.
     */
    private void getAlerts(String auth, String id) {
        String poolID = Global.getSharedPrefString(mContext, "current_user_pool");
        HashMap<String, String> map = new HashMap<>();
        map.put("poolId", Global.getSharedPrefString(mContext, "_id"));

        JSONObject params = new JSONObject(map);
        // The pool in the path comes from the current_user_pool preference. The body's poolId
        // comes from the _id preference.
        String str = "https://203.0.113.10:3000/api/poolAlert/" + poolID + "/" + id + "/list";

        new ApiRequest().requestWithAuth(mContext, 1, str, params, auth, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String present, String past) {
                createArrayList(present);
                listAdapter = new AlertsExpandableListAdapter(getContext(), listDataHeader, listDataChild, AlertsFragment.this);
                expListView.setAdapter(listAdapter);
                mSwipeRefreshLayout.setRefreshing(false);
                done = true;
            }

            @Override
            public void onTaskFailed(String error) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (error != null) {
                    Toast.makeText(getContext(), Global.localization(
                            getContext(), error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks up the views and wires the listeners. It locks the automatic switches for users who
     * have no paid subscription and hides rows the current pool does not support.
     */
    private void init() {
        add_alert = view.findViewById(R.id.add_alert);
        add_alert.setOnClickListener(this);
        expListView = view.findViewById(R.id.hash_exp_lv);
        empty_string = view.findViewById(R.id.empty_string);
        empty_string.setOnClickListener(this);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        linearLayout = view.findViewById(R.id.automat_alerts_layout);
        automatBtn = view.findViewById(R.id.automat_btn);
        manualBtn = view.findViewById(R.id.manual_btn);

        automatBtn.setOnClickListener(this);
        manualBtn.setOnClickListener(this);

        hashrateSw = view.findViewById(R.id.hashrate_sw);
        workerSw = view.findViewById(R.id.worker_sw);
        payoutSw = view.findViewById(R.id.payout_sw);
        reportedSw = view.findViewById(R.id.reported_sw);

        // Without the standard or premium subscription, tapping an automatic-alert row opens the
        // subscription screen, and the switches cannot be toggled.
        if (!Global.getSubscription(mContext, "minerbox_standard") && !Global.getSubscription(mContext, "minerbox_premium")) {
            view.findViewById(R.id.hashrate_alert_layout).setOnClickListener(this);
            view.findViewById(R.id.worker_alert_layout).setOnClickListener(this);
            view.findViewById(R.id.payout_alert_layout).setOnClickListener(this);
            view.findViewById(R.id.payout_alert_layout).setOnClickListener(this);
            workerSw.setClickable(false);
            hashrateSw.setClickable(false);
            reportedSw.setClickable(false);
            payoutSw.setClickable(false);
        }

        // The reported-hashrate row starts hidden. onResume shows it once a reported hashrate id
        // is stored.
        view.findViewById(R.id.reported_alert_layout).setVisibility(View.GONE);
        reportedSw.setClickable(false);

        // Both preferences must hold integer strings. Otherwise parseInt throws and the view is
        // never created.
        int idPool = Integer.parseInt(Global.getSharedPrefString(mContext, "current_user_pool"));
        int idSub = Integer.parseInt(Global.getSharedPrefString(mContext, "current_user_sub"));
        Pool pool = Global.getPoolWithId(getContext(), idPool);
        hasReportedHashrate = Global.hasReportedHashrateAlert(mContext, idPool, idSub);
        // If the pool is unknown (null), the payout row stays visible. It is hidden only when the
        // pool is known and reports no external payouts.
        if (pool != null && !pool.getExtPayouts()) {
            view.findViewById(R.id.payout_alert_layout).setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    /**
     * Shows a picker with the first size entries of the option list. size must be between 0 and 2,
     * or arraycopy throws. With 2, both hashrate and workers are offered; with 1, only hashrate.
     */
    private void chooseAddAlert(int size) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.AlertsDialog);
        String[] items = {getString(R.string.hashrate), getString(R.string.workers)};
        String[] outItems = new String[size];
        System.arraycopy(items, 0, outItems, 0, size);
        mBuilder.setSingleChoiceItems(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, outItems), -1, (dialog, which) -> onAddAlertChosen(dialog, which));
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Maps the picked position to the alert type passed to the add screen: 0 is hashrate and 1 is
     * worker. Any other position does nothing and leaves the dialog open.
     */
    private void onAddAlertChosen(DialogInterface dialog, int position) {
        switch (position) {
            case 0 -> {
                Intent hashrate_add_intent = new Intent(getContext(), AddAlertActivity.class);
                hashrate_add_intent.putExtra("newAlert", true);
                hashrate_add_intent.putExtra("type", "hashrate");
                startActivity(hashrate_add_intent);
                dialog.dismiss();
            }

            case 1 -> {
                Intent worker_add_intent = new Intent(getContext(), AddAlertActivity.class);
                worker_add_intent.putExtra("newAlert", true);
                worker_add_intent.putExtra("type", "worker");
                startActivity(worker_add_intent);
                dialog.dismiss();
            }
        }
    }

    /**
     * Used for loads that the code starts itself. It shows the spinner first, because unlike a
     * swipe nothing else shows it.
     */
    private void startRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        String auth_key = Global.getUserAuthPreferences(mContext);
        String id = Global.getUserIdPreferences(mContext);
        getAlerts(auth_key, id);
    }

    /**
     * Records an automatic alert and sets the switch for its type to match its enabled flag. A
     * type outside 0 to 3 is only stored.
     */
    private void setAutoAlert(Alert alert) {
        autoAlerts.add(alert);
        if (alert.isEnabled()) {
            switch (alert.getAlertType()) {
                case 0:
                    hashrateSw.setChecked(true);
                    break;
                case 1:
                    workerSw.setChecked(true);
                    break;
                case 2:
                    payoutSw.setChecked(true);
                    break;
                case 3:
                    reportedSw.setChecked(true);
                    break;

            }
        } else {
            switch (alert.getAlertType()) {
                case 0:
                    hashrateSw.setChecked(false);
                    break;
                case 1:
                    workerSw.setChecked(false);

                    break;
                case 2:
                    payoutSw.setChecked(false);
                    break;
                case 3:
                    reportedSw.setChecked(false);
                    break;
            }
        }
    }

    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    @Override
    public void onClick(View v) {

        // The add button and the empty message both open the add picker. The two tab buttons move
        // the highlight and swap the manual list with the switch panel. The row clicks registered
        // for free users open the subscription screen.
        switch (v.getId()) {
            case R.id.add_alert:
            case R.id.empty_string:
                chooseAddAlert(2);
                break;
            case R.id.manual_btn:
                automatBtn.setBackgroundColor(Color.TRANSPARENT);
                manualBtn.setBackground(mContext.getDrawable(R.drawable.add_pool_button_background));
                linearLayout.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // The empty message comes back only if all three manual lists are empty.
                empty_string.setVisibility(alertWorkers.isEmpty() && alertHashrate.isEmpty() && alertReported.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case R.id.automat_btn:
                automatBtn.setBackground(mContext.getDrawable(R.drawable.add_pool_button_background));
                manualBtn.setBackgroundColor(Color.TRANSPARENT);
                mSwipeRefreshLayout.setVisibility(View.GONE);
                empty_string.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.hashrate_alert_layout:
            case R.id.worker_alert_layout:
            case R.id.payout_alert_layout:
                Intent intent = new Intent(getContext(), ManageSubscriptionActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends an update for one automatic alert. The value, repeat and comparison fields are always
     * sent as 0, true and 0, and only enabled follows the switch. Every field is sent as a string.
     * Success needs no action, and a failure only shows the localized error.
     */
    private void updateAlert(String auth_key, String id, String alertId, String poolId, boolean checked) {
        HashMap<String, String> params = new HashMap<>();
        params.put("value", String.valueOf(0));
        params.put("repeat", String.valueOf(true));
        params.put("enabled", String.valueOf(checked));
        params.put("comparison", String.valueOf(0));

        JSONObject jsonObject = new JSONObject(params);
        String url = "https://203.0.113.10:3000/api/poolAlert/" + poolId + "/" + id + "/" + alertId + "/update";

        new ApiRequest().requestWithAuth(mContext, 2, url, jsonObject, auth_key, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String present, String past) {

            }

            @Override
            public void onTaskFailed(String error) {
                if (error != null) {
                    Toast.makeText(mContext, Global.localization(
                            mContext, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!autoAlerts.isEmpty()) {
            String auto_alert_id = "";
            switch (buttonView.getId()) {
                case R.id.hashrate_sw:
                    for (Alert alert : autoAlerts) {
                        if (alert.getAlertType() == 0) {
                            auto_alert_id = alert.get_id();
                        }
                    }
                    break;
                case R.id.worker_sw:
                    for (Alert alert : autoAlerts) {
                        if (alert.getAlertType() == 1) {
                            auto_alert_id = alert.get_id();
                        }
                    }
                    break;
                case R.id.payout_sw:
                    // The payout alert is looked up only when at least three automatic alerts were
                    // loaded.
                    if (autoAlerts.size() >= 3)
                        for (Alert alert : autoAlerts) {
                            if (alert.getAlertType() == 2) {
                                auto_alert_id = alert.get_id();
                            }
                        }
                    break;
                case R.id.reported_sw:
                    for (Alert alert : autoAlerts) {
                        if (alert.getAlertType() == 3) {
                            auto_alert_id = alert.get_id();
                        }
                    }
                    break;
            }
            String poolId = Global.getSharedPrefString(mContext, "current_user_pool");
            if (!auto_alert_id.isEmpty()) {
                String auth_key = Global.getUserAuthPreferences(mContext);
                String id = Global.getUserIdPreferences(mContext);
                updateAlert(auth_key, id, auto_alert_id, poolId, isChecked);
            }
        }
    }

    public static AlertsFragment newInstance() {
        return new AlertsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init reads the inflated view stored here, so the assignment must come first.
        view = inflater.inflate(R.layout.fragment_alerts, container, false);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first time the fragment is visible, the load is posted to the refresh layout's queue
        // so it runs after the view is attached. After that, it reloads only when updateAlertList
        // is set.
        if (getUserVisibleHint() && !done) {
            mSwipeRefreshLayout.post(this::startRefresh);
        } else if (updateAlertList) {
            startRefresh();
        }

        // After an alert is selected in the details screen, the reported-hashrate row is shown and
        // made clickable when the reportedHashrate preference is non-empty. Otherwise it is
        // hidden.
        if (DetailsActivity.isAlertSelected) {
            String id = Global.getSharedPrefString(mContext, "reportedHashrate");
            hasReportedHashrate = !id.equals("");
            if (hasReportedHashrate) {
                view.findViewById(R.id.reported_alert_layout).setVisibility(View.VISIBLE);
                reportedSw.setClickable(true);
            } else {
                view.findViewById(R.id.reported_alert_layout).setVisibility(View.GONE);
                reportedSw.setClickable(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        String auth_key = Global.getUserAuthPreferences(mContext);
        String id = Global.getUserIdPreferences(mContext);
        getAlerts(auth_key, id);
    }

    @Override
    public void showEmptyString(Boolean close) {
        if (close)
            empty_string.setVisibility(View.VISIBLE);
        else empty_string.setVisibility(View.GONE);
    }
}
