/*
 * Shows pool statistics for the signed-in user's selected pool and sub-item. They appear either as
 * a flat key/value list or as an expandable, sortable group of coins or algorithms. On the first
 * visible resume, loadOnResume reuses the JSON cached in Global when the stats flag is set;
 * otherwise getPoolStats fetches it. Either way the JSON goes to createPoolInfoList, which derives
 * the currency rate, attaches mining modes and passes the coin or algorithm list to initList.
 * initList picks the grouped view with a sort spinner for more than one entry, or
 * createArrayList's flat rows for exactly one, and the chosen sort per tab is saved in shared
 * preferences keyed by miner id, pool and sub.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.adapters.NoPaddingArrayAdapter;
import com.almevex.minerbox_android.adapters.PoolInfoGroupsAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.CoinsGroupParentDetails;
import com.almevex.minerbox_android.models.MiningModes;
import com.almevex.minerbox_android.models.PoolInfo;
import com.almevex.minerbox_android.models.PoolInfoDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.almevex.minerbox_android.Constants.allowedKeys;
import static com.almevex.minerbox_android.Global.initPoolInfoData;
import static com.almevex.minerbox_android.activities.DetailsActivity.formatCredit;
import static com.almevex.minerbox_android.activities.DetailsActivity.formatDate;
import static com.almevex.minerbox_android.activities.DetailsActivity.formatDouble;
import static com.almevex.minerbox_android.activities.DetailsActivity.formatHashrate;
import static com.almevex.minerbox_android.models.PoolInfoDetails.sort;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for the coin and algorithm
 * tab buttons; the host is expected to implement ShowLastUpdateField.
 */
