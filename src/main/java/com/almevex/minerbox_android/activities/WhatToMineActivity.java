/*
 * Runs a screen that fetches mining profitability results, shows them as a sortable, searchable
 * coin list, and shows a collapsible summary of the hardware and algorithm input behind them.
 * Logged-in users load a per-user result with auth, and others post their currency to a public
 * defaults endpoint. Either way the raw JSON lands in the static calculatedResult and initViews
 * rebuilds the screen from it. getCoinMineList parses the coins and hands the calculatedBy object
 * to createInfoText, which fills the summary and rebuilds the static params that calculate and
 * refreshInfo later send back. Ad rows are toggled through showAD/hideAD, and each sort removes
 * the ad before reordering and re-adds it afterwards.
 */
package com.almevex.minerbox_android.activities;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.DividerItemDecoration;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.GlobalAd;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.WhatToMineAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.AdProviderNewAdData;
import com.almevex.minerbox_android.models.Advert;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.Algorithm;
import com.almevex.minerbox_android.models.CoinMine;
import com.almevex.minerbox_android.models.Model;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own swipe-to-refresh listener and as the AdvertisementLoaded callback that GlobalAd
 * reports to. Much of its state is static, so it outlives one instance and is visible to other
 * screens.
 */
public class WhatToMineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdvertisementLoaded {

    /**
     * True while the summary panel is at full height; initViews forces it to false after
     * collapsing the panel on every rebuild.
     */
    private boolean isExpanded = true;
    /**
     * Current sort column: "revenue", "profit", "algo" or "coin". updateList re-clicks the
     * matching tab to restore it after a refresh.
     */
    public String type = "revenue";
    /**
     * Single list instance that getCoinMineList clears and refills and that every sort reorders in
     * place.
     */
    private final List<CoinMine> coinMineList = new ArrayList<>();
    /**
     * Backing rows for the summary ListView, keyed "val_1" to "val_3"; createInfoText clears it
     * and createAlgosList appends to it.
     */
    private final List<HashMap<String, String>> infoList = new ArrayList<>();
    private WhatToMineAdapter adapter;
    private SearchView searchView = null;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * One direction flag shared by all columns; only the sort arrows and sort strips flip it, so
     * changing tab keeps the current direction.
     */
    private boolean sortState = false;
    /**
     * Raw JSON of the last successful request, shared by initViews, updateList and
     * getCoinMineList; null means there is nothing to render.
     */
    private static String calculatedResult;
    private ImageView algoSortIv;
    private ImageView coinSortIv;
    /**
     * Display currency for amounts; getCoinMineList switches it to "USD" when the response has no
     * usable rate.
     */
    private String currency = "USD";
    /**
     * Request body for calculate and refreshInfo, rebuilt from each response by putParamsToJson.
     * It is null when the response has no models or algos, and onDestroy clears it.
     */
    public static JSONObject params;
    /**
     * Last non-null search text, recorded only while the list has rows; initViews uses it to
     * decide whether to clear the search box.
     */
    private String textQuery = "";
    /**
     * Static lists shared with other screens; onCreate clears the three info lists so a new
     * instance starts without the previous input.
     */
    public static final List<Model> modelsList = new ArrayList<>();
    public static List<Algorithm> algorithmList = new ArrayList<>();
    public static final  List<Model> infoModelsList = new ArrayList<>();
    public static final List<Algorithm> infoAsicAlgosList = new ArrayList<>();
    public static final List<Algorithm> infoGpuAlgosList = new ArrayList<>();
    /**
     * Input values copied from the calculatedBy object in createInfoText; isGPU keeps its previous
     * value when the response has an empty type.
     */
    public static double electricityCost = 0;
    public static String difficulty;
    public static boolean isGPU = true;

    /**
     * onResume recalculates only when this flag is set, params is non-null and the user is logged
     * in.
     */
    public static boolean fromSaveButton = false;
    /**
     * Whether the adapter should carry an ad row; sort, initViews and the ad callbacks all read
     * it.
     */
    public static boolean isShowAd;
    /**
     * Set to 0 for a by-model result and 1 for a by-algorithm result; putParamsToJson uses it to
     * choose which array to send.
     */
    public static int tabSelectedPos = 0;

    /**
     * Animates the view's layout height from startHeight to endHeight, writing each frame's value
     * and requesting layout. initViews calls it to shrink the summary from itemsCount rows to one
     * row, for example 4 × 48 = 192 down to 48.
     */
    public static void collapse(final View view, int duration, int startHeight, int endHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(valueAnimator -> updateCollapseHeight(view, valueAnimator));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Pins the height to startHeight and makes the view visible before animating, so it grows from
     * the collapsed size instead of appearing at full height first.
     */
    public static void expand(final View view, int duration, int startHeight, int endHeight) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.getLayoutParams().height = startHeight;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(valueAnimator -> updateExpandHeight(view, valueAnimator));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Builds the screen and starts the first load. Global.isBackPressed is set true so that the
     * onResume right after creation does not call onRefresh and fetch a second time; onStop sets
     * it back to false.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtm_redesign);

