/*
 * Runs a two-way converter screen that turns a quantity of one base coin into a user-chosen list
 * of other coins and fiat currencies, or a quantity of one base fiat into those same lists. Two
 * server requests feed it: one fetches prices for every coin id in usedCoinsIds plus the user's
 * display-currency rate, and the other fetches all fiat rates into ALL_FIATS_LIST. The screen is
 * built only after both have answered, and whichever answers second triggers the build. Every edit
 * of the quantity field, switch of base coin or fiat, or toggle of direction recomputes each row
 * through calculatePrices. The rows are saved per user id in preferences. An advert panel is
 * fetched and shown or hidden depending on subscription and a hide-until timestamp.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.GlobalAd;
import com.almevex.minerbox_android.NumberTextWatcher;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.CalculatedCoinAdapter;
import com.almevex.minerbox_android.adapters.CalculatedFiatAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.fragments.SearchFragment;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.AdProviderNewAdData;
import com.almevex.minerbox_android.models.Advert;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.models.Fiat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the converter screen; it listens for swipe-to-refresh and receives advert data
 * through the AdvertisementLoaded callbacks initAD, showAD and hideAD.
 */
@SuppressLint("NotifyDataSetChanged")
public class CoinConverterActivity extends DefaultActivity implements SwipeRefreshLayout.OnRefreshListener, AdvertisementLoaded {

    /**
     * Coin id used as the fallback base coin, and always requested so that btcPriceUsd can be
     * filled in.
     */
    public static final String BTC = "bitcoin";
    /**
     * The base coin's latest price record; it is null until a coin list response containing itemId
     * arrives, unless state 4 restores it from preferences.
     */
    private CoinPrice item;
    /**
     * Id of the base coin; updateCoinList matches server results against it to refresh item.
     */
    private String itemId;
    /**
     * Start mode read from the intent: 0, 1 and 4 each pick the base coin differently in initItem,
     * and any other value falls back to BTC.
     */
    private int state;
    /**
     * Maximum number of coin rows and fiat rows; the server sends it for a logged-out user, and
     * preferences supply it otherwise.
     */
    private int freeCoinsCount;
    /**
     * Together with isGetManyCoin, this gates startActivity so the screen is built only once both
     * the exchange-rate and coin requests have succeeded.
     */
    private boolean isGetExchangeRates = false;
    private boolean isGetManyCoin = false;

    /**
     * Units of the user's display currency per USD, taken from the coin response; it is NaN when
     * that currency is missing from the rates object, and both display paths treat NaN or 0 as
     * USD.
     */
    private double rate = 0;
    /**
     * Amount typed in the base field, in base coin units or base fiat units depending on
     * converterType.
     */
    private double quantity = 1;
    /**
     * BTC price in USD from the last coin response; it starts at 1 so the fiat-to-BTC rate has a
     * nonzero divisor before any data arrives.
     */
    private double btcPriceUsd = 1;
    private EditText baseCoinQuantityEt;

    /**
     * Target coin rows as string maps with keys id, name, symbol, value, priceUsd, priceBtc, icon
     * and lastUpdated, saved under "listCoins" plus the user id.
     */
    private final List<Map<String, String>> listCoins = new ArrayList<>();

    /**
     * Conversion direction; it is either "coin_converter_to_fiat" or "fiat_converter_to_coin", and
     * onClick flips it.
     */
    private String converterType = "coin_converter_to_fiat";
    private CalculatedCoinAdapter adapter;


    /**
     * openSearchFragment opens a search only while this is false; onPause resets it.
     */
    public boolean fragmentFlag = false;
    private FragmentManager fragmentManager;
    private RelativeLayout adLayout;

    /**
     * Static, so it outlives this instance; onCreate resets it to null so an advert from an
     * earlier screen is not reused.
     */
    private static Advertisement advertisement;


    /**
     * Target fiat rows as string maps with keys symbol, value, price, icon and currency, saved
     * under "listFiats" plus the user id.
     */
    private final List<Map<String, String>> listFiats = new ArrayList<>();
    private CalculatedFiatAdapter fiatAdapter;
    /**
     * Every fiat rate from the last exchange-rate response; it is public static and is cleared and
     * refilled on each response.
     */
    public static final List<Fiat> ALL_FIATS_LIST = new ArrayList<>();

