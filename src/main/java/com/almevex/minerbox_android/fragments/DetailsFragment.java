/*
 * Shows the details of the mining-pool account picked in shared preferences, which are fetched
 * from a server. onAttach keeps the context and uses the host activity as the ShowLastUpdateField
 * callback. onResume starts getStats once per instance. If the server reports the data as not yet
 * loaded, updateDetails polls again with growing delays until it is loaded or 25 seconds pass.
 * showStats parses each response into PoolDetails, writes summary values into Global and shared
 * preferences, binds the layout, fills the balance, share and block sections, wires row clicks and
 * sends a local "DETAILS_LOADED" broadcast. Clicks open converter, graph, worker, balance, reward
 * or alert screens.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddAlertActivity;
import com.almevex.minerbox_android.activities.CoinBalanceActivity;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.GraphActivity;
import com.almevex.minerbox_android.activities.RecentCreditsActivity;
import com.almevex.minerbox_android.activities.RewardsActivity;
import com.almevex.minerbox_android.activities.WorkersActivity;
import com.almevex.minerbox_android.activities.WorkersGroupsActivity;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.databinding.FragmentDetailsBinding;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Coin;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.PoolDetails;
import com.almevex.minerbox_android.models.WorkerGroups;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for several rows and the swipe-refresh listener, so onClick
 * and onRefresh receive those events.
 */
public class DetailsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {



    /**
     * Callbacks the host screen implements to show the last-update line, a not-loaded error and a
     * progress bar; onAttach casts the host to DetailsActivity and stores it here.
     */
    public interface ShowLastUpdateField{
        public void showLastUpdateField();
        public void showNotLoadedError(Boolean show);
        public void showUpdateProgressBar(Boolean show);

    }
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so onCreateView can
     * read preferences with it.
     */
    private Context mContext;
    private View view;
    private FragmentDetailsBinding binding;
    /**
     * References filled by initViews; showBalance, visibleOrHideViews and showShares write into
     * them.
     */
    private TextView tvCoinsCount ,tvConfirmed, tvRoundShares, tv_reward24h, tvUnconfirmed, tvOrphaned, tvUnpaid, tvPaid, tvPaid24h, tvTotalBalance, tvPayoutThreshold,
            tvCredit, tvStale,tv_immatureReward ,tvExpired, tvInvalid, tvValid, tvPending;

    private String miner_id;
    private ClipboardManager clipboardManager;
    /**
     * Most recent parsed response, replaced by both showStats and the polling callback; the show
     * methods, click and onClick read it, so they must not run before one parse succeeds.
     */
    private PoolDetails details;
    private int poolId, subPoolId;
    /**
     * Becomes true after the first getStats response, so later resumes don't reload on their own.
     */
    private boolean done;
    /**
     * Static, so it is shared by every instance; zero means no polling window is open, otherwise
     * it holds the millisecond time the current window began.
     */
    private static long loadingTime;
    /**
     * Upper bound in milliseconds on one polling window before the not-loaded error is shown.
     */
    private final long TOTAL_TIMEOUT = 25000;
    /**
     * Counts poll responses; below 3 the next poll waits 2000 ms, from 3 on it waits 5000 ms.
     */
    public int REQUEST_COUNT = 1;
    /**
     * Delay before the next poll; updateDetails changes it, and getStats also uses it for the
     * first scheduled poll.
     */
    private long REC_TIMEOUT = 2000;
    public ShowLastUpdateField lastUpdateField;
    /**
     * Time of the last getStats response; zero until then, so the first pull-to-refresh always
     * fetches.
     */
    private long last_updated = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Worker groups from the last response; may become null, which onClick treats like an empty
     * list.
     */
    private ArrayList<WorkerGroups> groups = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through data binding so showStats can set the details, pool, unit and context
        // variables used by the layout.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_details, container, false);
        view = binding.getRoot();
        // The selected account comes from preferences; Integer.parseInt throws
        // NumberFormatException if the pool or sub-pool value is not a whole number, so these keys
        // must hold numbers before this runs.
        miner_id = Global.getSharedPrefString(mContext, "current_user_id");
        poolId = Integer.parseInt(Global.getSharedPrefString(mContext, "current_user_pool"));
        subPoolId = Integer.parseInt(Global.getSharedPrefString(mContext, "current_user_sub"));
        // Cleared so that no reported hashrate from an earlier account is left before saveData
        // writes the value for this one.
        Global.setSharedPrefString(mContext, "reportedHashrate", "");

        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        initViews();
        return view;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;

