/*
 * Shows a pool's estimated mining earnings per minute, hour, day, week, month and year, optionally
 * minus an electricity cost the user enters. The data comes from a JSON string saved under
 * "detailsJSON" in shared preferences. createArrayList parses it, sets the currency rate, builds
 * name and type spinners, and asks showList to pick one matching estimation. addEstimationToList
 * then expands that estimation into six rows in the list the adapter shows. Settings are stored
 * under keys made of the miner id, the pool id and a suffix. onAttach must set mContext before
 * initValues and initViews run.
 */
package com.almevex.minerbox_android.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.NumberTextWatcher;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.EstimatedAdapter;
import com.almevex.minerbox_android.adapters.NoPaddingArrayAdapter;
import com.almevex.minerbox_android.models.Coin;
import com.almevex.minerbox_android.models.Estimation;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.PoolDetails;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import static com.almevex.minerbox_android.activities.DetailsActivity.formatDouble;
import static com.almevex.minerbox_android.activities.DetailsActivity.parseDouble;

public class EstimatedEarningsFragment extends Fragment {
    private View view;
    private TextView currencyTv;
    private TextView kwTv;
    private TextView cost;
    private LinearLayout calcLayout;
    /**
     * powerEt takes the power draw and priceEt the price per unit of energy; their product is the
     * hourly electricity cost.
     */
    private EditText powerEt, priceEt;
    /**
     * Currency code loaded in onAttach; used in the cost label and the price-area label, and left
     * unchanged when initCurrency falls back to USD.
     */
    private String cur;
    private EstimatedAdapter estimatedAdapter;
    private String[] namesArray;
    private String[] typesArray;
    private String name;
    private String type;
    private String miner_id;
    private int poolId;
    private Context mContext;
    private ClipboardManager clipboardManager;
    /**
     * Backing list handed to EstimatedAdapter and mutated in place: holds the six period rows of
     * the selected estimation.
     */
    private final ArrayList<Estimation> list = new ArrayList<>();
    /**
     * Every estimation parsed from the details JSON, refilled by createArrayList; the spinner
     * listeners and onSwitchChanged pass this same object to updateList.
     */
    private final ArrayList<Estimation> estimations = new ArrayList<>();
    private DecimalFormatSymbols format;
    /**
     * Electricity cost for one hour, price times power; addEstimationToList divides it by 60 to
     * get a per-minute value.
     */
    private double electricityCost = 0;
    private boolean isCalculateWithElectricityCost = false;
    private String curSymbol = "$ ";
    /**
     * Multiplier from the JSON "rates" entry for the user's currency, applied to USD figures; 1
     * when no usable rate exists.
     */
    private double rate = 1;
    private String price = "";
    private String power = "";

    public EstimatedEarningsFragment() { }

    public static EstimatedEarningsFragment newInstance() {
        EstimatedEarningsFragment fragment = new EstimatedEarningsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // initValues must run before initViews, because initViews writes the restored power, price
        // and checkbox state into the views.
        view = inflater.inflate(R.layout.fragment_estimated_earnings, container, false);
        initValues();
        initViews();
        return view;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the watchers and list builders, which run outside lifecycle calls that supply a
        // context.
        mContext = context;
        cur = Global.loadCurrency(mContext, Global.getUserIdPreferences(mContext)).getCur();
        format = new DecimalFormatSymbols(Locale.getDefault());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume so a locale change made while the fragment was paused affects the
        // comma check in the watchers.
        format = new DecimalFormatSymbols(Locale.getDefault());
        // A local that shadows the field: the label takes Global's current currency, while the
        // field cur keeps the value from onAttach.
        String cur = Global.getCurrency();
        currencyTv.setText(cur);
        Pool pool = Global.getPoolWithId(getContext(), poolId);
        // The list is rebuilt only for pools whose getExtEstimations() is true, and only while
        // this page is marked visible to the user.
        if (pool != null && pool.getExtEstimations()) {
            if (getUserVisibleHint()){
                createArrayList();
            }
        }
    }

