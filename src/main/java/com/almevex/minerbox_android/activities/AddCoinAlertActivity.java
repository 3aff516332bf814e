/*
 * Lets the user create a new coin price alert or edit an existing one, then sends it to the
 * server. onCreate reads the "newAlert" flag and an optional "item" alert from the intent extras.
 * A new alert with no item shows a searchable, paged coin picker backed by the shared
 * CoinPriceActivity.coinsShortList; otherwise the form is filled from the alert and the coin's
 * current market price is fetched. The price field, comparison spinner and both switches all call
 * enableOrDisableMenuItem to refresh the Save item. Saving chooses add or update from the same
 * intent flag, and either success sets CoinPriceAlertFragment.updateCoinAlertList and finishes.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.NumberTextWatcher;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.CoinsAddAdapter;
import com.almevex.minerbox_android.adapters.NoPaddingArrayAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.fragments.CoinPriceAlertFragment;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.listeners.PaginationListener;
import com.almevex.minerbox_android.models.CoinAlert;
import com.almevex.minerbox_android.models.CoinPrice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCoinAlertActivity extends DefaultActivity implements SearchView.OnQueryTextListener {
    /**
     * Holds the two spinner labels, index 0 "greater than" and index 1 "less than", so a stored
     * comparison code or a spinner position indexes straight into it.
     */
    private final String[] comparisionTypes = new String[2];
    /**
     * Scratch buffer reused for each page of results: createArrayList clears it, parses the page
     * into it, then hands it to the adapter.
     */
    private final ArrayList<CoinPrice> tempList = new ArrayList<>();
    @BindView(R.id.coins_list)
    @SuppressLint("NonConstantResourceId")
    RecyclerView recyclerView;
    /**
     * alertEnabled and alertRepeat hold the loaded alert's state and are the baseline that
     * isEnableSaveButton compares the switches against; newAlert comes from the intent extras.
     */
    private boolean alertEnabled, alertRepeat, newAlert;
    private int alertComparision;
    /**
     * alertPrice is the formatted stored alert value, used as the baseline for detecting edits;
     * currentPrice is the formatted live market price, set only when the getCoinPriceDetails reply
     * arrives and null until then.
     */
    private String alertPrice, currentPrice;
    /**
     * Used only to debounce search typing; searchCoin removes every pending callback before
     * posting a new one.
     */
    private final Handler mHandler = new Handler();
    /**
     * Keeps what the user typed in price_et while the checkbox shows the market price instead, so
     * unticking can put it back.
     */
    private String price;
    private EditText price_et;
    private Spinner comparison_sp;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch repeat_switch;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch enabled_switch;
    private CheckBox checkBox;
    private TextView textView;
    private TextView valueTv;
    private CoinsAddAdapter coinsAddAdapter;
    private CoinAlert coinAlert;
    /**
     * Paging state for the coin picker: pages hold 300 coins, itemCount doubles as the skip offset
     * of the next request, and isLastPage and isLoading are what PaginationListener reads.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private int itemCount = 0;
    private boolean isLastPage = false;
    private boolean isLoading = false;
    private int allCoinPricesListSize = 0;
    private ProgressBar buttonProgress;
    private Menu menu;
    /**
     * Static, so it outlives a single instance; initViews resets it to empty and onDestroy checks
     * it to see whether the shared list holds filtered results.
     */
    private static String textQuery = "";
    /**
     * True while typing is being debounced; searchCoin uses it to choose between scheduling a
     * search and running one.
     */
    private boolean isChangeQueryText = false;

    public AddCoinAlertActivity() {
    }

    /**
     * Sets up views before reading the extras, because both branches below write into those views
     * and switches.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coin_alert);
        Global.isUpdatePage = false;
        ButterKnife.bind(this);
        initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean yields false when the key is absent, so a missing flag means edit mode;
            // the String round-trip gives back the same boolean.
            newAlert = Boolean.parseBoolean(String.valueOf(bundle.getBoolean("newAlert")));
            if (newAlert) {
                Global.setActionBarTitle(this, getString(R.string.new_alert));
                coinAlert = (CoinAlert) bundle.getSerializable("item");
                // New alert with no preselected coin: show the picker, then tick the checkbox so
                // its listener stashes the typed price and swaps in currentPrice; callOnClick also
                // runs any click listener on it.
                if (coinAlert == null) {
                    showCoinsList();
                    checkBox.setChecked(true);
                    checkBox.callOnClick();

                } else {
                    // The coin is already known here, so the coin header is shown and the form is
                    // filled from the alert.
                    findViewById(R.id.coin_layout).setVisibility(View.VISIBLE);
                    fillFields(coinAlert);
                }
            } else {
                Global.setActionBarTitle(this, getString(R.string.edit_alert));
                findViewById(R.id.coin_layout).setVisibility(View.VISIBLE);
                coinAlert = (CoinAlert) bundle.getSerializable("item");
                fillFields(coinAlert);
            }
        }

        hideMinerIdLayout();
    }

    //region InitViews
    private void initViews() {
        // Builds the comparison spinner, the price watcher and the switch listeners; each of these
        // only refreshes the Save item, and the price watcher can also untick the checkbox.
        textView = findViewById(R.id.textTest);
        textQuery = "";
        // Starts the skip offset at the number of coins already cached in the shared list, so
        // paging continues after them instead of fetching them again.
        itemCount = CoinPriceActivity.coinsShortList.size();
        comparison_sp = findViewById(R.id.comparison_sp);
        comparisionTypes[0] = getResources().getString(R.string.greater_than);
        comparisionTypes[1] = getResources().getString(R.string.less_than);
        NoPaddingArrayAdapter adapter = new NoPaddingArrayAdapter(this, R.layout.item_dropdown_spinner, comparisionTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        comparison_sp.setAdapter(adapter);
        comparison_sp.setSelection(0);
        // The text label serves as the visible comparison selector; tapping it opens
        // Global.showAlertDialog with both labels, the label view, the adapter and the spinner.
        textView.setOnClickListener(v -> Global.showAlertDialog(AddCoinAlertActivity.this, comparisionTypes, textView, adapter, comparison_sp));
        valueTv = findViewById(R.id.value_tv);
        checkBox = findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener(checkedChangeListener());
        price_et = findViewById(R.id.price_et);


        // NumberTextWatcher wraps price_et together with the inner watcher; every text change
        // refreshes the Save item.
        NumberTextWatcher numberTextWatcher = new NumberTextWatcher(price_et, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableOrDisableMenuItem(menu);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the coin header showing, typing anything other than the market price while
                // the checkbox is ticked makes performClick untick it. The listener's unticked
                // branch then writes the stashed price back and shows valueTv, and that setText
                // comes back here with the box already unticked, so it stops.
                if (findViewById(R.id.coin_layout).getVisibility() == View.VISIBLE) {
                    if (!s.toString().equals(currentPrice)) {
                        if (checkBox.isChecked()) {
                            checkBox.performClick();
                        }
                    }
                }
            }
        });
        price_et.addTextChangedListener(numberTextWatcher);
        buttonProgress = findViewById(R.id.button_progress);


        repeat_switch = findViewById(R.id.repeat_switch);
        enabled_switch = findViewById(R.id.enabled_switch);

        // Both switches only refresh the Save item; which switch changed and its new state are not
        // used.
        repeat_switch.setOnCheckedChangeListener((buttonView, isChecked) -> runFirstSwitchListener(buttonView, isChecked));
        enabled_switch.setOnCheckedChangeListener((buttonView, isChecked) -> runSecondSwitchListener(buttonView, isChecked));
        comparison_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                enableOrDisableMenuItem(menu);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                enableOrDisableMenuItem(menu);
            }
        });
    }

    /**
     * Static entry points forwarding to the instance method of the same name on the given
     * activity; each only delegates.
     */
    public static void runFirstSwitchListener(AddCoinAlertActivity addCoinAlertActivity, CompoundButton buttonView, boolean isChecked) {
        addCoinAlertActivity.runFirstSwitchListener(buttonView, isChecked);
    }

    public static void runSecondSwitchListener(AddCoinAlertActivity addCoinAlertActivity, CompoundButton buttonView, boolean isChecked) {
        addCoinAlertActivity.runSecondSwitchListener(buttonView, isChecked);
    }

    public static void runCheckedChange(AddCoinAlertActivity addCoinAlertActivity, CompoundButton buttonView, boolean isChecked) {
        addCoinAlertActivity.checkedChangeListener().onCheckedChanged(buttonView, isChecked);
    }

    private void runFirstSwitchListener(CompoundButton buttonView, boolean isChecked) {
        enableOrDisableMenuItem(menu);
    }

    private void runSecondSwitchListener(CompoundButton buttonView, boolean isChecked) {
        enableOrDisableMenuItem(menu);
    }
    //endregion

    //region onClick      
    private CompoundButton.OnCheckedChangeListener checkedChangeListener() {
        // Toggles the field between the market price and the user's own price. Example: user typed
        // "1.5" and the market price is "2.3": ticking saves 1.5 in price, shows 2.3 and hides
        // valueTv; unticking writes 1.5 back and shows valueTv again.
        return (buttonView, isChecked) -> {
            Log.e("AddCoinAlertButton", "checked " + checkBox.isChecked());
            if (isChecked) {
                valueTv.setVisibility(View.INVISIBLE);
                price = price_et.getText().toString();
                price_et.setText(currentPrice);
            } else {
                price_et.setText(price);
                valueTv.setVisibility(View.VISIBLE);
            }
            // Moves the cursor to the end after the text was replaced, so further typing appends.
            price_et.setSelection(price_et.getText().length());
        };
    }
    //endregion

    //region fillFields
    private void fillFields(CoinAlert coinAlert) {
        // A null alert leaves the form untouched.
        if (coinAlert != null) {
            // The progress bar stays up until getCoinPriceDetails' callback hides it on success or
            // failure.
            buttonProgress.setVisibility(View.VISIBLE);
            // alertPrice is set before price_et gets the same string, so right after filling,
            // isEnableSaveButton finds the price unchanged and Save stays disabled in edit mode.
            alertPrice = DetailsActivity.formatDouble(coinAlert.getValue(), "");
            coinAlert.getAlertCurSymbol();
            // The live price is requested in the currency saved for the current user.
            String selectedCurrency = Global.loadCurrency(this, Global.getUserIdPreferences(this)).getCur();
            getCoinPriceDetails(coinAlert.getCoinId(), selectedCurrency);

            price_et.setText(alertPrice);

            alertComparision = coinAlert.getComparison();
            // The comparison code is used both as spinner position and as index into
            // comparisionTypes, so only 0 or 1 work; any other value throws
            // ArrayIndexOutOfBoundsException.
            comparison_sp.setSelection(alertComparision);
            textView.setText(comparisionTypes[alertComparision]);
            int coinImage;
            if (Global.getNightMode(this)) {
                coinImage = R.drawable.ic_coin_empty_white;
            } else {
                coinImage = R.drawable.ic_coin_empty_gray;
            }
            ImageView imageView = findViewById(R.id.coin_image);
            String imgUrl = coinAlert.getIcon();
            if (imgUrl != null) {
                // An icon value without "http" is treated as a file name and gets the server's
                // coin image path prefixed; a full URL is used as is.
                if (!imgUrl.contains("http")) {
                    imgUrl = "http://203.0.113.10:3000/images/coins/" + coinAlert.getIcon();
                }
            }
            if (imgUrl != null) {
                // The cache signature is the day of the month, so Glide keys the cached icon by
                // day and loads it again when the day changes; the placeholder follows night mode.
                // A null icon skips loading and the image keeps its layout default.
                Glide.with(this)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                        .placeholder(coinImage)
                        .into(imageView);
            }

            TextView coinName = findViewById(R.id.coin_name);
            coinName.setText(coinAlert.getName());

            TextView coinSymbol = findViewById(R.id.coin_symbol);
            coinSymbol.setText(coinAlert.getSymbol());

            alertEnabled = coinAlert.isEnabled();
            // Switches are only ever turned on here, so a false value keeps the layout default;
            // each setChecked fires its listener and refreshes Save.
            if (alertEnabled) {
                enabled_switch.setChecked(true);
            }
            alertRepeat = coinAlert.isRepeat();
            if (alertRepeat) {
                repeat_switch.setChecked(true);
            }
        }
    }

    private void getCoinPriceDetails(String coinId, String currency) {
        ApiRequestImpl apiRequest = new ApiRequestImpl();
        // Asynchronous: the reply sets currentPrice and the valueTv text, so neither is set while
        // the request is in flight.
        apiRequest.getCoinPriceDetailsById(AddCoinAlertActivity.this, coinId, currency, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String data) {
                String selectedCurrency = currency;
                try {
                    if (buttonProgress != null) {
                        buttonProgress.setVisibility(View.GONE);
                    }
                    String curSymbol = Global.getCurrencySymbolByCurName(AddCoinAlertActivity.this, selectedCurrency);
                    JSONObject object = new JSONObject(response);
                    JSONObject rates = object.optJSONObject("rates");
                    // NaN marks "no rate found" when rates is missing or lacks the currency key.
                    double currentCurPrice = Double.NaN;
                    if (rates != null) {
                        currentCurPrice = rates.optDouble(selectedCurrency);
                    }

                    // A missing or zero rate falls back to USD: "$ " symbol and rate 1. Example:
                    // rates {"EUR":0.9}, marketPriceUSD 100 shows the EUR symbol with 90; no
                    // usable rate shows "$ " with 100.
                    if (String.valueOf(currentCurPrice).equals("NaN") || currentCurPrice == 0) {
                        curSymbol = "$ ";
                        currentCurPrice = 1;
                    }
                        // If marketPriceUSD is absent optDouble returns NaN, and the product is
                        // NaN too.
                        double usdPrice = object.optDouble("marketPriceUSD");
                        double curMPrice = currentCurPrice * usdPrice;

                        currentPrice = DetailsActivity.formatDouble(curMPrice, "");
                        valueTv.setText(curSymbol.concat(currentPrice));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For new alerts, once the reply is handled, ticks the checkbox so the field shows
                // the market price; this runs even when JSON parsing failed.
                if (newAlert) {
                    checkBox.setChecked(true);
                    checkBox.callOnClick();

                }
            }

            @Override
            public void onTaskFailed(String response) {
                if (buttonProgress != null) {
                    buttonProgress.setVisibility(View.GONE);
                }
                if (response != null) {
                    Context context = AddCoinAlertActivity.this;
                    Toast.makeText(context, Global.localization(context, response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //endregion

    //region showCoinsList
    @SuppressLint("ClickableViewAccessibility")
    private void showCoinsList() {
        // Coin picker for new alerts: search box, paged list and the adapter that records the
        // selected coin.
        findViewById(R.id.coins_list_cv).setVisibility(View.VISIBLE);
        // New alerts start enabled and repeating.
        enabled_switch.setChecked(true);
        repeat_switch.setChecked(true);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                findViewById(R.id.searchInCoins);
        // requireNonNull throws NullPointerException if the search service is unavailable.
        searchView.setSearchableInfo(
                Objects.requireNonNull(searchManager).getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(this);

        searchView.setQueryHint(getString(R.string.search));
        searchView.setIconifiedByDefault(false);


        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // Any touch on the list hides the keyboard; returning false lets the RecyclerView still
        // scroll and handle clicks.
        recyclerView.setOnTouchListener((v, event) -> runShowCoinsTouch(v, event));
        // The adapter is given the shared static list itself plus price_et and buttonProgress, and
        // saveAlert later reads the chosen coin from it through getSelectedCoinId.
        coinsAddAdapter = new CoinsAddAdapter(this, CoinPriceActivity.coinsShortList, price_et, buttonProgress);
        recyclerView.setAdapter(coinsAddAdapter);
        recyclerView.addOnScrollListener(new PaginationListener(linearLayoutManager) {

            // Marks a load in flight so the listener stops asking, bumps the page and requests the
            // next 300 coins from offset itemCount with the current query.
            @Override
            public final void loadNextPage() {
                isLoading = true;
                currentPage++;
                doApiCall(false, itemCount, 300, textQuery);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public final void onPositionChanged(int p0) {
            }
        });
        // init coins list
        if (itemCount == 0) {
            showProgressBar();
            doApiCall(false, itemCount, 300, textQuery);
        } else {
            itemCount = itemCount - 1;
            currentPage = itemCount / 300;
        }
    }

    public static boolean runShowCoinsTouch(AddCoinAlertActivity addCoinAlertActivity, View v, MotionEvent event) {
        return addCoinAlertActivity.runShowCoinsTouch(v, event);
    }

    private boolean runShowCoinsTouch(View v, MotionEvent event) {
        Global.hideKeyboard(this);
        return false;
    }
    //endregion

    //region Api Request
    private void createArrayList(String response) {
        // Parses one page reply, appends it to the adapter and updates the paging flags; on a
        // JSONException it only logs, so isLoading keeps its value.
        tempList.clear();
        try {

            JSONObject jsonObject = new JSONObject(response);
            // "count" is the total of matching coins on the server and "results" the current page;
            // a missing "results" throws into the catch.
            allCoinPricesListSize = jsonObject.optInt("count");
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            Gson gson = new Gson();

            itemCount += jsonArray.length();

            for (int i = 0; i < jsonArray.length(); i++) {
                CoinPrice coinPrice = gson.fromJson(jsonArray.getJSONObject(i).toString(), CoinPrice.class);
                tempList.add(coinPrice);
            }
            // Rounds up, e.g. count 650 gives 3 pages; count 0 gives 0 pages, which is treated as
            // the last page.
            totalPage = (int) Math.ceil((double) allCoinPricesListSize / 300.0);

            // Past the first page, the loading footer added after the previous page is removed
            // before the new items are appended.
            if (currentPage != PaginationListener.PAGE_START) coinsAddAdapter.removeLoading();
            coinsAddAdapter.addItems(tempList);
            // check whether is last page or not
            if (currentPage < totalPage) {
                coinsAddAdapter.addLoading();
                isLastPage = false;
            } else {
                coinsAddAdapter.addLoading();
                coinsAddAdapter.removeLoading();
                isLastPage = true;
            }
            isLoading = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call in this class passes false for defaultApi, so the skip, limit, search and short
     * parameters are always sent; true would send null params.
     */
    private void doApiCall(boolean defaultApi, int skip, int limit, String search) {
        HashMap<String, String> query = new HashMap<>();
        query.put("skip", String.valueOf(skip));
        query.put("limit", String.valueOf(limit));
        query.put("search", search);
        query.put("short", "1");

        JSONObject params = null;
        if (!defaultApi) {
            params = new JSONObject(query);
        }

        ApiRequestImpl apiRequest = new ApiRequestImpl();
        apiRequest.getCoinsList(this, params, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String data) {
                // A non-empty search whose results fit on one page clears the list first, so
                // search results replace the shown coins instead of being appended.
                if (!search.isEmpty()) {
                    if (totalPage <= 1) {
                        clearList();
                    }
                }
                // Hides the progress bar on success as well as failure, before the reply is
                // parsed.
                hideProgressBar();
                createArrayList(response);
            }

            @Override
            public void onTaskFailed(String response) {
                hideProgressBar();
                if (response != null) {
                    Context context = AddCoinAlertActivity.this;
                    Toast.makeText(context, Global.localization(context, response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //endregion

    //region menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // Keeps the menu so later listeners can toggle Save; until this runs, menu is null and
        // enableOrDisableMenuItem does nothing.
        this.menu = menu;
        enableOrDisableMenuItem(this.menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            saveAlert();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isEnableSaveButton() {
        boolean save = false;
        String newPrice = price_et.getText().toString();
        boolean newRepeatState = repeat_switch.isChecked();
        boolean newEnabledState = enabled_switch.isChecked();
        int newComparision = comparison_sp.getSelectedItemPosition();
        // Save is enabled when any of price text, repeat, enabled or comparison differs from the
        // values loaded by fillFields.
        if (!newPrice.equals(alertPrice) ||
                newRepeatState != alertRepeat ||
                newEnabledState != alertEnabled ||
                newComparision != alertComparision) {
            save = true;
        }
        return save;
    }

    private void enableOrDisableMenuItem(Menu menu) {
        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.save);
            // New alerts can always be saved; only edits require a change from the loaded values.
            if (newAlert) {
                menuItem.setEnabled(true);
            } else {
                menuItem.setEnabled(isEnableSaveButton());
            }
        }
    }
    //endregion

    //region addCoinAlert
    private void addCoinAlert(String token, String userId, String coinId, double price, boolean repeat, boolean enabled, int comparison) {

        // The progress animation stays up until either callback hides it.
        Global.showProgressAnim(this);

        // Every value is sent as a string, built through the map and then a JSONObject.
        HashMap<String, String> data = new HashMap<>();
        data.put("coinId", coinId);
        data.put("value", String.valueOf(price));
        data.put("repeat", String.valueOf(repeat));
        data.put("enabled", String.valueOf(enabled));
        data.put("comparison", String.valueOf(comparison));


        JSONObject jsonParams = new JSONObject(data);
        ApiRequest apiRequest = new ApiRequest();
        // Posts to the user's add endpoint with the auth token; on success the server's data
        // message is shown, the activity closes and the alert list is flagged to refresh.
        apiRequest.requestWithAuth(this, 1, "https://203.0.113.10:3000/api/coinAlert/" + userId + "/add", jsonParams, token, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String data) {
                Global.hideProgressAnim();
                Context context = AddCoinAlertActivity.this;
                Toast.makeText(context, Global.localization(context, data), Toast.LENGTH_SHORT).show();
                finish();
                CoinPriceAlertFragment.updateCoinAlertList = true;
            }

            @Override
            public void onTaskFailed(String response) {
                Global.hideProgressAnim();
                if (response != null) {
                    Context context = AddCoinAlertActivity.this;
                    Toast.makeText(context, Global.localization(context, response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //endregion

    private void saveAlert() {
        // Not logged in: goes to sign-up when the user never registered, otherwise to login, and
        // nothing is sent.
        Global.hideKeyboard(this);
        if (Global.getLogin(this)) {
            // In picker mode the adapter exists and a coin must be selected first; when opened
            // with an item the adapter is null and the coin id comes from the loaded alert.
            if (coinsAddAdapter != null && coinsAddAdapter.getSelectedCoinId() == null) {
                Toast.makeText(this, R.string.select_coin, Toast.LENGTH_SHORT).show();
            } else {
                String coinId;
                if (coinsAddAdapter != null) {
                    coinId = coinsAddAdapter.getSelectedCoinId();
                } else {
                    coinId = coinAlert.getCoinId();
                }
                // A blank or whitespace-only price shows an inline error and nothing is sent.
                if (price_et.getText().toString().trim().length() == 0) {
                    price_et.setError(getString(R.string.fill_price));
                } else {
                    double price = DetailsActivity.parseDouble(price_et.getText().toString().trim());

                    boolean repeat = repeat_switch.isChecked();
                    boolean enabled = enabled_switch.isChecked();
                    int comparison = comparison_sp.getSelectedItemPosition();
                    // Reads the intent flag again instead of the newAlert field; both come from
                    // the same extra.
                    if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("newAlert")) {
                        addCoinAlert(
                                Global.getUserAuthPreferences(this),
                                Global.getUserIdPreferences(this),
                                coinId,
                                price,
                                repeat,
                                enabled,
                                comparison);
                    } else {
                        updateCoinAlert(
                                Global.getUserAuthPreferences(this),
                                Global.getUserIdPreferences(this),
                                coinAlert.getId(),
                                price,
                                repeat,
                                enabled,
                                comparison);
                    }
                }
            }
        } else {
            if (!Global.isRegistration(this)) {
                Intent i = new Intent(this, SignUpActivity.class);
                startActivity(i);
            } else {
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
            }
        }
    }

    //region UpdateCoinAlert
    private void updateCoinAlert(String token, String userId, String alertId, double price, boolean repeat, boolean enabled, int comparison) {

        // Same flow as addCoinAlert, but it targets the update endpoint, which names both the user
        // and the alert id in its path.
        Global.showProgressAnim(this);

        HashMap<String, String> data = new HashMap<>();
        data.put("coinId", alertId);
        data.put("value", String.valueOf(price));
        data.put("repeat", String.valueOf(repeat));
        data.put("enabled", String.valueOf(enabled));
        data.put("comparison", String.valueOf(comparison));


        JSONObject jsonParams = new JSONObject(data);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.requestWithAuth(this, 2, "https://203.0.113.10:3000/api/coinAlert/" + userId + "/" + alertId + "/update", jsonParams, token, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String data) {
                Global.hideProgressAnim();
                Context context = AddCoinAlertActivity.this;
                Toast.makeText(context, Global.localization(context, data), Toast.LENGTH_SHORT).show();
                finish();
                CoinPriceAlertFragment.updateCoinAlertList = true;
            }

            @Override
            public void onTaskFailed(String response) {
                Global.hideProgressAnim();
                if (response != null) {
                    Context context = AddCoinAlertActivity.this;
                    Toast.makeText(context, Global.localization(context, response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //endregion

    //region clearList
    @SuppressLint("NotifyDataSetChanged")
    private void clearList() {
        // Empties the shared static list and resets paging to the first page with offset 0, so the
        // next doApiCall starts over; notifyDataSetChanged is needed because the adapter holds
        // that same list.
        CoinPriceActivity.coinsShortList.clear();
        allCoinPricesListSize = 0;
        totalPage = 1;
        currentPage = PaginationListener.PAGE_START;
        itemCount = 0;
        if (coinsAddAdapter != null) coinsAddAdapter.notifyDataSetChanged();
        showProgressBar();
    }
    //endregion

    @Override
    public void onBackPressed() {
        Global.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Each keystroke marks typing in progress and goes through the debounce in searchCoin;
     * returning false leaves default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        isChangeQueryText = true;
        searchCoin(newText);
        return false;
    }

    /**
     * Works in two passes: while typing it only schedules runDeferredSearch, which clears the flag
     * and calls back here to clear the list and query from offset 0. Example: typing "bit" quickly
     * posts three times, only the last survives and one request for "bit" runs.
     */
    private void searchCoin(String newText) {
        AddCoinAlertActivity.textQuery = newText;
        if (!isChangeQueryText) {
            clearList();
            doApiCall(false, itemCount, 300, AddCoinAlertActivity.textQuery);
        } else {
            // debounce typing: search only after 300 ms without further changes
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> runDeferredSearch(), 300);
        }

    }

    public static void runDeferredSearch(AddCoinAlertActivity addCoinAlertActivity) {
        addCoinAlertActivity.runDeferredSearch();
    }

    /**
     * Runs on the handler after the delay; clearing the flag first is what makes searchCoin take
     * the query branch instead of scheduling again.
     */
    private void runDeferredSearch() {
        isChangeQueryText = false;
        searchCoin(textQuery);
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(1);
    }

    @Override
    public final void onDestroy() {
        // When a filter was active the shared list holds filtered results, so it is cleared to
        // avoid leaving them in CoinPriceActivity.coinsShortList.
        if (!textQuery.isEmpty()) {
            clearList();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        // The ok button closes the screen; every click is passed to the parent class first.
        if (v.getId() == R.id.ok) {
            finish();
        }
    }

}