        Global.isBackPressed = true;
        Global.setActionBarTitle(this, getString(R.string.what_to_mine));
        hideMinerIdLayout();
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.what_to_mine_recView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Clearing these static lists drops input left by an earlier instance before the new
        // response refills them.
        infoAsicAlgosList.clear();
        infoGpuAlgosList.clear();
        infoModelsList.clear();
        isShowAd = false;
        // true shows the progress animation, because no swipe spinner is visible on the first
        // load.
        getList(true);
    }

    /**
     * Sends the current params to the user's calculate endpoint with the stored auth. On success
     * it stores the response and rebuilds the whole screen through initViews; on failure it hides
     * the progress bar and toasts the localized error when one is given.
     */
    private void calculate() {
        Global.animateProgressView(findViewById(R.id.chat_progress_bar));
        String userId = Global.getUserIdPreferences(this);
        String userAuth = Global.getUserAuthPreferences(this);
        new ApiRequest().requestWithAuth(this, 1, "https://203.0.113.10:3000/api/whatmine/" + userId + "/calculate", params, userAuth, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                calculatedResult = response;
                Log.i("wtm_activity", "calculate()»»» calculatedResult։ "+ calculatedResult);
                initViews();
            }

            @Override
            public void onTaskFailed(String error) {
                findViewById(R.id.chat_progress_bar).setVisibility(View.GONE);
                if (error != null) {
                    Toast.makeText(WhatToMineActivity.this, Global.localization(WhatToMineActivity.this, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds the target list from a JSON array of algorithms and appends one summary row per
     * entry to infoList: name, hashrate with unit, and wattage. infoList is not cleared here,
     * because createInfoText clears it first. Missing numbers read through optDouble become NaN.
     */
    private void createAlgosList(JSONArray asicAlgos, List<Algorithm> algorithmList){
        algorithmList.clear();
        for (int i = 0; i < asicAlgos.length(); i++) {
            JSONObject asic = asicAlgos.optJSONObject(i);
            Algorithm asicAlgorithm = new Algorithm();
            asicAlgorithm.setAlgoId(asic.optInt("algoId"));
            asicAlgorithm.setName(asic.optString("name"));
            asicAlgorithm.setHs(asic.optDouble("hs"));
            asicAlgorithm.setW(asic.optDouble("w"));
            asicAlgorithm.setUnit(asic.optString("unit"));
            algorithmList.add(asicAlgorithm);
            HashMap<String, String> item = new HashMap<>();
            item.put("val_1", asicAlgorithm.getName());
            item.put("val_2", DetailsActivity.formatDouble(asicAlgorithm.getHs()).concat(asicAlgorithm.getUnit()));
            Log.i("wtm_activity", "createAlgosList algorithm.getHs:" + asicAlgorithm.getHs());
            item.put("val_3", DetailsActivity.formatDouble(asicAlgorithm.getW(), " W"));
            infoList.add(item);
        }
    }

    /**
     * Fills the summary panel from the calculatedBy object: cost, difficulty, GPU/ASIC type, and
     * either the model list (isByModel true) or the algorithm list. It records which of the two
     * was used in tabSelectedPos and finally rebuilds params from the same object, so a later
     * refresh resends the input the server calculated with.
     */
    private void createInfoText(JSONObject algorithm){
        String[] from;
        int[] to;

        electricityCost = algorithm.optDouble("cost");
        difficulty = algorithm.optString("difficulty");
        ((TextView) findViewById(R.id.difficulty)).setText(Global.localization(this, difficulty));
        ((TextView) findViewById(R.id.electricity_cost)).setText(DetailsActivity.formatDouble(electricityCost,
                " " + currency + "/kWh"));
        // optBoolean returns false when the key is missing, so a response without isByModel is
        // treated as by-algorithm.
        boolean byModel = algorithm.optBoolean("isByModel");
        TextView typeTv = findViewById(R.id.type);
        String type = algorithm.optString("type");
        // Only a non-empty type updates isGPU; any value other than "GPU" counts as ASIC.
        if (!type.isEmpty()){
            isGPU = type.equals("GPU");
        }

        // Cleared once here because both branches, including createAlgosList, only append rows.
        infoList.clear();
        if (byModel) {
            // Both branches bind only val_1 and val_2, so the wattage that createAlgosList stores
            // as val_3 is not shown in this list.
            from = new String[]{"val_1", "val_2"};
            to = new int[]{R.id.val_1, R.id.val_2};
            if (!type.isEmpty()){
                typeTv.setText(type.concat(" / ").concat(getString(R.string.models)));
            } else {
                typeTv.setText(getString(R.string.models));
            }

            JSONArray models = algorithm.optJSONArray("models");
            Log.i("wtm_activity", "algorithm.object:"+algorithm);

            infoModelsList.clear();
            // A missing models array leaves infoModelsList and the summary empty, but
            // tabSelectedPos is still set to 0.
            if(models !=  null){
                for (int i = 0; i < models.length(); i++) {
                    JSONObject model = models.optJSONObject(i);
                    Model infoModel = new Model();
                    infoModel.setId(model.optInt("modelId"));
                    infoModel.setCount(model.optInt("count"));
                    infoModel.setName(model.optString("name"));
                    infoModelsList.add(infoModel);

                    HashMap<String, String> item = new HashMap<>();
                    item.put("val_1", infoModel.getName());
                    item.put("val_2", String.valueOf(infoModel.getCount()).concat(" pcs"));
                    infoList.add(item);
                }
            }

            tabSelectedPos = 0;
        } else {
            from = new String[]{"val_1", "val_2"};
            to = new int[]{R.id.val_1, R.id.val_2};
            if (!type.isEmpty()){
                typeTv.setText(type.concat(" / ").concat(getString(R.string.algorithms)));
            } else {
                typeTv.setText(getString(R.string.algorithms));
            }
            JSONArray asicAlgos = algorithm.optJSONArray("algos");
            Log.i("wtm_activity", "createInfoText array:"+asicAlgos);

            if (asicAlgos != null) {
                // The same JSON array goes into the GPU or the ASIC static list depending on
                // isGPU, which was just updated from the response type.
                if (isGPU) {
                    createAlgosList(asicAlgos, infoGpuAlgosList);
                }else {
                    createAlgosList(asicAlgos, infoAsicAlgosList);
                }
            }
            tabSelectedPos = 1;
        }
        ListView listView = findViewById(R.id.info_list);
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, infoList, R.layout.item_simple_list_view_2, from, to);
        listView.setAdapter(simpleAdapter);
        // Disabled so the summary rows only display and do not react to taps.
        listView.setEnabled(false);
        Log.i("wtm_createInfoText", String.valueOf(algorithm));
        putParamsToJson(algorithm);
    }

    /**
     * Formats with at most three decimals, the default locale's separators and CEILING rounding,
     * which rounds toward positive infinity. For example, 1.2341 gives "1.235", -1.2349 gives
     * "-1.234", and 2.0 gives "2".
     */
    private String formatDouble(double value){
        Locale locale = Locale.getDefault();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

        DecimalFormat formatter = new DecimalFormat("#.###", symbols);
        formatter.setRoundingMode(RoundingMode.CEILING);
        return formatter.format(value);
    }

    /**
     * Requests an ad for zone "WhatToMine_1", flagging whether either stored subscription is
     * active. If the response names a provider and it matches one specific name
     * (case-insensitive), a second request fetches that provider's ad. If it names no provider,
     * the ad embedded in the response is used directly. Any other provider name, and any failure,
     * leaves the ads unchanged.
     */
    private void getAd() {
        JSONObject object = new JSONObject();
        try {
            boolean isSubscribed = Global.getSubscription(this, "minerbox_premium")
                    || Global.getSubscription(this, "minerbox_standard");
            object.put("zone", "WhatToMine_1");
            object.put("subscribed", isSubscribed ? 1 : 0);
            object.put("deviceType", 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        new ApiRequestImpl().getAdData(this, object, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                Gson gson = new Gson();
                AdProviderNewAdData advert = gson.fromJson(response, AdProviderNewAdData.class);
                if (advert.getProviderName() != null){
                    if (advert.getProviderName().equalsIgnoreCase("coinzilla")){
                        Advert advertData = new Advert();
                        advertData.setProviderId(advert.getProviderId());
                        advertData.setProviderName(advert.getProviderName());
                        advertData.set_native(advert.isNative());
                        advertData.setTrack(advert.isTrack());
                        advertData.setZoneName(advert.getZone());
                        getCoinzillaAD(advertData, advert.getRedirectParam());
                    }
                }else {
                    Advertisement advertisement = new Advertisement();
                    advertisement.setZone(advert.getZone());
                    advertisement.setTrack(advert.isTrack());
                    advertisement.setTitle(advert.getAd().getTitle());
                    advertisement.setDescription(advert.getAd().getDesc());
                    advertisement.setDescriptionShort(advert.getAd().getShortDesc());
                    advertisement.setThumbnail(advert.getAd().getIcon());
                    advertisement.setCtaButton(advert.getAd().getButtonName());
                    advertisement.setUrl(advert.getAd().getUrl());
                    advertisement.setProvider_id(advert.getProviderId());
                    advertisement.setShowToSubscribed(true);
                    initAD(advertisement);
                }
            }

            @Override
            public void onTaskFailed(String error) {

            }
        });
    }

    /**
     * Copies each entry of the "algos" array into a new array, keeping only algoId, hs, w, name
     * and unit. putParamsToJson has already checked that the array exists and is non-empty.
     */
    private JSONArray getAlgosArray(JSONObject object ){
        JSONArray array = new JSONArray();
        try {
            JSONArray algos = object.optJSONArray("algos");
            for (int i = 0; i < Objects.requireNonNull(algos).length(); i++) {
                JSONObject item = new JSONObject();
                item.put("algoId", algos.optJSONObject(i).optInt("algoId"));
                item.put("hs", algos.optJSONObject(i).optDouble("hs"));
                item.put("w", algos.optJSONObject(i).optDouble("w"));
                item.put("name", algos.optJSONObject(i).optString("name"));
                item.put("unit", algos.optJSONObject(i).optString("unit"));
                array.put(item);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Parses a calculation response into coinMineList and returns that same instance. Each coin
     * gets a details list: the algorithm first, then every key of its details object, then revenue
     * and profit per day converted with the rate for the user's currency. For example, revenue 10
     * with rate 0.9 shows 9 in that currency. A JSONException, such as missing "coins" or a coin
     * without "details", stops parsing and keeps only the coins added so far.
     */
    private List<CoinMine> getCoinMineList(String json) {
        coinMineList.clear();
        try {
            JSONObject object = new JSONObject(json);
            Log.i("wtm_getCoinMineList", "jsonObject"+object);
            String cur = Global.loadCurrency(this, Global.getUserIdPreferences(this)).getCur();
            JSONObject rates = object.optJSONObject("rates");
            double rate = 0;
            if (rates != null) {
                // optDouble yields NaN when the currency key is absent; the check below treats NaN
                // like a zero rate.
                rate = rates.optDouble(cur);
            }
            JSONArray jsonArray = object.getJSONArray("coins");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.i("wtm_json", "-----------------------------------------");
                CoinMine coinMine = new CoinMine();
                coinMine.setSymbol(jsonObject.optString("symbol"));
                coinMine.setRevenue(jsonObject.optDouble("revenue"));
                coinMine.setProfit(jsonObject.optDouble("profit"));
                coinMine.setCoinName(jsonObject.optString("coinName"));
                coinMine.setCoinIcon(jsonObject.optString("coinIcon"));
                coinMine.setAlgorithm(jsonObject.optString("algorithm"));
                coinMine.setCoinId(jsonObject.optString("coinId"));
                coinMine.setRate(rate);

                JSONObject detailsJson = jsonObject.getJSONObject("details");

                ArrayList<HashMap<String, Object>> details = new ArrayList<>();
                HashMap<String, Object> item;

                item = new HashMap<>();
                item.put( "key", Global.localization(this, getString(R.string.algo)));
                item.put( "value", coinMine.getAlgorithm());
                details.add(item);
                // Every key of the server's details object becomes a row, with its name passed
                // through Global.localization; rows keep the object's iteration order.
                Iterator<String> keys = detailsJson.keys();
                while (keys.hasNext()){
                    item = new HashMap<>();
                    String key = keys.next();
                    item.put( "key", Global.localization(this, key));
                    try {
                        item.put("value", detailsJson.get(key));
                        details.add(item);
                    } catch (JSONException ignore) {}
                }
                // currency is recomputed for each coin from the same rate, so an empty coins array
                // leaves the previous currency in the column headers.
                currency = Global.loadCurrency(this, Global.getUserIdPreferences(this)).getCur();
                double multiplier = rate;
                // Without a usable rate for the selected currency, values are shown in USD
                if (String.valueOf(rate).equals("NaN") || rate == 0){
                    multiplier = 1;
                    currency = "USD";
                }
                item = new HashMap<>();
                item.put( "key", Global.localization(this, getString(R.string.revenue)));
                item.put("value", DetailsActivity.formatDouble(coinMine.getRevenue()*multiplier, " " + currency).concat(getString(R.string._day)));
                details.add(item);
                item = new HashMap<>();
                item.put( "key", Global.localization(this, getString(R.string.profit)));
                item.put("value", DetailsActivity.formatDouble(coinMine.getProfit()*multiplier, " " + currency).concat(getString(R.string._day)));
                details.add(item);

                coinMine.setDetails(details);

                coinMineList.add(coinMine);

            }
            ((TextView) findViewById(R.id.currency_day_tv)).setText(currency.concat(getString(R.string._day)));
            ((TextView) findViewById(R.id.currency_day_tv1)).setText(currency.concat(getString(R.string._day)));
            // The summary is built only when the response carries calculatedBy; without it, the
            // panel, infoList and params keep their previous contents.
            JSONObject algorithm = object.optJSONObject("calculatedBy");
            Log.i("wtm_getCoinMineList", "calculatedBy:"+algorithm);
            if(algorithm != null){
                createInfoText(algorithm);
            }
            // The server sends seconds, so the value is scaled to milliseconds before formatting
            // in the device's time zone.
            long time = object.optLong("lastUpdated");
            TextView lastUpdated = findViewById(R.id.last_updated);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time*1000);
            lastUpdated.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(cal.getTime()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coinMineList;
    }

    /**
     * Fetches a provider's ad from the ad endpoint plus the redirect parameter and reads its "ad"
     * object with Gson. The provider, zone and tracking values from the first response are laid
     * over it before it is passed to initAD. A server message is toasted, and parse errors are
     * only logged.
     */
    private void getCoinzillaAD(Advert advertData, String redirectParam){
        new ApiRequestSecure(this, 25000).simpleRequest(this, 0,
                Constants.AD_ENDPOINT + redirectParam, null,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String message) {
                        try {
                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(response);
                            Advertisement advertisement = gson.fromJson(jsonObject.getJSONObject("ad").toString(),  Advertisement.class );
                            if (advertData != null){
                                advertisement.setProvider_id(advertData.getProviderId());
                                advertisement.setZone_id(advertData.getZoneId());
                                advertisement.setTrack(advertData.isTrack());
                                advertisement.setZone(advertData.getZoneName());
                            }
                            initAD(advertisement);
                            if (message !=null){
                                Toast.makeText(WhatToMineActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e ){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTaskFailed(String error) {
                        if (error != null)
                            Toast.makeText(WhatToMineActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Logged-in path: loads the user's saved defaults result with auth. A null response or a
     * failure opens the settings screen so the user can enter input, and both outcomes stop the
     * swipe spinner.
     */
    private void getDefaultCalculate() {
        String userId = Global.getUserIdPreferences(this);
        String userAuth = Global.getUserAuthPreferences(this);
        new ApiRequest().requestWithAuth(this, 0, "https://203.0.113.10:3000/api/whatmine/" + userId + "/defaults", null, userAuth, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                calculatedResult = response;
                Log.i("wtm_activity", "getDefaultCalculate()»»» calculatedResult։ "+ calculatedResult);
                if (calculatedResult != null){
                    initViews();
                } else {
                    openSettings();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onTaskFailed(String error) {
                findViewById(R.id.chat_progress_bar).setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                openSettings();
            }
        });
    }

    /**
     * Anonymous path: posts only the selected currency to the public defaults endpoint and handles
     * the response the same way as getDefaultCalculate.
     */
    private void getDefaults(){
        currency = Global.loadCurrency(this, Global.getUserIdPreferences(this)).getCur();
        JSONObject object = new JSONObject();
        try {
            object.put("cur", currency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ApiRequest().request(this, 1, "http://203.0.113.10:3000/api/whatmine/defaults", object, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                calculatedResult = response;
                Log.i("wtm_activity", "getDefaults()»»» calculatedResult։ "+ calculatedResult);
                if (calculatedResult != null){
                    initViews();
                }else {
                    openSettings();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onTaskFailed(String error) {
                findViewById(R.id.chat_progress_bar).setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                openSettings();
            }
        });
    }

    /**
     * Chooses the endpoint by login state; animate is false on swipe refresh, because the swipe
     * spinner already shows progress.
     */
    private void getList(boolean animate){
        if (animate) {
            Global.animateProgressView(findViewById(R.id.chat_progress_bar));
        }
        if (Global.getLogin(this)){
            getDefaultCalculate();
        } else {
            getDefaults();
        }

    }

    /**
     * Copies modelId, count and name from each entry of the "models" array into a new array.
     * putParamsToJson has already checked that the array exists and is non-empty.
     */
    private JSONArray getModelsArray(JSONObject object ){
        JSONArray array = new JSONArray();
        try {
            JSONArray models = object.optJSONArray("models");
            for (int i = 0; i < models.length(); i++) {
                JSONObject item = new JSONObject();
                item.put("modelId", models.optJSONObject(i).optInt("modelId"));
                item.put("count", models.optJSONObject(i).optInt("count"));
                item.put("name", models.optJSONObject(i).optInt("name"));
                array.put(item);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Rebuilds the list screen from calculatedResult: wires the column tabs and sort controls,
     * creates a new adapter over the parsed coins, sizes the summary panel, then re-clicks a tab
     * to apply the current sort. It returns right after hiding the progress bar when there is no
     * result.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        findViewById(R.id.chat_progress_bar).setVisibility(View.GONE);
        algoSortIv = findViewById(R.id.algo_sort_iv);
        coinSortIv = findViewById(R.id.coin_sort_iv);
        if (calculatedResult == null) {
            return;
        }
        findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.expandable_layout).setVisibility(View.VISIBLE);
        TextView profitTV = findViewById(R.id.profit_tv);
        TextView revenueTV = findViewById(R.id.revenue_tv);
        LinearLayout profitSortLayout = findViewById(R.id.sort_layout);
        LinearLayout revenueSortLayout = findViewById(R.id.sort_layout1);
        LinearLayout algoSortLayout = findViewById(R.id.algo_sort_layout);
        LinearLayout coinSortLayout = findViewById(R.id.coin_sort_layout);
        TextView algorithmTV = findViewById(R.id.algorithm_tv);
        TextView coinTV = findViewById(R.id.coin_tv);

        // Selecting the algorithm column sorts with the current sortState without flipping it; the
        // arrow below is what flips it.
        algorithmTV.setOnClickListener(v -> {
            algorithmTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.colorPrimary));
            profitTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
            revenueTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
            coinTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
            profitSortLayout.setVisibility(View.GONE);
            revenueSortLayout.setVisibility(View.GONE);
            coinSortLayout.setVisibility(View.GONE);
            type = "algo";
            algoSortLayout.setVisibility(View.VISIBLE);
            sort(sortState);
            adapter.notifyDataSetChanged();
        });
        coinTV.setOnClickListener(v -> {
            coinTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.colorPrimary));
            algorithmTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
            profitTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
            revenueTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
            profitSortLayout.setVisibility(View.GONE);
            revenueSortLayout.setVisibility(View.GONE);
            algoSortLayout.setVisibility(View.GONE);
            type = "coin";
            coinSortLayout.setVisibility(View.VISIBLE);
            sortForCoin(sortState);
            adapter.notifyDataSetChanged();
        });
        // The arrow flips the direction and re-sorts the same column, and the coin arrow below
        // does the same for coin names.
        algoSortIv.setOnClickListener(v -> {
            this.sortState = !this.sortState;
            sort(sortState);
            adapter.notifyDataSetChanged();
        });

        coinSortIv.setOnClickListener(v -> {
            this.sortState = !this.sortState;
            sortForCoin(sortState);
            adapter.notifyDataSetChanged();
        });
        // The strip under the revenue or profit tab flips sortState and re-sorts by whichever of
        // those two columns is in type.
        profitSortLayout.setOnClickListener(this::onAlgoSortClick);
        revenueSortLayout.setOnClickListener(this::onCoinSortClick);

        revenueTV.setOnClickListener(v -> onRevenueTabClick(profitSortLayout, revenueSortLayout, algoSortLayout, coinSortLayout, algorithmTV, profitTV, coinTV, revenueTV, v));
        profitTV.setOnClickListener(v -> onProfitTabClick(profitSortLayout, revenueSortLayout, algoSortLayout, coinSortLayout, algorithmTV, profitTV, revenueTV, coinTV, v));

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !Global.isTablet(this)) {
            NestedScrollView scrollView = findViewById(R.id.scroll_view);

        }
        // Returning false hides the keyboard without consuming the touch, so scrolling and item
        // clicks still reach the list.
        recyclerView.setOnTouchListener((v, event) -> {
            Global.hideKeyboard(this);
            return false;
        });
        Log.i("wtm_activity", "initViews()»»» calculatedResult։ "+ calculatedResult);
        // getCoinMineList must run before the panel sizing below, because it refills infoList
        // through createInfoText.
        adapter = new WhatToMineAdapter(getCoinMineList(calculatedResult), WhatToMineActivity.this);

        // A previously shown ad is reattached to the new adapter using the advertisement stored
        // statically on the adapter class.
        if (isShowAd) {
            initAD(WhatToMineAdapter.getAdvertisement());
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // On phones in landscape, nested scrolling on the swipe layout is turned on once
                // the first row is visible and the list is moving.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        !Global.isTablet(WhatToMineActivity.this)) {
                    int n = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (n == 0 && dy != 0) {
                        mSwipeRefreshLayout.setNestedScrollingEnabled(true);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(AppCompatResources.getDrawable(this, R.drawable.line_divider)));
        ImageView arrowIv = findViewById(R.id.arrow_iv);
        FrameLayout arrowLayout = findViewById(R.id.arrow_layout);
        RelativeLayout infoLayout = findViewById(R.id.info_layout);

        // The panel's full height is one standard row per summary item; for example, 3 rows at 48
        // px give 144 px, collapsed to 48.
        final int standardHeight = (int) getResources().getDimension(R.dimen.standard_height_size);
        int itemsCount = infoList.size();
        // The expand arrow appears only when there is more than one summary row to reveal.
        if (itemsCount > 1){
            arrowLayout.setVisibility(View.VISIBLE);
        } else {
            arrowLayout.setVisibility(View.GONE);
        }
        collapse(infoLayout, 500, itemsCount*standardHeight, standardHeight);
        isExpanded = false;
        
        arrowLayout.setOnClickListener(v -> {
            if (isExpanded){
                collapse(infoLayout, 500, itemsCount*standardHeight, standardHeight);
                arrowIv.animate().rotation(0).start();
                isExpanded = false;
            }else {
                expand(infoLayout, 500, standardHeight, itemsCount*standardHeight);
                arrowIv.animate().rotation(180).start();
                isExpanded = true;
            }
        });

        arrowIv.animate().rotation(0).start();

        // Any type other than "revenue", including "algo" and "coin", reopens the profit tab here;
        // updateList is where all four are restored.
        if (this.type.equals("revenue")) {
            revenueTV.performClick();
        } else {
            profitTV.performClick();
        }

        // Resets the search box to empty without submitting when a query had been typed, since the
        // new adapter starts unfiltered.
        if (this.searchView != null) {
            if (!textQuery.isEmpty())
                searchView.setQuery("", false);
        }
    }

    private static void updateCollapseHeight(View view, ValueAnimator valueAnimator){
        view.getLayoutParams().height = (int)valueAnimator.getAnimatedValue();
        view.requestLayout();
    }

    private static void updateExpandHeight(View view, ValueAnimator valueAnimator){
        view.getLayoutParams().height = (int)valueAnimator.getAnimatedValue();
        view.requestLayout();
    }

    /**
     * The static helpers below only forward to the instance or private methods, passing the
     * activity explicitly.
     */
    public static void animateExpandHeight(ValueAnimator valueAnimator, View view) {
        updateExpandHeight(view, valueAnimator);
    }

    public static void animateCollapseHeight(ValueAnimator valueAnimator, View view) {
        updateCollapseHeight(view, valueAnimator);
    }

    public static boolean onRecyclerTouch(WhatToMineActivity whatToMineActivity, View view, MotionEvent event) {
        Global.hideKeyboard(whatToMineActivity);
        return false;
    }

    public static void onAlgoSortClick(WhatToMineActivity whatToMineActivity, View view) {
        whatToMineActivity.onAlgoSortClick(view);
    }

    public static void onCoinSortClick(WhatToMineActivity whatToMineActivity, View view) {
        whatToMineActivity.onCoinSortClick(view);
    }

    public static void onRevenueTabClick(WhatToMineActivity whatToMineActivity, LinearLayout profitSortLayout, LinearLayout revenueSortLayout, LinearLayout algoSortLayout,
                                         LinearLayout coinSortLayout, TextView algorithmTV, TextView profitTV, TextView coinTV,
                                         TextView revenueTV, View view) {
        whatToMineActivity.onRevenueTabClick(profitSortLayout, revenueSortLayout, algoSortLayout, coinSortLayout, algorithmTV, profitTV, coinTV, revenueTV, view);
    }

    public static void onProfitTabClick(WhatToMineActivity whatToMineActivity, LinearLayout profitSortLayout, LinearLayout revenueSortLayout, LinearLayout algoSortLayout,
                                        LinearLayout coinSortLayout, TextView algorithmTV, TextView profitTV, TextView revenueTV,
                                        TextView coinTV, View view) {
        whatToMineActivity.onProfitTabClick(profitSortLayout, revenueSortLayout, algoSortLayout, coinSortLayout, algorithmTV, profitTV, revenueTV, coinTV, view);
    }

    /**
     * Opens the settings screen; it is also the fallback when no result can be loaded.
     */
    private void openSettings(){
        startActivity(new Intent(this, WTMSettingsActivity.class));
    }
    
    /**
     * Inflates the menu, hides refresh for anonymous users because refreshInfo needs a user id and
     * auth, and hooks the search box to the adapter's filter. Queries are ignored while the list
     * is empty, which also covers the time before any adapter exists. Returning false leaves the
     * SearchView's default handling in place.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.what_to_mine_menu, menu);
        if (!Global.getLogin(this)) {
            menu.findItem(R.id.refresh).setVisible(false);
        }
        final MenuItem search = menu.findItem(R.id.search);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (search != null) {
            searchView = (SearchView) search.getActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (!coinMineList.isEmpty() && query != null) {
                        adapter.getFilter().filter(query);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (!coinMineList.isEmpty() && newText != null) {
                        textQuery = newText;
                        adapter.getFilter().filter(newText);
                    }
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }

        return true;
    }

    /**
     * Dropping the static params keeps a later instance from recalculating with this instance's
     * input.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        params = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            openSettings();
        }else if(item.getItemId() == R.id.refresh){
            refreshInfo();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the swipe spinner and reloads without the progress animation; the load callbacks stop
     * the spinner.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        getList(false);
    }

    /**
     * On each resume it highlights nav item 3, recalculates when returning with saved input, and
     * reloads the ad. It also does a full refresh unless Global.isBackPressed is true, which
     * onCreate sets and onStop clears.
     */
    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(3);
        if (params != null && fromSaveButton){
            if (Global.getLogin(this))
                calculate();
        }
        updateAdvert();
        if (!Global.isBackPressed) {
            onRefresh();
        }
        Log.d("wtm_", "onResume()");
    }

    @Override
    public final void onStop() {
        super.onStop();
        Global.isBackPressed = false;
    }

    /**
     * Identical to onCoinSortClick: both flip the direction and re-sort by the current type.
     */
    private void onAlgoSortClick(View view){
        this.sortState = !this.sortState;
        sort(this.sortState, this.type);
        adapter.notifyDataSetChanged();
    }

    private void onCoinSortClick(View view){
        this.sortState = !this.sortState;
        sort(this.sortState, this.type);
        adapter.notifyDataSetChanged();
    }

    /**
     * Revenue tab: shows the sort strip held in profitSortLayout, hides the others, sorts by
     * revenue with the current direction and highlights the revenue label.
     */
    private void onRevenueTabClick(LinearLayout profitSortLayout, LinearLayout revenueSortLayout, LinearLayout algoSortLayout,
                                   LinearLayout coinSortLayout, TextView algorithmTV, TextView profitTV, TextView coinTV,
                                   TextView revenueTV, View view){
        profitSortLayout.setVisibility(View.VISIBLE);
        revenueSortLayout.setVisibility(View.GONE);
        algoSortLayout.setVisibility(View.GONE);
        coinSortLayout.setVisibility(View.GONE);
        this.type = "revenue";
        sort(this.sortState, this.type);
        adapter.notifyDataSetChanged();
        algorithmTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
        profitTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
        coinTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
        revenueTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.colorPrimary));
    }

    /**
     * Profit tab: mirrors the revenue tab, using revenueSortLayout as its visible strip and
     * sorting by profit.
     */
    private void onProfitTabClick(LinearLayout profitSortLayout, LinearLayout revenueSortLayout, LinearLayout algoSortLayout,
                                  LinearLayout coinSortLayout, TextView algorithmTV, TextView profitTV, TextView revenueTV,
                                  TextView coinTV, View view){
        profitSortLayout.setVisibility(View.GONE);
        revenueSortLayout.setVisibility(View.VISIBLE);
        algoSortLayout.setVisibility(View.GONE);
        coinSortLayout.setVisibility(View.GONE);
        this.type = "profit";
        sort(this.sortState, this.type);
        adapter.notifyDataSetChanged();
        algorithmTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
        profitTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.colorPrimary));
        revenueTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
        coinTV.setTextColor(ContextCompat.getColor(WhatToMineActivity.this, R.color.textColorPrimary));
    }

    /**
     * Rebuilds params from the calculatedBy object. The models array is sent only for GPU with
     * tabSelectedPos 0; every other case sends algos, including a by-model ASIC result. An empty
     * chosen array sets params to null and stops. A missing one throws from requireNonNull, which
     * the catch turns into a toast and leaves params partly filled.
     */
    private void putParamsToJson(JSONObject algorithm){
        try {
            params = new JSONObject();
            Log.i("wtm_activity", "putParamsToJson: "+params);
            double cost = algorithm.optDouble("cost");
            // cost is passed through DetailsActivity's string conversion and parsed back before
            // being sent.
            cost = DetailsActivity.parseDouble(DetailsActivity.doubleToString(cost));
            if (isGPU && tabSelectedPos == 0) {
                JSONArray models = algorithm.optJSONArray("models");
                Objects.requireNonNull(models);
                if (models.length() == 0){
                    params = null;
                    return;
                }
                params.put("models", getModelsArray(algorithm));
                params.put("isByModel", true);
            } else {
                JSONArray algosArray = algorithm.optJSONArray("algos");
                Objects.requireNonNull(algosArray);
                if (algosArray.length() == 0){
                    params = null;
                    return;
                }
                params.put("algos", getAlgosArray(algorithm));
                params.put("isByModel", false);
            }
            if (isGPU){
                params.put("type", "GPU");
            }else {
                params.put("type", "ASIC");
            }

            params.put("cost", cost);
            params.put("difficulty", algorithm.optString("difficulty"));
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request as calculate, but the progress bar is lifted to z 15 so it draws above the
     * list. On success updateList keeps the existing adapter and listeners instead of rebuilding
     * the screen.
     */
    private void refreshInfo(){
        findViewById(R.id.chat_progress_bar).setTranslationZ(15);
        Global.animateProgressView(findViewById(R.id.chat_progress_bar));
        String userId = Global.getUserIdPreferences(this);
        String userAuth = Global.getUserAuthPreferences(this);
        Log.i("wtm_refreshInfo", String.valueOf(params));
        new ApiRequest().requestWithAuth(this, 1, "https://203.0.113.10:3000/api/whatmine/" + userId + "/calculate", params, userAuth, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                calculatedResult = response;
                Log.i("wtm_activity", "refreshInfo()»»» calculatedResult։ "+ calculatedResult);
                 updateList();
            }

            @Override
            public void onTaskFailed(String error) {
                findViewById(R.id.chat_progress_bar).setVisibility(View.GONE);
                findViewById(R.id.chat_progress_bar).setTranslationZ(0);
                if (error != null) {
                    Toast.makeText(WhatToMineActivity.this, Global.localization(WhatToMineActivity.this, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sorts by revenue or profit: a true state gives order 1 (ascending), false gives -1
     * (descending). The "revenue" arrow is sort_arrow_iv, and any other column rotates
     * sort_arrow_iv1. The ad is removed before the sort and added back after it.
     */
    private void sort(boolean state, String param){
        int order;
        ImageView arrow = findViewById(R.id.sort_arrow_iv);
        ImageView arrow1 = findViewById(R.id.sort_arrow_iv1);
        if (state) {
            if (param.equals("revenue")){
                arrow.animate().rotation(180).start();
            } else {
                arrow1.animate().rotation(180).start();
            }

            order = 1;
        } else {
            if (param.equals("revenue")){
                arrow.animate().rotation(0).start();
            } else {
                arrow1.animate().rotation(0).start();
            }

            order = -1;
        }
        if (WhatToMineActivity.isShowAd) {
            adapter.removeAD();
        }
        try {
            Collections.sort(coinMineList, (first, second) -> compareByType(param, order, first, second));
            if (WhatToMineActivity.isShowAd) {
                adapter.addAD();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sorts by algorithm name using the algorithm arrow, with the same state-to-order rule and ad
     * handling as the column sort above.
     */
    private void sort(boolean state){
        int order;
        if (WhatToMineActivity.isShowAd) {
            adapter.removeAD();
        }
        if (state) {
            algoSortIv.animate().rotation(180).start();
            order = 1;
        } else {
            algoSortIv.animate().rotation(0).start();
            order = -1;
        }
        Collections.sort(coinMineList, (first, second) -> compareAlgorithm(order, first, second));
        if (WhatToMineActivity.isShowAd) {
            adapter.addAD();
        }
    }

    /**
     * Sorts by coin name using the coin arrow, with the same state-to-order rule and ad handling.
     */
    private void sortForCoin(boolean state){
        int order;
        if (WhatToMineActivity.isShowAd) {
            adapter.removeAD();
        }
        if (state) {
            coinSortIv.animate().rotation(180).start();
            order = 1;
        } else {
            coinSortIv.animate().rotation(0).start();
            order = -1;
        }
        Collections.sort(coinMineList, (first, second) -> compareCoinName(order, first, second));
        if (WhatToMineActivity.isShowAd) {
            adapter.addAD();
        }
    }

    /**
     * Compares names lexicographically and case-sensitively, multiplied by order; for example,
     * "BTC" vs "ETH" is negative, so with order -1 "ETH" comes first. A null name on either side
     * compares as equal.
     */
    private static int compareCoinName(int order, CoinMine first, CoinMine second){
        String firstName = first.getCoinName();
        String secondName = second.getCoinName();
        if (firstName == null || secondName == null) {
            return 0;
        }
        return firstName.compareTo(secondName)*order;
    }

    /**
     * Same rule as compareCoinName, applied to the algorithm string.
     */
    private static int compareAlgorithm(int order, CoinMine first, CoinMine second){
        String firstAlgo = first.getAlgorithm();
        String secondAlgo = second.getAlgorithm();
        if (firstAlgo == null || secondAlgo == null) {
            return 0;
        }
        return firstAlgo.compareTo(secondAlgo)*order;
    }

    public static int compareByProfit(int order, CoinMine first, CoinMine second) {
        return compareByType("profit", order, first, second);
    }

    public static int compareByRevenue(int order, CoinMine first, CoinMine second) {
        return compareByType("revenue", order, first, second);
    }

    public static int compareByColumn(String type, int order, CoinMine first, CoinMine second) {
        return compareByType(type, order, first, second);
    }

    /**
     * Rows with an empty coin name compare as equal to anything. Revenue and profit compare
     * numerically, and any other type returns 0, leaving order unchanged. With order -1, revenue 5
     * vs 8 gives -1 × -1 = 1, so 8 sorts first. If either value is NaN, both checks are false and
     * the result is order.
     */
    private static int compareByType(String type, int order, CoinMine first, CoinMine second) {
        if (first.getCoinName().isEmpty() || second.getCoinName().isEmpty()){
            return 0;
        }
        switch (type) {
            case "revenue":
                double firstRevenue = first.getRevenue();
                double secondRevenue = second.getRevenue();
                if (firstRevenue == secondRevenue) {
                    return 0;
                }
                return firstRevenue < secondRevenue ? -1 * order : order;
            case "profit":
                double firstProfit = first.getProfit();
                double secondProfit = second.getProfit();
                if (firstProfit == secondProfit) {
                    return 0;
                }
                return firstProfit < secondProfit ? -1 * order : order;
        }
        return 0;
    }

    /**
     * Hides the current ad, asks GlobalAd to refresh zone "WhatToMine_1", and on success requests
     * an ad with this activity as the AdvertisementLoaded listener. Failures are ignored.
     */
    private void updateAdvert(){
        hideAD();
        GlobalAd.updateAdvert(this, "WhatToMine_1", new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                GlobalAd.getAd(WhatToMineActivity.this, "WhatToMine_1", WhatToMineActivity.this);
            }

            @Override
            public void onTaskFailed(String error) {

            }
        });
    }
    /**
     * Reparses calculatedResult and hands the adapter a new list holding the same coins instead of
     * coinMineList itself. It then re-clicks the tab for the current type, so all four columns,
     * unlike in initViews, get their sort back.
     */
    private void updateList() {
        Log.d("wtm_activity", "updateList()");
        findViewById(R.id.chat_progress_bar).setVisibility(View.GONE);
        findViewById(R.id.chat_progress_bar).setTranslationZ(0);
        Log.i("wtm_activity", "updateList()»»» calculatedResult։ "+ calculatedResult);
        List<CoinMine> coinMineArrayList = new ArrayList<>();
        coinMineArrayList.addAll(getCoinMineList(calculatedResult));
        adapter.updateList(coinMineArrayList);
        switch (this.type){
            case "profit":
                findViewById(R.id.profit_tv).performClick();
                break;
            case "revenue":
                findViewById(R.id.revenue_tv).performClick();
                break;
            case "coin":
                findViewById(R.id.coin_tv).performClick();
                break;
            case "algo":
                findViewById(R.id.algorithm_tv).performClick();
                break;
        }
    }

    /**
     * Does nothing before the first adapter exists, and in that case isShowAd keeps its previous
     * value.
     */
    @Override
    public void hideAD() {
        if (adapter == null) return;
        isShowAd = false;
        adapter.removeAD();
        adapter.notifyDataSetChanged();
    }

    /**
     * The flag is set before the adapter check so that initViews attaches the ad once an adapter
     * is created.
     */
    @Override
    public void showAD() {
        isShowAd = true;
        if (adapter == null) return;
        adapter.removeAD();
        adapter.addAD();
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the ad on the adapter class and decides whether to show it. Non-subscribers always
     * see it. Subscribers see it only when their remove_ads preference is false and the current
     * time in milliseconds is past their stored adHideDur deadline. A null advert changes nothing.
     */
    @Override
    public void initAD(Advertisement advert) {
        if (advert != null) {
            WhatToMineAdapter.setAdvertisement(advert);
            boolean hasSubscription = Global.getSubscription(this, "minerbox_standard")
                    || Global.getSubscription(this, "minerbox_premium");
            if (hasSubscription){
                long adHideDate = Global.getSharedPrefLong(this, Global.getUserIdPreferences(this) + "adHideDur");
                boolean removeAds = Global.getSharedPrefBoolean(this, Global.getUserIdPreferences(this) + "remove_ads");
                long currentTime = System.currentTimeMillis();
                if (removeAds || currentTime <= adHideDate){
                    hideAD();
                }else {
                    showAD();
                }
            }else {
                showAD();
            }
        }
    }
}