    private final TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The raw text is saved before any normalization, so the field shows exactly what the
            // user typed when it is restored.
            price = s.toString();
            Global.setSharedPrefString(mContext,
                    miner_id + poolId + "e_cost_price",
                    price);
            if (!s.toString().isEmpty()) {
                if (!powerEt.getText().toString().equals("")) {
                    price = normalizeDigits(price);
                    power = normalizeDigits(powerEt.getText().toString());

                    // Double.parseDouble accepts only '.', so in comma locales "0,12" becomes
                    // "0.12". For example, price 0.12 times power 1,5 gives 0.18 per hour.
                    if (format.getDecimalSeparator() == ',') {
                        price = price.replace(',', '.');
                        power = power.replace(',', '.');
                    }
                    try{
                        Double p = Double.parseDouble(price);
                        Double pw = Double.parseDouble(power);
                        Double c = p * pw;
                        electricityCost = c;
                        cost.setText(formatDouble(electricityCost,0).concat(" ")
                                .concat(cur)
                                .concat(mContext.getString(R.string._kwh)));
                    }catch (NumberFormatException ignored) { }
                } else {
                    // Price is set but power is empty: the cost drops to 0, but the label keeps
                    // its old text.
                    electricityCost = 0;
                }
            } else {
                priceEt.setHint("0");
                electricityCost = 0;
                cost.setText(formatDouble(electricityCost,0).concat(" ")
                        .concat(cur).concat(mContext.getString(R.string._kwh)));
            }
            // Only this watcher saves the computed cost; initValues reads it back as the starting
            // electricityCost.
            Global.setSharedPrefString(mContext,
                    miner_id + poolId + "e_cost",
                    formatDouble(electricityCost, ""));
            // Rebuilds spinners and rows from the stored JSON so that the new cost shows in every
            // period.
            createArrayList();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Unlike the price watcher, this one persists only the raw power text, not the recomputed
     * cost; unparseable input leaves the previous cost in place.
     */
    private final TextWatcher powerTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            power = s.toString();
            Global.setSharedPrefString(mContext,
                    miner_id + poolId + "e_cost_power",
                    power);
            if (!s.toString().isEmpty()) {
                if (!priceEt.getText().toString().equals("")) {
                    // Normalizes the price field from the last watcher or restore, not priceEt's
                    // current text; the check above only makes sure priceEt is not empty.
                    price = normalizeDigits(price);
                    power = normalizeDigits(power);
                    if (format.getDecimalSeparator() == ',') {
                        price = price.replace(',', '.');
                        power = power.replace(',', '.');
                    }
                    // Arabic-Indic digits and the Arabic decimal separator were converted to ASCII
                    // above, so e.g. "1٫5" parses as 1.5.
                    try {
                        Double p = Double.parseDouble(price);
                        Double pw = Double.parseDouble(power);
                        Double c = p * pw;
                        electricityCost = c;
                        cost.setText(formatDouble(electricityCost,0).concat(" ")
                                .concat(cur)
                                .concat(mContext.getString(R.string._kwh)));
                    } catch (NumberFormatException ignored) { }
                }
            } else {
                powerEt.setHint("0");
                electricityCost = 0;
                cost.setText(formatDouble(electricityCost,0).concat(" ")
                        .concat(cur)
                        .concat(mContext.getString(R.string._kwh)));
            }
            createArrayList();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initViews() {
        currencyTv = view.findViewById(R.id.currency);
        calcLayout = view.findViewById(R.id.calculator);

        powerEt = view.findViewById(R.id.kw_et);
        priceEt = view.findViewById(R.id.price_et);

        // Each watcher is wrapped in NumberTextWatcher together with its EditText before any text
        // is restored below.
        powerEt.addTextChangedListener(new NumberTextWatcher(powerEt, powerTextWatcher));
        priceEt.addTextChangedListener(new NumberTextWatcher(priceEt, priceTextWatcher));

        cost = calcLayout.findViewById(R.id.cost);
        kwTv = calcLayout.findViewById(R.id.kw_tv);

        // Label reads the consumption text followed by " (1" plus the hour string and ")", so the
        // cost is read as per hour.
        kwTv.setText(mContext.getString(R.string.electricityConsumption)
                .concat(" (1")
                .concat(mContext.getString(R.string.hr))
                .concat(")"));

        // The watchers are already attached, so restoring saved text goes through the same
        // listeners as typing.
        powerEt.setText(power);
        priceEt.setText(price);

        RecyclerView recyclerView = view.findViewById(R.id.rv_estimated);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter keeps a reference to list; later rows appear through notifyDataSetChanged,
        // never through a new adapter.
        estimatedAdapter = new EstimatedAdapter(list, R.layout.item_estimated_earnings_list);
        recyclerView.setAdapter(estimatedAdapter);

        CheckBox checkBox = view.findViewById(R.id.check_box);
        // The listener is attached before setChecked, so a restored state that differs from the
        // layout's default runs onSwitchChanged and sets up the calculator's visibility.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(this, buttonView, isChecked));

        checkBox.setChecked(isCalculateWithElectricityCost);
    }