    /**
     * Fiat that addFiatList appends next; on first load it defaults to the user's display
     * currency.
     */
    private Fiat selectedFiat;
    /**
     * Base fiat in fiat-to-coin mode; it is reloaded from preferences by fiatConverterToCoin and
     * may be null before that.
     */
    private Fiat fiat;
    /**
     * Coin ids sent in the coin price request; it holds the base coin, every saved row, and BTC.
     */
    public List<String> usedCoinsIds = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Requests prices for all ids in usedCoinsIds in the user's currency, then rebuilds the coin
     * rows; on success it also opens the screen if the exchange rates have already arrived.
     */
    private void getManyCoin() {
        String cur = Global.loadCurrency(this, Global.getUserIdPreferences(this)).getCur();
        Map<String, List<String>> map = new HashMap<>();
        // JSONObject wraps the list as a JSON array, so the body is {"coinIds":[...],"cur":...}.
        map.put("coinIds", usedCoinsIds);
        JSONObject jsonObject = new JSONObject(map);
        try {
            jsonObject.put("cur", cur);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImageView progress = findViewById(R.id.progress);
        // During onCreate for a logged-in user, initItem runs before the swipe layout is looked
        // up, so the layout can still be null here and the spinner is skipped.
        if (mSwipeRefreshLayout != null) {
            // A swipe refresh shows its own indicator, so the centre spinner animates only for
            // other calls.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                Global.animateProgressView((progress));
            }
        }
        new ApiRequest().request(this, 1, "http://203.0.113.25:3000/api/v2/coin/manyCoin", jsonObject, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                isGetManyCoin = true;
                createUpdatedCoinsList(response);
                progress.setVisibility(View.GONE);
                // Only the second of the two startup responses builds the screen; progress_ll is
                // still visible only before the first build, so later refreshes do not rerun
                // startActivity from here.
                if (isGetExchangeRates) {
                    if (findViewById(R.id.progress_ll).getVisibility() == View.VISIBLE)
                        startActivity();

                }
            }

            @Override
            public void onTaskFailed(String s) {
                // On failure, both spinners are hidden and the rows keep their previous values.
                findViewById(R.id.page_progress).setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Recomputes every row as the user types; an emptied field is treated as quantity 1 and shows
     * 1 as the hint.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.length() != 0) {
                calculatePrices(s.toString());
            } else {
                baseCoinQuantityEt.setHint("1");
                calculatePrices("1");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Counts how many times the quantity watcher was attached; init runs on every direction
     * toggle, so this keeps the watcher from being added twice.
     */
    private int count = 0;

    /**
     * Shows the full-page spinner and resolves the row limit. A logged-in user's limit comes from
     * preferences, so initItem runs at once; otherwise it waits for the server. The fiat rates are
     * requested in parallel.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set true here and false in onStop, so the first onResume does not refresh, but a return
        // from another screen does.
        Global.isBackPressed = true;
        setContentView(R.layout.activity_coin_converter);
        findViewById(R.id.progress_ll).setVisibility(View.VISIBLE);
        Global.animateProgressView((findViewById(R.id.page_progress)));
        state = getIntent().getIntExtra("state", 1);
        advertisement = null;
        setActionBar();
        if (Global.getLogin(this)) {
            freeCoinsCount = Global.getIntegerPreferences(this, "maxConvertCoinCount");
            initItem();
        } else {
            getConverterConfigs();
        }
        getExchangeRates();
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private static final String TAG = "curr_test";

    /**
     * Fetches the free row limit for a logged-out user; the response body is parsed as a plain
     * integer, and only then is the base coin set up.
     */
    private void getConverterConfigs() {
        new ApiRequest().request(this, 0, "http://203.0.113.25:3000/api/converter/configs", null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                freeCoinsCount = Integer.parseInt(response);
                initItem();
            }

            @Override
            public void onTaskFailed(String s) {
                findViewById(R.id.page_progress).setVisibility(View.GONE);
                if (s != null)
                    Toast.makeText(CoinConverterActivity.this, Global.localization(CoinConverterActivity.this, s), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Picks the base coin id for the start mode. With state 0 and quantity 2.5 in the intent, the
     * field starts at 2.5; state 4 reuses the last saved coin item. A null result becomes BTC
     * before addCoin registers it.
     */
    private void initItem() {
        switch (state) {
            case 0:
                quantity = getIntent().getDoubleExtra("quantity", 1);
                String coinId = getIntent().getStringExtra("coinId");
                if (coinId == null)
                    itemId = Global.getCoinId();
                else
                    itemId = coinId;
                break;
            case 1:
                itemId = getIntent().getStringExtra("coinId");
                break;
            case 4:
                item = Global.getCoinItem(this, Global.getUserIdPreferences(this));
                if (item != null)
                    itemId = item.getCoinId();
                break;
        }
        Log.d(TAG, "converter >> initItem: itemId: " + itemId);
        if (itemId == null)
            itemId = BTC;
        // With type "coin_info", addCoin puts itemId into usedCoinsIds; the id passed here equals
        // itemId, so the base coin does not change.
        addCoin(itemId, "coin_info");
        runActivity();
    }

    /**
     * Builds the id list for the price request from the base coin, every saved coin row, and BTC,
     * then fetches prices.
     */
    private void runActivity() {
        if (!usedCoinsIds.contains(itemId)) {
            usedCoinsIds.add(itemId);
        }

        String user_Id = Global.getUserIdPreferences(this);

        listCoins.clear();
        // Replaces the in-memory rows with those saved for this user, so rows persist between
        // visits.
        listCoins.addAll(Global.getMapList(CoinConverterActivity.this, "listCoins" + user_Id));
        for (int i = 0; i < listCoins.size(); i++) {
            if (!usedCoinsIds.contains(listCoins.get(i).get("id"))) {
                usedCoinsIds.add(listCoins.get(i).get("id"));
            }
        }


        if (!usedCoinsIds.contains(BTC)) {
            usedCoinsIds.add(BTC);
        }

        // A user with no saved rows starts with BTC as the first target coin, subject to the row
        // limit in setSelectedItem.
        if (listCoins.isEmpty())
            addCoin(BTC, "coin_add");

        getManyCoin();
    }

    /**
     * "coin_info" switches the base coin; "coin_add" appends a target row. Other type strings do
     * nothing.
     */
    private void addCoin(String id, String type) {
        switch (type) {
            case "coin_info":


                // The previous base coin id is dropped from the request list unless it is BTC,
                // which must stay; runActivity adds the ids of saved rows back, but this path does
                // not.
                if (!itemId.equals(BTC)) {
                    usedCoinsIds.remove(itemId);
                }

                itemId = id;

                // Closes the search fragment if one was opened.
                if (fragmentManager != null)
                    fragmentManager.popBackStack();

                if (!usedCoinsIds.contains(itemId)) {
                    usedCoinsIds.add(itemId);
                }
                break;
            case "coin_add":
                setSelectedItem(id);
                break;
        }
    }

    /**
     * Closes any open search fragment before pausing, so it is not left on the back stack when the
     * user returns.
     */
    @Override
    public final void onPause() {
        if (fragmentManager != null)
            fragmentManager.popBackStack();
        fragmentFlag = false;
        super.onPause();
    }

    /**
     * Hides the keyboard after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global.hideKeyboard(this);
    }

    private void setActionBar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.converter));
    }

    /**
     * Clears the coin list that SearchFragment keeps statically before the activity is destroyed.
     */
    @Override
    public final void onDestroy() {
        SearchFragment.clearCoinsList();
        super.onDestroy();

    }

    /**
     * A tap on the direction switch flips converterType, swaps the two labels, and rebuilds the
     * screen through init.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.converter_type_layout) {
            TextView firstConverterTv = findViewById(R.id.first_converter_tv);
            TextView secondConverterTv = findViewById(R.id.second_converter_tv);
            switch (converterType) {
                case "fiat_converter_to_coin":
                    converterType = "coin_converter_to_fiat";
                    firstConverterTv.setText(getString(R.string.coin));
                    secondConverterTv.setText(getString(R.string.fiat));

                    break;
                case "coin_converter_to_fiat":
                    converterType = "fiat_converter_to_coin";
                    firstConverterTv.setText(getString(R.string.fiat));
                    secondConverterTv.setText(getString(R.string.coin));
                    break;
            }
            init();
        }

    }

    /**
     * Builds or rebuilds the converter body: the icon spins without end, both lists get fresh
     * adapters over the shared row lists, and the section matching converterType is shown. The
     * coin side shows through showItemInfo; the fiat side computes directly.
     */
    private void init() {
        Animation rotate = new RotateAnimation(0.0f, -360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.getFillAfter();
        rotate.setDuration(3000);
        rotate.setRepeatCount(Animation.INFINITE);


        ImageView imageView = findViewById(R.id.converter_iv);
        imageView.setAnimation(rotate);

        ImageView addCoin = findViewById(R.id.add_coin);
        addCoin.setOnClickListener(this::openCoinSearch);

        ImageView addFiat = findViewById(R.id.add_fiat);
        addFiat.setOnClickListener(this::openFiatAddSearch);

        RecyclerView fiatRecyclerView = findViewById(R.id.fiat_rec_view);
        fiatRecyclerView.setVisibility(View.VISIBLE);
        fiatAdapter = new CalculatedFiatAdapter(listFiats);
        fiatRecyclerView.setAdapter(fiatAdapter);
        fiatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // init runs again on every toggle, so a divider is added only when the list has none yet,
        // to avoid stacking them.
        if (fiatRecyclerView.getItemDecorationCount() == 0)
            fiatRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        RecyclerView coinRecyclerView = findViewById(R.id.coin_rec_view);
        coinRecyclerView.setVisibility(View.VISIBLE);
        adapter = new CalculatedCoinAdapter(listCoins);
        coinRecyclerView.setAdapter(adapter);
        coinRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (coinRecyclerView.getItemDecorationCount() == 0)
            coinRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        baseCoinQuantityEt = findViewById(R.id.base_quantity);
        // A quantity other than 1 from the intent is shown as the hint, since the field itself
        // stays empty.
        if (quantity != 1)
            baseCoinQuantityEt.setHint(DetailsActivity.formatDouble(quantity));
        if (count == 0) {
            baseCoinQuantityEt.addTextChangedListener(new NumberTextWatcher(baseCoinQuantityEt, textWatcher));
            count++;
        }


        // Coin mode shows the base-coin panel; fiat mode shows the base-fiat panel, and tapping
        // that panel opens a fiat search to change the base fiat.
        if (converterType.equals("coin_converter_to_fiat")) {
            findViewById(R.id.coin_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.fiat_layout).setVisibility(View.GONE);
            showItemInfo();
        } else {
            findViewById(R.id.coin_layout).setVisibility(View.GONE);
            findViewById(R.id.fiat_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.fiat_layout).setOnClickListener(this::openFiatSearch);
            calculatePrices(DetailsActivity.formatDouble(quantity, ""));
        }

        findViewById(R.id.converter_type_layout).setOnClickListener(this);
    }

    private void animate() {
        LinearLayout layout = findViewById(R.id.layout);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        layout.setAnimation(animation);
    }


    /**
     * Loads all fiat rates; on success it fills the fiat rows and opens the screen if the coin
     * prices are already in. It also ends the swipe refresh chain started by updateCoinList.
     */
    private void getExchangeRates() {
        new ApiRequest().request(this, 0, "http://203.0.113.25:3000/api/exchangeRates/get", null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                isGetExchangeRates = true;
                createArrayList(response);
                if (isGetManyCoin) {
                    if (findViewById(R.id.progress_ll).getVisibility() == View.VISIBLE)
                        startActivity();
                }
            }

            @Override
            public void onTaskFailed(String s) {
                findViewById(R.id.page_progress).setVisibility(View.GONE);
                if (s != null)
                    Toast.makeText(CoinConverterActivity.this, Global.localization(CoinConverterActivity.this, s), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Final step of the startup gate: it builds the body, hides the keyboard on any touch in the
     * main layout, and removes the full-page overlay, which is what stops later responses from
     * repeating this.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void startActivity() {
        init();
        findViewById(R.id.layout).setOnTouchListener(this::onLayoutTouch);
        findViewById(R.id.progress_ll).setVisibility(View.GONE);

    }

    /**
     * Static overload that forwards to the instance handler of the given activity.
     */
    public static boolean onLayoutTouch(CoinConverterActivity coinConverterActivity, View v, MotionEvent event) {
        return coinConverterActivity.onLayoutTouch(v, event);
    }

    /**
     * Hides the soft keyboard on touch and returns false, so the event is not consumed and normal
     * touch handling continues.
     */
    private boolean onLayoutTouch(View v, MotionEvent event) {
        Global.hideKeyboard(this);
        return false;
    }

    /**
     * Parses the "rates" array into Fiat objects with Gson. If the array is non-empty, it loads
     * the saved fiat rows, seeding them with the default fiat when there are none and repricing
     * them otherwise. A malformed response is logged and skipped, but the refresh indicator is
     * stopped either way.
     */
    private void createArrayList(String response) {
        ALL_FIATS_LIST.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array = jsonObject.getJSONArray("rates");
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject py = array.getJSONObject(i);
                Fiat fiat = gson.fromJson(py.toString(), Fiat.class);
                ALL_FIATS_LIST.add(fiat);
            }

            if (!ALL_FIATS_LIST.isEmpty()) {
                // The user's display currency becomes the default fiat only once; a fiat picked
                // later is kept.
                if (selectedFiat == null)
                    selectedFiat = getFiatByCurrency(Global.loadCurrency(CoinConverterActivity.this, Global.getUserIdPreferences(CoinConverterActivity.this)).getCur());
                listFiats.clear();
                listFiats.addAll(Global.getMapList(CoinConverterActivity.this, "listFiats" + Global.getUserIdPreferences(CoinConverterActivity.this)));
                if (listFiats.isEmpty()) {
                    addFiatList();
                } else {
                    updateFiatList();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Returns the rate whose currency code matches, filling a null symbol with an empty string.
     * With no match it returns the first rate, so the list must not be empty.
     */
    private Fiat getFiatByCurrency(String currency) {
        for (Fiat fiat : CoinConverterActivity.ALL_FIATS_LIST) {
            if (fiat.getCurrency().equals(currency)) {
                if (fiat.getSymbol() == null)
                    fiat.setSymbol("");
                return fiat;
            }
        }
        return CoinConverterActivity.ALL_FIATS_LIST.get(0);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void checkFiatListContains(Fiat fiat, String type) {
        if (type.equals("fiat_add")) {
            boolean flag = true;
            for (int i = 0; i < listFiats.size(); i++) {
                if (listFiats.get(i).get("currency").equals(fiat.getCurrency())) {
                    flag = false;
                    if (fragmentManager != null)
                        fragmentManager.popBackStack();
                    break;
                }
            }
            if (flag) {
                setSelectedFiat(fiat);
            }
        } else {
            this.fiat = fiat;
            Global.setFiatItem(this, fiat, Global.getUserIdPreferences(this));
            if (fragmentManager != null)
                fragmentManager.popBackStack();
            fiatConverterToCoin();
        }
    }

    /**
     * Appends selectedFiat as a row, values it, and saves the list. Coin mode: quantity 2 at
     * priceUsd 100 and fiat price 0.9 gives 180. Fiat mode: 90 units at base price 0.9 is 100 USD,
     * and at target price 1.5 that becomes 150. Fiat prices are units per USD.
     */
    private void addFiatList() {
        double quantityPrice = 1d;
        double result;
        if (converterType.equals("coin_converter_to_fiat")) {
            if (item != null)
                quantityPrice = item.getPriceUsd();
            result = quantity * quantityPrice;
            result = result * selectedFiat.getPrice();
        } else {
            double fiatPrice = 1;
            if (fiat != null)
                fiatPrice = fiat.getPrice();

            // The "* 1" leaves the value unchanged; the division turns base fiat units into USD.
            result = quantity * 1 / fiatPrice;
            result = result * selectedFiat.getPrice();
        }


        Map<String, String> map = new HashMap<>();
        String fiatSymbol = selectedFiat.getSymbol();
        if (fiatSymbol == null)
            fiatSymbol = "";
        map.put("symbol", fiatSymbol);
        // The displayed value carries the fiat symbol as a suffix, for example "180.00€" if
        // formatDouble gives two decimals.
        map.put("value", DetailsActivity.formatDouble(result).concat(fiatSymbol));
        map.put("price", String.valueOf(selectedFiat.getPrice()));
        map.put("icon", String.valueOf(selectedFiat.getFlag()));
        map.put("currency", selectedFiat.getCurrency());
        listFiats.add(map);

        String user_Id = Global.getUserIdPreferences(CoinConverterActivity.this);
        Global.setMapList(this, listFiats, "listFiats" + user_Id);
        if (fiatAdapter != null)
            fiatAdapter.notifyDataSetChanged();
    }

    private void openCoinInfoSearch(View view) {
        openSearchFragment("coin_info");
    }

    private void openFiatAddSearch(View view) {
        openSearchFragment("fiat_add");
    }

    private void openFiatSearch(View view) {
        openSearchFragment("fiat");
    }

    private void openCoinSearch(View view) {
        openSearchFragment("coin_add");
    }

    /**
     * Slides a SearchFragment of the given type into the container and pushes it on the back
     * stack, so each popBackStack in this class closes it. The keyboard is hidden so the results
     * are not covered.
     */
    private void openSearchFragment(String type) {
        if (!fragmentFlag) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom);
            transaction.replace(R.id.fragment_container, SearchFragment.newInstance(type));
            transaction.addToBackStack(null);
            transaction.commit();
            Global.hideKeyboard(this);
        }
    }

    /**
     * Public entry for a chosen coin; a null item is ignored. For "coin_add", a coin already among
     * the rows only closes the search, and a new one is added and prices refetched so its row gets
     * filled. Any other type makes it the base coin and refetches.
     */
    public void checkListContains(CoinPrice item, String type) {
        if (item != null) {
            if (type.equals("coin_add")) {
                boolean flag = false;
                for (int i = 0; i < listCoins.size(); i++) {
                    if (listCoins.get(i).get("id").equals(item.getCoinId())) {
                        if (fragmentManager != null)
                            fragmentManager.popBackStack();
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    addCoin(item.getCoinId(), type);
                    getManyCoin();
                }
            } else {
                addCoin(item.getCoinId(), type);
                getManyCoin();
            }
        }
    }

    /**
     * Parses the typed text into quantity, then recomputes the rows; the fiat-to-coin path first
     * refreshes the base fiat header and reaches calculatePriceForAllList from there.
     */
    private void calculatePrices(String value) {
        quantity = DetailsActivity.parseDouble(value);
        if (converterType.equals("fiat_converter_to_coin")) {
            fiatConverterToCoin();
        } else {
            calculatePriceForAllList();
        }
    }

    /**
     * Recomputes the value string of every coin row and every fiat row from quantity. Lists whose
     * adapter is not built yet are skipped, and each row notifies its adapter inside the loop.
     */
    private void calculatePriceForAllList() {
        if (adapter != null) {
            for (int i = 0; i < listCoins.size(); i++) {
                double result;
                if (converterType.equals("coin_converter_to_fiat")) {
                    // Coin mode values each target by BTC price: 2 of a coin at 0.05 BTC against a
                    // target at 0.01 BTC gives 2 × 0.05 / 0.01 = 10. A row not yet priced shows 1.
                    String priceBtc = listCoins.get(i).get("priceBtc");
                    if (priceBtc != null) {
                        result = quantity * item.getPriceBtc();
                        result = result / Double.parseDouble(priceBtc);
                    } else
                        result = 1;
                } else {
                    // Fiat mode: quantity / (coin USD price × base fiat units per USD). For
                    // example, 180 units at 0.9 per USD against a 100 USD coin gives 2 coins.
                    String priceUsd = listCoins.get(i).get("priceUsd");
                    if (priceUsd != null) {
                        if (fiat != null) {
                            result = quantity * 1;
                            result = result / (Double.parseDouble(priceUsd) * fiat.getPrice());
                        } else
                            result = 1;
                    } else
                        result = 1;
                }

                String value1 = DetailsActivity.formatDouble(result);
                String symbol = listCoins.get(i).get("symbol");

                if (symbol != null)
                    value1 = value1.concat(symbol);

                listCoins.get(i).put("value", value1);
                Objects.requireNonNull(adapter).notifyDataSetChanged();
            }
        }

        if (fiatAdapter != null) {
            for (int i = 0; i < listFiats.size(); i++) {
                double coinResult;
                String value1;
                if (converterType.equals("coin_converter_to_fiat")) {
                    double priceUsd = item.getPriceUsd();
                    coinResult = quantity * priceUsd;
                    // Fiat rows price from the "price" string stored in the row, so they use the
                    // rate saved with the row until updateFiatList rewrites it.
                    double fiatResult = Double.parseDouble(Objects.requireNonNull(listFiats.get(i).get("price")));
                    coinResult = coinResult * fiatResult;
                } else {
                    coinResult = quantity;
                    double fiatPrice2 = 1;
                    if (fiat != null)
                        fiatPrice2 = fiat.getPrice();

                    coinResult = coinResult * 1;
                    coinResult = coinResult / fiatPrice2;
                    double fiatResult = Double.parseDouble(Objects.requireNonNull(listFiats.get(i).get("price")));
                    coinResult = coinResult * fiatResult;
                }

                value1 = DetailsActivity.formatDouble(coinResult);
                // Row value is the formatted number with the stored symbol appended; the symbol
                // key is never null for rows built in this class.
                listFiats.get(i).put("value", value1.concat(Objects.requireNonNull(listFiats.get(i).get("symbol"))));
                fiatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Refreshes the base fiat header in fiat mode: the base fiat comes from preferences, or else
     * from the user's currency. The header shows the price of one unit in the display currency and
     * in BTC, then all rows are recomputed. It does nothing until fiat rates exist.
     */
    private void fiatConverterToCoin() {
        TextView rateCurrency = findViewById(R.id.rate_currency);
        ImageView flag = findViewById(R.id.flag_iv);
        TextView baseCurrencyType = findViewById(R.id.base_type);
        TextView fiatPriceUsdBtc = findViewById(R.id.fiat_price_USD_BTC);

        fiat = Global.getFiatItem(CoinConverterActivity.this, Global.getUserIdPreferences(CoinConverterActivity.this));
        if (!CoinConverterActivity.ALL_FIATS_LIST.isEmpty()) {
            if (fiat == null) {
                fiat = getFiatByCurrency(Global.loadCurrency(CoinConverterActivity.this, Global.getUserIdPreferences(CoinConverterActivity.this)).getCur());
            }
            baseCurrencyType.setText(fiat.getCurrency());
            rateCurrency.setText(fiat.getCurrency());

            if (fiat.getFlag() != null)
                Glide.with(CoinConverterActivity.this).load(fiat.getFlag()).into(flag);

            String curSymbol = Global.loadCurrency(CoinConverterActivity.this, Global.getUserIdPreferences(CoinConverterActivity.this)).getSymbol();
            double rate1 = rate;
            // A NaN or zero display rate means the display currency is unknown, so the value falls
            // back to USD with a "$ " prefix.
            if (String.valueOf(rate1).equals("NaN") || rate1 == 0) {
                rate1 = 1;
                curSymbol = "$ ";
            }

            // One base fiat unit in the display currency: base price 2 per USD and display rate 1
            // give 0.5.
            double rateUsd = 1 / fiat.getPrice();
            rateUsd = rateUsd * rate1;
            String rateUsdStr;
            if (fiat.getPrice() != 0)
                rateUsdStr = curSymbol.concat(DetailsActivity.formatDouble(rateUsd, ""));
            else
                rateUsdStr = curSymbol.concat("0");

            double rateBtc = btcPriceUsd;
            // One base fiat unit in BTC: base price 2 per USD with BTC at 50000 USD gives 1 /
            // 100000 = 0.00001.
            double ratePriceBtc = 1 / (fiat.getPrice() * rateBtc);
            String rateBtcStr;
            if (rateBtc != 0) {
                String BTCSymbol = "\u0E3F ";
                rateBtcStr = BTCSymbol.concat(DetailsActivity.formatDouble(ratePriceBtc, ""));
            } else
                rateBtcStr = "\u0E3F 0";

            String price = rateUsdStr.concat(" | ").concat(rateBtcStr);
            fiatPriceUsdBtc.setText(price);
            calculatePriceForAllList();
        }
    }

    /**
     * Reprices each saved fiat row against the fresh rates, matched by currency code and using the
     * same formulas as addFiatList. Rows whose currency is missing from the rates keep their old
     * values. The updated list is then saved.
     */
    private void updateFiatList() {
        for (Map<String, String> map : listFiats) {
            for (Fiat model : ALL_FIATS_LIST) {
                if (map.get("currency").equals(model.getCurrency())) {
                    double coinResult;
                    String value1;
                    if (converterType.equals("coin_converter_to_fiat")) {
                        double priceUsd = 1;
                        if (item != null)
                            priceUsd = item.getPriceUsd();

                        coinResult = quantity * priceUsd;
                        double fiatResult = model.getPrice();
                        coinResult = coinResult * fiatResult;
                    } else {
                        coinResult = quantity;
                        double fiatPrice2 = 1;
                        if (fiat != null)
                            fiatPrice2 = fiat.getPrice();

                        coinResult = coinResult * 1;
                        coinResult = coinResult / fiatPrice2;
                        double fiatResult = model.getPrice();
                        coinResult = coinResult * fiatResult;
                    }

                    value1 = DetailsActivity.formatDouble(coinResult);
                    String symbol = model.getSymbol();
                    if (symbol == null)
                        symbol = "";
                    map.put("symbol", symbol);
                    map.put("value", value1.concat(symbol));
                    map.put("price", String.valueOf(model.getPrice()));
                    map.put("icon", String.valueOf(model.getFlag()));
                    map.put("currency", model.getCurrency());
                }
            }
        }

        String user_Id = Global.getUserIdPreferences(this);
        Global.setMapList(this, listFiats, "listFiats" + user_Id);

        if (fiatAdapter != null)
            fiatAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a coin row that holds only its id; name, prices and value are filled in by
     * updateCoinList after the next price request.
     */
    private void addCoinsList(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        listCoins.add(map);
        if (!usedCoinsIds.contains(id)) {
            usedCoinsIds.add(id);
        }
    }

    /**
     * Adds a target coin row within the limit. A user with neither subscription who is at the
     * limit is sent to the subscription screen; a subscriber at the same limit gets a toast
     * instead. The search closes in every case.
     */
    private void setSelectedItem(String id) {
        if (!Global.getSubscription(this, "minerbox_standard") && !Global.getSubscription(this, "minerbox_premium") && listCoins.size() >= freeCoinsCount) {
            startActivity(new Intent(this, ManageSubscriptionActivity.class));
        } else {
            if (listCoins.size() < freeCoinsCount) {
                addCoinsList(id);
            } else
                Toast.makeText(this, R.string.max_count_reached, Toast.LENGTH_SHORT).show();

        }
        if (fragmentManager != null)
            fragmentManager.popBackStack();
    }

    /**
     * Same limit rules as setSelectedItem, counted on the fiat rows, and it sets selectedFiat only
     * when the row is actually added.
     */
    private void setSelectedFiat(Fiat fiat) {

        if (!Global.getSubscription(this, "minerbox_standard") && !Global.getSubscription(this, "minerbox_premium") && listFiats.size() >= freeCoinsCount) {
            startActivity(new Intent(this, ManageSubscriptionActivity.class));
        } else {
            if (listFiats.size() < freeCoinsCount) {
                selectedFiat = fiat;
                addFiatList();
            } else {
                Toast.makeText(this, R.string.max_count_reached, Toast.LENGTH_SHORT).show();
            }
        }

        if (fragmentManager != null)
            fragmentManager.popBackStack();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void createUpdatedCoinsList(String response) {
        try {
            List<CoinPrice> updatedList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            String currency = Global.loadCurrency(CoinConverterActivity.this, Global.getUserIdPreferences(CoinConverterActivity.this)).getCur();

            JSONObject rates = jsonObject.optJSONObject("rates");
            if (rates != null)
                rate = rates.optDouble(currency);

            JSONArray array = jsonObject.optJSONArray("results");
            Gson gson = new Gson();

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject py = array.getJSONObject(i);
                    CoinPrice coinPrice = gson.fromJson(py.toString(), CoinPrice.class);
                    coinPrice.setRate(rate);
                    updatedList.add(coinPrice);
                }
            }
            updateCoinList(updatedList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes one price response: takes BTC's USD price and the fresh base coin record, rewrites
     * every matching row, saves the rows, and redraws the base panel. During a swipe refresh it
     * goes on to refetch the fiat rates.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateCoinList(List<CoinPrice> updatedList) {
        for (int i = 0; i < updatedList.size(); i++) {
            if (updatedList.get(i).getCoinId().equals(BTC)) {
                btcPriceUsd = updatedList.get(i).getPriceUsd();
            }
            // The base coin record is saved to preferences, which is what state 4 restores on a
            // later visit.
            if (updatedList.get(i).getCoinId().equals(itemId)) {
                item = updatedList.get(i);
                Global.setCoinItem(CoinConverterActivity.this, item, Global.getUserIdPreferences(CoinConverterActivity.this));
            }
        }
        for (int i = 0; i < updatedList.size(); i++) {
            for (int k = 0; k < listCoins.size(); k++) {
                if (updatedList.get(i).getCoinId().equals(listCoins.get(k).get("id"))) {
                    CoinPrice model = updatedList.get(i);
                    double itemPrice = 1;
                    if (converterType.equals("coin_converter_to_fiat")) {
                        if (item != null)
                            itemPrice = item.getPriceUsd();
                    } else {
                        if (fiat != null)
                            itemPrice = fiat.getPrice();
                    }
                    // Interim value: quantity × base USD price (coin mode) or × base fiat price
                    // (fiat mode), divided by the row's USD price. showItemInfo recomputes it
                    // right after through calculatePrices.
                    double result = quantity * itemPrice;
                    result = result / model.getPriceUsd();
                    Map<String, String> map = listCoins.get(k);
                    String symbol = model.getSymbol();
                    if (symbol == null)
                        symbol = "";
                    map.put("symbol", symbol);
                    map.put("name", model.getName());
                    map.put("value", DetailsActivity.formatDouble(result).concat(symbol));
                    map.put("priceUsd", String.valueOf(model.getPriceUsd()));
                    map.put("priceBtc", String.valueOf(model.getPriceBtc()));
                    map.put("icon", String.valueOf(model.getIcon()));
                    map.put("id", model.getCoinId());
                    map.put("lastUpdated", String.valueOf(model.getLastUpdated()));
                }
            }
        }

        Global.setMapList(CoinConverterActivity.this, listCoins, "listCoins" + Global.getUserIdPreferences(CoinConverterActivity.this));

        if (adapter != null)
            adapter.notifyDataSetChanged();

        showItemInfo();
        // Chains a swipe refresh into the fiat rate request, whose handler stops the refresh
        // indicator.
        if (mSwipeRefreshLayout.isRefreshing()) {
            getExchangeRates();
        }
    }

    /**
     * Fills the base coin panel with market cap, price in the display currency and BTC, last
     * update time, icon and name, then recomputes all rows. It closes any open search first, and
     * stops there while item is still null.
     */
    private void showItemInfo() {
        if (fragmentManager != null)
            fragmentManager.popBackStack();

        if (item == null) {
            return;
        }

        TextView coinMarketCupUsd = findViewById(R.id.market_cup_usd);
        TextView coinPriceBtc = findViewById(R.id.price_USD_BTC);
        TextView lastUpdated = findViewById(R.id.last_updated);
        TextView baseCurrencyType = findViewById(R.id.base_type);

        Global.setCoinItem(CoinConverterActivity.this, item, Global.getUserIdPreferences(CoinConverterActivity.this));
        String curSymbol = Global.loadCurrency(CoinConverterActivity.this, Global.getUserIdPreferences(CoinConverterActivity.this)).getSymbol();
        double rateUsd = item.getRate();


        // A missing or zero display rate falls back to plain USD with a "$ " prefix, so figures
        // are shown unconverted.
        if (String.valueOf(rateUsd).equals("NaN") || rateUsd == 0) {
            rateUsd = 1;
            curSymbol = "$ ";
        }

        if (String.valueOf(item.getMarketCapUsd()).equals("NaN")) {
            coinMarketCupUsd.setText(curSymbol.concat("0"));
        } else {
            coinMarketCupUsd.setText(curSymbol.concat(DetailsActivity.formatBigNumber(item.getMarketCapUsd() * rateUsd)));
        }
        String price;
        if (String.valueOf(item.getPriceUsd()).equals("NaN"))
            price = curSymbol.concat("0");
        else
            price = curSymbol.concat(DetailsActivity.formatDouble(item.getPriceUsd() * rateUsd, ""));


        String symbolBTC = "\u0E3F ";
        String rateBtc;
        if (String.valueOf(item.getPriceBtc()).equals("NaN"))
            rateBtc = "\u0E3F 0";
        else
            rateBtc = symbolBTC.concat(DetailsActivity.formatDouble(item.getPriceBtc(), ""));
        coinPriceBtc.setText(price.concat(" | ").concat(rateBtc));

        // A lastUpdated of 0 shows "-"; otherwise the value is in seconds and is multiplied by
        // 1000 into milliseconds for Calendar.
        if (item.getLastUpdated() == 0)
            lastUpdated.setText("-");
        else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis((long) (item.getLastUpdated() * 1000d));
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
            String date = formatter.format(cal.getTime());
            lastUpdated.setText(date);
        }
        baseCurrencyType.setText(item.getSymbol());

        // Tapping the base coin panel opens a search to replace the base coin; tapping the info
        // area opens its detail screen.
        findViewById(R.id.coin_layout).setOnClickListener(this::openCoinInfoSearch);
        RelativeLayout infoLayout = findViewById(R.id.info_layout);
        infoLayout.setVisibility(View.VISIBLE);
        infoLayout.setOnClickListener(this::openCoinDetails);
        ImageView iconView = findViewById(R.id.icon_view);
        TextView coinName = findViewById(R.id.coin_name);
        TextView coinSymbol = findViewById(R.id.coin_symbol);
        String icon = item.getIcon();
        // A bare file name is prefixed with the server's coin image path; a full URL is used as
        // is.
        if (icon != null && !icon.contains("http"))
            icon = "http://203.0.113.25:3000/images/coins/" + item.getIcon();

        if (icon != null) {
            // The cache key is the day of the month, so Glide keeps the icon for the rest of the
            // day and fetches it again once the day changes.
            Glide.with(this).load(icon).diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).into(iconView);
        }

        coinName.setText(item.getName());
        coinSymbol.setText(item.getSymbol());

        calculatePrices(DetailsActivity.formatDouble(quantity));
    }

    /**
     * Opens the detail screen with the current base coin record as the "item" extra.
     */
    private void openCoinDetails(View view) {
        Intent intent = new Intent(this, CoinDetailsActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            share();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the shared share menu and hides its bookmark and resize entries, leaving share as
     * the only visible action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        menu.findItem(R.id.item_bookmark).setVisible(false);
        menu.findItem(R.id.resizy_button).setVisible(false);


        return true;
    }

    /**
     * Shares a PNG screenshot of the converter. The share icon and navigation are hidden and the
     * id banner is shown only while the bitmap is captured, then restored. The image is written to
     * the cache and sent through the file provider.
     */
    private void share() {
        LinearLayout v = findViewById(R.id.layout);

        findViewById(R.id.menu_share).setVisibility(View.INVISIBLE);
        findViewById(R.id.miner_id_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.base_navigation).setVisibility(View.INVISIBLE);

        Bitmap bitmap = Global.takeScreenshotOfRootView(v);

        findViewById(R.id.menu_share).setVisibility(View.VISIBLE);
        findViewById(R.id.miner_id_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.base_navigation).setVisibility(View.VISIBLE);

        if (bitmap == null)
            return;
        try {
            File file = new File(this.getCacheDir(), "images");
            file.mkdirs();
            // Overwrites the same cache file on every share, so only the latest screenshot is
            // kept.
            FileOutputStream fOut = new FileOutputStream(file + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File file = new File(this.getCacheDir(), "images");
        File newFile = new File(file, "image.png");
        Uri contentUri;
        try {
            // The authority must match a FileProvider declared in the app manifest, or
            // getUriForFile throws; the catch below logs that.
            contentUri = FileProvider.getUriForFile(this, "com.almevex.minerbox_android.provider", newFile);
            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                // setType clears the data set just before, so the receiver gets the image through
                // EXTRA_STREAM with type image/png, read access being granted by the flag above.
                shareIntent.setType("image/png");
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    /**
     * Asks the ad service for the "Converter_1" zone, reporting 1 if either subscription is
     * active. The returned provider name decides the path: a match with the name checked here
     * builds an Advert for GlobalAd, and anything else requests a native ad. Both paths report
     * back to this activity.
     */
    private void getAd() {
        JSONObject object = new JSONObject();
        try {
            int subscribed = !Global.getSubscription(this, "minerbox_premium") && !Global.getSubscription(this, "minerbox_standard") ? 0 : 1;
            object.put("zone", "Converter_1");
            object.put("subscribed", subscribed);
            object.put("deviceType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiRequestImpl().getAdData(this, object, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                AdProviderNewAdData data = new Gson().fromJson(response, AdProviderNewAdData.class);
                if (data.getProviderName().equalsIgnoreCase("coinzilla")) {
                    Advert advert = new Advert();
                    advert.setProviderId(data.getProviderId());
                    advert.setProviderName(data.getProviderName());
                    advert.set_native(data.isNative());
                    advert.setTrack(data.isTrack());
                    advert.setZoneName(data.getZone());
                    GlobalAd.getCoinzillaAD(CoinConverterActivity.this, advert, data.getRedirectParam(), CoinConverterActivity.this);
                } else {
                    new ApiRequestImpl().getNativeAD(CoinConverterActivity.this, new Advert(), CoinConverterActivity.this);
                }
            }

            @Override
            public void onTaskFailed(String error) {
            }
        });
    }

    /**
     * Loads the ad behind a redirect parameter and parses its "ad" object. When an Advert is
     * given, it copies the provider, zone and tracking settings onto the result before handing it
     * to initAD.
     */
    private void getCoinzillaAD(Advert advert, String redirectParam) {
        new ApiRequestSecure(this, 25000).simpleRequest(this, 0, Constants.AD_ENDPOINT + redirectParam, null, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String message) {
                try {
                    Advertisement adData = new Gson().fromJson(new JSONObject(response).getJSONObject("ad").toString(), Advertisement.class);
                    if (advert != null) {
                        adData.setProvider_id(advert.getProviderId());
                        adData.setZone_id(advert.getZoneId());
                        adData.setTrack(advert.isTrack());
                        adData.setZone(advert.getZoneName());
                    }
                    initAD(adData);
                    if (message != null)
                        Toast.makeText(CoinConverterActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskFailed(String error) {
                if (error != null)
                    Toast.makeText(CoinConverterActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fires the impression URL without a callback, then records an "imp" event when the advert has
     * tracking on.
     */
    private void requestImpression() {
        String impressionUrl = advertisement.getImpressionUrl();
        if (impressionUrl != null) {
            new ApiRequestSecure(this, 25000).simpleRequest(this, 0, impressionUrl, null, null);
        }
        if (advertisement != null && advertisement.isTrack()) {
            updateAddsState("imp");
        }
    }

    /**
     * Stores a received advert and decides visibility. Non-subscribers always see it. Subscribers
     * see it unless ads are switched off or the current time is still at or before the saved
     * hide-until time.
     */
    @Override
    public void initAD(Advertisement adData) {
        if (adData != null) {
            advertisement = adData;
            if (Global.getSubscription(this, "minerbox_standard") || Global.getSubscription(this, "minerbox_premium")) {
                long adHideDuration = Global.getSharedPrefLong(this, Global.getUserIdPreferences(this) + "adHideDur");
                boolean removeAds = Global.getSharedPrefBoolean(this, Global.getUserIdPreferences(this) + "remove_ads");
                if (removeAds || System.currentTimeMillis() <= adHideDuration) {
                    hideAD();
                } else {
                    showAD();
                }
            } else {
                showAD();
            }
        }
    }

    /**
     * Fills the advert panel and fades it in, wiring the call-to-action and close buttons. Each
     * call also reports an impression through GlobalAd.
     */
    @Override
    public void showAD() {
        if (advertisement == null)
            return;

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        adLayout.animate().alpha(1f).start();

        TextView txtTitle = findViewById(R.id.ad_title);
        txtTitle.setText(advertisement.getTitle());

        TextView DescriptionShort = findViewById(R.id.description_short);
        // Tablets prefer the long description and phones the short one, each falling back to the
        // other when its preferred text is empty.
        if (Global.isTablet(this)) {
            if (!advertisement.getDescription().isEmpty())
                DescriptionShort.setText(advertisement.getDescription());
            else
                DescriptionShort.setText(advertisement.getDescriptionShort());
        } else {
            if (!advertisement.getDescriptionShort().isEmpty())
                DescriptionShort.setText(advertisement.getDescriptionShort());
            else
                DescriptionShort.setText(advertisement.getDescription());
        }

        TextView cta = findViewById(R.id.cta_button);
        cta.setText(advertisement.getCtaButton());
        cta.setOnClickListener(this::onAdCtaClick);

        ImageView thumbnail = findViewById(R.id.thumbnail);

        if (!advertisement.getThumbnail().isEmpty()) {
            thumbnail.setVisibility(View.VISIBLE);
            // A full URL thumbnail loads directly, and a bare name is prefixed with the server's
            // ad image path; both use the same day-of-month cache key as the coin icon.
            if (advertisement.getThumbnail().startsWith("http")) {
                Glide.with(getApplicationContext())
                        .load(advertisement.getThumbnail())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                        .into(thumbnail);
            } else {
                Glide.with(getApplicationContext())
                        .load("http://203.0.113.25:3000/images/ads/" + advertisement.getThumbnail())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                        .into(thumbnail);
            }
        } else
            thumbnail.setVisibility(View.GONE);

        ImageView closeAD = findViewById(R.id.close_ad);
        closeAD.setOnClickListener(this::onAdHideClick);

        GlobalAd.requestImpression(this, advertisement);
    }

    /**
     * Subscribers can close the advert, which stores a hide-until time of now plus the advert's
     * hideDuration seconds, so 3600 hides it for an hour; initAD checks that time. Others are sent
     * to the subscription screen.
     */
    private void onAdHideClick(View view) {
        if (Global.getSubscription(this, "minerbox_standard") || Global.getSubscription(this, "minerbox_premium")) {
            hideAD();
            if (advertisement != null) {
                long currentTime = System.currentTimeMillis();
                long newTime = currentTime + advertisement.getHideDuration() * 1000L;
                Global.setSharedPrefLong(this, Global.getUserIdPreferences(this) + "adHideDur", newTime);
            }
        } else {
            startActivity(new Intent(this, ManageSubscriptionActivity.class));
        }
    }

    @Override
    public void hideAD() {
        if (adLayout != null)
            adLayout.setVisibility(View.GONE);
    }

    /**
     * Refreshes the nav highlight for this mode and reloads the advert on every resume; prices are
     * refetched only after a return from another screen, as set up by onCreate and onStop.
     */
    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(state);
        updateAdvert();
        if (!Global.isBackPressed) {
            onRefresh();
        }
    }

    /**
     * Opens the advert link in a viewer; a click is recorded only after startActivity returns, and
     * a device with no app to handle the link gets a toast.
     */
    private void onAdCtaClick(View view) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(advertisement.getUrl()));
            startActivity(i);
            if (advertisement != null && advertisement.isTrack()) {
                GlobalAd.updateAddsState(this, advertisement.getProvider_id(), "click", advertisement.getZone());
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the current advert before asking for a new one, so an old ad is not shown while
     * loading. On success, GlobalAd loads the zone's ad and reports it to this activity's
     * AdvertisementLoaded callbacks.
     */
    private void updateAdvert() {
        hideAD();
        GlobalAd.updateAdvert(this, "Converter_1", new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String reason) {
                GlobalAd.getAd(CoinConverterActivity.this, "Converter_1", CoinConverterActivity.this);
            }

            @Override
            public void onTaskFailed(String error) {
            }
        });
    }

    /**
     * Posts one advert event, such as "imp", as {type: "1", deviceType: "0"} for the current
     * advert's provider and zone; the reply is ignored.
     */
    private void updateAddsState(String type) {
        Map<String, String> map = new HashMap<>();
        map.put(type, "1");
        map.put("deviceType", "0");
        JSONObject object = new JSONObject(map);

        new ApiRequestImpl().updateAddsState(this, advertisement.getProvider_id(), advertisement.getZone_id(), object, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String reason) {

            }

            @Override
            public void onTaskFailed(String error) {

            }
        });
    }

    /**
     * Clears the flag so the next onResume refreshes prices.
     */
    @Override
    public final void onStop() {
        super.onStop();
        Global.isBackPressed = false;
    }

    /**
     * Turns on the refresh indicator first: getManyCoin then skips its own spinner, and
     * updateCoinList knows to chain into the fiat rate request.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        getManyCoin();
    }
}
