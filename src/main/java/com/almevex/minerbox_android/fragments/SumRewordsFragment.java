/*
 * Shows the summed rewards for the current miner and pool, read from a JSON snapshot in shared
 * preferences, and can subtract an electricity cost from each amount. That cost is the product of
 * two text fields, power and price. Their watchers save the raw text under keys built from miner
 * id, pool id and a suffix, recompute electricityCost and rebuild the list. A checkbox switches
 * the deduction on or off and shows or hides the calculator panel. onAttach must run before
 * onCreateView because it sets mContext, cur and format, and initValues must run before initViews
 * because the saved strings fill the fields.
 */
package com.almevex.minerbox_android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.adapters.SumRewardsAdapter;
import com.almevex.minerbox_android.models.Coin;
import com.almevex.minerbox_android.models.PoolDetails;
import com.almevex.minerbox_android.models.SumReward;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SumRewordsFragment extends Fragment {

    private TextView kwTv, title_value;
    /**
     * Owned by the adapter; showSumRewards clears and refills this same instance, so the adapter
     * never needs a new list reference.
     */
    private final ArrayList<SumReward> list = new ArrayList<>();
    private SumRewardsAdapter sumRewardsAdapter;
    private EditText powerEt, electricityCostEt, priceEt;
    private Context mContext;
    private View view;
    /**
     * Price times power; showSumRewards treats it as cost per hour, and empty or unparsable input
     * resets it to 0.
     */
    private double electricityCost = 0.0;
    private boolean isCalculateWithElectricityCost = false;
    private TextView cost;
    /**
     * power and price hold the fields' text and may later have a comma swapped for a dot by the
     * watchers.
     */
    private String cur, power = "", price = "";
    private LinearLayout calcLayout;
    private String miner_id;
    private int poolId;
    /**
     * Used only to test whether the locale's decimal separator is a comma; onResume rebuilds it so
     * a locale change is seen.
     */
    private DecimalFormatSymbols format;

    public static SumRewordsFragment newInstance() {
        return new SumRewordsFragment();
    }

    /**
     * Every key joins miner_id, poolId and a suffix, so miner "abc" on pool 5 reads "abc5e_cost";
     * the stored pool must be an integer string or parseInt throws.
     */
    private void initValues() {
        miner_id = Global.getSharedPrefString(mContext, "current_user_id");
        poolId = Integer.parseInt(Global.getSharedPrefString(mContext, "current_user_pool"));
        String cost = Global.getSharedPrefString(mContext, (miner_id + poolId + "e_cost"));
        // A missing saved cost becomes a formatted zero, so parseDouble below always gets a number
        // string.
        if(cost.isEmpty()) cost = DetailsActivity.formatDouble(0.0, "");
        power = Global.getSharedPrefString(mContext, (miner_id + poolId + "e_cost_power"));
        price = Global.getSharedPrefString(mContext, (miner_id + poolId + "e_cost_price"));
        electricityCost = DetailsActivity.parseDouble(cost);
        isCalculateWithElectricityCost = Global.getSharedPrefBoolean(mContext, (miner_id + poolId + "is_calculate_with_e_cost"));
    }

    private void initViews() {
        calcLayout = view.findViewById(R.id.calculator);
        powerEt = view.findViewById(R.id.kw_et);
        priceEt = view.findViewById(R.id.price_et);
        powerEt.addTextChangedListener(new NumberTextWatcher(powerEt, powerTextWatcher));
        priceEt.addTextChangedListener(new NumberTextWatcher(priceEt, priceTextWatcher));
        cost = calcLayout.findViewById(R.id.cost);
        kwTv = calcLayout.findViewById(R.id.kw_tv);
        kwTv.setText(mContext.getString(R.string.electricityConsumption)
                .concat(" (1")
                .concat(mContext.getString(R.string.hr))
                .concat(")"));
        // Restores the last saved input for this miner and pool.
        powerEt.setText(power);
        priceEt.setText(price);
        title_value = view.findViewById(R.id.title_valute);
        RecyclerView rv = view.findViewById(R.id.rv_rewords);
        rv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        sumRewardsAdapter = new SumRewardsAdapter(list);
        rv.setAdapter(sumRewardsAdapter);

        CheckBox checkBox = view.findViewById(R.id.check_box);
        // The listener is set before setChecked, so a saved true fires onCheckChanged, showing the
        // panel and building the list; a saved false on an unchecked box fires nothing, since
        // CompoundButton reports only real changes.
        checkBox.setOnCheckedChangeListener(this::onCheckChanged);
        checkBox.setChecked(isCalculateWithElectricityCost);
    }

    /**
     * Static entry that lets outside code drive the private check handler on a given fragment.
     */
    public static void onSwitchChanged(SumRewordsFragment fragment, CompoundButton compoundButton, boolean b) {
        fragment.onCheckChanged(compoundButton, b);
    }

    /**
     * Saves the flag under the per-miner-pool key, then updates the panel and the list to match
     * it.
     */
    private void onCheckChanged(CompoundButton compoundButton, boolean b) {
        isCalculateWithElectricityCost = b;
        Global.setSharedPrefBoolean(mContext, (miner_id + poolId + "is_calculate_with_e_cost"), isCalculateWithElectricityCost);
        showCalcLayout(isCalculateWithElectricityCost);
        showSumRewards();
    }

    /**
     * The local TextView named cur shadows the field, so the currency string is read through
     * this.cur.
     */
    private void showCalcLayout(boolean show) {
        if (show) {
            calcLayout.setVisibility(View.VISIBLE);
            TextView cur = calcLayout.findViewById(R.id.price_area);
            cost.setText(DetailsActivity.formatDouble(electricityCost, 0)
                    .concat(" ")
                    .concat(this.cur)
                    .concat(mContext.getString(R.string._kwh)));
            cur.setText(this.cur);
        } else {
            calcLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The list is cleared and the adapter told first, so the screen empties even when one of the
     * early returns below is taken.
     */
    private void showSumRewards() {
        list.clear();
        if (sumRewardsAdapter != null) {
            sumRewardsAdapter.notifyDataSetChanged();
        }
        String jsonData = Global.getSharedPrefString(mContext, "detailsJSON");
        // The snapshot is parsed fresh on each call, so the amounts changed below never build up
        // across refreshes.
        PoolDetails details = new Gson().fromJson(jsonData, PoolDetails.class);
        if (details == null) return;
        ArrayList<SumReward> sumRewards = details.getSumRewards();
        // With no data the old list is left cleared.
        if ((sumRewards == null) || (sumRewards.isEmpty())) return;
        // Only the first reward decides whether the luck header is shown.
        if (sumRewards.get(0).getLuck() == null)
            view.findViewById(R.id.luck_tv).setVisibility(View.GONE);
        else view.findViewById(R.id.luck_tv).setVisibility(View.VISIBLE);
        ArrayList<Coin> coins = details.getCoins();
        // The coin's USD price is used only when exactly one coin is listed; otherwise the divisor
        // stays 1.0.
        Double price = 1.0;
        if (coins.size() == 1) {
            price = coins.get(0).getPriceUsd();
        }
        if (isCalculateWithElectricityCost) {
            for (SumReward reward : sumRewards) {
                // A coin with no USD price also falls back to 1.0.
                if(price == null) price = 1.0;
                // period is in seconds, electricity cost is per hour
                double sx = reward.getAmount() - (reward.getPeriod() / 3600.0) * (electricityCost / price);
                reward.setAmount(sx);
            }
        }
        list.addAll(sumRewards);
        if (sumRewardsAdapter != null) {
            sumRewardsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The currency for the cost text is loaded once here and reused by both watchers and
        // showCalcLayout.
        cur = Global.loadCurrency(mContext, Global.getUserIdPreferences(mContext)).getCur();
        format = new DecimalFormatSymbols(Locale.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sum_rewords, container, false);
        initValues();
        initViews();
        return view;
    }

    /**
     * Each resume sets the title from Global.getCurrency() and rebuilds the list from the current
     * stored JSON.
     */
    @Override
    public void onResume() {
        super.onResume();
        format = new DecimalFormatSymbols(Locale.getDefault());
        String valute = Global.getCurrency();
        title_value.setText(valute);
        showSumRewards();
    }

    /**
     * Recomputes the cost only when the price field also has text; while it is empty the earlier
     * electricityCost is kept. This watcher never writes the e_cost key; only priceTextWatcher
     * does.
     */
    private final TextWatcher powerTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String data = s.toString();
            power = data;
            // The raw text is saved before any comma swap, so a comma entered by the user stays in
            // the stored value.
            Global.setSharedPrefString(mContext, (miner_id + poolId + "e_cost_power"), power);
            if (!s.toString().isEmpty()) {
                if (!priceEt.getText().toString().equals("")) {
                    // Double.parseDouble accepts only '.', so in comma locales "1,5" becomes "1.5"
                    // before parsing.
                    if (format.getDecimalSeparator() == ',') {
                        price = price.replace(',', '.');
                        power = power.replace(',', '.');
                    }
                    try {
                        Double cost1 = Double.parseDouble(price);
                        Double cost2 = Double.valueOf(Double.parseDouble(power));
                        // Example: price "0,2" and power "1,5" give 0.2 × 1.5 ≈ 0.3.
                        electricityCost = cost1 * cost2;
                    } catch (NumberFormatException e) {
                        electricityCost = 0;
                    }
                    cost.setText(DetailsActivity.formatDouble(electricityCost, 0).concat(" ")
                            .concat(cur)
                            .concat(mContext.getString(R.string._kwh)));
                }
            } else {
                // An empty field shows a 0 hint, and the cost drops to zero.
                powerEt.setHint("0");
                electricityCost = 0;
                cost.setText(DetailsActivity.formatDouble(electricityCost, 0).concat(" ")
                        .concat(cur)
                        .concat(mContext.getString(R.string._kwh)));
            }
            // The list is rebuilt on every text change.
            showSumRewards();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Mirrors powerTextWatcher, except that an empty power field sets the cost to 0 without
     * refreshing the cost text, and the result is saved afterwards.
     */
    private final TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String data = s.toString();
            price = data;
            Global.setSharedPrefString(mContext, (miner_id + poolId + "e_cost_price"), price);
            if (!s.toString().isEmpty()) {
                if (powerEt.getText().toString().equals("")) {
                    electricityCost = 0;
                } else {
                    if (format.getDecimalSeparator() == ',') {
                        price = price.replace(',', '.');
                        power = power.replace(',', '.');
                    }
                    try {
                        Double cost1 = Double.parseDouble(price);
                        Double cost2 = Double.parseDouble(power);
                        electricityCost = cost1 * cost2;
                    } catch (NumberFormatException e) {
                        electricityCost = 0;
                    }
                    cost.setText(DetailsActivity.formatDouble(electricityCost, 0).concat(" ")
                            .concat(cur)
                            .concat(mContext.getString(R.string._kwh)));
                }
            } else {
                priceEt.setHint("0");
                electricityCost = 0;
                cost.setText(DetailsActivity.formatDouble(electricityCost, 0).concat(" ")
                        .concat(cur)
                        .concat(mContext.getString(R.string._kwh)));
            }
            // Saved on each change so that initValues can restore electricityCost the next time
            // the view is created.
            Global.setSharedPrefString(mContext, (miner_id + poolId + "e_cost"), DetailsActivity.formatDouble(electricityCost, ""));
            showSumRewards();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