    /**
     * Static entry point given the fragment explicitly. It saves the flag, shows or hides the
     * calculator, and rebuilds the rows from the current estimations.
     */
    public static void onSwitchChanged(EstimatedEarningsFragment fragment, CompoundButton buttonView, boolean isChecked) {
        fragment.isCalculateWithElectricityCost = isChecked;
        Global.setSharedPrefBoolean(fragment.mContext,
                fragment.miner_id + fragment.poolId + "is_calculate_with_e_cost",
                fragment.isCalculateWithElectricityCost);
        fragment.showCalcLayout(isChecked);
        // Re-runs the selection over the already parsed estimations so the rows switch between
        // gross and net values.
        fragment.updateList(fragment.estimations);
    }

    private void initValues() {
        miner_id = Global.getSharedPrefString(mContext, "current_user_id");
        // parseInt throws NumberFormatException if the stored pool id is empty or not a number.
        poolId = Integer.parseInt(Global.getSharedPrefString(mContext, "current_user_pool"));
        // Keys join miner id, pool id and a suffix with no separator: miner "42" with pool 3 gives
        // "423e_cost".
        String pref = Global.getSharedPrefString(mContext, miner_id + poolId + "e_cost");
        if (pref.isEmpty()) {
            // With nothing saved, the cost starts at 0, formatted the same way the price watcher
            // saves it.
            pref = formatDouble(0.0, "");
        }
        power = Global.getSharedPrefString(mContext,
                miner_id + poolId + "e_cost_power");
        price = Global.getSharedPrefString(mContext,
                miner_id + poolId + "e_cost_price");
        electricityCost = parseDouble(pref);
        isCalculateWithElectricityCost = Global.getSharedPrefBoolean(mContext,
                miner_id + poolId + "is_calculate_with_e_cost");
    }

    // Converts Arabic-Indic digits and decimal separator to ASCII.
    private String normalizeDigits(String s) {
        return s.replace("٠", "0")
                .replace("١", "1")
                .replace("٢", "2")
                .replace("٣", "3")
                .replace("٤", "4")
                .replace("٥", "5")
                .replace("٦", "6")
                .replace("٧", "7")
                .replace("٨", "8")
                .replace("٩", "9")
                .replace("٫", ".");
    }