public class PoolInfoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Receives the update-row callbacks that onResume and createPoolInfoList make.
     */
    public ShowLastUpdateField showLastUpdateField;
    /**
     * Rows for the flat list, each a map whose "key" and "value" entries the SimpleAdapter binds
     * to the two text views; createArrayList rebuilds it from scratch.
     */
    private final ArrayList<HashMap<String, String>> statsList = new ArrayList<>();
    private View view;
    private ListView listView;
    /**
     * Becomes true once data have been shown, after which onResume stops reloading; a failed
     * request leaves it false so the next visible resume tries again.
     */
    private boolean done;
    private int pool;
    private int sub;
    /**
     * Mining-mode system of the current fee sort, written by getSelectedSortType and passed on to
     * the comparator and the group rows.
     */
    private String system;
    private String webUrl;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Working copy of the entries on screen; initList refills it and sortList sorts it in place,
     * so the order of the coin or algorithm list it was copied from is untouched.
     */
    private final List<PoolInfoDetails> detailsList = new ArrayList<>();
    private String minerId;
    /**
     * Selected sort; it stays null until the spinner reports a selection, and onSortArrowClick and
     * sortList read it without a check.
     */
    private PoolInfoDetails.SortType sortType;
    /**
     * Active tab, "coin" or "algorithm"; it decides which saved sort getSelectedTypePosition
     * restores and which preference keys the spinner writes.
     */
    private String type;
    /**
     * Spinner labels in display order, so a spinner position indexes straight into this array.
     */
    private String[] typeNamesArray;
    private LinearLayout tabLayout;
    private TextView coinBtn, algoBtn;
    /**
     * Entries parsed from the pool JSON; either is null when the response has no such array, which
     * hides the tab buttons and makes taps on that tab do nothing.
     */
    private List<PoolInfoDetails> coinDetailsList, algorithmDetailsList;
    private Context mContext;
    /**
     * Preference key prefixes; initValues and the spinner listener append the miner id, pool and
     * sub so each pool keeps its own sort.
     */
    private final String ALGORITHMS_SORT_TYPE = "pool_info_algorithms_sort_type";
    private final String ALGORITHMS_SORT_SYSTEM = "pool_info_algorithms_sort_system";
    private final String COINS_SORT_TYPE = "pool_info_coins_sort_type";
    private final String COINS_SORT_SYSTEM = "pool_info_coins_sort_system";
    /**
     * Sort options offered for the current list, in the order createSortTypeList found them.
     */
    private PoolInfoDetails.SortType[] sortTypesArray;
    private ImageView sortArrow;
    private RecyclerView groupView;
    private PoolInfoDetails.SortType algorithmSortType;
    private PoolInfoDetails.SortType coinSortType;
    private String algorithmSystem;
    private String coinSystem;
    private int coinsSortSelection = 0;
    private int algorithmsSortSelection = 0;
    /**
     * Currency prefix and multiplier for prices; they stay at the dollar sign and 1 until
     * createPoolInfoList finds a usable rate for the user's currency.
     */
    private String curSymbol = "$ ";
    private double rate = 1;
    /**
     * Set only when a network response arrives; a view built from cached JSON leaves it false, so
     * onResume passes null instead of "PoolInfo".
     */
    private boolean isLoaded = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; no
     * arguments are read, since all setup comes from shared preferences in initValues.
     */
    public PoolInfoFragment() {
    }

    public static PoolInfoFragment newInstance() {
        return new PoolInfoFragment();
    }

    /**
     * Keeps the context for resource and preference access in every later step.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof DetailsActivity) {
            showLastUpdateField = ((DetailsActivity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_pool_info, container, false);

        // initValues reads the user, pool and sub from shared preferences; Integer.parseInt throws
        // NumberFormatException if the stored pool or sub is not numeric.
        initViews();
        initValues();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_external_link, menu);
        // The first item of the inflated menu is the external-link action; it is hidden when no
        // pool web URL is stored.
        menu.getItem(0).setVisible(webUrl != null && !webUrl.isEmpty());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.external_link) {
            // ACTION_VIEW lets whatever app handles the URL open it; when none can, or the launch
            // is refused, a short toast is shown instead of crashing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            }
            catch (ActivityNotFoundException | SecurityException e) {
                Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            // Returning true marks the item as handled so the superclass does not process it
            // again.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRefresh() {
        // A manual refresh goes straight to the network and skips the JSON cached in Global.
        mSwipeRefreshLayout.setRefreshing(true);
        getPoolStats(mContext, pool, sub);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only once and only for the page the user sees; posting to the refresh layout
        // defers the work until the view is attached, so the refresh indicator set inside
        // loadOnResume can show.
        if (getUserVisibleHint() && !done) {
            mSwipeRefreshLayout.post(() -> {
                loadOnResume();

            });
        }

        // showLastUpdateField is set only when the host is a DetailsActivity; any other host
        // leaves it null, and this call then throws. The row is the activity's one, so only the
        // page that is shown updates it.
        if (isLoaded && getUserVisibleHint()) {
            showLastUpdateField.showLastUpdateField("PoolInfo");
        }
        else if (getUserVisibleHint()) {
            showLastUpdateField.showLastUpdateField(null);
        }
    }

    /**
     * Relies on view having been inflated in onCreateView; the fragment handles the tab buttons
     * and the refresh gesture itself.
     */
    private void initViews() {
        listView = view.findViewById(R.id.listView);
        groupView = view.findViewById(R.id.groups_list);
        tabLayout = view.findViewById(R.id.coin_algo_layout);
        coinBtn = view.findViewById(R.id.coin_btn);
        algoBtn = view.findViewById(R.id.algo_btn);

        coinBtn.setOnClickListener(this);
        algoBtn.setOnClickListener(this);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    /**
     * type starts as "coin", so the coin tab and its saved sort are used first. The key has no
     * separator between prefix and miner id: miner "42", pool 3 and sub 0 give
     * "pool_info_coins_sort_type42_3_0".
     */
    private void initValues() {
        minerId = Global.getSharedPrefString(mContext, "current_user_id");
        pool = Integer.parseInt(Global.getSharedPrefString(mContext, "current_user_pool"));
        sub = Integer.parseInt(Global.getSharedPrefString(mContext, "current_user_sub"));
        webUrl = Global.getSharedPrefString(mContext, "current_user_pool_webUrl");
        type = "coin";

        coinSortType = Global.getSharedPrefPoolInfoSortType(mContext, COINS_SORT_TYPE + minerId + "_" + pool + "_" +
                sub);
        coinSystem = Global.getSharedPrefString(mContext, COINS_SORT_SYSTEM + minerId + "_" + pool + "_" + sub);

        algorithmSortType = Global.getSharedPrefPoolInfoSortType(mContext, ALGORITHMS_SORT_TYPE + minerId + "_" + pool
                + "_" + sub);
        algorithmSystem = Global.getSharedPrefString(mContext, ALGORITHMS_SORT_SYSTEM + minerId + "_" + pool + "_" +
                sub);

    }

    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    @Override
    public void onClick(View v) {
        // A tap on a tab does nothing while that tab's list is null, either before data arrive or
        // when the response lacks it. type is set before initList because the spinner built inside
        // reads it to restore that tab's saved sort.
        switch (v.getId()) {
            case R.id.coin_btn:
                if (coinDetailsList != null) {
                    coinBtn.setBackground(mContext.getDrawable(R.drawable.add_pool_button_background));
                    algoBtn.setBackgroundColor(Color.TRANSPARENT);
                    type = "coin";
                    initList(coinDetailsList, "coin", curSymbol, rate);
                }
                break;
            case R.id.algo_btn:
                if (algorithmDetailsList != null) {
                    coinBtn.setBackgroundColor(Color.TRANSPARENT);
                    algoBtn.setBackground(mContext.getDrawable(R.drawable.add_pool_button_background));
                    type = "algorithm";
                    initList(algorithmDetailsList, "algorithm", curSymbol, rate);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the flat key/value rows for one entry by walking allowedKeys in order and formatting
     * each present key by its kind. Some keys only store a value for a later key:
     * lastMinedBlockTime feeds lastMinedBlockNumber, priceUSD feeds priceBTC and netDifficulty
     * feeds netNextDifficulty. These take effect only when allowedKeys lists the source key first.
     * A JSONException anywhere skips binding the rows and stopping the indicator.
     */
    private void createArrayList(String jsonStr, String curSymbol, double rate) {
        JSONObject jsonObject;
        statsList.clear();
        try {
            jsonObject = new JSONObject(jsonStr);

            // Marks the pool stats as parsed in Global, so loadOnResume then takes the cached-JSON
            // path instead of requesting again.
            Global.setIsPoolStats(true);

            String priceUsd = "";
            // -1 means no block time has been seen yet; netDiff stays null until netDifficulty is
            // read, and until then netNextDifficulty shows no percentage.
            long lastBlockElapsedRealTime = -1;
            Double netDiff = null;

            for (String key : allowedKeys) { // each pool stat key separated

                String curModel;
                HashMap<String, String> curItem = new HashMap<>();
                // optString returns an empty string for a missing key, in which case the unit
                // comes from Global.getHsUnit.
                String hsUnit = jsonObject.optString("hsUnit");

                if (hsUnit.isEmpty()) {
                    hsUnit = Global.getHsUnit(mContext);
                }

                // Absent keys produce no row, with one exception: when lastMinedBlockNumber is
                // absent but a block time was read, the elapsed time still gets its own row under
                // the lastMinedBlockTime label.
                if (!jsonObject.has(key)) {
                    if (key.equals("lastMinedBlockNumber") && lastBlockElapsedRealTime != -1) { // append elapsed time
                        // after the latest blockNumber
                        curModel = Global.formatMilliseconds(mContext, lastBlockElapsedRealTime).concat(" "
                                + getString(R.string.ago));
                        curItem.put("key", mContext.getString(mContext.getResources().getIdentifier("lastMinedBlockTime",
                                "string", mContext.getPackageName())));
                        curItem.put("value", curModel);
                        statsList.add(curItem);
                    }
                    continue;
                }

                if (key.equals("lastMinedBlockTime")) {
                    // The stored time is in seconds and becomes milliseconds elapsed until now;
                    // for a block mined 90 s ago, now minus l × 1000 gives 90,000. Zero counts as
                    // no time, and this key never makes a row here.
                    long l = jsonObject.optLong(key);
                    if (l != 0) {
                        lastBlockElapsedRealTime = System.currentTimeMillis() - l * 1000;
                        continue;
                    }
                    else {
                        continue;
                    }
                }
                else if (key.equals("priceUSD")) { // convert USD to local currency, shown together with priceBTC
                    // The converted price is held back and shown inside the priceBTC row; with
                    // price 2.5 and rate 0.9 it becomes curSymbol followed by formatDouble(2.25,
                    // "").
                    priceUsd = curSymbol.concat(formatDouble(jsonObject.optDouble(key) * rate, ""));
                    continue;
                }
                else if (key.equals("netRetargetTime")) { // netRetargetTime in ms
                    long retargetTime = jsonObject.optLong(key);
                    curModel = Global.formatMilliseconds(mContext, retargetTime);
                }
                else if (key.toLowerCase().contains("hashrate")) { // variable hashrate unit
                    curModel = formatHashrate(jsonObject.optDouble(key), hsUnit);
                }
                else if (key.equals("feesPer") || key.equals("txFeePer") || key.equals("txFeeManualPer") || key
                        .equals("txFeeAutoPer")) {  // fees and percent
                    curModel = formatDouble(jsonObject.optDouble(key), " %");
                }
                else if (key.equals("lastMinedBlockNumber")) { // append elapsed time after the latest blockNumber
                    // With a block time known, block 123456 shows as "123456 (" + elapsed + "
                    // ago)"; without one, only the number.
                    long blockNum = jsonObject.optLong(key);
                    if (lastBlockElapsedRealTime != -1) {
                        curModel = blockNum + " (" + Global.formatMilliseconds(mContext, lastBlockElapsedRealTime)
                                .concat(" " + mContext.getString(R.string.ago) + ")");
                    }
                    else {
                        curModel = String.valueOf(blockNum);
                    }
                }
                else if (key.equals("netTime")) { // convert time to date
                    curModel = formatDate(jsonObject.optLong(key));
                }
                else if (key.toLowerCase().contains("dur")) { // duration in seconds
                    curModel = Global.formatMilliseconds(mContext, jsonObject.optLong(key) * 1000);
                }
                else if (key.equals("priceBTC")) { // prepend local currency price
                    // The price row joins the held local price and the BTC figure with " | "; if
                    // priceUSD was absent or comes later in the key order, the held text is empty
                    // and the row begins with the separator.
                    curModel = priceUsd.concat(" | ").concat("\u0e3f ".concat(formatDouble(jsonObject
                            .optDouble(key), "")));
                }
                else if (key.equals("netDifficulty")) { // coin net difficulty
                    curModel = formatCredit(jsonObject.optDouble(key));
                    // Kept so that netNextDifficulty can compute its change against it.
                    netDiff = jsonObject.optDouble(key);
                }
                else if (key.equals("effortPer")) {
                    curModel = formatDouble(jsonObject.optDouble(key));
                }
                else if (key.equals("blockReward24h")) {
                    curModel = formatDouble(jsonObject.optDouble(key));
                }
                else if (key.equals("netNextDifficulty")) { // coin next net difficulty
                    Double netNextDif = jsonObject.optDouble(key);
                    Double percent;
                    if (netDiff != null) {
                        // Change in percent from the current difficulty: 200 now and 210 next give
                        // 210 / 200 × 100 − 100 = 5, shown after the value as " (+" +
                        // formatDouble(5, "%)").
                        percent = netNextDif / netDiff * 100 - 100;
                    }
                    else {
                        percent = null;
                    }

                    String percentStr = "";
                    if (percent != null) {
                        percentStr = (percent > 0 ? " (+" : " (-") + formatDouble(percent, "%)");
                    }
                    curModel = formatCredit(jsonObject.optDouble(key)).concat(percentStr);
                }
                else if (key.equals("miningModes")) {  // add miningModes mapping
                    // Mining modes add their own rows straight into statsList at this point of the
                    // key order; a value that is not an array throws JSONException and ends the
                    // whole build in the outer catch.
                    addMiningModesToList(statsList, jsonObject.getJSONArray(key));
                    continue;
                }
                else {
                    // Strings are shown unchanged and any other value goes through formatDouble;
                    // get throws only for a missing key, and those were skipped above.
                    curModel = jsonObject.get(key) instanceof String ? jsonObject.optString(key) : formatDouble(jsonObject.optDouble(key));
                }

                // Luck and block time build their own label and append a unit to the value. A
                // value that does not parse as a number is kept as text, and both rows skip the
                // shared label lookup further down.
                if (key.equals("luckHours")) {
                    Log.e("graphDataSet", key + ", val : " + jsonObject.optString(key));
                    curItem.put("key", mContext.getString(R.string.luck).concat(" (").concat(mContext.getString(R.string.hr).concat(")")));
                    curModel = jsonObject.optString(key);
                    try {
                        double dr = Double.parseDouble(curModel);
                        curModel = String.valueOf(formatDouble(dr));
                    }
                    catch (NumberFormatException e) {
                        Log.e("graphDataSet", "Luck error : " + e.getMessage());
                        Log.e("graphDataSet", "Luck cause : " + e.getCause());
                    }
                    curModel = curModel.concat(" ").concat(mContext.getString(R.string.hr));
                    curItem.put("value", curModel);
                    statsList.add(curItem);
                    continue;
                }
                else if (key.equals("blockTime")) {
                    Log.e("graphDataSet", key + ", val : " + jsonObject.optString(key));
                    curItem.put("key", mContext.getString(R.string.block_time));
                    curModel = jsonObject.optString(key);

                    try {
                        double dr = Double.parseDouble(curModel);
                        curModel = formatDouble(dr);
                    }
                    catch (NumberFormatException e) {
                        Log.e("graphDataSet", " BlockTime error : " + e.getMessage());
                        Log.e("graphDataSet", "BlockTime cause : " + e.getCause());
                    }
                    curModel = curModel.concat(" ").concat(mContext.getString(R.string.sec));
                    curItem.put("value", curModel);
                    statsList.add(curItem);
                    continue;

                }
                else if (key.equals("blocksFound24h")) {
                    curItem.put("key", mContext.getString(R.string.blocksFound24h));
                    try {
                        curModel = String.valueOf(formatDouble(Double.parseDouble(curModel)));
                    }
                    catch (NumberFormatException ignored) {
                    }
                }

                // Rows whose value is null or the exact text "NaN " are dropped, so numbers that
                // formatted that way stay hidden.
                if (curModel == null || curModel.equals("NaN ")) { // hide empty items
                    continue;
                }

                // The label comes from a string resource named exactly like the key; getIdentifier
                // returns 0 when there is none, and getString(0) then throws
                // Resources.NotFoundException, so every shown key needs a matching resource.
                curItem.put("key", mContext.getString(mContext.getResources().getIdentifier(key, "string", mContext
                        .getPackageName())));
                // Values that still parse as plain numbers are formatted; anything carrying a unit
                // or symbol fails to parse and is kept as built.
                try {
                    curModel = String.valueOf(formatDouble(Double.parseDouble(curModel)));
                }
                catch (NumberFormatException ignored) {
                }
                curItem.put("value", curModel);
                // The price row uses the generic price label instead of the priceBTC one.
                if (key.equals("priceBTC")) {
                    curItem.put("key", getString(R.string.price));
                }
                statsList.add(curItem);
            }

            String[] from = {"key", "value"};

            int[] to = {R.id.key_tv, R.id.value_tv};
            // Reordered before the adapter is created, so the first draw already shows the moved
            // row.
            swapBlock24();
            SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, statsList, R.layout.item_pool_stats_list, from, to);
            listView.setAdapter(simpleAdapter);
            mSwipeRefreshLayout.setRefreshing(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds rows, mode by mode and in allowedKeys order, for each allowed key present in a
     * mining-mode object. Percentages get a " %" suffix, and the same "NaN " filter as the main
     * rows applies. A JSONException stops the remaining modes but keeps the rows already added to
     * the list passed in.
     */
    private void addMiningModesToList(ArrayList<HashMap<String, String>> list, JSONArray jsonArray) {
        JSONObject jsonObject;
        String curModel;
        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                jsonObject = jsonArray.getJSONObject(i);

                for (String key : allowedKeys) {
                    HashMap<String, String> curItem = new HashMap<>();

                    if (jsonObject.has(key)) {
                        if (key.equals("feePer") || key.equals("txFeePer") || key.equals("txFeeManualPer") || key
                                .equals("txFeeAutoPer")) {
                            curModel = formatDouble(jsonObject.optDouble(key), " %");
                        }
                        else {
                            if (jsonObject.get(key) instanceof String) {
                                curModel = jsonObject.optString(key);
                            }
                            else {
                                curModel = formatDouble(jsonObject.optDouble(key));
                            }
                        }

                        if (curModel != null && !curModel.equals("NaN ")) {
                            // As with the main rows, each key needs a string resource of the same
                            // name for its label.
                            curItem.put("key", mContext.getString(mContext.getResources().getIdentifier(key,
                                    "string", mContext.getPackageName())));

                            curItem.put("value", curModel);
                            list.add(curItem);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a leading blocksFound24h row to the second-to-last place. With rows [B, x, y, z],
     * removing B leaves [x, y, z], and inserting at index 2 gives [x, y, B, z]. Any other first
     * row leaves the list unchanged.
     */
    private void swapBlock24() {
        if (statsList.size() > 1 && statsList.get(0).get("key") != null && Objects.equals(statsList.get(0).get("key"),
                getString(R.string.blocksFound24h))) {
            HashMap<String, String> value = statsList.get(0);
            statsList.remove(0);
            statsList.add(statsList.size() - 1, value);
        }
    }

    /**
     * Parses the pool JSON twice, with Gson into PoolInfo for the entries and with org.json for
     * the rate table, and then shows the coin or algorithm entries. The rate is looked up in
     * "rates" under the user's currency code: a code C with rates {C: 0.9} gives rate 0.9 and that
     * currency's symbol. A missing table or code, or a zero rate, falls back to 1 with the dollar
     * symbol.
     */
    private void createPoolInfoList(String json) {
        Gson gson = new Gson();
        PoolInfo poolInfo = gson.fromJson(json, PoolInfo.class);

        try {

            String curCur = Global.loadCurrency(mContext, Global.getUserIdPreferences(mContext)).getCur();
            curSymbol = Global.loadCurrency(mContext, Global.getUserIdPreferences(mContext)).getSymbol();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject ratesObject = jsonObject.optJSONObject("rates");

            // NaN marks no rate found, so a missing rates object reaches the fallback below.
            rate = Double.NaN;
            if (poolInfo.getLastSeen() != 0) {
                // lastSeen is stored, formatted, only when it is non-zero, so a missing value
                // keeps the previously saved text.
                Global.setSharedPrefString(mContext, "current_pool_info_lastSeen", formatDate(poolInfo.getLastSeen()));
            }
            // Runs on every parse, cached or fetched, so the host's update row shows the pool info
            // state even when isLoaded is false.
            showLastUpdateField.showLastUpdateField("PoolInfo");
            if (ratesObject != null) {
                rate = ratesObject.optDouble(curCur);
            }

            // String.valueOf(Double.NaN) is "NaN", so this catches a missing rate as well as a
            // zero one.
            if (String.valueOf(rate).equals("NaN") || rate == 0) {
                rate = 1;
                curSymbol = "$ ";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Either list is null when the JSON lacks that array.
        coinDetailsList = poolInfo.getCoins();
        algorithmDetailsList = poolInfo.getAlgorithms();
        try {
            // Must run after both lists are assigned, because getMiningModes writes the parsed
            // modes into their entries. One try covers both calls, so an exception in the
            // algorithm pass also skips the coin pass.
            getMiningModes(json, "algos");
            getMiningModes(json, "coins");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With both lists, the tab bar is shown and the current tab's list is drawn. With only
        // one, the tabs are hidden and that list is drawn, and with neither, nothing is drawn.
        if (coinDetailsList != null && algorithmDetailsList != null) {
            tabLayout.setVisibility(View.VISIBLE);
            switch (type) {
                case "coin":
                    initList(coinDetailsList, "coin", curSymbol, rate);
                    break;

                case "algorithm":
                    initList(algorithmDetailsList, "algorithm", curSymbol, rate);
                    break;

                default:
                    break;
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            if (coinDetailsList != null) {
                initList(coinDetailsList, "coin", curSymbol, rate);
            }

            if (algorithmDetailsList != null) {
                initList(algorithmDetailsList, "algorithm", curSymbol, rate);
            }
        }
    }

    /**
     * Reads the array named by type ("algos" or "coins") and builds one MiningModes list per
     * element, empty when the element has none. List i is stored on entry i of the matching
     * details list, which relies on Gson having produced the entries in the same order. The type
     * parameter is the JSON array name and shadows the tab field. getDouble throws JSONException
     * when a fee field is missing, so one incomplete mode aborts the whole pass.
     */
    public void getMiningModes(String json, String type) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        JSONArray algoOrCoinArray = jsonObject.optJSONArray(type);

        // Without the array there is nothing to attach, and the entries are left as they are.
        if (algoOrCoinArray == null) {
            return;
        }
        JSONArray miningModesArray;
        List<List<MiningModes>> allCoinsOrAlgosArray = new ArrayList<>();
        for (int j = 0; j < algoOrCoinArray.length(); j++) {
            miningModesArray = algoOrCoinArray.getJSONObject(j).optJSONArray("miningModes");
            List<MiningModes> miningModesList = new ArrayList<>();
            if (miningModesArray != null && miningModesArray.length() != 0) {
                for (int i = 0; i < miningModesArray.length(); i++) {
                    JSONObject jOb = miningModesArray.getJSONObject(i);
                    MiningModes miningModes = new MiningModes();
                    miningModes.setSystem(jOb.optString("system"));
                    miningModes.setFeePer(jOb.getDouble("feePer"));
                    miningModes.setTxFeePer(jOb.getDouble("txFeePer"));
                    miningModes.setTxFeeManualPer(jOb.getDouble("txFeeManualPer"));
                    miningModes.setTxFeeAutoPer(jOb.getDouble("txFeeAutoPer"));
                    miningModes.setFee(jOb.getDouble("fee"));
                    miningModes.setTxFee(jOb.getDouble("txFee"));
                    miningModes.setTxFeeManual(jOb.getDouble("txFeeManual"));
                    miningModes.setTxFeeAuto(jOb.getDouble("txFeeAuto"));

                    miningModesList.add(miningModes);
                }
            }

            allCoinsOrAlgosArray.add(miningModesList);

        }

        // Any array name other than "algos" writes to the coin list.
        if (type.equals("algos") && !allCoinsOrAlgosArray.isEmpty()) {
            for (int i = 0; i < algorithmDetailsList.size(); i++) {
                algorithmDetailsList.get(i).setMiningModes(allCoinsOrAlgosArray.get(i));
            }
        } else if (!allCoinsOrAlgosArray.isEmpty()) {
            for (int i = 0; i < coinDetailsList.size(); i++) {
                coinDetailsList.get(i).setMiningModes(allCoinsOrAlgosArray.get(i));
            }
        }
    }


    /**
     * The list parameter shadows the detailsList field, which receives a copy of it. With more
     * than one entry, each gets its coin name, or its algorithm when that is null, as display
     * name, plus the current rate and symbol. A single entry is serialized back with Gson and
     * shown as flat rows, so its Gson field names are matched against allowedKeys. An empty list
     * changes nothing on screen.
     */
    private void initList(List<PoolInfoDetails> detailsList, String type, String curSymbol, double rate) {

        List<CoinsGroupParentDetails> groupDetailsList = new ArrayList<>();
        this.detailsList.clear();
        this.detailsList.addAll(detailsList);

        if (detailsList.size() > 1) {
            for (PoolInfoDetails poolInfoDetails : detailsList) {
                CoinsGroupParentDetails parentDetails = new CoinsGroupParentDetails();

                String name;
                if (poolInfoDetails.getCoinName() == null) {
                    name = poolInfoDetails.getAlgorithm();
                } else {
                    name = poolInfoDetails.getCoinName();
                }

                poolInfoDetails.setName(name);
                poolInfoDetails.setCurRate(rate);
                poolInfoDetails.setCurSymbol(curSymbol);
                parentDetails.setAlgorithm(poolInfoDetails.getAlgorithm());
                parentDetails.setCoinIcon(poolInfoDetails.getCoinIcon());
                parentDetails.setCoinName(poolInfoDetails.getCoinName());
                parentDetails.setCurrency(poolInfoDetails.getCurrency());
                parentDetails.setPoolInfoDetails(poolInfoDetails);
                parentDetails.setType(type);

                groupDetailsList.add(parentDetails);
            }

            showItemsWithGroup(groupDetailsList);
            // Built after the names are set, because createSortTypeList offers the name sort only
            // for entries with a non-null name.
            createSortTypeList(type);
        }
        else {
            if (detailsList.size() == 1) {
                // The flat list and the grouped view share the screen, and only one of them is
                // visible at a time.
                listView.setVisibility(View.VISIBLE);
                groupView.setVisibility(View.GONE);
                createArrayList(new Gson().toJson(detailsList.get(0)), curSymbol, rate);
            }
        }

    }

    /**
     * Sets a new layout manager and adapter on every call. Global.initPoolInfoData turns the group
     * rows into the adapter's parent items. Tapping a parent or its icon expands it and animates
     * the expendArrow view.
     */
    private void showItemsWithGroup(List<CoinsGroupParentDetails> groupDetails) {
        listView.setVisibility(View.GONE);
        groupView.setVisibility(View.VISIBLE);
        groupView.setLayoutManager(new LinearLayoutManager(mContext));
        ExpandableRecyclerAdapter<PoolInfoGroupsAdapter.ParentViewHolder,
                PoolInfoGroupsAdapter.ChildViewHolder> adapter = new PoolInfoGroupsAdapter(mContext, initPoolInfoData
                (groupDetails));
        adapter.setCustomParentAnimationViewId(R.id.expendArrow);
        adapter.setParentClickableViewAnimationDefaultDuration();
        adapter.setParentAndIconExpandOnClick(true);

        groupView.setAdapter(adapter);

    }

    /**
     * Flips the direction flag held on the selected SortType value itself, so that sort keeps the
     * direction when chosen again, on either tab, then redraws the arrow and resorts. sortType is
     * read without a null check, so this needs a spinner selection first.
     */
    private void onSortArrowClick(String type, View view) {
        sortType.setState(!sortType.isState());

        changeSortArrowIcon(sortType.isState());
        sortList(type, system);

    }

    /**
     * false shows the down arrow and true the up arrow; the drawables are looked up by name at run
     * time.
     */
    private void changeSortArrowIcon(boolean b) {
        int id;
        if (!b) {
            id = getResources().getIdentifier("@drawable/ic_arrow_down", "drawable", mContext.getPackageName());
        }
        else {
            id = getResources().getIdentifier("@drawable/ic_arrow_up", "drawable", mContext.getPackageName());
        }
        sortArrow.setImageResource(id);
    }

    /**
     * Shows the sort bar only when at least one sort applies. Each fee-type sort with systems
     * contributes one label per system: systems ["A", "B"] and label L give "A L" and "B L", and a
     * null system gives plain L. The spinner stays invisible and textTest is the visible control.
     * A tap on it passes the labels, textTest, the spinner's adapter and the spinner to
     * Global.showAlertDialog.
     */
    private void initSpinner(List<PoolInfoDetails.SortType> types, String type) {
        Spinner spinner = view.findViewById(R.id.options_tv);

        TextView textTest = view.findViewById(R.id.textTest);
        LinearLayout linearLayout = view.findViewById(R.id.sort_layout);
        sortArrow = view.findViewById(R.id.sort_arrow);
        int size = types.size();

        if (types.size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            sortArrow.setOnClickListener(v -> onSortArrowClick(type, v));
            sortTypesArray = new PoolInfoDetails.SortType[size];
            sortTypesArray = types.toArray(sortTypesArray);

            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                PoolInfoDetails.SortType curType = sortTypesArray[i];
                int res = getResources().getIdentifier(sortTypesArray[i].getStringResId(), "string", mContext
                        .getPackageName());
                if (curType == PoolInfoDetails.SortType.FEE || curType == PoolInfoDetails.SortType.TX_FEE
                        || curType == PoolInfoDetails.SortType.TX_MANUAL || curType == PoolInfoDetails.SortType.TX_AUTO) {

                    ArrayList<String> systems = curType.getSystems();
                    if (systems != null && !systems.isEmpty()) {
                        for (String s : systems) {
                            if (s != null) {
                                list.add(s.concat(" ").concat(getString(res)));
                            }
                            else {
                                list.add(getString(res));
                            }
                        }
                    }
                    else {
                        list.add(getString(res));
                    }
                }
                else {
                    list.add(getString(res));
                }
            }

            typeNamesArray = new String[list.size()];
            typeNamesArray = list.toArray(typeNamesArray);

            spinner.setVisibility(View.INVISIBLE);
            NoPaddingArrayAdapter noPaddingArrayAdapter = new
                    NoPaddingArrayAdapter(mContext,
                    R.layout.item_dropdown_spinner, typeNamesArray);
            noPaddingArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(noPaddingArrayAdapter);
            // Restores the saved sort for the current tab; getSelectedTypePosition reads the type
            // field, so that field must match the tab being built.
            spinner.setSelection(getSelectedTypePosition());
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Maps the label back to its sort, which also sets the system field for
                    // fee-type labels; a label with no match leaves the list unsorted.
                    sortType = getSelectedSortType(typeNamesArray[position]);

                    if (sortType != null) {
                        // Saves the choice per tab, in memory and in shared preferences, under the
                        // miner, pool and sub keys that initValues reads back.
                        switch (type) {
                            case "coin":
                                coinsSortSelection = position;
                                coinSortType = sortType;
                                coinSystem = system;
                                Global.setSharedPrefPoolInfoSortType(mContext, COINS_SORT_TYPE + minerId + "_" + pool
                                        + "_" + sub, coinSortType);
                                Global.setSharedPrefString(mContext, COINS_SORT_SYSTEM + minerId + "_" + pool + "_" +
                                        sub, coinSystem);

                                break;

                            case "algorithm":

                                algorithmsSortSelection = position;
                                algorithmSortType = sortType;
                                algorithmSystem = system;
                                Global.setSharedPrefPoolInfoSortType(mContext, ALGORITHMS_SORT_TYPE + minerId + "_" +
                                        pool + "_" + sub, algorithmSortType);
                                Global.setSharedPrefString(mContext, ALGORITHMS_SORT_SYSTEM + minerId + "_" + pool +
                                        "_" + sub, algorithmSystem);
                                break;

                            default:
                                break;

                        }

                        // The arrow shows the direction stored on the chosen sort, and the list is
                        // then resorted in that direction.
                        changeSortArrowIcon(sortType.isState());
                        sortList(type, system);
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            textTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.showAlertDialog(mContext, typeNamesArray, textTest, ((ArrayAdapter) spinner.getAdapter()),
                            spinner);
                }
            });
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first sort whose label matches, checking system-prefixed labels before the plain
     * label, or null when none match; a plain-label match leaves system unchanged.
     */
    private PoolInfoDetails.SortType getSelectedSortType(String name) {

        for (PoolInfoDetails.SortType type : sortTypesArray) {
            // Matches "system name" labels to the system and the sort name; the system field is
            // overwritten here and then read by the spinner listener when it stores the coin or
            // algorithm system.
            int res = getResources().getIdentifier(type.getStringResId(), "string", mContext.getPackageName());
            String typeName = mContext.getString(res);
            ArrayList<String> systems = type.getSystems();
            if (systems != null) {
                for (String s : systems) {
                    if (s != null && name.equals(s.concat(" ").concat(typeName))) {
                        system = s;
                        return type;
                    }
                }
            }
            if (name.equals(typeName)) {
                return type;
            }
        }

        return null;
    }

    /**
     * Recomputes and stores the spinner position of the tab's saved sort; any other tab value
     * gives the first entry.
     */
    private int getSelectedTypePosition() {
        switch (type) {
            case "coin":
                coinsSortSelection = findPosition(coinSortType, coinSystem);
                return coinsSortSelection;
            case "algorithm":
                algorithmsSortSelection = findPosition(algorithmSortType, algorithmSystem);
                return algorithmsSortSelection;
            default:
                return 0;
        }
    }

    /**
     * Returns the saved sort's index in sortTypesArray, or the plain index when it has no systems
     * list or no system was saved. Otherwise the index moves on by one for each system passed
     * before the saved one. Example: the sort at index 2 with systems ["A", "B"] and a saved "B"
     * checks "A", moves to 3, matches "B" and returns 3. That is B's label position when each
     * earlier sort has one label. A sort that is not offered gives 0.
     */
    private int findPosition(PoolInfoDetails.SortType sortType, String system) {

        for (int i = 0; i < sortTypesArray.length; i++) {
            PoolInfoDetails.SortType type = sortTypesArray[i];
            if (sortType == type) {
                ArrayList<String> strings = type.getSystems();
                if (strings == null || system == null) {
                    return i;
                }

                for (String s : strings) {
                    if (s.equals(system)) {
                        return i;
                    }
                    i++;
                }
            }
        }

        return 0;
    }

    /**
     * Offers a sort only if at least one entry has a non-null value for it, adding each option
     * once in this fixed order, with the fee sorts after it based on the entries' mining modes.
     * The result feeds initSpinner for the given tab.
     */
    private void createSortTypeList(String type) {
        ArrayList<PoolInfoDetails.SortType> list = new ArrayList<>();

        for (PoolInfoDetails model : detailsList) {
            if (model.getName() != null && (!list.contains(PoolInfoDetails.SortType.NAME))) {
                list.add(PoolInfoDetails.SortType.NAME);
            }
            if (model.getHashrate() != null && (!list.contains(PoolInfoDetails.SortType.HASHRATE))) {
                list.add(PoolInfoDetails.SortType.HASHRATE);
            }
            if (model.getActiveMiners() != null && (!list.contains(PoolInfoDetails.SortType.ACTIVE_MINERS))) {
                list.add(PoolInfoDetails.SortType.ACTIVE_MINERS);
            }
            if (model.getActiveWorkers() != null && (!list.contains(PoolInfoDetails.SortType.ACTIVE_WORKERS))) {
                list.add(PoolInfoDetails.SortType.ACTIVE_WORKERS);
            }
            if (model.getNetHashrate() != null && (!list.contains(PoolInfoDetails.SortType.NET_HASHRATE))) {
                list.add(PoolInfoDetails.SortType.NET_HASHRATE);
            }
            if (model.getNetDifficulty() != null && (!list.contains(PoolInfoDetails.SortType.NET_DIFFICULTY))) {
                list.add(PoolInfoDetails.SortType.NET_DIFFICULTY);
            }
            if (model.getEffortPer() != null && (!list.contains(PoolInfoDetails.SortType.EFFORT))) {
                list.add(PoolInfoDetails.SortType.EFFORT);
            }
            if (model.getBlockReward24h() != null && (!list.contains(PoolInfoDetails.SortType.BLOCKREWARD24H))) {
                list.add(PoolInfoDetails.SortType.BLOCKREWARD24H);
            }
            if (model.getLuckPer() != null && (!list.contains(PoolInfoDetails.SortType.LUCK))) {
                list.add(PoolInfoDetails.SortType.LUCK);
            }
            if (model.getCoins() != null && (!list.contains(PoolInfoDetails.SortType.COINS))) {
                list.add(PoolInfoDetails.SortType.COINS);
            }

            List<MiningModes> miningModesList = model.getMiningModes();
            // The four fee sorts are static members whose systems lists get new ones here;
            // addMiningModeSortType appends to getSystems and needs a non-null list.
            PoolInfoDetails.SortType.FEE.setSystem(new ArrayList<>());
            PoolInfoDetails.SortType.TX_FEE.setSystem(new ArrayList<>());
            PoolInfoDetails.SortType.TX_MANUAL.setSystem(new ArrayList<>());
            PoolInfoDetails.SortType.TX_AUTO.setSystem(new ArrayList<>());

            if (miningModesList != null && !miningModesList.isEmpty()) {
                for (MiningModes miningModes : miningModesList) {
                    addMiningModeSortType(list, miningModes, miningModes.getFee(), miningModes.getFeePer(), PoolInfoDetails.SortType.FEE);
                    addMiningModeSortType(list, miningModes, miningModes.getTxFee(), miningModes.getTxFeePer(), PoolInfoDetails.SortType.TX_FEE);
                    addMiningModeSortType(list, miningModes, miningModes.getTxFeeManual(), miningModes.getTxFeeManualPer(), PoolInfoDetails.SortType.TX_MANUAL);
                    addMiningModeSortType(list, miningModes, miningModes.getTxFeeAuto(), miningModes.getTxFeeAutoPer(), PoolInfoDetails.SortType.TX_AUTO);
                }

            }
        }

        initSpinner(list, type);
    }

    /**
     * Adds the sort and the mode's system when either the absolute or the percentage fee is a real
     * number; a null or NaN pair adds nothing. Each system and each sort is added only once.
     */
    private void addMiningModeSortType(List<PoolInfoDetails.SortType> list, MiningModes mode, Double fee, Double feePer, PoolInfoDetails.SortType sortType) {
        if ((fee != null && !fee.isNaN()) || (feePer != null && !feePer.isNaN())) {
            String system = mode.getSystem();
            ArrayList<String> systems = sortType.getSystems();
            if (!systems.contains(system)) {
                systems.add(system);
            }
            sortType.setSystem(systems);
            if (!list.contains(sortType)) {
                list.add(sortType);
            }
        }
    }

    /**
     * Sorts detailsList with the comparator from PoolInfoDetails.sort and rebuilds the group rows.
     * The comparator gets 1 when the sort's state flag is set and -1 otherwise. An
     * IllegalArgumentException from Collections.sort is caught, and the rows are built from the
     * list as it stands. Unlike the rows initList builds, each row also carries the sort and
     * system in use.
     */
    private void sortList(String type, String system) {

        int state = 1;
        if (!sortType.isState()) {
            state = -1;
        }

        try {
            Collections.sort(detailsList, sort(sortType, system, state));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        List<CoinsGroupParentDetails> groupDetailsList = new ArrayList<>();

        for (PoolInfoDetails poolInfoDetails : detailsList) {
            CoinsGroupParentDetails parentDetails = new CoinsGroupParentDetails();

            String name;
            if (poolInfoDetails.getCoinName() == null) {
                name = poolInfoDetails.getAlgorithm();
            } else {
                name = poolInfoDetails.getCoinName();
            }

            poolInfoDetails.setName(name);
            poolInfoDetails.setCurRate(rate);
            poolInfoDetails.setCurSymbol(curSymbol);
            parentDetails.setAlgorithm(poolInfoDetails.getAlgorithm());
            parentDetails.setCoinIcon(poolInfoDetails.getCoinIcon());
            parentDetails.setCoinName(poolInfoDetails.getCoinName());
            parentDetails.setCurrency(poolInfoDetails.getCurrency());
            parentDetails.setPoolInfoDetails(poolInfoDetails);
            parentDetails.setSortType(sortType);
            parentDetails.setSystem(system);
            parentDetails.setType(type);

            groupDetailsList.add(parentDetails);

        }

        showItemsWithGroup(groupDetailsList);
    }

    /**
     * Uses the JSON cached in Global when stats were parsed before, and fetches otherwise; only
     * the fetched path sets isLoaded. The cached path sets done right away, while the network path
     * sets it in its callback.
     */
    private void loadOnResume() {
        mSwipeRefreshLayout.setRefreshing(true);
        if (Global.getIsPoolStats()) {
            String poolInfoJson = Global.getPoolInfoJson();
            createPoolInfoList(poolInfoJson);
            mSwipeRefreshLayout.setRefreshing(false);
            done = true;
        }
        else {
            getPoolStats(mContext, pool, sub);
        }
    }

    /**
     * Requests the stats for the pool and user with the stored API token, sending {"poolSubItem":
     * "<sub>"} as custom data. On success the response is cached in Global before parsing, so
     * later resumes can reuse it, and isLoaded and done are set. On failure the indicator stops
     * and, when the server sent a message, it is shown localized in a toast. done stays false, so
     * the next visible resume retries.
     */
    private void getPoolStats(Context context, int poolID, int subID) {
        String apiToken = Global.getUserAuthPreferences(context);
        String userId = Global.getUserIdPreferences(context);
        String curPoolID = String.valueOf(poolID);

        Map<String, String> params = new HashMap<>();
        params.put("poolSubItem", String.valueOf(subID));
        JSONObject customData = new JSONObject(params);
        String URL = "https://203.0.113.10:3000/api/poolData/" + curPoolID + "/" + userId + "/stats";

        ApiRequest apiRequest = new ApiRequest();
        apiRequest.requestWithAuth(context, 1, URL, customData, apiToken, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String method) {
                statsList.clear();
                isLoaded = true;
                Global.setPoolInfoJson(response);
                createPoolInfoList(response);
                mSwipeRefreshLayout.setRefreshing(false);
                done = true;
            }

            @Override
            public void onTaskFailed(String response) {

                String errorMsg;
                mSwipeRefreshLayout.setRefreshing(false);
                if (response != null) {
                    errorMsg = response;
                    Toast.makeText(mContext, Global.localization(mContext, errorMsg), Toast.LENGTH_SHORT)
                            .show();

                }

            }

        });

    }

    /**
     * Callbacks the host provides; this fragment calls only showLastUpdateField, passing
     * "PoolInfo" once pool data are shown and null when the visible page has nothing loaded.
     */
    public interface ShowLastUpdateField {
        void showLastUpdateField(@Nullable String s);
        void showUpdateProgressBar(Boolean b);
        void showNotLoadedError(Boolean b);
    }

}
