/*
 * Shows a signed-in user's coin price alerts in an expandable list, grouped under coin names, with
 * a button and an empty-list label that both open the add-alert screen. On resume or
 * pull-to-refresh it requests the alert list with the stored auth token and user id.
 * AlertsResponseListener receives the reply, and createArrayList turns the JSON into CoinAlert
 * objects with currency symbols and rates. sorted then builds the header list and child map that
 * the adapter is given. A "COIN_LIST_LOADED" local broadcast is sent when a load ends or is
 * skipped; the done flag stops later resumes from reloading.
 */
package com.almevex.minerbox_android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddCoinAlertActivity;
import com.almevex.minerbox_android.adapters.CoinPriceExpandableListAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.CoinAlert;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.models.Currency;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinPriceAlertFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static flag checked in onResume; when set, the list is fetched again even though the first
     * load is done. Nothing here clears it.
     */
    public static boolean updateCoinAlertList;
    private CoinPriceExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private TextView empty_string;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Flat list of every parsed alert. It is cleared at the start of each parse, so it holds only
     * the latest response.
     */
    private final ArrayList<CoinAlert> alertCoinPrices = new ArrayList<>();
    /**
     * Coin ids already given a group by sorted. It is cleared along with alertCoinPrices; if it
     * kept old ids, every coin would be skipped on the next refresh.
     */
    private final List<String> coinsIds = new ArrayList<>();
    private List<String> listDataHeader = new ArrayList<>();
    private HashMap<String, ArrayList<CoinAlert>> listDataChild;
    private Context mContext;
    /**
     * Set only after a successful response, so a failed request leaves it false and the next
     * resume tries again.
     */
    private boolean done;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static CoinPriceAlertFragment newInstance() {
        return new CoinPriceAlertFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coin_price_alert, container, false);
        FloatingActionButton addPriceCoinAlertButton = (FloatingActionButton) view.findViewById(R.id.add_alert);
        addPriceCoinAlertButton.setOnClickListener(this);
        expListView = (ExpandableListView) view.findViewById(R.id.coin_exp_lv);
        empty_string = view.findViewById(R.id.empty_string);
        empty_string.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Global.isBackPressed = true;
        // Branches are checked in order: a signed-out user gets the empty label and no request. A
        // visible fragment with no completed load fetches through post, so the spinner starts
        // after the layout is attached. Otherwise a fetch happens only when updateCoinAlertList is
        // set. Every branch that makes no request still sends the loaded broadcast.
        if(!Global.getLogin(mContext)){
            showEmptyString();
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", true));
        } else if(getUserVisibleHint() && !done) {
            mSwipeRefreshLayout.post(() -> refreshAlerts());
        } else if(updateCoinAlertList) {
            mSwipeRefreshLayout.setRefreshing(true);
            getAlertCoins(Global.getUserAuthPreferences(mContext),
                    Global.getUserIdPreferences(mContext));
        } else {
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", true));
        }
    }

    @Override
    public void onClick(View v) {
        // The floating button and the empty-list label both open the add-alert activity, with
        // "newAlert" set to true.
        if (v.getId() == R.id.add_alert || v.getId() == R.id.empty_string) {
            Intent intent = new Intent(getContext(), AddCoinAlertActivity.class);
            intent.putExtra("newAlert", true);
            startActivity(intent);
        }
    }

    private void refreshAlerts() {
        mSwipeRefreshLayout.setRefreshing(true);
        getAlertCoins(Global.getUserAuthPreferences(mContext),
                Global.getUserIdPreferences(mContext));
    }

    /**
     * The params map is empty, so an empty JSON body is sent with the token. The reply or error
     * goes to AlertsResponseListener, which keeps a reference to this fragment.
     */
    private void getAlertCoins(String token, String userId) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject jsonBody = new JSONObject(params);
        new ApiRequest().requestWithAuth(
                mContext,
                1,
                "https://203.0.113.25:3000/api/v2/coinAlert/" + userId + "/list",
                jsonBody,
                token,
                new AlertsResponseListener(this));
    }

    /**
     * Expects "results" to be an array of entries, each holding one "coin" object and an "alerts"
     * array. One CoinAlert is built per alert, so a coin with three alerts adds three items that
     * share the same coin fields.
     */
    private void createArrayList(String response) {
        alertCoinPrices.clear();
        coinsIds.clear();
        try {
            JSONObject objLevel2 = new JSONObject(response);
            // May be null. The two rate lookups below then fall back to USD instead of failing.
            JSONObject rates = objLevel2.optJSONObject("rates");
            JSONArray jsonArray = objLevel2.optJSONArray("results");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonCoinAlerts = jsonArray.getJSONObject(i);
                JSONObject coinPrice = jsonCoinAlerts.optJSONObject("coin");
                JSONArray priceAlerts = jsonCoinAlerts.optJSONArray("alerts");
                Gson gson = new Gson();

                for(int j = 0; j < priceAlerts.length(); j++){
                    JSONObject jsonAlert = priceAlerts.getJSONObject(j);
                    CoinAlert coinAlert = new CoinAlert();

                    coinAlert.setId(jsonAlert.optString("_id"));
                    coinAlert.setComparison(jsonAlert.optInt("comparison"));
                    coinAlert.setValue(jsonAlert.optDouble("value"));
                    coinAlert.setRepeat(jsonAlert.optBoolean("repeat"));
                    coinAlert.setEnabled(jsonAlert.optBoolean("enabled"));

                    String curName = jsonAlert.optString("cur");
                    String alertCurSymbol = Global.getCurrencySymbolByCurName(mContext, curName);
                    // Rate for the currency the alert itself was set in. optDouble gives NaN when
                    // the key is missing. For example, if "rates" has no entry for curName, the
                    // check below gives symbol "$ " and rate 1.
                    double alertRate = rates != null ? rates.optDouble(curName) : Double.NaN;

                    // Comparing the string form with "NaN" works as a NaN test. A zero rate is
                    // treated the same way.
                    if (String.valueOf(alertRate).equals("NaN") || alertRate == 0) {
                        alertCurSymbol = "$ ";
                        alertRate = 1; // fall back to USD
                    }
                    coinAlert.setAlertCurSymbol(alertCurSymbol);
                    coinAlert.setAlertRate(alertRate);

                    CoinPrice priceParser = gson.fromJson(coinPrice.toString(), CoinPrice.class);

                    coinAlert.setCoinId(priceParser.getCoinId());
                    coinAlert.setRank(priceParser.getRank());
                    coinAlert.setName(priceParser.getName());
                    coinAlert.setSymbol(priceParser.getSymbol());
                    coinAlert.setIcon(priceParser.getIcon());
                    coinAlert.setPriceUsd(priceParser.getPriceUsd());

                    // The user's chosen display currency, used for the coin's own price. The alert
                    // rate above comes from the alert's "cur" field instead.
                    Currency currency = Global.loadCurrency(mContext, Global.getUserIdPreferences(mContext));
                    String curSymbol = currency.getSymbol();
                    String cur = currency.getCur();
                    double rate = rates != null ? rates.optDouble(cur) : Double.NaN;

                    if (String.valueOf(rate).equals("NaN") || rate == 0) {
                        curSymbol = "$ ";
                        rate = 1; // fall back to USD
                    }
                    coinAlert.setCoinCurSymbol(curSymbol);
                    coinAlert.setCoinRate(rate);

                    alertCoinPrices.add(coinAlert);
                }
            }
            // With no alerts, the header and child collections are replaced by empty ones, so the
            // adapter built afterwards shows nothing from an earlier load.
            if (!alertCoinPrices.isEmpty()) {
                sorted(alertCoinPrices);
            } else {
                listDataChild = new HashMap<>();
                listDataHeader = new ArrayList<>();
            }

            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the label shows whenever no alert was collected.
        empty_string.setVisibility(alertCoinPrices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void showEmptyString() {
        if (empty_string != null) empty_string.setVisibility(View.VISIBLE);
    }

    /**
     * Groups alerts by coin id in the order each id first appears, keyed and headed by the coin
     * name. Example: ids A, B, A give headers [nameA, nameB], with nameA holding both A alerts.
     * The inner loop can start at i because any earlier match would already have added the id to
     * coinsIds.
     */
    private void sorted(ArrayList<CoinAlert> coinAlert) {
        listDataChild = new HashMap<>();
        listDataHeader = new ArrayList<>();

        for (int i = 0; i < coinAlert.size(); i++) {
            String coinId = coinAlert.get(i).getCoinId();
            if (!coinsIds.contains(coinId)) {
                coinsIds.add(coinId);
                ArrayList<CoinAlert> alerts = new ArrayList<>();
                for (int j = i; j < coinAlert.size(); j++) {
                    if (coinId.equals(coinAlert.get(j).getCoinId())) {
                        alerts.add(coinAlert.get(j));
                    }
                }
                listDataChild.put(coinAlert.get(i).getName(), alerts);
                listDataHeader.add(coinAlert.get(i).getName());
            }
        }
    }

    @Override
    public void onRefresh() {
        getAlertCoins(Global.getUserAuthPreferences(mContext),
                Global.getUserIdPreferences(mContext));
    }

    /**
     * Static nested class, so it reaches the fragment only through the reference it is given.
     */
    private static class AlertsResponseListener implements OnTaskCompleted {
        public final CoinPriceAlertFragment alertFragment;

        private AlertsResponseListener(CoinPriceAlertFragment coinPriceAlertFragment) {
            this.alertFragment = coinPriceAlertFragment;
        }

        @Override
        public void onTaskCompleted(String response, String fragmentName) {
            // Parsing comes first, because the adapter reads the listDataHeader and listDataChild
            // fields that it fills.
            alertFragment.createArrayList(response);
            try {
                // A new adapter is built on each response with the current collections. The
                // callback lets the adapter show the empty label.
                alertFragment.listAdapter =
                    new CoinPriceExpandableListAdapter
                        (alertFragment.getContext(),
                                alertFragment.listDataHeader,
                                alertFragment.listDataChild,
                                ()-> runShowEmpty());
                alertFragment.expListView.setAdapter(alertFragment.listAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stops the spinner whether or not setting the adapter threw an exception.
            alertFragment.mSwipeRefreshLayout.setRefreshing(false);
            alertFragment.done = true;
        }

        private void runShowEmpty() {
            alertFragment.showEmptyString();
        }

        @Override
        public void onTaskFailed(String error) {
            alertFragment.mSwipeRefreshLayout.setRefreshing(false);
            if(error != null) {
                Toast.makeText(alertFragment.mContext, Global.localization(alertFragment.mContext, error), Toast.LENGTH_SHORT).show();
            }
            LocalBroadcastManager.getInstance(alertFragment.mContext)
                    .sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", true));
        }
    }


}