    /**
     * Refreshes the cost and currency labels each time the calculator is shown, so they match
     * electricityCost at that moment.
     */
    private void showCalcLayout (boolean isCheck) {
        if (isCheck) {
            calcLayout.setVisibility(View.VISIBLE);
            TextView price_area = calcLayout.findViewById(R.id.price_area);
            cost.setText(formatDouble(electricityCost,0).concat(" ")
                    .concat(cur)
                    .concat(mContext.getString(R.string._kwh)));
            price_area.setText(cur);
        } else {
            calcLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the details JSON fresh on each call. initCurrency runs before parsing so that rate is
     * set before any rows are computed.
     */
    private void createArrayList() {
        String json = Global.getSharedPrefString(mContext, "detailsJSON");
        initCurrency(json);
        PoolDetails details = new Gson().fromJson(json, PoolDetails.class);
        // No stored details: the spinners and rows stay as they were.
        if (details == null) return;
        estimations.clear();
        if (details.getEstimations() != null) estimations.addAll(details.getEstimations());

        // Spinners appear only when there is more than one estimation. With exactly one, its name
        // and type become the selection; with none, name and type keep earlier values.
        if (estimations.size() > 1) {
            initSpinners(estimations);
        } else {
            if (estimations.size() == 1) {
                name = estimations.get(0).getName();
                type = estimations.get(0).getType();
            }
            view.findViewById(R.id.name_sp).setVisibility(View.GONE);
            view.findViewById(R.id.type_sp).setVisibility(View.GONE);
        }
        showList(details, estimations);
    }

    /**
     * Linear search by coin id that returns the first match, or null when no coin matches.
     */
    private Coin getCoinById(ArrayList<Coin> coins, String coinId) {
        for (Coin coin : coins) {
            if (coin.getCoinId().equals(coinId)) {
                return coin;
            }
        }
        return null;
    }

    private void initSpinners(ArrayList<Estimation> estimations) {
        // LinkedHashSet removes duplicate names and types but keeps their first-seen order, so
        // index 0 is the first estimation's value.
        Set<String> namesSet = new LinkedHashSet<>();
        Set<String> typesSet = new LinkedHashSet<>();

        for (Estimation estimation : estimations) {
            String name = estimation.getName();
            String type = estimation.getType();

            if (name != null) namesSet.add(name);
            if (type != null) typesSet.add(type);
        }

        int namesCount = namesSet.size();
        int typesCount = typesSet.size();

        Spinner nameSp = view.findViewById(R.id.name_sp);
        TextView nameTv = view.findViewById(R.id.name_sp_tv);

        if (namesCount > 0) {
            namesArray = new String[namesCount];
            namesArray = namesSet.toArray(namesArray);

            nameSp.setVisibility(View.VISIBLE);
            nameTv.setVisibility(View.VISIBLE);

            nameTv.setText(namesArray[0]);

            NoPaddingArrayAdapter nameAdapter = new NoPaddingArrayAdapter(mContext,
                    R.layout.item_dropdown_spinner, namesArray);
            nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            nameSp.setAdapter(nameAdapter);
            nameSp.setSelection(0);

            nameSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against a position past the end of namesArray.
                    if (position < namesArray.length) {
                        name = namesArray[position];
                        updateList(estimations);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The text view opens a dialog listing the same names, passing along the adapter and
            // spinner.
            nameTv.setOnClickListener(v -> {
                Global.showAlertDialog(mContext, namesArray, nameTv,
                        (ArrayAdapter<String>) nameAdapter, nameSp);
            });

            // Sets the default selection directly; the rows are built once by showList in
            // createArrayList, not by this method.
            name = namesArray[0];
        } else {
            nameSp.setVisibility(View.GONE);
        }

        Spinner typeSp = view.findViewById(R.id.type_sp);
        TextView typeTv = view.findViewById(R.id.type_sp_tv);

        if (typesCount > 0) {
            typesArray = new String[typesCount];
            typesArray = typesSet.toArray(typesArray);

            typeSp.setVisibility(View.VISIBLE);
            typeTv.setVisibility(View.VISIBLE);

            typeTv.setText(typesArray[0]);

            NoPaddingArrayAdapter typeAdapter = new NoPaddingArrayAdapter(mContext,
                    R.layout.item_dropdown_spinner, typesArray);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSp.setAdapter(typeAdapter);
            typeSp.setSelection(0);

            typeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position < typesArray.length) {
                        type = typesArray[position];
                        updateList(estimations);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            typeTv.setOnClickListener(v -> {
                Global.showAlertDialog(mContext, typesArray, typeTv,
                        (ArrayAdapter<String>) typeAdapter, typeSp);
            });

            // Default type is the first distinct type seen, matching the spinner's selection 0.
            type = typesArray[0];
        } else {
            typeSp.setVisibility(View.GONE);
        }
    }

    private void initCurrency(String json) {
        // A local that shadows the field cur; only the R.id.cur label below uses it.
        String cur = Global.loadCurrency(mContext, Global.getUserIdPreferences(mContext)).getCur();
        try {
            curSymbol = Global.loadCurrency(mContext, Global.getUserIdPreferences(mContext)).getSymbol();
            JSONObject obj = new JSONObject(json);
            JSONObject rates = obj.optJSONObject("rates");
            // NaN marks "no rate found", and optDouble also returns NaN for a missing key, so both
            // cases reach the fallback below.
            rate = Double.NaN;

            if (rates != null) {
                rate = rates.optDouble(cur);
            }

            // A missing or zero rate falls back to rate 1, code USD and symbol "$ ", so figures
            // stay in USD rather than becoming NaN or 0.
            if (String.valueOf(rate).equals("NaN") || rate == 0) {
                rate = 1;
                cur = "USD";
                curSymbol = "$ ";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.cur)).setText(cur);
    }

    /**
     * Parses the stored JSON again so the rows use the current coin prices, but the rate is not
     * re-read.
     */
    private void updateList(ArrayList<Estimation> estimations) {
        String json = Global.getSharedPrefString(mContext, "detailsJSON");
        PoolDetails details = new Gson().fromJson(json, PoolDetails.class);

        if (details != null) {
            showList(details, estimations);
        }
    }

    /**
     * Stops at the first estimation that matches. One with neither name nor type matches at once;
     * one with both must match both selections; one with a single field matches on that field. If
     * nothing matches, list and adapter are left untouched.
     */
    private void showList(PoolDetails details, ArrayList<Estimation> estimations) {
        for (Estimation estimation : estimations) {
            String name = estimation.getName();
            String type = estimation.getType();

            if (name == null && type == null) {
                addEstimationToList(details, estimation);
                break;
            } else if (name != null && type != null) {
                if (name.equals(this.name) && type.equals(this.type)) {
                    addEstimationToList(details, estimation);
                    break;
                }
            } else if (name != null && name.equals(this.name)) {
                addEstimationToList(details, estimation);
                break;
            } else if (type != null && type.equals(this.type)) {
                addEstimationToList(details, estimation);
                break;
            }
        }
    }

    private void addEstimationToList(PoolDetails details, Estimation e) {
        // Cleared first, so if an exception is caught below the adapter shows an empty list.
        list.clear();
        try {
            Double btcPerMin = e.getBtcPerMin();
            Double usdPerMin = e.getUsdPerMin();
            Double coinsPerMin = e.getCoinsPerMin();

            // Puts the USD income into the user's currency: rate 0.9 turns 0.05 into 0.045.
            if (usdPerMin != null) usdPerMin *= rate;

            Double coinPriceBTC = 0.0;
            Double coinPriceUSD = 0.0;

            String coinId = e.getCoinId();

            // The coin column label is hidden when there are no coin amounts, and also for the
            // "bitcoin" coin id.
            if (coinsPerMin == null) {
                currencyTv.setVisibility(View.GONE);
            } else {
                currencyTv.setVisibility(View.VISIBLE);
                ArrayList<Coin> coins = details.getCoins();

                if (coinId != null) {
                    Coin coin = getCoinById(coins, e.getCoinId());
                    if (coin != null) {
                        coinPriceBTC = coin.getPriceBtc();
                        coinPriceUSD = coin.getPriceUsd();

                        if (coinPriceUSD != null) coinPriceUSD *= rate;
                        currencyTv.setText(coin.getCurrency());
                    }

                    if (coinId.equals("bitcoin")) {
                        currencyTv.setVisibility(View.GONE);
                    }
                }
            }

            double electricityCostBTC = 0.0;
            double electricityCostCoins = 0.0;
            // Hourly cost to per-minute: a cost of 0.2 per hour gives about 0.00333 per minute.
            double electricityCostUSD = electricityCost / 60;

            // Unboxing throws if usdPerMin is null; the catch below then shows an empty list.
            // Otherwise the cost is converted using the estimate's own BTC-to-currency ratio: btc
            // 0.000001, usd 0.05 and cost 0.01 per minute give 0.0000002 BTC.
            if (usdPerMin != 0) {
                electricityCostBTC = btcPerMin * electricityCostUSD / usdPerMin;

                if (coinsPerMin != null) {
                    electricityCostCoins = coinsPerMin * electricityCostUSD / usdPerMin;
                }
            } else {
                // Without currency income, the cost is converted through the coin's prices, but
                // only when both are nonzero, to avoid dividing by zero.
                if (coinPriceBTC != 0 && coinPriceUSD != 0) {
                    electricityCostBTC = electricityCostUSD * coinPriceBTC / coinPriceUSD;
                    electricityCostCoins = electricityCostUSD / coinPriceUSD;
                }
            }

            // Values build on each other from one period to the next. With 0.01 per minute: hour
            // 0.6, day 14.4, week 100.8, month 100.8/7*30 = 432, year 432*12 = 5184.
            for (int i = 0; i < 6; i++) {
                Estimation estimationOut = new Estimation();
                switch (i) {
                    case 0:
                        estimationOut.setPeriod(getString(R.string.minute));
                        break;
                    case 1:
                        btcPerMin *= 60;
                        usdPerMin *= 60;

                        if (coinsPerMin != null) {
                            coinsPerMin *= 60;
                        }

                        electricityCostBTC *= 60;
                        electricityCostUSD *= 60;
                        electricityCostCoins *= 60;

                        estimationOut.setPeriod(getResources().getString(R.string.hour));
                        break;
                    case 2:
                        btcPerMin *= 24;
                        usdPerMin *= 24;

                        if (coinsPerMin != null) {
                            coinsPerMin *= 24;
                        }

                        electricityCostBTC *= 24;
                        electricityCostUSD *= 24;
                        electricityCostCoins *= 24;

                        estimationOut.setPeriod(getResources().getString(R.string.day));
                        break;
                    case 3:
                        btcPerMin *= 7;
                        usdPerMin *= 7;

                        if (coinsPerMin != null) {
                            coinsPerMin *= 7;
                        }

                        electricityCostBTC *= 7;
                        electricityCostUSD *= 7;
                        electricityCostCoins *= 7;

                        estimationOut.setPeriod(getResources().getString(R.string.week));
                        break;
                    case 4:
                        // A month is 30 days, derived from the week total, so the year below works
                        // out to 360 days.
                        btcPerMin = btcPerMin / 7 * 30;
                        usdPerMin = usdPerMin / 7 * 30;

                        if (coinsPerMin != null) {
                            coinsPerMin = coinsPerMin / 7 * 30;
                        }

                        electricityCostBTC = electricityCostBTC / 7 * 30;
                        electricityCostUSD = electricityCostUSD / 7 * 30;
                        electricityCostCoins = electricityCostCoins / 7 * 30;
                        estimationOut.setPeriod(getResources().getString(R.string.month));
                        break;
                    case 5:
                        btcPerMin *= 12;
                        usdPerMin *= 12;

                        if (coinsPerMin != null) {
                            coinsPerMin *= 12;
                        }

                        electricityCostBTC *= 12;
                        electricityCostUSD *= 12;
                        electricityCostCoins *= 12;

                        estimationOut.setPeriod(getString(R.string.year));
                        break;
                }

                // Calculate with Electricity Cost
                Double coinsPerMinWEC = coinsPerMin;
                // Gross values are used unless the checkbox is set. The net values can go negative
                // when the cost is higher than the income.
                double btcPerMinWEC = btcPerMin;
                double usdPerMinWEC = usdPerMin;
                if (isCalculateWithElectricityCost) {
                    btcPerMinWEC = btcPerMin - electricityCostBTC;
                    usdPerMinWEC = usdPerMin - electricityCostUSD;
                    if (coinsPerMin != null) {
                        coinsPerMinWEC = coinsPerMin - electricityCostCoins;
                    }
                }

                estimationOut.setBtc(btcPerMinWEC);
                estimationOut.setUsd(formatDouble(usdPerMinWEC));
                // Stays null for estimations without coin amounts, which matches the hidden
                // currency label.
                estimationOut.setValue(coinsPerMinWEC);
                estimationOut.setCoinId(coinId);

                list.add(estimationOut);
            }

            // Null only if this runs before initViews has created the adapter.
            if (estimatedAdapter != null) {
                estimatedAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (estimatedAdapter != null) {
                estimatedAdapter.notifyDataSetChanged();
            }
        }
    }

}