        // ClassCastException if the host is not DetailsActivity, so the fragment can only be
        // placed in that activity.
        lastUpdateField = (DetailsActivity)mContext;
    }

    /**
     * Looks up the views once; it must run after view is set in onCreateView, because every lookup
     * goes through it.
     */
    private void initViews(){
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        tvCoinsCount = view.findViewById(R.id.tv_coins_count);
        tvConfirmed = view.findViewById(R.id.tv_confirmed);
        tv_reward24h = view.findViewById(R.id.tv_reward24h);
        tv_immatureReward = view.findViewById(R.id.tv_immatureReward);
        tvUnconfirmed = view.findViewById(R.id.tv_unconfirmed);
        tvOrphaned = view.findViewById(R.id.tv_orphaned);
        tvUnpaid = view.findViewById(R.id.tv_unpaid);
        tvPaid = view.findViewById(R.id.tv_paid);
        tvPaid24h = view.findViewById(R.id.tv_paid_24h);
        tvTotalBalance = view.findViewById(R.id.tv_totalBalance);
        tvPayoutThreshold = view.findViewById(R.id.tv_payout_threshold);
        tvCredit = view.findViewById(R.id.tv_credit);

        tvStale = view.findViewById(R.id.stale_shares_tv);
        tvExpired = view.findViewById(R.id.expired_shares_tv);
        tvInvalid = view.findViewById(R.id.invalid_shares_tv);
        tvPending = view.findViewById(R.id.tv_pending);
        tvValid = view.findViewById(R.id.tv_valid);
        tvRoundShares = view.findViewById(R.id.tv_roundShare);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Auto-loads only while visible and not yet loaded; post defers the call until the swipe
        // layout is in the view tree so the refresh spinner can show.
        if (getUserVisibleHint() && !done) {
            mSwipeRefreshLayout.post(() -> loadStatsWithRefresh());
        }
        // Runs on every resume, even when no load starts.
        lastUpdateField.showLastUpdateField();
    }

    /**
     * Shows the spinner first; getStats and the polling path clear it when a response or failure
     * arrives.
     */
    private void loadStatsWithRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        getStats();
    }

    /**
     * Sends one authenticated request whose path is built from the pool type, the user id and the
     * stored "_id", with a body asking for the sub-pool in short form. Depending on the response
     * it shows the data, shows an error or starts polling.
     */
    private void getStats() {
        String auth = Global.getUserAuthPreferences(mContext);
        String userId = Global.getUserIdPreferences(mContext);
        String poolType = String.valueOf(poolId);

        String id = Global.getSharedPrefString(mContext, "_id");

        HashMap<String, String> params = new HashMap<>();
        params.put("poolSubItem", String.valueOf(subPoolId));
        params.put("short", "1");
        // Body built from the map, e.g. {"poolSubItem":"2","short":"1"} when subPoolId is 2.
        JSONObject body = new JSONObject(params);

        Log.d("Tag", "poolType " + poolType);
        Log.d("Tag", "userId " + userId);
        Log.d("Tag", "id " + id);
        Log.d("Tag", "poolSubItem" + subPoolId);

        // The request is asynchronous: the callbacks run later, so the showNotLoadedError(false)
        // call after this statement runs before any response comes back.
        new ApiRequest().requestWithAuth(getContext(), 1,
                "https://203.0.113.10:3000/api/poolData/" + poolType + "/" + userId + "/" + id + "/settings",
                body, auth, new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String code) {

                        // Stamped before parsing, so the 60-second limit in onRefresh applies even
                        // when parsing then fails.
                        long time = System.currentTimeMillis();
                        last_updated = time;
                        try {
                            // optBoolean gives false when "loaded" is missing, so such a response
                            // counts as not loaded.
                            boolean loaded = new JSONObject(response).optBoolean("loaded");
                            boolean invalid_credentials = Global.getSharedPrefBoolean(mContext, "isInvalidCredentials");
                            // A loaded response only updates the screen; the stored
                            // invalid-credentials flag shows the error and also stops polling,
                            // even when the data is not loaded.
                            if (loaded || invalid_credentials) {
                                if (invalid_credentials) {
                                    lastUpdateField.showNotLoadedError(true);
                                }
                            } else {
                                // Not loaded and no credential error: show the progress bar and
                                // poll after REC_TIMEOUT, 2000 ms at first.
                                lastUpdateField.showUpdateProgressBar(true);
                                // The no-argument Handler binds to the current thread's Looper, so
                                // this callback must run on a thread that has one.
                                new Handler().postDelayed(() -> updateDetails(auth, userId, id, poolType, body), REC_TIMEOUT);
                            }
                            // showStats runs for not-yet-loaded responses too, so partial data is
                            // shown while polling continues.
                            mSwipeRefreshLayout.setRefreshing(false);
                            showStats(response);
                        } catch (JSONException e) {
                            // If the response is not JSON, showStats is skipped but the steps
                            // below still run, so done becomes true and resume will not retry.
                            e.printStackTrace();
                        }

                        // The alert buttons only get listeners once a response has arrived.
                        setOnClickListener();
                        done = true;
                    }

                    @Override
                    public void onTaskFailed(String error) {
                        // On failure done stays false, so the next resume tries again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        lastUpdateField.showUpdateProgressBar(false);
                        if (error != null) {
                            Toast.makeText(mContext, Global.localization(mContext, error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Hides any earlier not-loaded error as soon as a new request is sent.
        lastUpdateField.showNotLoadedError(false);
    }

    /**
     * Parses the response, stores per-coin and account values for other screens, binds the layout
     * and fills each section. Order matters: showBalance may switch Global's currency to the total
     * coin's currency before showBlocks appends it.
     */
    private void showStats(String response) {
        // Gson leaves fields missing from the JSON as null or default, which the null checks
        // further down depend on.
        details = new Gson().fromJson(response, PoolDetails.class);
        ArrayList<Coin> coins = details.getCoins();
        // Currency and coin id are set only for exactly one coin; with several they are cleared
        // here and showBalance may set them again from the total.
        if (coins.size() == 1) {
            Coin coin = coins.get(0);
            String currency = coin.getCurrency();
            // A null currency is stored as an empty string so later code can append it to amounts.
            Global.setCurrency(currency != null ? currency : "");
            Global.setCoinId(coin.getCoinId());
        } else {
            Global.setCurrency("");
            Global.setCoinId(null);
        }
        // A lastSeen of zero counts as absent and is stored as an empty string.
        if (details.getLastSeen() != 0)
            Global.setSharedPrefString(mContext, "current_pool_details_lastSeen", DetailsActivity.formatDate(details.getLastSeen()));
        else
            Global.setSharedPrefString(mContext, "current_pool_details_lastSeen", "");
        // Payout times are written only for exactly one coin; otherwise these keys keep whatever
        // was stored earlier.
        if (details.getCoins().size() == 1){
            Coin data = details.getCoins().get(0);
            if (data.getNextPayoutTime() != 0){
                Global.setSharedPrefString(mContext, "current_pool_details_nextPayoutTime", getString(R.string.nextPayoutTime) +":   "+
                        DetailsActivity.formatDate(data.getNextPayoutTime()));
            }else{
                Global.setSharedPrefString(mContext, "current_pool_details_nextPayoutTime", "");
            }
            if (data.getNextPayoutTimeDur() != 0){
                Global.setSharedPrefString(mContext, "current_pool_details_nextPayoutTime_Dur", getString(R.string.nextPayTimeDur) +":   "+
                        Global.formatMilliseconds(mContext, data.getNextPayoutTimeDur()));
            }else{
                Global.setSharedPrefString(mContext, "current_pool_details_nextPayoutTime_Dur", "");
            }
        }
        Pool pool = Global.getPoolWithId(getContext(), poolId);
        // With no matching pool the method stops here, after the Global and preference updates
        // above: nothing is bound, no click is wired, saveData is skipped and no broadcast is
        // sent.
        if (pool == null) return;
        Global.setSharedPrefString(mContext, "current_user_paymentMethod", details.getPaymentMethod());
        Global.setSharedPrefString(mContext, "current_pool_details_email", details.getEmail());
        Global.setSharedPrefString(mContext, "current_pool_details_account", details.getSubAccount());
        // May be null; onClick then opens the plain workers screen.
        groups = details.getGroups();
        Global.rewards = details.getRewards();
        binding.setDetails(details);
        binding.setPool(pool);
        binding.setHsUnit(Global.getHsUnit(mContext));
        binding.setContext(getContext());
        TextView tv = view.findViewById(R.id.workers_tv);
        // Pools with the group extension label the row "groups / workers"; the others label it
        // "workers".
        if (pool.getExtGroup()) {
            tv.setText(getString(R.string.groups).concat(" / ").concat(getString(R.string.workers)));
        } else {
            tv.setText(R.string.workers);
        }
        lastUpdateField.showLastUpdateField();
        showBalance();
        showShares();
        showBlocks();
        setClickableByPoolData(pool);
        saveData(response);
        // Local broadcast so other in-app receivers know new details are available.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("DETAILS_LOADED"));
    }

    /**
     * One coin: hides the coin list and shows that coin's amounts. Several coins: shows the count,
     * makes the balance row open the per-coin screen and shows the total coin's amounts if the
     * total is present. A null or empty list leaves the section as it was.
     */
    private void showBalance() {
        LinearLayout coinsLayout = view.findViewById(R.id.coins_layout);
        ArrayList<Coin> coins = details.getCoins();
        if (coins != null && !coins.isEmpty()) {
            int size = coins.size();
            if (size == 1) {
                coinsLayout.setVisibility(View.GONE);
                visibleOrHideViews(coins.get(0),false);
            } else {
                coinsLayout.setVisibility(View.VISIBLE);
                tvCoinsCount.setText(String.valueOf(size));
                // onClick's balance branch opens CoinBalanceActivity when there is more than one
                // coin.
                view.findViewById(R.id.balance_ll).setOnClickListener(this);
                Coin total = details.getTotal();
                if (total != null) {
                    // The total's coin id and currency replace the cleared values, so amounts
                    // elsewhere get its currency.
                    Global.setCoinId(total.getCoinId());
                    String currency = total.getCurrency();
                    Global.setCurrency(currency != null ? currency : "");
                    visibleOrHideViews(total,true);
                } else {
                    // Without a total the card stays visible, but only the confirmed, 24h and
                    // immature rows are hidden; the other rows keep their earlier state.
                    view.findViewById(R.id.balance_view).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.confirmed_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.reward24h_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.immatureReward_layout).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each non-null amount is formatted, the current currency is appended, the row is shown and a
     * click opens the converter with that amount; each null amount hides its row. The card shows
     * if isTotal is true or any row is shown, e.g. a single coin with only paid set shows just the
     * paid row, and a single coin with every field null hides the card.
     */
    private void visibleOrHideViews(Coin coin, boolean isTotal) {
        Log.d("MINER_BOX","coin "+coin);
        // A total coin always keeps the card visible, even if all its fields are null.
        boolean visible_balance_view = isTotal;

        CardView balance_view = view.findViewById(R.id.balance_view);
        LinearLayout confirmed_layout = view.findViewById(R.id.confirmed_layout);
        LinearLayout reward24h_layout = view.findViewById(R.id.reward24h_layout);
        LinearLayout immatureReward_layout = view.findViewById(R.id.immatureReward_layout);
        LinearLayout unconfirmed_layout = view.findViewById(R.id.unconfirmed_layout);
        LinearLayout orphaned_layout = view.findViewById(R.id.orphaned_layout);
        LinearLayout unpaid_layout = view.findViewById(R.id.unpaid_layout);
        LinearLayout paid_layout = view.findViewById(R.id.paid_layout);
        LinearLayout paid24h_layout = view.findViewById(R.id.paid24h_layout);
        LinearLayout totalBalance_layout = view.findViewById(R.id.totalBalance_layout);
        LinearLayout payout_threshold_layout = view.findViewById(R.id.payout_threshold_layout);
        LinearLayout credit_layout = view.findViewById(R.id.credit_layout);

        if (coin .getConfirmed() != null) {
            tvConfirmed.setText(DetailsActivity.formatDouble(coin .getConfirmed())
                    .concat(Global.getCurrency()));
            // The lambda captures this coin, so click reads its amount at tap time.
            confirmed_layout.setOnClickListener(v -> click(v, coin));
            confirmed_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else {
            confirmed_layout.setVisibility(View.GONE);
        }
        if (coin .getUnconfirmed() != null) {
            tvUnconfirmed.setText(DetailsActivity.formatDouble(coin .getUnconfirmed()).concat(Global.getCurrency()));
            unconfirmed_layout.setOnClickListener(v -> click(v, coin));
            unconfirmed_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else {
            unconfirmed_layout.setVisibility(View.GONE);
        }
        if (coin .getReward24h() != null) {
            tv_reward24h.setText(DetailsActivity.formatDouble(coin .getReward24h()).concat(Global.getCurrency()));
            reward24h_layout.setOnClickListener(v -> click(v, coin));
            reward24h_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else {
            reward24h_layout.setVisibility(View.GONE);
        }

        if (coin .getImmatureReward() != null) {
            tv_immatureReward.setText(DetailsActivity.formatDouble(coin .getImmatureReward()).concat(Global.getCurrency()));
            immatureReward_layout.setOnClickListener(v -> click(v, coin));
            immatureReward_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else {
            immatureReward_layout.setVisibility(View.GONE);
        }

        if (coin .getOrphaned() != null) {
            tvOrphaned.setText(DetailsActivity.formatDouble(coin .getOrphaned()).concat(Global.getCurrency()));
            orphaned_layout.setOnClickListener(v -> click(v, coin));
            orphaned_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else{
            orphaned_layout.setVisibility(View.GONE);
        }
        if (coin .getUnpaid() != null) {
            tvUnpaid.setText(DetailsActivity.formatDouble(coin .getUnpaid()).concat(Global.getCurrency()));
            unpaid_layout.setOnClickListener(v -> click(v, coin));
            unpaid_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else {
            unpaid_layout.setVisibility(View.GONE);
        }
        if (coin .getPaid() != null) {
            tvPaid.setText(DetailsActivity.formatDouble(coin .getPaid()).concat(Global.getCurrency()));
            paid_layout.setOnClickListener(v -> click(v, coin));
            paid_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else {
            paid_layout.setVisibility(View.GONE);
        }
        if (coin .getPaid24h() != null) {
            tvPaid24h.setText(DetailsActivity.formatDouble(coin .getPaid24h()).concat(Global.getCurrency()));
            paid24h_layout.setOnClickListener(v -> click(v, coin));
            paid24h_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else {
            paid24h_layout.setVisibility(View.GONE);
        }
        if (coin .getTotalBalance() != null) {
            tvTotalBalance.setText(DetailsActivity.formatDouble(coin .getTotalBalance()).concat(Global.getCurrency()));
            totalBalance_layout.setOnClickListener(v -> click(v, coin));
            totalBalance_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else {
            totalBalance_layout.setVisibility(View.GONE);
        }
        if (coin .getPayoutThreshold() != null) {
            tvPayoutThreshold.setText(DetailsActivity.formatDouble(coin .getPayoutThreshold()).concat(Global.getCurrency()));
            payout_threshold_layout.setOnClickListener(v -> click(v, coin));
            payout_threshold_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else {
            payout_threshold_layout.setVisibility(View.GONE);
        }
        // Credit uses its own formatter, gets no currency and no click handler, so click never
        // receives this row.
        if (coin.getCredit() != null) {
            tvCredit.setText(DetailsActivity.formatCredit(coin.getCredit()));
            credit_layout.setVisibility(View.VISIBLE);
            visible_balance_view = true;
        }else {
            credit_layout.setVisibility(View.GONE);
        }

        // The card's visibility is decided only after every row has been checked.
        if (visible_balance_view) {
            balance_view.setVisibility(View.VISIBLE);
        }else {
            balance_view.setVisibility(View.GONE);
        }
    }

    /**
     * For each share kind, count and percent both present gives count, " (", percent and " %) ";
     * only the count gives the count; only the percent gives percent and " %"; neither leaves the
     * text view as it was.
     */
    private void showShares() {

        // Stale shares, formatted by the rule above.
        if (details.getStaleShares() != null && details.getStaleSharesPer() != null) {
            tvStale.setText(DetailsActivity.formatDouble(details.getStaleShares())
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(details.getStaleSharesPer()))
                    .concat(" %) "));
        }else if (details.getStaleShares() != null) {
            tvStale.setText(DetailsActivity.formatDouble(details.getStaleShares()));
        }else if (details.getStaleSharesPer() != null){
            tvStale.setText(DetailsActivity.formatDouble(details.getStaleSharesPer())
                    .concat(" %"));
        }

        // Valid shares, same rule.
        if (details.getValidShares() != null && details.getValidSharesPer() != null) {
            tvValid.setText(DetailsActivity.formatDouble(details.getValidShares())
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(details.getValidSharesPer()))
                    .concat(" %) "));
        }else if (details.getValidShares() != null) {
            tvValid.setText(DetailsActivity.formatDouble(details.getValidShares()));
        }else if (details.getValidSharesPer() != null){
            tvValid.setText(DetailsActivity.formatDouble(details.getValidSharesPer())
                    .concat(" %"));
        }

        // Pending shares, same rule; this branch also logs the text.
        if (details.getPendingShares() != null && details.getPendingSharesPer() != null) {
            tvPending.setText(DetailsActivity.formatDouble(details.getPendingShares())
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(details.getPendingSharesPer()))
                    .concat(" %) "));
            Log.d("pending",  DetailsActivity.formatDouble(details.getPendingShares())
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(details.getPendingSharesPer()))
                    .concat(" %) "));
        }else if (details.getPendingShares() != null) {
            tvPending.setText(DetailsActivity.formatDouble(details.getPendingShares()));
        }else if (details.getPendingSharesPer() != null){
            tvPending.setText(DetailsActivity.formatDouble(details.getPendingSharesPer())
                    .concat(" %"));
        }

        // Invalid shares, same rule.
        if (details.getInvalidShares() != null && details.getInvalidSharesPer() != null) {
            tvInvalid.setText(DetailsActivity.formatDouble(details.getInvalidShares())
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(details.getInvalidSharesPer()))
                    .concat(" %) "));
        }else if (details.getInvalidShares() != null) {
            tvInvalid.setText(DetailsActivity.formatDouble(details.getInvalidShares()));
        }else if (details.getInvalidSharesPer() != null){
            tvInvalid.setText(DetailsActivity.formatDouble(details.getInvalidSharesPer())
                    .concat(" %"));
        }

        // Round shares, same rule.
        if (details.getRoundShares() != null && details.getRoundSharesPer() != null) {
            tvRoundShares.setText(DetailsActivity.formatDouble(details.getRoundShares())
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(details.getRoundSharesPer()))
                    .concat(" %) "));
        }else if (details.getRoundShares() != null) {
            tvRoundShares.setText(DetailsActivity.formatDouble(details.getRoundShares()));
        }else if (details.getRoundSharesPer() != null){
            tvRoundShares.setText(DetailsActivity.formatDouble(details.getRoundSharesPer())
                    .concat(" %"));
        }

        // Expired shares, same rule.
        if (details.getExpiredShares() != null && details.getExpiredSharesPer() != null) {
            tvExpired.setText(DetailsActivity.formatDouble(details.getExpiredShares())
                    .concat(" (")
                    .concat(DetailsActivity.formatDouble(details.getExpiredSharesPer()))
                    .concat(" %) "));
        }else if (details.getExpiredShares() != null) {
            tvExpired.setText(DetailsActivity.formatDouble(details.getExpiredShares()));
        }else if (details.getExpiredSharesPer() != null){
            tvExpired.setText(DetailsActivity.formatDouble(details.getExpiredSharesPer())
                    .concat(" %"));
        }

    }

    /**
     * The blocks amount is shown with the current currency and made clickable only when present; a
     * null amount leaves the text and click state as they were.
     */
    private void showBlocks() {
        TextView tvBlocks = view.findViewById(R.id.amount_blocks_tv);
        if (details.getAmount() != null) {
            tvBlocks.setText(DetailsActivity.formatDouble(details.getAmount()).concat(Global.getCurrency()));
            // The tap goes to onClick, which calls click with a null coin; click reads the amount
            // from details for this row.
            view.findViewById(R.id.amount_layout).setOnClickListener(this);
        }
    }

    /**
     * Adds listeners from the pool's extension flags and the worker counts; listeners are only
     * added here, never removed, so a row made clickable by an earlier response stays clickable.
     */
    private void setClickableByPoolData(Pool pool) {
        if (pool.getExtHashrate()) view.findViewById(R.id.hashrate_layout).setOnClickListener(this);
        // The workers row is clickable if active workers, all workers or group size is above zero;
        // only a positive group size also shows the arrow.
        if (details.getActiveWorkers() != null && details.getActiveWorkers() > 0){
            view.findViewById(R.id.workers_layout).setOnClickListener(this);
        }
        if (details.getAllWorkers() != null && details.getAllWorkers() > 0){
            view.findViewById(R.id.workers_layout).setOnClickListener(this);
        }
        if (details.getGroupsSize() != null && details.getGroupsSize() > 0) {
            view.findViewById(R.id.workers_arrow).setVisibility(View.VISIBLE);
            view.findViewById(R.id.workers_layout).setOnClickListener(this);
        }
        // The balance row may already have a listener from showBalance; setting it again is
        // harmless.
        if (pool.getExtBalance()) view.findViewById(R.id.balance_ll).setOnClickListener(this);
        if (pool.getExtShares()) view.findViewById(R.id.shares_layout).setOnClickListener(this);
        if (pool.getExtBlocks()) view.findViewById(R.id.blocks_layout).setOnClickListener(this);
    }

    /**
     * Opens the coin converter with the amount of the tapped row. price starts at 1.0 and stays so
     * for ids not listed. Amount getters are unboxed here, which works because showBalance only
     * adds listeners for non-null amounts. For amount_layout coin is null and only details is
     * read.
     */
    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    private void click(View view, Coin coin) {
        // Swaps the row background to the ripple drawable when it is tapped.
        view.setBackground(mContext.getDrawable(R.drawable.ripple_effect));
        double price = 1.0;
        switch (view.getId()) {
            case R.id.confirmed_layout:
                price = coin .getConfirmed();
                break;
            case R.id.unconfirmed_layout:
                price = coin .getUnconfirmed();
                break;
            case R.id.orphaned_layout:
                price = coin .getOrphaned();
                break;
            case R.id.unpaid_layout:
                price = coin .getUnpaid();
                break;
            case R.id.totalBalance_layout:
                price = coin .getTotalBalance();
                break;
            case R.id.amount_layout:
                price = details.getAmount();
                break;
            case R.id.paid24h_layout:
                price = coin .getPaid24h();
                break;
            case R.id.paid_layout:
                price = coin .getPaid();
                break;
            case R.id.payout_threshold_layout:
                price = coin .getPayoutThreshold();
                break;
            case R.id.reward24h_layout:
                price = coin .getReward24h();
                break;
            case R.id.immatureReward_layout:
                price = coin .getImmatureReward() ;
                break;
        }
        Intent intent = new Intent(mContext,CoinConverterActivity.class);
        // State 0 and the chosen amount are the extras the converter reads.
        intent.putExtra("state",0);
        intent.putExtra("quantity",price);
        startActivity(intent);
    }

    /**
     * Handles every row and button whose listener is this fragment. The graph intent with the
     * miner id is built first but is only used by the hashrate and shares branches; the others
     * build their own intents.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), GraphActivity.class);
        Bundle extras = new Bundle();
        extras.putString("miner_id", miner_id);
        switch (v.getId()) {
            case R.id.copy_iv:
                // Clipboard errors are caught and logged to Crashlytics with the pool and sub-pool
                // ids instead of crashing.
                try {
                    ClipData clip = ClipData.newPlainText("Source Text", miner_id);
                    clipboardManager.setPrimaryClip(clip);
                    Global.showDoneDialog(getContext());
                } catch (Exception e) {
                    if (e.getMessage()!=null) {
                        FirebaseCrashlytics.getInstance().log(e.getMessage());
                    }
                    FirebaseCrashlytics.getInstance().log("poolId = " + poolId + " , subItemId = " + subPoolId);
                }
                break;
            case R.id.qr_code_iv:
                Global.generateQR(mContext, miner_id);
                break;
            case R.id.hashrate_layout:
                extras.putString("graph", "hashrate");
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.workers_layout:
                // A non-empty group list is stored in Global for WorkersGroupsActivity; a null or
                // empty one opens the plain workers screen.
                if (groups != null) {
                    if (groups.isEmpty()) {
                        startActivity(new Intent(getContext(), WorkersActivity.class));
                    } else {
                        Global.setGroupsList(mContext,groups);
                        startActivity(new Intent(getContext(), WorkersGroupsActivity.class));
                    }
                }else {
                    startActivity(new Intent(getContext(), WorkersActivity.class));
                }
                break;
            case R.id.shares_layout:
                extras.putString("graph", "shares");
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.balance_ll:
                // More than one coin opens the per-coin balance screen; otherwise credits open
                // with the currency and coin id that showStats or showBalance stored in Global.
                Intent coinActivity = null;
                ArrayList<Coin> coins = details.getCoins();
                if (coins != null && !coins.isEmpty()) {
                    int size = coins.size();
                    if (size > 1) {
                        coinActivity = new Intent(getContext(), CoinBalanceActivity.class);
                    }
                }
                if (coinActivity == null) {
                    coinActivity = new Intent(getContext(), RecentCreditsActivity.class);
                    coinActivity.putExtra("currency", Global.getCurrency());
                    coinActivity.putExtra("coinId", Global.getCoinId());
                }
                startActivity(coinActivity);
                break;
            case R.id.blocks_layout:
                intent = new Intent(getContext(), RewardsActivity.class);
                startActivity(intent);
                break;
            // The two alert buttons open the alert editor as a new alert of type "worker" or
            // "hashrate".
            case R.id.add_workers_alert:
                Intent addAlertIntent = new Intent(getContext(), AddAlertActivity.class);
                addAlertIntent.putExtra("newAlert", true);
                addAlertIntent.putExtra("type", "worker");
                startActivity(addAlertIntent);
                break;
            case R.id.add_hashrate_alert:
                addAlertIntent = new Intent(getContext(), AddAlertActivity.class);
                addAlertIntent.putExtra("newAlert", true);
                addAlertIntent.putExtra("type", "hashrate");
                startActivity(addAlertIntent);
                break;
            case R.id.amount_layout:
                // A null coin is passed because click reads this row's amount from details.
                click(v, null);
                break;
        }
    }

    /**
     * Static entry so other classes can start polling on a given fragment instance.
     */
    public static void showDetails(DetailsFragment fragment, String auth, String userId, String minerId, String poolType, JSONObject body) {
        fragment.updateDetails(auth, userId, minerId, poolType, body);
    }

    /**
     * Polls until the server reports the data as loaded or TOTAL_TIMEOUT runs out; each non-final
     * response schedules the next call through a Handler.
     */
    private void updateDetails(String auth, String userId, String minerId, String poolType, JSONObject body) {
        /* start tracking timeout */
        if (loadingTime == 0) {
            // The first call of a window records its start; the static field keeps it across calls
            // and instances.
            loadingTime = System.currentTimeMillis();
        }

        /* calculate current timeout counter */
        long time = System.currentTimeMillis() - loadingTime;

        // Sends when no time has passed yet or elapsed time modulo REC_TIMEOUT is over 1 ms;
        // otherwise it waits another REC_TIMEOUT. With 2000 ms: 4001 gives 1 and waits, 4003 gives
        // 3 and sends, 2000 gives 0 and waits.
        if (time == 0 || time % REC_TIMEOUT > 1) {
            new ApiRequest().requestWithAuth(getContext(), 1,
                    "https://203.0.113.10:3000/api/poolData/" + poolType + "/" + userId + "/" + minerId + "/settings",
                    body, auth, new OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted(String response, String code) {
                            // details is replaced even when not loaded, so taps in the meantime
                            // read the partial data.
                            details = new Gson().fromJson(response, PoolDetails.class);

                            // Loaded: refresh the screen, close the window, reset the count and
                            // stop both indicators.
                            if (details.isLoaded()) {
                                lastUpdateField.showLastUpdateField();
                                showStats(response);
                                REQUEST_COUNT = 1;
                                loadingTime = 0;
                                mSwipeRefreshLayout.setRefreshing(false);
                                lastUpdateField.showUpdateProgressBar(false);
                            } else {
                                // Opens a new window if loadingTime was reset, for example by
                                // another instance, since the field is static.
                                if (loadingTime == 0) {
                                    loadingTime = System.currentTimeMillis();
                                }
                                /* calculate current timeout counter */
                                long time = System.currentTimeMillis() - loadingTime;

                                // Past 25000 ms the window closes and the error shows; the UI work
                                // runs through requireActivity, which throws IllegalStateException
                                // if the fragment is no longer attached.
                                if (time > TOTAL_TIMEOUT) {
                                    loadingTime = 0;
                                    REQUEST_COUNT = 1;
                                    requireActivity().runOnUiThread(() -> {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        lastUpdateField.showUpdateProgressBar(false);
                                        lastUpdateField.showNotLoadedError(true);
                                    });
                                }else {
                                    // Backoff from the count: for example the first and second
                                    // not-loaded responses wait 2000 ms, the third and later wait
                                    // 5000 ms.
                                    if (REQUEST_COUNT < 3) {
                                        REC_TIMEOUT = 2000;
                                    }else {
                                        REC_TIMEOUT = 5000;
                                    }
                                    new Handler().postDelayed(() -> updateDetails(auth, userId, minerId, poolType, body), REC_TIMEOUT);
                                }
                            }
                            // Runs after every successful response, whatever branch was taken
                            // above.
                            REQUEST_COUNT++;
                        }

                        @Override
                        public void onTaskFailed(String error) {
                            // A failure closes the window and resets the count, so the next poll
                            // starts fresh.
                            loadingTime = 0;
                            REQUEST_COUNT = 1;
                            mSwipeRefreshLayout.setRefreshing(false);
                            lastUpdateField.showUpdateProgressBar(false);
                            if (error != null) {
                                Toast.makeText(mContext, Global.localization(mContext, error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            /* too close to a retry boundary: try again after REC_TIMEOUT */
            new Handler().postDelayed(() -> updateDetails(auth, userId, minerId, poolType, body), REC_TIMEOUT);
        }
    }

    /**
     * Stores values other screens read from preferences: the current hashrate ("0" if null), the
     * reported hashrate only when present and this pool and sub-pool have a reported-hashrate
     * alert, the active worker count, the stale-share percent and the raw JSON.
     */
    private void saveData(String response) {
        if (details.getCurrentHashrate() != null) {
            Global.setSharedPreferences(mContext, "currentHashrate", String.valueOf(details.getCurrentHashrate()));
        } else {
            Global.setSharedPreferences(mContext, "currentHashrate", "0");
        }
        if (details.getReportedHashrate() != null && Global.hasReportedHashrateAlert(mContext,poolId, subPoolId)) {
            Global.setSharedPrefString(mContext, "reportedHashrate", String.valueOf(details.getReportedHashrate()));
        } else {
            Global.setSharedPrefString(mContext, "reportedHashrate", "");
        }
        // String.valueOf on a null boxed value stores the text "null".
        Global.setSharedPreferences(mContext, "workers", String.valueOf(details.getActiveWorkers()));
        Global.setSharedPrefString(mContext, "staleSharesPer", String.valueOf(details.getStaleSharesPer()));
        Global.setSharedPrefString(mContext, "detailsJSON", response);
    }

    /**
     * Pulls within 60000 ms of the last response only clear the spinner and progress bar; for
     * example a pull 10 s after a load sends no request.
     */
    @Override
    public void onRefresh() {
        long crnTime = System.currentTimeMillis();
        if (crnTime - last_updated > 60000) {
            getStats();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            lastUpdateField.showUpdateProgressBar(false);
        }
    }

    /**
     * Called from the getStats callback, so the alert buttons do nothing until a response arrives.
     */
    private void setOnClickListener() {
        view.findViewById(R.id.add_workers_alert).setOnClickListener(this);
        view.findViewById(R.id.add_hashrate_alert).setOnClickListener(this);
    }

    /**
     * Takes no arguments; the fragment reads the selected account from shared preferences in
     * onCreateView.
     */
    public static DetailsFragment newInstance() {
        DetailsFragment hashrateFragment = new DetailsFragment();
        return hashrateFragment;
    }
}
