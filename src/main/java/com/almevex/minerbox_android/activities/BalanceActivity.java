/*
 * Fetches the current user's per-account pool balances and restores the user's earlier checkbox
 * choices onto each coin. It then shows each account's list and a per-currency total converted to
 * BTC. onCreate loads the saved balances and starts the request. A successful response goes
 * through createBalancesList, initBalance, addBalanceToList and calculateAmount, and then init
 * binds the views. The balances and totalList fields back the two adapters, so every later change
 * mutates them in place and then notifies. updateBalances rebuilds all totals when one checkbox
 * changes, and updateTotalBalance persists the balances after each coin.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.AccountBalanceAdapter;
import com.almevex.minerbox_android.adapters.TotalBalanceAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.listeners.ChangeLayoutHeightListener;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.Balance;
import com.almevex.minerbox_android.models.Coin;
import com.almevex.minerbox_android.models.CoinBalance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends DefaultActivity {

    /**
     * Every parsed balance that has coins, in response order; it is shown by AccountBalanceAdapter
     * and written back to preferences by updateTotalBalance.
     */
    private final List<Balance> balances = new ArrayList<>();

    /**
     * Loaded once in onCreate for the stored user id and only read by initBalance to restore
     * checked flags, so it must be set before any response is parsed.
     */
    private List<Balance> savedBalances;
    private TotalBalanceAdapter totalBalanceAdapter;
    private LinearLayout progressLayout;
    /**
     * One entry per currency: the first Coin seen for a currency is added itself, and its amount
     * then grows as later same-currency amounts are merged into it.
     */
    private final List<Coin> totalList = new ArrayList<>();

    /**
     * Labels the balance with the pool name of its account when the account is known; otherwise
     * the balance keeps whatever name it was parsed with.
     */
    private void addBalanceToList(Balance balance) {
        Account account = Global.getAccountById(this, balance.getAccountId());
        if (account != null) balance.setAccountName(account.getPoolType().getPoolName());
        balances.add(balance);
        calculateAmount(balance);
    }

    private void addTotalListItemIfCurrencyIsNotExist(Coin coin) {
        boolean isCurrencyExist = isCurrencyExist(coin);
        if (!isCurrencyExist) totalList.add(coin);
    }

    /**
     * Sums only the categories that are non-null and checked; e.g. confirmed 1.5 checked, unpaid
     * 0.5 unchecked and paid 2 checked give 3.5. After each coin it merges the amount into totals,
     * then refreshes and persists.
     */
    private void calculateAmount(Balance balance) {
        for (Coin coin : balance.getCoins()) {
            double amount = 0;
            if (coin.getConfirmed() != null && coin.isConfirmedIsChecked())
                amount += coin.getConfirmed();
            if (coin.getUnconfirmed() != null && coin.isUnconfirmedIsChecked())
                amount += coin.getUnconfirmed();
            if (coin.getOrphaned() != null && coin.isOrphanedIsChecked())
                amount += coin.getOrphaned();
            if (coin.getPaid() != null && coin.isPaidIsChecked())
                amount += coin.getPaid();
            if (coin.getUnpaid() != null && coin.isUnpaidIsChecked())
                amount += coin.getUnpaid();
            coin.setAmount(amount);
            addTotalListItemIfCurrencyIsNotExist(coin);
            updateTotalBalance();
        }
    }

    /**
     * Coins that lack an amount or a BTC price add nothing; e.g. 3.5 × 0.01 plus 100 × 0.0001
     * gives 0.045 BTC.
     */
    private double calculateTotalBalance() {
        double res = 0;
        for (Coin coin : totalList) {
            if (coin.getAmount() != null && coin.getPriceBtc() != null) {
                res += coin.getAmount() * coin.getPriceBtc();
            }
        }
        return res;
    }

    /**
     * Totals are rebuilt from scratch for each response. If a JSONException occurs, parsing stops
     * at the failing element and keeps the balances already added.
     */
    private void createBalancesList(String response) {
        try {
            totalList.clear();
            JSONArray balancesListJson = new JSONArray(response);
            Gson gson = new Gson();
            for (int i = 0; i < balancesListJson.length(); i++) {
                Balance balance = gson.fromJson(balancesListJson.get(i).toString(), Balance.class);
                balance.setAmount(0.0);
                List<Coin> coins = balance.getCoins();
                // Balances without coins are skipped entirely, so they never reach the list or the
                // totals.
                if (coins == null || coins.isEmpty()) continue;
                initBalance(balance, coins);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getBalanceInfo(String threatId, String userAuth) {
        // onCreate passes the stored user id as threatId.
        String url = "https://203.0.113.10:3000/api/v2/poolAccount/" + threatId + "/balanceInfo?widget=0";
        ApiRequest apiRequest = new ApiRequest();
        OnTaskCompleted onTaskCompleted = new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String url) {
                loadBalancesFromJson(BalanceActivity.this, response);
                initAfterLoad(BalanceActivity.this);
            }

            @Override
            public void onTaskFailed(String error) {
                if (null != getProgressLayout(BalanceActivity.this))
                    getProgressLayout(BalanceActivity.this).setVisibility(View.GONE);
            }
        };
        apiRequest.requestWithAuth(this, 0, url, null, userAuth, onTaskCompleted);
    }

    public static void initAfterLoad(BalanceActivity activity) {
        activity.init();
    }

    public static void loadBalancesFromJson(BalanceActivity activity, String response) {
        activity.createBalancesList(response);
    }

    public static LinearLayout getProgressLayout(BalanceActivity activity) {
        return activity.progressLayout;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        if (null != progressLayout) {
            progressLayout.setVisibility(View.GONE);
            // Half of the progress layout's height as measured at this moment becomes the upper
            // limit for resizing the total panel by touch.
            float maxSize = (float) progressLayout.getHeight() / 2;
            float minSize = getResources().getDimension(R.dimen.standard_height_size);
            RelativeLayout totalLayout = findViewById(R.id.total_layout);
            LinearLayout totalContentLayout = findViewById(R.id.total_content_layout);
            totalLayout.setOnTouchListener(new ChangeLayoutHeightListener(totalContentLayout, minSize, maxSize));
        }
        showLists();
        showTotalBalance();
    }

    /**
     * For each coin it finds the saved balance with the same account id and takes that balance's
     * flags as defaults. A saved coin with the same coinId overrides those defaults. When no saved
     * balance matches, the coin keeps the flags it was parsed with.
     */
    private void initBalance(Balance balance, List<Coin> coins) {
        for (Coin coin : coins) {
            for (Balance balance1 : savedBalances) {
                if (balance1.getAccountId() != null && balance.getAccountId() != null)
                    if (balance1.getAccountId().equals(balance.getAccountId())) {
                        boolean confirmedIsChecked = balance1.isConfirmedIsChecked();
                        boolean unconfirmedIsChecked = balance1.isUnconfirmedIsChecked();
                        boolean orphanedIsChecked = balance1.isOrphanedIsChecked();
                        boolean paidIsChecked = balance1.isPaidIsChecked();
                        boolean unpaidIsChecked = balance1.isUnpaidIsChecked();
                        List<Coin> savedCoins = balance1.getCoins();
                        if (savedCoins != null) {
                            for (Coin coin1 : savedCoins) {
                                if (coin.getCoinId() != null && coin1.getCoinId() != null)
                                    if (coin.getCoinId().equals(coin1.getCoinId())) {
                                        confirmedIsChecked = coin1.isConfirmedIsChecked();
                                        unconfirmedIsChecked = coin1.isUnconfirmedIsChecked();
                                        orphanedIsChecked = coin1.isOrphanedIsChecked();
                                        paidIsChecked = coin1.isPaidIsChecked();
                                        unpaidIsChecked = coin1.isUnpaidIsChecked();
                                        break;
                                    }
                            }
                        }
                        coin.setConfirmedIsChecked(confirmedIsChecked);
                        coin.setUnconfirmedIsChecked(unconfirmedIsChecked);
                        coin.setOrphanedIsChecked(orphanedIsChecked);
                        coin.setPaidIsChecked(paidIsChecked);
                        coin.setUnpaidIsChecked(unpaidIsChecked);
                        break;
                    }
            }
        }
        addBalanceToList(balance);
    }

    /**
     * Besides answering, this adds a matching coin's amount into the existing total entry. A null
     * currency, or an empty totals list, returns false, so such a coin gets its own entry.
     */
    private boolean isCurrencyExist(Coin coinFromBalance) {
        for (Coin coinFromTotal : totalList) {
            if (coinFromBalance.getCurrency() == null) break;
            if (coinFromBalance.getCurrency().equals(coinFromTotal.getCurrency())) {
                coinFromTotal.setAmount(coinFromTotal.getAmount() + coinFromBalance.getAmount());
                return true;
            }
        }
        return false;
    }

    /**
     * Both adapters wrap the live lists rather than copies, which is why later
     * notifyDataSetChanged calls show in-place changes. Only the total adapter is kept for that
     * purpose.
     */
    private void showLists() {
        LayoutAnimationController animationController = AnimationUtils
                .loadLayoutAnimation(this, R.anim.recyclerview_animation);
        RecyclerView balanceRv = findViewById(R.id.balance_rv);
        balanceRv.setAdapter(new AccountBalanceAdapter(balances));
        balanceRv.setLayoutManager(new LinearLayoutManager(this));
        balanceRv.setLayoutAnimation(animationController);
        RecyclerView totalRecView = findViewById(R.id.total_rec_view);
        totalBalanceAdapter = new TotalBalanceAdapter(totalList);
        totalRecView.setAdapter(totalBalanceAdapter);
        totalRecView.setLayoutManager(new LinearLayoutManager(this));
        totalRecView.setLayoutAnimation(animationController);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showTotalBalance() {
        TextView totalBalanceTv = findViewById(R.id.total_tv);
        double btcBalance = calculateTotalBalance();
        // The BTC sum is rendered through DetailsActivity.formatDouble with a " BTC" suffix.
        String strBtcBalance = DetailsActivity.formatDouble(btcBalance, " BTC");
        totalBalanceTv.setText(strBtcBalance);
        LinearLayout totalLayout = findViewById(R.id.total_balance_layout);
        totalLayout.setOnClickListener(v -> {
        });
    }

    /**
     * Recomputes every balance after one checkbox change, because totalList is cleared and rebuilt
     * by the calculateAmount calls.
     */
    public void updateBalances(CoinBalance coinBalance) {
        totalList.clear();
        for (Balance balance : balances) {
            if (balance.getAccountId().equals(coinBalance.getAccountId())) {
                List<Coin> coinsFromApi = balance.getCoins();
                List<Coin> updatedBalanceCoins = new ArrayList<>();
                for (Coin coin : coinsFromApi) {
                    if (coin.getCoinId().equals(coinBalance.getCoinId())) {
                        // The checkbox key names a Coin field without its suffix; e.g. key "paid"
                        // sets "paidIsChecked". The coin is round-tripped through Gson and JSON to
                        // set that field by name, which yields a new Coin in the new list.
                        String key = coinBalance.getKey() + "IsChecked";
                        Gson gson = new Gson();
                        try {
                            String string = gson.toJson(coin); // convert to string
                            JSONObject json = new JSONObject(string);
                            json.put(key, coinBalance.isChecked());
                            coin = gson.fromJson(json.toString(), Coin.class);
                            updatedBalanceCoins.add(coin);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else updatedBalanceCoins.add(coin);
                    // The balance's list is replaced on each pass, while iteration continues over
                    // the original coinsFromApi reference.
                    balance.setCoins(updatedBalanceCoins);
                }
            }
            calculateAmount(balance);
        }
    }

    public void updateTotalBalance() {
        // The adapter exists only after init, so before the response loads, nothing is redrawn,
        // but the balances are still persisted under the user id.
        if (totalBalanceAdapter != null) {
            totalBalanceAdapter.notifyDataSetChanged();
            showTotalBalance();
        }
        Global.setBalances(this, balances, Global.getUserIdPreferences(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        // progressLayout and savedBalances are set before the request starts, because the callback
        // and initBalance read them.
        progressLayout = findViewById(R.id.progress_ll);
        savedBalances = Global.getBalances(this, Global.getUserIdPreferences(this));
        Global.setActionBarTitle(this, getString(R.string.income));
        getBalanceInfo(Global.getUserIdPreferences(this), Global.getUserAuthPreferences(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        tintNavItem(0);
    }
}
