/*
 * Fetches the user's pool balances from the server and merges them with the balances and parameter
 * choices saved in shared preferences. It then shows three lists: balances per account, totals per
 * currency, and a horizontal list of balance parameters. Control runs from onCreate to
 * getBalanceInfo, whose callback calls createBalancesList, changeParamsOrder and init; init then
 * calls showLists and showTotalBalance. Coin amounts are summed by updateList, which reads the
 * shared checkedParams flags. Those flags are rewritten by updateParamsList, so that method must
 * run before every sum. Totals are grouped by currency in totalList and converted to BTC with each
 * coin's priceBtc.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.AccountBalanceAdapter;
import com.almevex.minerbox_android.adapters.BalanceParamsAdapter;
import com.almevex.minerbox_android.adapters.TotalBalanceAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.listeners.ChangeLayoutHeightListener;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.Balance;
import com.almevex.minerbox_android.models.Coin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NotifyDataSetChanged")
public class IncomeActivity extends DefaultActivity {
    /**
     * Loading and empty-state panel; half of its height is the maximum height of the totals panel
     * in init and updateLayoutHeight.
     */
    private LinearLayout progressLayout;
    // Order: orphaned, unconfirmed, confirmed, unpaid, paid, paid24h, totalBalance, reward24h
    private final boolean[] checkedParams = new boolean[]{true, true, true, true, true, true, true, true};
    /**
     * Every parsed Balance that has coins, in response order until showLists sorts selected ones
     * first; saved through Global.setBalances on each updateTotalBalance.
     */
    private final List<Balance> balances = new ArrayList<>();
    /**
     * One Coin per currency: the first coin seen for a currency is added as that same object, and
     * later coins with that currency add their amount into it.
     */
    private final List<Coin> totalList = new ArrayList<>();
    /**
     * Balances saved earlier for this user; when empty, createParamsList falls back to all-on
     * default parameters.
     */
    private List<Balance> savedBalances;
    /**
     * Scratch set that addParams fills for a single coin before it is merged into allParams.
     */
    private final Set<HashMap<String, Object>> tempParams = new LinkedHashSet<>();
    /**
     * Parameters shown in params_rv and saved under "<userId>_IncomeParams". Each entry is a map
     * with a String "key" and a Boolean "value". HashMap equality compares contents, so adding an
     * identical key/value pair twice keeps a single entry.
     */
    private Set<HashMap<String, Object>> allParams = new LinkedHashSet<>();
    /**
     * Saved parameter set read back from preferences; createParamsList uses it to set
     * checkedParams and to order the rebuilt per-coin entries.
     */
    private Set<HashMap<String, Object>> params = new LinkedHashSet<>();
    /**
     * Height of one totals row, or the min_bottom_margin_size dimension when no row is laid out
     * yet; multiplied by (rows + 1) when sizing the totals panel.
     */
    private float childHeight;
    /**
     * Measured totals content height minus the space for its rows; updateLayoutHeight adds the row
     * space back for the current row count.
     */
    private float height;
    /**
     * True hides coins whose summed amount is zero; replaced by the per-user preference in
     * showLists.
     */
    private boolean isHide0;
    /**
     * Navigation index from the "state" intent extra, default 0, passed to tintNavItem on each
     * resume.
     */
    private int state;
    private TotalBalanceAdapter totalBalanceAdapter;
    private RecyclerView incomeParamsRv;
    private RecyclerView totalRv;

    /**
     * Zero amounts stay hidden until showLists reads the stored choice.
     */
    public IncomeActivity() {
        isHide0 = true;
    }

    /**
     * Static forwarders let holders of an instance reach the private handlers; each only passes
     * its arguments on.
     */
    public static void invokeTotalBalanceClick(IncomeActivity incomeActivity, double d, View view) {
        incomeActivity.onTotalBalanceClick(d, view);
    }

    public static void invokeAddAccountClick(IncomeActivity incomeActivity, View view) {
        incomeActivity.onAddAccountClick(view);
    }

    public static void invokeHideZeroToggle(IncomeActivity incomeActivity, TextView textView, View view) {
        incomeActivity.onHideZeroClick(textView, view);
    }

    public static void invokeScrollbarFade(IncomeActivity incomeActivity) {
        incomeActivity.enableParamsScrollbar();
    }

    /**
     * Opens the coin converter with the BTC total as "quantity", state 0 and coin id "bitcoin";
     * the pressed view gets the ripple drawable first.
     */
    private void onTotalBalanceClick(double d, View view) {
        view.setBackground(getDrawable(R.drawable.ripple_effect));
        Intent i = new Intent(this, CoinConverterActivity.class);
        i.putExtra("state", 0);
        i.putExtra("quantity", d);
        i.putExtra("coinId", "bitcoin");
        startActivity(i);
    }

    private void onAddAccountClick(View view) {
        Intent intent = new Intent(this, AddAccountActivity.class);
        startActivity(intent);
    }

    /**
     * Puts entries whose "value" is true before false ones: for a=false and b=true,
     * Boolean.compare gives -1 and the negation gives 1, so a sorts after b. A missing or
     * non-Boolean "value" fails on the cast or unboxing.
     */
    static int compareParamsByValue(HashMap<String, Object> a, HashMap<String, Object> b) {
        return -1 * Boolean.compare((boolean) a.get("value"),
                (boolean) b.get("value"));
    }

    /**
     * Selected balances sort first; Collections.sort is stable, so balances with the same flag
     * keep their order.
     */
    static int compareBalancesBySelected(Balance a, Balance b) {
        return -1 * Boolean.compare(a.isSelected(), b.isSelected());
    }

    /**
     * Toggles hiding of zero amounts and saves the choice
     */
    private void onHideZeroClick(TextView textView, View view) {
        isHide0 = !isHide0;
        setText(textView);
        // Rebuilding totalList applies the new flag at once, since updateList checks isHide0 for
        // every coin.
        updateTotalList();
        // The key includes the user id, so each user keeps a separate choice.
        Global.setSharedPrefBoolean(this, "HIDE_0_" + Global.getUserIdPreferences(this),
                isHide0);
    }

    /**
     * Parses the response as a JSON array and deserializes each element with Gson. Balances with
     * null or empty coins are skipped: they are not added to balances and add no parameters. On
     * malformed JSON the exception is printed. totalList and allParams are already cleared by
     * then, and any elements parsed before the error stay in place.
     */
    private void createBalancesList(String response) {
        try {
            totalList.clear();
            allParams.clear();
            JSONArray balanceArray = new JSONArray(response);
            Gson gson = new Gson();

            for (int i = 0; i < balanceArray.length(); i++) {
                Balance balance = gson.fromJson(balanceArray.get(i).toString(), Balance.class);
                // Starts each balance at zero instead of any amount present in the response.
                balance.setAmount(0.0);
                List<Coin> coins = balance.getCoins();

                if (coins == null || coins.isEmpty()) continue;

                // Parameters are built before the balance is added, because addBalanceToList sums
                // its coins straight away.
                initBalance(balance, coins);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initBalance(Balance balance, List<Coin> coins) {
        createParamsList(balance, coins);
        addBalanceToList(balance);
    }

    /**
     * The pool name replaces the account name only when the account id is found locally; otherwise
     * the parsed value stays.
     */
    private void addBalanceToList(Balance balance) {
        Account account = Global.getAccountById(this, balance.getAccountId());
        if (account != null) {
            balance.setAccountName(account.getPoolType().getPoolName());
        }
        balances.add(balance);
        // Totals accumulate balance by balance as the response is parsed, and allParams is saved
        // each time.
        updateList(balance);
    }

    /**
     * For each coin, builds all-on defaults when nothing is saved. Otherwise it looks for the
     * first saved balance with the same non-null account id and copies its selected flag. When
     * that flag is set, it loads checkedParams and adds this coin's present fields to allParams. A
     * balance with no saved match keeps its parsed selection and adds no parameters.
     */
    private void createParamsList(Balance balance, List<Coin> coins) {
        for (Coin coin : coins) {
            if (savedBalances.isEmpty()) {
                createDefaultParamsList(balance, coin);
            } else {
                for (Balance savedBalance : savedBalances) {
                    if (savedBalance.getAccountId() != null && balance.getAccountId() != null && savedBalance.getAccountId().equals(balance.getAccountId())) {
                        boolean isSelected = savedBalance.isSelected();
                        balance.setSelected(isSelected);

                        if (isSelected) {
                            // With a non-empty params set the flags come from its entries. With an
                            // empty set they come from the saved balance and its matching coin,
                            // and are also written onto this coin.
                            updateParamsList(savedBalance, coin, params);
                            boolean isSelectedOrphaned = checkedParams[0];
                            boolean isSelectedUnconfirmed = checkedParams[1];
                            boolean isSelectedConfirmed = checkedParams[2];
                            boolean isSelectedUnpaid = checkedParams[3];
                            boolean isSelectedPaid = checkedParams[4];
                            boolean isSelectedPaid24h = checkedParams[5];
                            boolean isSelectedTotalBalance = checkedParams[6];
                            boolean isSelectedReward24h = checkedParams[7];

                            tempParams.clear();

                            // The first pass adds entries in the order of the saved params. The
                            // fixed-order pass below then adds only fields not yet present,
                            // because identical maps are not added twice. Example: saved order
                            // [paid, confirmed] and a coin with confirmed, paid and unpaid yields
                            // paid, confirmed, unpaid.
                            if (!params.isEmpty()) {
                                for (HashMap<String, Object> param : new ArrayList<>(params)) {
                                    String paramName = (String) param.get("key");
                                    // A switch on a String throws NullPointerException for a null
                                    // key, so every saved entry must carry a "key".
                                    switch (paramName) {
                                        case "orphaned":
                                            if (coin.getOrphaned() != null) {
                                                addParams("orphaned", isSelectedOrphaned);
                                            }
                                            break;
                                        case "unconfirmed":
                                            if (coin.getUnconfirmed() != null) {
                                                addParams("unconfirmed", isSelectedUnconfirmed);
                                            }
                                            break;
                                        case "confirmed":
                                            if (coin.getConfirmed() != null) {
                                                addParams("confirmed", isSelectedConfirmed);
                                            }
                                            break;
                                        case "unpaid":
                                            if (coin.getUnpaid() != null) {
                                                addParams("unpaid", isSelectedUnpaid);
                                            }
                                            break;
                                        case "paid":
                                            if (coin.getPaid() != null) {
                                                addParams("paid", isSelectedPaid);
                                            }
                                            break;
                                        case "paid24h":
                                            if (coin.getPaid24h() != null) {
                                                addParams("paid24h", isSelectedPaid24h);
                                            }
                                            break;
                                        case "totalBalance":
                                            if (coin.getTotalBalance() != null) {
                                                addParams("totalBalance", isSelectedTotalBalance);
                                            }
                                            break;
                                        case "reward24h":
                                            if (coin.getReward24h() != null) {
                                                addParams("reward24h", isSelectedReward24h);
                                            }
                                            break;
                                    }
                                }
                            }

                            if (coin.getOrphaned() != null) {
                                addParams("orphaned", isSelectedOrphaned);
                            }
                            if (coin.getUnconfirmed() != null) {
                                addParams("unconfirmed", isSelectedUnconfirmed);
                            }
                            if (coin.getConfirmed() != null) {
                                addParams("confirmed", isSelectedConfirmed);
                            }
                            if (coin.getUnpaid() != null) {
                                addParams("unpaid", isSelectedUnpaid);
                            }
                            if (coin.getPaid() != null) {
                                addParams("paid", isSelectedPaid);
                            }
                            if (coin.getPaid24h() != null) {
                                addParams("paid24h", isSelectedPaid24h);
                            }
                            if (coin.getTotalBalance() != null) {
                                addParams("totalBalance", isSelectedTotalBalance);
                            }
                            if (coin.getReward24h() != null) {
                                addParams("reward24h", isSelectedReward24h);
                            }
                            // allParams keeps the first-insertion order across all coins and
                            // balances.
                            allParams.addAll(tempParams);
                        }
                        // Only the first saved balance with a matching account id is used.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every field the coin reports (non-null) becomes an enabled parameter; absent fields are left
     * out, so a parameter appears only if some coin reports it.
     */
    private void createDefaultParamsList(Balance balance, Coin coin) {
        tempParams.clear();

        if (coin.getOrphaned() != null) {
            addParams("orphaned", true);
        }
        if (coin.getUnconfirmed() != null) {
            addParams("unconfirmed", true);
        }
        if (coin.getConfirmed() != null) {
            addParams("confirmed", true);
        }
        if (coin.getUnpaid() != null) {
            addParams("unpaid", true);
        }
        if (coin.getPaid() != null) {
            addParams("paid", true);
        }
        if (coin.getPaid24h() != null) {
            addParams("paid24h", true);
        }
        if (coin.getTotalBalance() != null) {
            addParams("totalBalance", true);
        }
        if (coin.getReward24h() != null) {
            addParams("reward24h", true);
        }

        allParams.addAll(tempParams);
    }

    /**
     * Wraps one parameter as a {"key", "value"} map in tempParams.
     */
    private void addParams(String s, boolean b) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("key", s);
        parameters.put("value", b);
        tempParams.add(parameters);
    }

    private void setText(TextView textView) {
        // The label names the opposite action: while zeros are hidden it offers to show them.
        textView.setText(isHide0 ? getString(R.string.show_0) : getString(R.string.hide_0));
    }

    /**
     * Sorts balances selected-first, binds the balance and totals adapters, and measures a row
     * height. It then loads the hide-zero choice, shows the parameters, rebuilds totals and wires
     * the toggle.
     */
    private void showLists() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.recyclerview_animation);

        RecyclerView balanceRv = findViewById(R.id.balance_rv);
        // sortedList refers to the same list as balances, so sorting balances also orders what the
        // adapter shows.
        List<Balance> sortedList = balances;
        Comparator<Balance> comparator;
        comparator = (a, b) -> compareBalancesBySelected(a, b);
        Collections.sort(balances, comparator);
        AccountBalanceAdapter incomeAdapter = new AccountBalanceAdapter(sortedList);
        balanceRv.setAdapter(incomeAdapter);
        // getItemAnimator can return null; the cast expects the RecyclerView's default
        // SimpleItemAnimator.
        if (balanceRv.getItemAnimator() != null) {
            ((SimpleItemAnimator) balanceRv.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        balanceRv.setLayoutManager(new LinearLayoutManager(this));
        balanceRv.setLayoutAnimation(controller);

        totalRv = findViewById(R.id.total_rec_view);
        totalBalanceAdapter = new TotalBalanceAdapter(totalList);
        totalRv.setAdapter(totalBalanceAdapter);
        totalRv.setLayoutManager(new LinearLayoutManager(this));
        totalRv.setLayoutAnimation(controller);

        // The adapter has just been set, so rows exist only if a layout pass has already run;
        // otherwise the dimension is used.
        if (totalRv.getChildCount() > 0) {
            childHeight = totalRv.getChildAt(0).getHeight();
        } else {
            childHeight = getResources().getDimension(R.dimen.min_bottom_margin_size);
        }

        TextView hideTv = findViewById(R.id.hide_tv);
        isHide0 = Global.getSharedPrefBoolean(this, "HIDE_0_" + Global.getUserIdPreferences(this));
        setText(hideTv);

        // The parameters list is created before updateTotalList, so incomeParamsRv exists when the
        // scrollbar is shown.
        showParamsList();
        updateTotalList();

        hideTv.setOnClickListener(v -> onHideZeroClick(hideTv, v));
    }

    /**
     * Clears and rebuilds totalList from every balance, using the current allParams and isHide0.
     */
    public void updateTotalList() {
        showParamsRvScrollbar();

        totalList.clear();

        for (Balance balance : balances) {
            updateList(balance);
        }
    }

    /**
     * Keeps the parameters scrollbar visible for 1000 ms, then lets it fade again. Does nothing
     * before showParamsList has set incomeParamsRv.
     */
    private void showParamsRvScrollbar() {
        if (incomeParamsRv != null) {
            incomeParamsRv.setScrollbarFadingEnabled(false);
            Handler handler = new Handler();
            handler.postDelayed(this::enableParamsScrollbar, 1000);
        }
    }

    private void enableParamsScrollbar() {
        incomeParamsRv.setScrollbarFadingEnabled(true);
        // Redraws the list so the restored fading takes effect.
        incomeParamsRv.invalidate();
    }

    /**
     * Reloads checkedParams from allParams, sums this balance's coins, and saves allParams. If
     * allParams is empty, updateParamsList returns early with null arguments, and checkedParams
     * keeps its previous values.
     */
    private void updateList(Balance balance) {
        List<Coin> coins = balance.getCoins();
        updateParamsList(null, null, allParams);
        updateList(balance, coins);
        Global.setSharedPrefSet(this, Global.getUserIdPreferences(this) + "_IncomeParams", allParams);
    }

    /**
     * For a selected balance, sums each coin's non-null fields whose checkedParams flag is on.
     * Example: confirmed 2.0 and unpaid 0.5 with only confirmed enabled gives 2.0. An unselected
     * balance gets 0 and is never added to the totals. Selected zeros are added only while isHide0
     * is false.
     */
    private void updateList(Balance balance, List<Coin> coins) {
        for (Coin coin : coins) {
            double availableBalance = 0.0;
            boolean isSelected = balance.isSelected();

            if (isSelected) {
                if (coin.getOrphaned() != null && checkedParams[0])
                    availableBalance += coin.getOrphaned();
                if (coin.getUnconfirmed() != null && checkedParams[1])
                    availableBalance += coin.getUnconfirmed();
                if (coin.getConfirmed() != null && checkedParams[2])
                    availableBalance += coin.getConfirmed();
                if (coin.getUnpaid() != null && checkedParams[3])
                    availableBalance += coin.getUnpaid();
                if (coin.getPaid() != null && checkedParams[4])
                    availableBalance += coin.getPaid();
                if (coin.getPaid24h() != null && checkedParams[5])
                    availableBalance += coin.getPaid24h();
                if (coin.getTotalBalance() != null && checkedParams[6])
                    availableBalance += coin.getTotalBalance();
                if (coin.getReward24h() != null && checkedParams[7])
                    availableBalance += coin.getReward24h();
            }

            // The amount is stored on the coin itself, so totalList and the saved balances see the
            // new sum.
            coin.setAmount(availableBalance);

            if ((!isHide0 && isSelected) || availableBalance != 0) {
                addTotalListItemIfCurrencyIsNotExist(coin);
            }
            // Runs once per coin, so the totals view and the saved balances are refreshed after
            // each one.
            updateTotalBalance();
        }
    }

    private void addTotalListItemIfCurrencyIsNotExist(Coin coin) {
        if (!isCurrencyExist(coin)) {
            totalList.add(coin);
        }
    }

    /**
     * Besides the lookup, a match adds coinA's amount into the existing entry. Example: BTC 0.2
     * listed and a new BTC 0.05 gives 0.25, returns true, and the new coin is not added. A null
     * currency never matches, so each such coin gets its own row.
     */
    private boolean isCurrencyExist(Coin coinA) {
        for (Coin coinB : totalList) {
            String currencyA = coinA.getCurrency();
            String currencyB = coinB.getCurrency();

            if (currencyA != null && currencyA.equals(currencyB)) {
                double saveBalance = coinB.getAmount();
                coinB.setAmount(coinA.getAmount() + saveBalance);
                return true;
            }
        }

        return false;
    }

    /**
     * Fills checkedParams with eight flags. With non-empty params, every flag starts true and each
     * entry overrides its own; a later entry for the same key wins. With empty params, a null
     * balance or coin leaves checkedParams untouched. Otherwise the balance flags are used,
     * replaced by the matching coin's flags, and written onto coin.
     */
    private void updateParamsList(Balance balance, Coin coin,
                                  Set<HashMap<String, Object>> params) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>(params);
        boolean isSelectedOrphaned;
        boolean isSelectedUnconfirmed;
        boolean isSelectedConfirmed;
        boolean isSelectedUnpaid;
        boolean isSelectedPaid;
        boolean isSelectedPaid24h;
        boolean isSelectedTotalBalance;
        boolean isSelectedReward24h;

        if (!list.isEmpty()) {
            isSelectedOrphaned = true;
            isSelectedUnconfirmed = true;
            isSelectedConfirmed = true;
            isSelectedUnpaid = true;
            isSelectedPaid = true;
            isSelectedPaid24h = true;
            isSelectedTotalBalance = true;
            isSelectedReward24h = true;

            for (HashMap<String, Object> param : list) {
                if (isSetCheckedParams(param, "orphaned")) {
                    isSelectedOrphaned = (boolean) param.get("value");
                } else if (isSetCheckedParams(param, "unconfirmed")) {
                    isSelectedUnconfirmed = (boolean) param.get("value");
                } else if (isSetCheckedParams(param, "confirmed")) {
                    isSelectedConfirmed = (boolean) param.get("value");
                } else if (isSetCheckedParams(param, "unpaid")) {
                    isSelectedUnpaid = (boolean) param.get("value");
                } else if (isSetCheckedParams(param, "paid")) {
                    isSelectedPaid = (boolean) param.get("value");
                } else if (isSetCheckedParams(param, "paid24h")) {
                    isSelectedPaid24h = (boolean) param.get("value");
                } else if (isSetCheckedParams(param, "totalBalance")) {
                    isSelectedTotalBalance = (boolean) param.get("value");
                }

                // Each map has only one key, so this separate check behaves like the else-if chain
                // above.
                if (isSetCheckedParams(param, "reward24h")) {
                    isSelectedReward24h = (boolean) param.get("value");
                }
            }
        } else {
            if (balance == null || coin == null) return;

            isSelectedOrphaned = balance.isOrphanedIsChecked();
            isSelectedUnconfirmed = balance.isUnconfirmedIsChecked();
            isSelectedConfirmed = balance.isConfirmedIsChecked();
            isSelectedUnpaid = balance.isUnpaidIsChecked();
            isSelectedPaid = balance.isPaidIsChecked();
            isSelectedPaid24h = balance.isPaid24hIsChecked();
            isSelectedTotalBalance = balance.isTotalBalanceIsChecked();
            // No per-balance flag is read for reward24h, so it is always on in this branch.
            isSelectedReward24h = true;

            List<Coin> coins = balance.getCoins();

            if (coins != null) {
                for (Coin coinFromCoins : coins) {
                    // Only a coin with an equal, non-null coinId is used, and the first such coin
                    // wins.
                    if (coin.getCoinId() == null || coinFromCoins.getCoinId() == null ||
                            !coin.getCoinId().equals(coinFromCoins.getCoinId())) continue;

                    isSelectedOrphaned = coinFromCoins.isOrphanedIsChecked();
                    isSelectedUnconfirmed = coinFromCoins.isUnconfirmedIsChecked();
                    isSelectedConfirmed = coinFromCoins.isConfirmedIsChecked();
                    isSelectedUnpaid = coinFromCoins.isUnpaidIsChecked();
                    isSelectedPaid = coinFromCoins.isPaidIsChecked();
                    isSelectedPaid24h = coinFromCoins.isPaid24hIsChecked();
                    isSelectedTotalBalance = coinFromCoins.isTotalBalanceIsChecked();

                    break;
                }
            }

            coin.setOrphanedIsChecked(isSelectedOrphaned);
            coin.setUnconfirmedIsChecked(isSelectedUnconfirmed);
            coin.setConfirmedIsChecked(isSelectedConfirmed);
            coin.setUnpaidIsChecked(isSelectedUnpaid);
            coin.setPaidIsChecked(isSelectedPaid);
            coin.setPaid24hIsChecked(isSelectedPaid24h);
            coin.setTotalBalanceIsChecked(isSelectedTotalBalance);
        }

        checkedParams[0] = isSelectedOrphaned;
        checkedParams[1] = isSelectedUnconfirmed;
        checkedParams[2] = isSelectedConfirmed;
        checkedParams[3] = isSelectedUnpaid;
        checkedParams[4] = isSelectedPaid;
        checkedParams[5] = isSelectedPaid24h;
        checkedParams[6] = isSelectedTotalBalance;
        checkedParams[7] = isSelectedReward24h;
    }

    /**
     * Uses fieldName.equals, so an entry with a null or missing key matches nothing.
     */
    private boolean isSetCheckedParams(HashMap<String, Object> param, String fieldName) {
        return fieldName.equals(param.get("key"));
    }

    /**
     * Sends the authenticated balance request for the user. On success it parses the response,
     * reorders the parameters and builds the screen. On failure it only hides the progress panel.
     */
    private void getBalanceInfo(String userId, String userAuthToken) {
        String url = "https://203.0.113.10:3000/api/v2/poolAccount/" + userId + "/balanceInfo?widget=0";

        ApiRequest api = new ApiRequest();

        api.requestWithAuth(this, 0, url, null, userAuthToken, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String method) {
                createBalancesList(response);
                // Sorting must come before init, because init's showLists builds the parameters
                // list from allParams.
                changeParamsOrder();
                init();
            }

            @Override
            public void onTaskFailed(String error) {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Moves enabled parameters ahead of disabled ones. The sort is stable, so each group keeps its
     * order, and the new LinkedHashSet keeps the sorted order. The field is reassigned to a new
     * set.
     */
    private void changeParamsOrder() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>(allParams);

        Collections.sort(list, (a, b) -> compareParamsByValue(a, b));

        allParams = new LinkedHashSet<>(list);
    }

    /**
     * Hides the progress panel and sets drag limits for the totals panel. The maximum is half the
     * progress panel's height and the minimum is standard_height_size. It then shows the lists and
     * the BTC total.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
            float talLayoutHeightMax = progressLayout.getHeight() / 2f;
            float talLayoutHeightMin = getResources().getDimension(R.dimen.standard_height_size);
            RelativeLayout totalLayout = findViewById(R.id.total_layout);
            LinearLayout totalContentLayout = findViewById(R.id.total_content_layout);
            ChangeLayoutHeightListener tlHeightListener = new ChangeLayoutHeightListener(totalContentLayout,
                    talLayoutHeightMin, talLayoutHeightMax, totalLayout);
            totalLayout.setOnTouchListener(tlHeightListener);
            // Posted to run later, after showLists and showTotalBalance below have filled
            // totalList and childHeight.
            totalContentLayout.post(() -> {
                height = totalContentLayout.getHeight();

                if (!totalList.isEmpty()) {
                    // Content taller than the maximum is clamped, for example 1000 to 800 when the
                    // maximum is 800. Shorter content sizes the panel to fit, and an empty totals
                    // list uses the minimum.
                    if (height > talLayoutHeightMax) {
                        height = talLayoutHeightMax;
                        tlHeightListener.animate(totalContentLayout, (int) height);
                    } else {
                        ChangeLayoutHeightListener fitListener = new ChangeLayoutHeightListener(totalContentLayout,
                                talLayoutHeightMin, height, totalLayout);
                        totalLayout.setOnTouchListener(fitListener);
                        fitListener.animate(totalContentLayout, (int) height);
                    }
                } else {
                    ChangeLayoutHeightListener minListener = new ChangeLayoutHeightListener(totalContentLayout,
                            talLayoutHeightMin, talLayoutHeightMin, totalLayout);
                    totalLayout.setOnTouchListener(minListener);
                    minListener.animate(totalContentLayout, (int) talLayoutHeightMin);
                }

                // Keeps only the non-row part of the height. Example: 500 − 60 × (3 + 1) = 260.
                // updateLayoutHeight later adds the row space back.
                height -= childHeight * (totalList.size() + 1);
            });
        }

        showLists();
        showTotalBalance();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showTotalBalance() {
        // Shows the sum of totalList in BTC and makes the panel open the converter with that same
        // value.
        TextView totalTv = findViewById(R.id.total_tv);
        double totalFinal = calculateTotalBalance();
        String text = DetailsActivity.formatDouble(totalFinal, " BTC");
        totalTv.setText(text);

        final LinearLayout totalBalance = findViewById(R.id.total_balance_layout);
        // The lambda captures the total as computed now; each call replaces the listener, so the
        // latest total is used.
        totalBalance.setOnClickListener(v -> onTotalBalanceClick(totalFinal, v));
    }

    /**
     * Adds amount × priceBtc for each total and skips entries missing either value. Example: 0.25
     * at price 1.0 plus 10 at 0.002 gives 0.27.
     */
    private double calculateTotalBalance() {
        double totalFinal = 0.0;
        for (Coin coin : totalList) {
            if (coin.getAmount() == null || coin.getPriceBtc() == null) continue;

            double balance = coin.getAmount();
            double priceBtc = coin.getPriceBtc();
            double sum = priceBtc * balance;

            totalFinal += sum;
        }
        return totalFinal;
    }

    /**
     * Binds a new adapter to a list copied from allParams, so later changes to allParams appear
     * only after another call.
     */
    private void showParamsList() {
        incomeParamsRv = findViewById(R.id.params_rv);
        ArrayList<HashMap<String, Object>> list = new ArrayList<>(allParams);
        BalanceParamsAdapter paramsAdapter = new BalanceParamsAdapter(list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        incomeParamsRv.setLayoutManager(layoutManager);
        incomeParamsRv.setAdapter(paramsAdapter);
    }

    /**
     * Loads the saved balances and parameters for the current user, then either starts the balance
     * request or, with no accounts, shows an empty message that opens AddAccountActivity.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);

        progressLayout = findViewById(R.id.progress_ll);
        ImageView progressBarIv = findViewById(R.id.progress_bar_iv);
        TextView emptyString = findViewById(R.id.empty_string);

        savedBalances = Global.getBalances(this, Global.getUserIdPreferences(this));
        params = Global.getSharedPrefSet(this, Global.getUserIdPreferences(this) + "_IncomeParams");
        allParams = Global.getSharedPrefSet(this, Global.getUserIdPreferences(this) + "_IncomeParams");

        // Read once here; onResume reuses it to tint the navigation item.
        state = getIntent().getIntExtra("state", 0);

        String title = getString(R.string.income);
        Global.setActionBarTitle(this, title);

        if (!Global.getAccountList(this, "").isEmpty()) {
            Global.animateProgressView(progressBarIv);
            getBalanceInfo(Global.getUserIdPreferences(this), Global.getUserAuthPreferences(this));
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            progressBarIv.setVisibility(View.GONE);
            emptyString.setVisibility(View.VISIBLE);
            emptyString.setOnClickListener(v -> onAddAccountClick(v));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(state);
    }

    /**
     * The view refresh is skipped until showLists has created the adapter, but the balances are
     * saved on every call.
     */
    public void updateTotalBalance() {
        if (totalBalanceAdapter != null) {
            totalBalanceAdapter.notifyDataSetChanged();
            totalRv.startLayoutAnimation();
            showTotalBalance();
        }

        Global.setBalances(this, balances, Global.getUserIdPreferences(this));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateLayoutHeight() {
        LinearLayout totalContentLayout = findViewById(R.id.total_content_layout);
        float talLayoutHeightMin = getResources().getDimension(R.dimen.standard_height_size);
        RelativeLayout totalLayout = findViewById(R.id.total_layout);
        float talLayoutHeightMax = progressLayout.getHeight() / 2f;
        float layoutHeight;

        if (!totalList.isEmpty()) {
            layoutHeight = height + (childHeight * (totalList.size() + 1));

            if (layoutHeight > talLayoutHeightMax || layoutHeight < talLayoutHeightMin) {
                layoutHeight = talLayoutHeightMax;
            }
        } else {
            layoutHeight = totalLayout.getHeight();
        }

        ChangeLayoutHeightListener tlHeightListener = new ChangeLayoutHeightListener(totalContentLayout,
                talLayoutHeightMin, layoutHeight, totalLayout);
        totalLayout.setOnTouchListener(tlHeightListener);
        tlHeightListener.animate(totalContentLayout, (int) layoutHeight);
    }

    /**
     * Rebuilds totals from the current allParams first, then reloads the saved params and
     * balances. It then rebuilds allParams from every balance that has coins, resizes the totals
     * panel and rebinds the parameters list.
     */
    public void updateTotalListWithParams() {
        totalList.clear();

        for (Balance balance : balances) {
            updateList(balance);
        }

        Set<HashMap<String, Object>> params = Global.getSharedPrefSet(this, Global.getUserIdPreferences(this) + "_IncomeParams");

        // The local set is stored in the field that createParamsList reads below.
        this.params = params;
        savedBalances = Global.getBalances(this, Global.getUserIdPreferences(this));

        // Cleared so createParamsList rebuilds it from the reloaded params and savedBalances
        // alone.
        allParams.clear();

        for (Balance balance : balances) {
            List<Coin> coins = balance.getCoins();

            if (coins == null || coins.isEmpty()) continue;
            createParamsList(balance, coins);
        }

        updateLayoutHeight();
        showParamsList();
    }
}
