/*
 * Shows a list of coin prices in one of two modes, chosen by the "type" argument. The "all" mode
 * pages coins from the server 300 at a time, and the server applies search, sort and range
 * filters. The "favorite" mode loads the user's saved coins and sorts, searches and filters them
 * in the adapter. Paging counters, coin and favorite lists, search text, sort request and filter
 * array are static fields here and on CoinPriceActivity, so both tab instances and later
 * recreations share them. Local broadcasts connect it to the host, and each resume rebuilds the
 * tab through getList.
 */
package com.almevex.minerbox_android.fragments;

import static com.almevex.minerbox_android.Global.getBooleanPreferences;
import static com.almevex.minerbox_android.Global.getSharedPrefBoolean;
import static com.almevex.minerbox_android.Global.getSharedPrefLong;
import static com.almevex.minerbox_android.Global.getSharedPrefString;
import static com.almevex.minerbox_android.Global.getSubscription;
import static com.almevex.minerbox_android.Global.getUserAuthPreferences;
import static com.almevex.minerbox_android.Global.getUserIdPreferences;
import static com.almevex.minerbox_android.Global.isBackPressed;
import static com.almevex.minerbox_android.Global.isFromWidget;
import static com.almevex.minerbox_android.Global.setBooleanPreferences;
import static com.almevex.minerbox_android.Global.setCoinPricesList;
import static com.almevex.minerbox_android.Global.setCoinsFavoriteId;
import static com.almevex.minerbox_android.Global.setSharedPrefString;
import static com.almevex.minerbox_android.activities.CoinPriceActivity.allCoinPrices;
import static com.almevex.minerbox_android.activities.CoinPriceActivity.allCoinPricesListSize;
import static com.almevex.minerbox_android.activities.CoinPriceActivity.coinsFavoriteId;
import static com.almevex.minerbox_android.activities.CoinPriceActivity.currentPage;
import static com.almevex.minerbox_android.activities.CoinPriceActivity.favoriteCoinPrices;
import static com.almevex.minerbox_android.activities.CoinPriceActivity.itemCount;
import static com.almevex.minerbox_android.activities.CoinPriceActivity.totalPage;
import static com.almevex.minerbox_android.listeners.PaginationListener.PAGE_START;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddFavoriteActivity;
import com.almevex.minerbox_android.activities.CoinPriceActivity;
import com.almevex.minerbox_android.adapters.CoinPriceAdapter;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.listeners.PaginationListener;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.viewmodel.CoinPriceViewModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinPriceAllFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdvertisementLoaded, CoinPriceAdapter.ShowOrHideEmptyString {

    /**
     * Static, so the ad state outlives one instance. showAD sets it and hideAD clears it. It is
     * checked after each load and each all-tab restore so initAD can put the ad row back.
     */
    private static boolean isShowAd;
    /**
     * Public and static. It becomes true on any scroll change and turns false again only when the
     * list has stayed at position 0 for a second or the jump arrow is used. onRefresh refuses to
     * refresh while it is true.
     */
    public static boolean isScroll;
    /**
     * Read in getList to run one extra reload or re-filter after the tab is built. onCreate resets
     * it, and handleFilterSettings resets it after running.
     */
    private static boolean isChangeFilterSettings = false;
    /**
     * Current search query, shared by both tabs. The all tab sends it as the server "search"
     * parameter. When a tab comes back, it is replayed into the adapter or into the search views.
     */
    private static String searchingText = "";
    /**
     * Server sort request of the form {"name": key, "order": 1 or -1}. sortAllCoinsList rebuilds
     * it, and doApiCall sends it with every list request, page loads included.
     */
    private static JSONObject sortOb = new JSONObject();
    /**
     * Range filter entries of the form {name, from, to}. They are built from the bound strings
     * below or received in a "filteredData" broadcast. doApiCall sends them only while isFilterOn
     * is true.
     */
    private static JSONArray filterSettingsArray = new JSONArray();
    /**
     * The latest coin-list request. doApiCall cancels it before issuing the next one, so an older
     * query, sort or page request is cancelled before the next one goes out.
     */
    private static JsonObjectRequest request;
    /**
     * initViews clears the flag for the matching tab. The all tab then restores its sort and
     * handles intent extras once per view creation. The favorite tab attaches its click listeners
     * once.
     */
    private static boolean isInitCoinTab;
    private static boolean isInitCoinFavTab;
    public CoinPriceAdapter coinPriceAdapter;
    /**
     * Filter bound texts, one From/To pair per range column. initVars loads them from shared
     * preferences and each filter text watcher overwrites its own. An empty string means that
     * bound is unset.
     */
    public static String rankFrom = "";
    public static String rankTo = "";
    public static String priceUsdFrom = "";
    public static String priceUsdTo = "";
    public static String marketPriceFrom = "";
    public static String marketPriceTo = "";
    public static String change1hFrom = "";
    public static String change1hTo = "";
    public static String change24hFrom = "";
    public static String change24hTo = "";
    public static String change1wFrom = "";
    public static String change1wTo = "";
    /**
     * Whether a search view was expanded when the fragment paused. onPrepareOptionsMenu reads it
     * to expand or collapse both search views.
     */
    private static boolean isSearchOpen = false;
    /**
     * Filter action of the options menu, kept so the badge can be switched outside menu
     * preparation. onPrepareOptionsMenu sets it and onDetach clears it.
     */
    private static MenuItem filterMenuItem;


    /**
     * ButterKnife binds this in onCreateView, so it is null before then. initVars uses it and
     * therefore has to run after the bind.
     */
    @BindView(R.id.coins_list)
    @SuppressLint("NonConstantResourceId")
    RecyclerView recyclerView;
    /**
     * Set on every all-tab query change and cleared by page loads. While it is set, a successful
     * response resets itemCount and list before the new page is added.
     */
    private boolean isFromSearch = false;

    /**
     * On the all tab, list is rebuilt from allCoinPrices on resume and handed to the adapter.
     */
    private final ArrayList<CoinPrice> list = new ArrayList<>();
    /**
     * Holds only the coins parsed from the latest response. It is cleared before each parse.
     */
    private final ArrayList<CoinPrice> tempList = new ArrayList<>();

    /**
     * Tab mode, "all" or "favorite". It is reset from the arguments on each resume and in
     * onPrepareOptionsMenu. A "whichTab" broadcast can replace it in between.
     */
    private String type = "all";

    private CoinPriceViewModel coinPriceViewModel;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView emptyString;
    private View view;

    /**
     * Last position reported by the pagination listener. setupRecyclerViewAdapter uses it to
     * restore the scroll position.
     */
    private int currentItemPosition;
    /**
     * The pagination listener reads isLoading and isLastPage to decide whether loadNextPage may
     * fire.
     */
    private boolean isLoading;
    private boolean isLastPage = false;
    /**
     * Direction of the active sort: sort turns true into order 1 and false into order -1.
     */
    private boolean sortState = true;

    private FloatingActionButton addButton;

    private TextView addTv;
    /**
     * Runs the 300 ms search debounce. removeCallbacksAndMessages(null) on this handler drops a
     * pending search.
     */
    private final Handler mHandler = new Handler();
    private LinearLayout rank, price, change, coin;
    private ImageView progressBar, coinFilter, priceFilter, changeFilter, favoriteProgressBar;
    private ImageView rankFromClear, rankToClear, priceUsdFromClear, priceUsdToClear, marketPriceFromClear, marketPriceToClear,
            change1hFromClear, change1hToClear, change24hFromClear, change24hToClear, change1wFromClear, change1wToClear;
    private Context context;

    /**
     * The host activity as the filter dialog launcher. onAttach sets it only when the host is a
     * CoinPriceActivity.
     */
    private IFilter filter;

    /**
     * True while the user is typing on the all tab. searchCoin then waits for the debounce instead
     * of calling the server.
     */
    private boolean isChangeQueryText;
    /**
     * Time of the last refresh in milliseconds since the epoch. It is 0 until the first refresh,
     * so the first pull always passes the 60 s check.
     */
    private long last_updated;
    /**
     * OK button of the filter dialog. enableOrDisableSaveBtn returns at once while it is null.
     */
    private TextView dialogButtonOK;

    /**
     * One flag per filter bound, true while that bound's input holds text. The text watchers or
     * the static setters set them, and only enableOrDisableSaveBtn reads them.
     */
    private boolean isMarketCapChangedFrom = false;
    private boolean isMarketCapChangedTo = false;
    private boolean isChange1HChangedFrom = false;
    private boolean isChange1HChangedTo = false;
    private boolean isRankChange24HFrom = false;
    private boolean isRankChange24HTo = false;

    private boolean isRankChanged1WFrom = false;
    private boolean isRankChanged1WTo = false;
    private boolean isRankChangedFrom = false;
    private boolean isRankChangedTo = false;
    private boolean isPriceUSDChangedFrom = false;
    private boolean isPriceUSDChangedTo = false;

    private SearchView searchView = null;
    private SearchView favoriteSearchView = null;

    /**
     * Key chosen for each column that has variants: change period, price or market cap, name or
     * symbol. A tap on the column sorts by its current key.
     */
    private String changeType = "change1h";
    private String priceType = "marketPriceUSD";
    private String coinType = "name";
    /**
     * Key of the column currently sorted. sort saves it to preferences together with sortState so
     * the sort survives restarts.
     */
    private String sortStateType = "rank";
    /**
     * Last trimmed query seen on each tab. The new query is compared with it so an unchanged query
     * does not start a search.
     */
    private String allSearchText = "";
    private String favoriteSearchText = "";

    /**
     * Remembered direction for each column. Coming back to a column reuses its last direction.
     */
    private boolean rankSortState = true;
    private boolean coinSortState = true;
    private boolean priceSortState = true;
    private boolean changeSortState = true;

    /**
     * Created and registered once per instance from onResume, and unregistered in onDestroy.
     */
    private BroadcastReceiver whichTabReceiver;
    private BroadcastReceiver filteredDataReceiver;

    /**
     * Handles "CoinIsFav" broadcasts, which carry a coin as JSON under "coin" and its new state
     * under "is_favorite". The change is applied only to a coin already present in the all-tab
     * list, matched by coin id.
     */
    private final BroadcastReceiver onEvent = new BroadcastReceiver() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onReceive(Context c, Intent i) {

            final CoinPrice coinPrice;

            if (i != null && i.getStringExtra("coin") != null) {

                // A missing "is_favorite" extra reads as false and is therefore treated as an
                // unfavorite.
                coinPrice = new Gson().fromJson(i.getExtras().getString("coin"), CoinPrice.class);
                coinPrice.setFavorite(i.getBooleanExtra("is_favorite", false));

                if (coinPriceAdapter != null) {
                    final int position = coinPriceAdapter.getCoinPosition(coinPrice.getCoinId(), list);
                    if (position != -1 && list.get(position).getCoinId().equals(coinPrice.getCoinId())) {
                        list.get(position).setFavorite(coinPrice.isFavorite());
                        // The contains checks keep the shared id list free of duplicates and skip
                        // the work when the state has not changed. Each branch saves ids and
                        // favorite coins together so the two stored copies stay in step.
                        if (coinPrice.isFavorite() && !coinsFavoriteId.contains(coinPrice.getCoinId())) {
                            coinsFavoriteId.add(coinPrice.getCoinId());
                            favoriteCoinPrices.add(coinPrice);
                            setCoinsFavoriteId(c, coinsFavoriteId);
                            setCoinPricesList(c, favoriteCoinPrices, "favorite");
                        } else if (!coinPrice.isFavorite() && coinsFavoriteId.contains(coinPrice.getCoinId())) {
                            coinsFavoriteId.remove(coinPrice.getCoinId());
                            // The favorite entry is found by coin id and removed through the
                            // object stored in the list. When the id is absent, the favorites list
                            // is left unchanged.
                            int position1 = coinPriceAdapter.getCoinPosition(coinPrice.getCoinId(), favoriteCoinPrices);
                            if (position1 != -1) {
                                favoriteCoinPrices.remove(favoriteCoinPrices.get(position1));
                            }
                            setCoinsFavoriteId(c, coinsFavoriteId);
                            setCoinPricesList(c, favoriteCoinPrices, "favorite");
                        }

                    }
                }
            }
        }
    };

    /**
     * Shared by both search views. On the all tab, queries go to the server through the debounced
     * searchCoin. On the favorite tab, each change is applied at once through the adapter's
     * search.
     */
    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {

            if (type.equals("all")) {

                isChangeQueryText = true;
                isFromSearch = true;

                // Only a changed trimmed query starts a search. For example, typing "btc " after
                // "btc" trims to the same text and calls nothing.
                if (!allSearchText.equals(newText.trim())) {
                    allSearchText = newText.trim();
                    searchCoin(newText);
                }

            } else {

                if (!favoriteSearchText.equals(newText.trim())) {
                    favoriteSearchText = newText.trim();
                }
                // The favorite tab updates the shared searchingText and searches the adapter on
                // every change, whether or not the text changed.
                searchingText = newText.trim();
                coinPriceAdapter.search(newText.trim());
            }

            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            // Returns false when the submitted query equals the current search text, which leaves
            // the submit to the SearchView. Otherwise the submit counts as handled.
            return !query.equals(searchingText);
        }
    };
    public static boolean isFilterOn;

    /**
     * Stores the mode in the arguments bundle. initViews, onResume and onPrepareOptionsMenu read
     * it back from there.
     */
    public static CoinPriceAllFragment newInstance(String type) {

        final Bundle args = new Bundle();
        args.putString("type", type);

        final CoinPriceAllFragment fragment = new CoinPriceAllFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Applies one page of the coin-list response. First it reloads the shared favorites from
     * storage. Then it parses "count", the optional "rates" and "results", appends the page to the
     * adapter and to allCoinPrices, and updates paging state and the loading row. JSON errors are
     * only logged. In that case isLoading, the progress bar and the loaded broadcast are left as
     * they were.
     */
    private void createArrayList(String response) {

        coinsFavoriteId.clear();
        coinsFavoriteId.addAll(Global.getCoinsFavoriteId(context));

        favoriteCoinPrices.clear();
        favoriteCoinPrices.addAll(Global.getCoinPricesList(context, "favorite"));

        Log.d("test_priceFragm_apiCall", "createArrayList: favIdList:" + coinsFavoriteId.size());
        Log.d("test_priceFragm_apiCall", "createArrayList: favPriceList:" + favoriteCoinPrices.size());

        tempList.clear();

        try {
            final JSONObject jsonObject = new JSONObject(response);
            // "count" is the total number of matching coins on the server, not the size of this
            // page.
            allCoinPricesListSize = jsonObject.optInt("count");
            JSONObject ratesObj = jsonObject.optJSONObject("rates");
            final JSONArray results = jsonObject.getJSONArray("results");
            final Gson gson = new Gson();

            // itemCount becomes the skip offset of the next page request. For example, a first
            // page of 300 results makes the next call use skip 300.
            itemCount += results.length();

            for (int i = 0; i < results.length(); i++) {

                final CoinPrice coinPrice = gson.fromJson(results.getJSONObject(i).toString(), CoinPrice.class);

                // Position is the index within this page, so it starts again at 0 on every page.
                coinPrice.setPosition(i);
                coinPrice.setFavorite(coinsFavoriteId.contains(coinPrice.getCoinId()));

                if (ratesObj != null) {
                    // Rates are keyed by the user's currency code. A missing key makes optDouble
                    // return NaN.
                    coinPrice.setRate(ratesObj.optDouble(Global.loadCurrency(context, Global.getUserIdPreferences(context)).getCur()));
                }
                tempList.add(coinPrice);
            }

            if (!tempList.isEmpty()) {
                // Pages hold 300 coins, so a count of 650 gives ceil(650 / 300.0) = 3 pages. An
                // empty page leaves totalPage unchanged.
                totalPage = (int) Math.ceil(allCoinPricesListSize / 300.0);
            }

            // Any page after PAGE_START was requested with a loading row already in place, so that
            // row comes off before the new items are appended.
            if (currentPage != PAGE_START) coinPriceAdapter.removeLoading();

            coinPriceAdapter.addItemsWithoutClearing(tempList);

            recyclerView.scrollToPosition(Math.max(list.size() - tempList.size(), 0));

            allCoinPrices.addAll(tempList);

            showOrHideEmptyString(coinPriceAdapter.getCoinsList().isEmpty());

            // While more pages remain, a loading row stays at the end and the listener may fetch
            // again. Otherwise isLastPage stops further page requests.
            if (currentPage < totalPage) {
                coinPriceAdapter.addLoading();
                isLastPage = false;
            } else {
                coinPriceAdapter.addLoading();
                coinPriceAdapter.removeLoading();
                isLastPage = true;
            }

            progressBar.setVisibility(View.GONE);

            // Signals that loading has finished. sort, refresh, search and filtering send the
            // matching false signal before they start.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", true));

            isLoading = false;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A choice in the dialog changes the column's key and starts it with sortState false, which
     * sort turns into order -1.
     */
    private void onChangeTypeSelected(String[] coinChangeVal, DialogInterface dialog, int which) {

        changeType = coinChangeVal[which];
        sortState = false;
        sortStateType = coinChangeVal[which];

        sort(false, coinChangeVal[which]);
        // Clearing the recycled pool keeps previously bound row views from being reused after the
        // reorder.
        recyclerView.getRecycledViewPool().clear();
        coinPriceAdapter.notifyDataSetChanged();

        dialog.dismiss();
    }

    private void onCoinTypeSelected(String[] coinTypeVal, DialogInterface dialog, int which) {

        coinType = coinTypeVal[which];
        sortState = false;
        sortStateType = coinTypeVal[which];

        sort(false, coinTypeVal[which]);
        // Open swipe rows are closed before the list is redrawn in its new order.
        coinPriceAdapter.mItemManger.closeAllItems();
        recyclerView.getRecycledViewPool().clear();
        coinPriceAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    private void onPriceTypeSelected(String[] priceTypeVal, DialogInterface dialog, int which) {

        priceType = priceTypeVal[which];
        sortState = false;
        sortStateType = priceTypeVal[which];

        sort(false, priceTypeVal[which]);
        coinPriceAdapter.mItemManger.closeAllItems();
        recyclerView.getRecycledViewPool().clear();
        coinPriceAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * Routes a restored sortStateType and sortState to the column they belong to. For example, a
     * stored "symbol" makes the coin column sort by symbol and sets coinSortState. An unknown key
     * changes nothing.
     */
    private void initSortState() {

        switch (sortStateType) {
            case "rank":
                rankSortState = sortState;
                break;
            case "name":
            case "symbol":
                coinType = sortStateType;
                coinSortState = sortState;
                break;
            case "marketPriceUSD":
            case "marketCapUsd":
                priceType = sortStateType;
                priceSortState = sortState;
                break;
            case "change1h":
            case "change7d":
            case "change24h":
                changeType = sortStateType;
                changeSortState = sortState;
                break;
            default:
                break;
        }
    }

    /**
     * Shows the arrow first. On the all tab the server does the sorting; on the favorite tab the
     * adapter list is sorted here. The direction and key are saved under the user id as
     * "sortState"/"sortStateType" for the all tab and "favoritesortState"/"favoritesortStateType"
     * for favorites.
     */
    private void sort(boolean isSorted, String sortBy) {

        showTheSortArrowIcon(isSorted, sortBy);

        final int order = isSorted ? 1 : -1;

        // Signals that loading has started. The favorite sort and createArrayList send the
        // finished signal.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", false));

        if (type.equals("all")) {
            sortAllCoinsList(sortBy, order);
            setBooleanPreferences(context, getUserIdPreferences(context) + "sortState", sortState);
            setSharedPrefString(context, getUserIdPreferences(context) + "sortStateType", sortStateType);
        } else {
            sortFavoritesList(sortBy, order);
            setBooleanPreferences(context, getUserIdPreferences(context) + "favoritesortState", sortState);
            setSharedPrefString(context, getUserIdPreferences(context) + "favoritesortStateType", sortStateType);
        }
    }

    /**
     * Hides all sort arrows and the three key-picker icons. It then shows the arrow of the column
     * that owns sortBy, pointing up when isSorted and down otherwise, plus that column's picker
     * icon. Rank has no picker icon, and an unknown key leaves everything hidden.
     */
    private void showTheSortArrowIcon(boolean isSorted, String sortBy) {

        ImageView rankSortArrow = view.findViewById(R.id.rank_sort_arrow);
        ImageView coinSortArrow = view.findViewById(R.id.coin_sort_arrow);
        ImageView priceSortArrow = view.findViewById(R.id.price_sort_arrow);
        ImageView marketCapSortArrow = view.findViewById(R.id.change_sort_arrow);

        ImageView coinFilterIcon = view.findViewById(R.id.coin_filter);
        ImageView priceFilterIcon = view.findViewById(R.id.price_filter);
        ImageView changeFilterIcon = view.findViewById(R.id.change_filter);

        rankSortArrow.setVisibility(View.INVISIBLE);
        coinSortArrow.setVisibility(View.INVISIBLE);
        priceSortArrow.setVisibility(View.INVISIBLE);
        marketCapSortArrow.setVisibility(View.INVISIBLE);
        coinFilterIcon.setVisibility(View.INVISIBLE);
        priceFilterIcon.setVisibility(View.INVISIBLE);
        changeFilterIcon.setVisibility(View.INVISIBLE);

        int icon;
        if (!isSorted) {
            // The drawable id is looked up by name at run time in this app's package.
            icon = context.getResources().getIdentifier("@drawable/ic_arrow_down", "drawable", context.getPackageName());
        } else {
            icon = context.getResources().getIdentifier("@drawable/ic_arrow_up", "drawable", context.getPackageName());
        }

        switch (sortBy) {
            case "rank": {
                rankSortArrow.setVisibility(View.VISIBLE);
                rankSortArrow.setImageResource(icon);
                break;
            }
            case "marketPriceUSD":
            case "marketCapUsd": {
                priceSortArrow.setVisibility(View.VISIBLE);
                priceFilterIcon.setVisibility(View.VISIBLE);
                priceSortArrow.setImageResource(icon);
                break;
            }
            case "change1h":
            case "change24h":
            case "change7d": {
                marketCapSortArrow.setVisibility(View.VISIBLE);
                changeFilterIcon.setVisibility(View.VISIBLE);
                marketCapSortArrow.setImageResource(icon);
                break;
            }
            case "name":
            case "symbol": {
                coinSortArrow.setVisibility(View.VISIBLE);
                coinFilterIcon.setVisibility(View.VISIBLE);
                coinSortArrow.setImageResource(icon);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sorts the adapter's list in place. With order 1, smaller values come first: ranks 3 and 5
     * compare to -1, so 3 leads. With order -1 the sign flips and 5 leads. Text keys use
     * String.compareTo multiplied by order. Pairs with a null coin id, a null market cap or an
     * unknown key compare as equal.
     */
    private void sortFavoritesList(final String key, final int order) {

        List<CoinPrice> listForSort = coinPriceAdapter.getCoinsList();

        try {
            Collections.sort(listForSort, (lhs, rhs) -> {

                if (lhs.getCoinId() != null && rhs.getCoinId() != null) {
                    switch (key) {
                        case "rank":
                            return lhs.getRank() < rhs.getRank() ? -1 * order : order;

                        case "marketPriceUSD":
                            if (lhs.getPriceUsd() == rhs.getPriceUsd()) {
                                return 0;
                            } else {
                                return lhs.getPriceUsd() < rhs.getPriceUsd() ? -1 * order : order;
                            }

                        case "name":
                            if (lhs.getName().equals(rhs.getName())) {
                                return 0;
                            } else {
                                return order * lhs.getName().compareTo(rhs.getName());
                            }

                        case "symbol":
                            if (lhs.getSymbol().equals(rhs.getSymbol())) {
                                return 0;
                            } else {
                                return order * lhs.getSymbol().compareTo(rhs.getSymbol());
                            }

                        case "change1h":

                            if (lhs.getPercentChange1h() == rhs.getPercentChange1h()) {
                                return 0;
                            } else {
                                return lhs.getPercentChange1h() < rhs.getPercentChange1h() ? -1 * order : order;
                            }

                        case "change24h":
                            if (lhs.getPercentChange24h() == rhs.getPercentChange24h()) {
                                return 0;
                            } else {
                                return lhs.getPercentChange24h() < rhs.getPercentChange24h() ? -1 * order : order;
                            }

                        case "change7d":
                            if (lhs.getPercentChange7d() == rhs.getPercentChange7d()) {
                                return 0;
                            } else {
                                return lhs.getPercentChange7d() < rhs.getPercentChange7d() ? -1 * order : order;
                            }

                        case "marketCapUsd":
                            if (lhs.getMarketCapUsd() != null && rhs.getMarketCapUsd() != null) {
                                if (lhs.getMarketCapUsd().equals(rhs.getMarketCapUsd())) {
                                    return 0;
                                } else {
                                    return lhs.getMarketCapUsd() < rhs.getMarketCapUsd() ? -1 * order : order;
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }

                return 0;
            });

            // The finished signal goes out only when the sort completes. If the comparator throws,
            // the exception is logged and no signal is sent.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", true));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All-tab sorting is done by the server. The key and order go into sortOb, the list is
     * cleared, and the first page is requested again. clearList resets itemCount, so the request
     * uses skip 0.
     */
    private void sortAllCoinsList(final String sortBy, final int order) {
        sortOb = new JSONObject();
        try {
            sortOb.put("name", sortBy);
            sortOb.put("order", order);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        clearList();
        doApiCall(false, itemCount, 300, searchingText, filterSettingsArray);
    }

    /**
     * Resets the visible list and the shared paging state to a fresh first page: one page, nothing
     * loaded, page counters at 1. It also starts the progress animation and hides the empty text
     * during the reload. Every all-tab reload calls this before doApiCall.
     */
    private void clearList() {

        list.clear();
        allCoinPrices.clear();
        allCoinPricesListSize = 0;
        totalPage = 1;
        itemCount = 0;
        PAGE_START = 1;
        currentPage = 1;
        showOrHideEmptyString(false);
        coinPriceAdapter.getCoinsList().clear();
        coinPriceAdapter.mItemManger.closeAllItems();
        recyclerView.getRecycledViewPool().clear();
        coinPriceAdapter.notifyDataSetChanged();
        Global.animateProgressView(progressBar);
    }

    private void onAddFavoriteClick(View view) {
        startActivity(new Intent(context, AddFavoriteActivity.class));
    }

    private void onAddFavoriteTextClick(View view) {
        startActivity(new Intent(context, AddFavoriteActivity.class));
    }

    /**
     * Static bridge into the instance's touch handling, which only hides the keyboard.
     */
    public static boolean onListTouch(CoinPriceAllFragment fragment, View v, MotionEvent event) {
        return fragment.onRecyclerTouch(v, event);
    }

    /**
     * Returns false so the RecyclerView still gets the touch for scrolling and clicks.
     */
    private boolean onRecyclerTouch(View v, MotionEvent event) {
        Global.hideKeyboard(getActivity());

        return false;
    }

    /**
     * Records the time used by onRefresh's one-minute limit. The all tab then reloads from the
     * first page; the favorite tab refetches favorites from the server.
     */
    private void refresh() {
        last_updated = System.currentTimeMillis();
        mSwipeRefreshLayout.setRefreshing(true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", false));
        if (type.equals("all")) {
            clearList();
            doApiCall(false, itemCount, 300, searchingText, filterSettingsArray);
        } else {
            getFavorites();
        }
    }

    /**
     * Fetches favorites using the stored auth token and user id. On success they are stored and
     * then shown. On failure the spinner stops and the loaded signal is sent.
     */
    private void getFavorites() {

        new ApiRequestImpl().getFavoriteCoinList(context, getUserAuthPreferences(context), Global.getUserIdPreferences(context), new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String requestCode) {

                saveFavoritesList(response);
                updateFavoriteCoinList();
            }

            @Override
            public void onTaskFailed(String error) {

                mSwipeRefreshLayout.setRefreshing(false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", true));
            }
        }, true);
    }

    /**
     * Reads favorites back from storage instead of using a parsed response, so it also works on
     * resume when nothing was fetched. It sets them as tab type 1, then applies the saved favorite
     * sort, the adapter filter and the empty-state views, in that order.
     */
    private void updateFavoriteCoinList() {

        favoriteCoinPrices.clear();
        favoriteCoinPrices.addAll(Global.getCoinPricesList(context, "favorite"));

        setupRecyclerViewAdapter(favoriteCoinPrices, 1, currentItemPosition);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", true));
        mSwipeRefreshLayout.setRefreshing(false);
        initializeSortState("favorite");

        coinPriceAdapter.filter();
        updateEmptyState();
    }

    /**
     * With an empty list, an active filter shows the no-results text and otherwise the
     * add-favorite prompt. A non-empty list hides both.
     */
    private void updateEmptyState() {

        if (coinPriceAdapter.getCoinsList().isEmpty()) {
            if (isFilterOn) {
                emptyString.setVisibility(View.VISIBLE);
            } else {
                addTv.setVisibility(View.VISIBLE);
            }
        } else {
            emptyString.setVisibility(View.GONE);
            addTv.setVisibility(View.GONE);
        }
    }

    /**
     * The favorites endpoint returns a bare JSON array of coins. Both shared lists are rebuilt
     * from it in the same order and then stored. If the array itself does not parse, the lists are
     * untouched. An element that fails stops the loop, and nothing is stored.
     */
    private void saveFavoritesList(String response) {
        try {

            final JSONArray resultsArray = new JSONArray(response);
            favoriteCoinPrices.clear();
            coinsFavoriteId.clear();

            for (int i = 0; i < resultsArray.length(); i++) {

                final JSONObject jsonObject = resultsArray.getJSONObject(i);
                final CoinPrice coinPrice = new Gson().fromJson(jsonObject.toString(), CoinPrice.class);

                coinsFavoriteId.add(coinPrice.getCoinId());
                favoriteCoinPrices.add(coinPrice);

            }

            setCoinsFavoriteId(context, coinsFavoriteId);
            setCoinPricesList(context, favoriteCoinPrices, "favorite");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the filter array from the "filteredArrayData" string extra and the tab from
     * "fromWhere". It stores and applies the array, records it in the view model, and updates the
     * menu badge.
     */
    private void handleFilteredData(Intent i) {

        try {
            filterSettingsArray = new JSONArray(i.getStringExtra("filteredArrayData"));
            final String filteredType = i.getStringExtra("fromWhere");

            filterData(filterSettingsArray, filteredType);
            updateFilterSettings(filteredType);
            showOrHideBadgeOnMenuFilterIcon();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the badge icon only while filtering is on and at least one range is set. It does
     * nothing until a menu has been prepared.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void showOrHideBadgeOnMenuFilterIcon() {

        if (filterMenuItem != null) {
            if (isFilterOn && filterSettingsArray.length() != 0) {
                filterMenuItem.setIcon(context.getResources().getDrawable(R.drawable.ic_filter_list_with_badge));
            } else {
                filterMenuItem.setIcon(context.getResources().getDrawable(R.drawable.ic_filter_list));
            }
        }

    }

    /**
     * The all tab's ranges go to setAllFilter, the favorite tab's to setAllFilterNew.
     */
    private void updateFilterSettings(String filteredType) {

        if (filteredType.equals("all")) {
            coinPriceViewModel.setAllFilter(filterSettingsArray);
        } else {
            coinPriceViewModel.setAllFilterNew(filterSettingsArray);
        }
    }

    /**
     * Does nothing until the adapter exists. The all tab reloads from the server with the new
     * ranges. The favorite tab filters locally, hides its progress bar and removes the ad row.
     */
    private void filterData(JSONArray filteredArrayData, String filteredType) {

        if (coinPriceAdapter != null) {
            if (filteredType.equals("all")) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", false));
                clearList();
                // doApiCall adds these ranges only while isFilterOn is true; with filtering off
                // this is a plain reload.
                doApiCall(false, itemCount, 300, searchingText, filteredArrayData);
            } else {
                coinPriceAdapter.filter();
                if (favoriteProgressBar != null) {
                    favoriteProgressBar.setVisibility(View.GONE);
                }
                coinPriceAdapter.removeAD();
                hideAD();
            }
        }
    }

    /**
     * Appends one range entry to the shared filterSettingsArray. Both bounds stay as typed
     * strings, and an unset bound is an empty string.
     */
    private void addSettings(String name, String from, String to) {

        JSONObject obj;

        try {
            obj = new JSONObject();
            obj.put("name", name);
            obj.put("from", from);
            obj.put("to", to);

            filterSettingsArray.put(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the filter array from the bound strings, with one entry for each range that has at
     * least one bound set. For example, rankFrom "1" and rankTo "" give
     * {"name":"rank","from":"1","to":""}. The 1w inputs are sent under the key "change7d". Both
     * view-model filters receive the same array.
     */
    private void createFilterSettingsArray() {

        filterSettingsArray = new JSONArray(new ArrayList<JSONObject>());

        if (!rankFrom.isEmpty() || !rankTo.isEmpty()) {
            addSettings("rank", rankFrom, rankTo);
        }

        if (!priceUsdFrom.isEmpty() || !priceUsdTo.isEmpty()) {
            addSettings("marketPriceUSD", priceUsdFrom, priceUsdTo);
        }

        if (!marketPriceFrom.isEmpty() || !marketPriceTo.isEmpty()) {
            addSettings("marketCapUsd", marketPriceFrom, marketPriceTo);
        }

        if (!change1hFrom.isEmpty() || !change1hTo.isEmpty()) {
            addSettings("change1h", change1hFrom, change1hTo);
        }

        if (!change24hFrom.isEmpty() || !change24hTo.isEmpty()) {
            addSettings("change24h", change24hFrom, change24hTo);
        }

        if (!change1wFrom.isEmpty() || !change1wTo.isEmpty()) {
            addSettings("change7d", change1wFrom, change1wTo);
        }

        coinPriceViewModel.setAllFilterNew(filterSettingsArray);
        coinPriceViewModel.setAllFilter(filterSettingsArray);
    }

    /**
     * doApiCall detaches these header and picker clicks while a list request is in flight, and
     * enableButtons reattaches them when it succeeds or fails.
     */
    private void disableButtons() {
        rank.setOnClickListener(null);
        coin.setOnClickListener(null);
        price.setOnClickListener(null);
        change.setOnClickListener(null);
        coinFilter.setOnClickListener(null);
        priceFilter.setOnClickListener(null);
        changeFilter.setOnClickListener(null);
    }

    private void enableButtons() {
        rank.setOnClickListener(view -> onRankSortClick(view));
        coin.setOnClickListener(view -> onCoinSortClick(view));
        price.setOnClickListener(view -> onPriceSortClick(view));
        change.setOnClickListener(view -> onChangeSortClick(view));
        coinFilter.setOnClickListener(view -> onCoinFilterClick(view));
        priceFilter.setOnClickListener(view -> onPriceFilterClick(view));
        changeFilter.setOnClickListener(view -> onChangeTypeClick(view));
    }

    /**
     * A tap while a swipe row is open only closes the row and hides the keyboard. Otherwise,
     * tapping the column already sorted flips its direction, while coming from another column
     * reuses rank's remembered direction. For example, rank ascending (true) tapped again becomes
     * false.
     */
    private void onRankSortClick(View view) {

        if (coinPriceAdapter != null && coinPriceAdapter.mItemManger.getOpenItems().get(0) != -1) {
            Global.hideKeyboard(((Activity) context));
            coinPriceAdapter.mItemManger.closeAllItems();

        } else {

            if (sortStateType.equals("rank")) {
                rankSortState = !rankSortState;
            }

            sortState = rankSortState;
            sortStateType = "rank";
            sort(sortState, "rank");
            recyclerView.getRecycledViewPool().clear();
            coinPriceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same tap rules as rank, but the column sorts by its current key, "name" or "symbol", which
     * the coin type dialog chooses.
     */
    private void onCoinSortClick(View view) {

        if (coinPriceAdapter != null && coinPriceAdapter.mItemManger.getOpenItems().get(0) != -1) {
            Global.hideKeyboard(((Activity) context));
            coinPriceAdapter.mItemManger.closeAllItems();
        } else {
            if (sortStateType.equals(coinType)) {
                coinSortState = !coinSortState;
            }

            sortState = coinSortState;
            sortStateType = coinType;
            sort(sortState, coinType);
            coinPriceAdapter.mItemManger.closeAllItems();
            recyclerView.getRecycledViewPool().clear();
            coinPriceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same tap rules, sorting by the current price key, "marketPriceUSD" or "marketCapUsd".
     */
    private void onPriceSortClick(View view) {

        if (coinPriceAdapter != null && coinPriceAdapter.mItemManger.getOpenItems().get(0) != -1) {
            Global.hideKeyboard(((Activity) context));
            coinPriceAdapter.mItemManger.closeAllItems();
        } else {
            if (sortStateType.equals(priceType)) {
                priceSortState = !priceSortState;
            }

            sortState = priceSortState;
            sortStateType = priceType;
            sort(sortState, priceType);
            coinPriceAdapter.mItemManger.closeAllItems();
            recyclerView.getRecycledViewPool().clear();
            coinPriceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same tap rules, sorting by the current change period key.
     */
    private void onChangeSortClick(View view) {

        if (coinPriceAdapter != null && coinPriceAdapter.mItemManger.getOpenItems().get(0) != -1) {
            Global.hideKeyboard(((Activity) context));
            coinPriceAdapter.mItemManger.closeAllItems();
        } else {
            if (sortStateType.equals(changeType)) {
                changeSortState = !changeSortState;
            }

            sortState = changeSortState;
            sortStateType = changeType;
            sort(sortState, changeType);
            coinPriceAdapter.mItemManger.closeAllItems();
            recyclerView.getRecycledViewPool().clear();
            coinPriceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the column's key picker unless a swipe row is open; in that case the tap only closes
     * the row.
     */
    private void onCoinFilterClick(View view) {

        if (coinPriceAdapter != null && coinPriceAdapter.mItemManger.getOpenItems().get(0) != -1) {
            Global.hideKeyboard(((Activity) context));
            coinPriceAdapter.mItemManger.closeAllItems();
        } else {
            showCoinTypeDialog();
        }
    }

    private void onPriceFilterClick(View view) {

        if (coinPriceAdapter != null && coinPriceAdapter.mItemManger.getOpenItems().get(0) != -1) {
            Global.hideKeyboard(((Activity) context));
            coinPriceAdapter.mItemManger.closeAllItems();
        } else {
            showPriceTypeDialog();
        }
    }

    private void onChangeTypeClick(View view) {

        if (coinPriceAdapter != null && coinPriceAdapter.mItemManger.getOpenItems().get(0) != -1) {
            Global.hideKeyboard(((Activity) context));
            coinPriceAdapter.mItemManger.closeAllItems();
        } else {

            showChangeTypeDialog();
        }
    }

    private void closeOpenSwipeItems(View view) {
        if (coinPriceAdapter != null) {
            coinPriceAdapter.mItemManger.closeAllItems();
        }
    }

    /**
     * Opens details for a coin passed to CoinPriceActivity through intent extras, and only when
     * all four extras are present. Removing them afterwards means later calls find nothing and
     * open no details again.
     */
    private void goToCoinDetailsActivity() {

        Intent intent = ((CoinPriceActivity) context).getIntent();

        final String coinId = intent.getStringExtra("coinId");
        final String name = intent.getStringExtra("coinName");
        final String logo = intent.getStringExtra("coinIcon");
        final String symbol = intent.getStringExtra("symbol");

        if (coinId != null && name != null && logo != null && symbol != null) {

            CoinPrice coin = new CoinPrice();
            coin.setCoinId(coinId);
            coin.setIcon(logo);
            coin.setSymbol(symbol);
            coin.setName(name);
            coinPriceAdapter.onClickCoin(coin);

            intent.removeExtra("coinId");
            intent.removeExtra("coinName");
            intent.removeExtra("coinIcon");
            intent.removeExtra("symbol");
        }
    }

    /**
     * Mirrors one filter input into its static bound string and changed flag; editText1 selects
     * which pair. The clear icon shows only while the field holds text, and the OK button is
     * re-evaluated after each change. An unknown key only updates the icon and the button.
     */
    private void addTextChangedListener(EditText edt, final ImageView clear, String editText1, String editText2) {

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                boolean isChanged = charSequence.length() > 0;
                String text = charSequence.toString();

                clear.setVisibility(isChanged ? View.VISIBLE : View.INVISIBLE);

                // Remember which filter bound was edited so the save button state can be refreshed
                switch (editText1) {
                    case "rankFrom":
                        isRankChangedFrom = isChanged;
                        rankFrom = text;
                        break;
                    case "rankTo":
                        isRankChangedTo = isChanged;
                        rankTo = text;
                        break;
                    case "priceUsdFrom":
                        isPriceUSDChangedFrom = isChanged;
                        priceUsdFrom = text;
                        break;
                    case "priceUsdTo":
                        isPriceUSDChangedTo = isChanged;
                        priceUsdTo = text;
                        break;
                    case "marketPriceFrom":
                        isMarketCapChangedFrom = isChanged;
                        marketPriceFrom = text;
                        break;
                    case "marketPriceTo":
                        isMarketCapChangedTo = isChanged;
                        marketPriceTo = text;
                        break;
                    case "change1hFrom":
                        isChange1HChangedFrom = isChanged;
                        change1hFrom = text;
                        break;
                    case "change1hTo":
                        isChange1HChangedTo = isChanged;
                        change1hTo = text;
                        break;
                    case "change24hFrom":
                        isRankChange24HFrom = isChanged;
                        change24hFrom = text;
                        break;
                    case "change24hTo":
                        isRankChange24HTo = isChanged;
                        change24hTo = text;
                        break;
                    case "change1wFrom":
                        isRankChanged1WFrom = isChanged;
                        change1wFrom = text;
                        break;
                    case "change1wTo":
                        isRankChanged1WTo = isChanged;
                        change1wTo = text;
                        break;
                    default:
                        break;
                }

                enableOrDisableSaveBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * OK is enabled when filtering is off or any bound input holds text. It is greyed out only
     * when filtering is on and every input is empty. The bitwise | checks every flag, with the
     * same result as ||.
     */
    private void enableOrDisableSaveBtn() {

        if (dialogButtonOK == null) {
            return;
        }

        if (!isFilterOn | isRankChangedFrom | isRankChangedTo | isChange1HChangedFrom | isChange1HChangedTo
                | isMarketCapChangedTo | isMarketCapChangedFrom | isPriceUSDChangedFrom | isPriceUSDChangedTo
                | isRankChange24HFrom | isRankChange24HTo | isRankChanged1WFrom | isRankChanged1WTo) {

            dialogButtonOK.setClickable(true);
            dialogButtonOK.setEnabled(true);
            dialogButtonOK.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            dialogButtonOK.setClickable(false);
            dialogButtonOK.setEnabled(false);
            dialogButtonOK.setTextColor(Color.GRAY);
        }
    }

    /**
     * These static setters let code outside the instance set a bound's changed flag;
     * refreshSaveButton then applies the result to the button.
     */
    public static void setChange1hToChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isChange1HChangedTo = changed;
    }

    public static void setChange1wToChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isRankChanged1WTo = changed;
    }

    public static void setPriceUsdFromChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isPriceUSDChangedFrom = changed;
    }

    public static void setChange24hToChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isRankChange24HTo = changed;
    }

    public static void setPriceUsdToChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isPriceUSDChangedTo = changed;
    }

    public static void setMarketPriceFromChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isMarketCapChangedFrom = changed;
    }

    public static void setChange1hFromChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isChange1HChangedFrom = changed;
    }

    public static void setChange1wFromChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isRankChanged1WFrom = changed;
    }

    public static void setMarketPriceToChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isMarketCapChangedTo = changed;
    }

    public static void setRankToChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isRankChangedTo = changed;
    }

    public static void setRankFromChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isRankChangedFrom = changed;
    }

    public static void setChange24hFromChanged(CoinPriceAllFragment fragment, boolean changed) {
        fragment.isRankChange24HFrom = changed;
    }

    /**
     * Returns the context stored in onAttach, which is null before the fragment is attached.
     */
    public static Context getHostContext(CoinPriceAllFragment fragment) {
        return fragment.context;
    }

    public static void refreshSaveButton(CoinPriceAllFragment fragment) {
        fragment.enableOrDisableSaveBtn();
    }

    /**
     * Does nothing before the adapter exists. Otherwise it records that ads are off, removes the
     * ad row and redraws the list.
     */
    @Override
    public void hideAD() {

        if (coinPriceAdapter == null) {
            return;
        }

        isShowAd = false;
        coinPriceAdapter.removeAD();
        recyclerView.getRecycledViewPool().clear();
        coinPriceAdapter.notifyDataSetChanged();
    }

    /**
     * When the window has a focused view, hides the soft keyboard using this fragment's root view
     * token, then also asks Global to hide it for the activity.
     */
    public void hideKeyboard(Window window) {

        Context ctx = getContext();

        if (window.getCurrentFocus() != null && ctx != null) {
            InputMethodManager inputService = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputService.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        Global.hideKeyboard(getActivity());
    }

    /**
     * Ignores a null ad. Otherwise it hands the ad to the adapter and shows it to users with
     * neither the standard nor the premium subscription. Subscribers see it only when "remove_ads"
     * is not set for their user and the stored hide time has passed.
     */
    @Override
    public void initAD(Advertisement ad) {

        if (ad == null) return;

        CoinPriceAdapter.setAdvertisement(ad);

        if (!getSubscription(context, "minerbox_standard") && !getSubscription(context, "minerbox_premium")) {

            showAD();

        } else {

            // adHideDur is compared with the current time in milliseconds, so it holds the moment
            // until which ads stay hidden.
            long adHideDur = getSharedPrefLong(context, getUserIdPreferences(context) + "adHideDur");

            if (!getSharedPrefBoolean(context, getUserIdPreferences(context) + "remove_ads")
                    && System.currentTimeMillis() > adHideDur) {
                showAD();
            } else {
                hideAD();
            }
        }
    }

    /**
     * Clears the search, loads the filter switch and bounds from shared preferences, and rebuilds
     * the filter array. It then creates the adapter, a vertical layout manager and the pagination
     * listener. It needs the bound recyclerView and the context from onAttach.
     */
    private void initVars() {

        searchingText = "";

        isFilterOn = Global.getSharedPrefBooleanForFilter(context, "isFilterOn");
        rankFrom = Global.getSharedPrefString(context, "rankFrom");
        rankTo = Global.getSharedPrefString(context, "rankTo");
        priceUsdFrom = Global.getSharedPrefString(context, "priceUsdFrom");
        priceUsdTo = Global.getSharedPrefString(context, "priceUsdTo");
        marketPriceFrom = Global.getSharedPrefString(context, "marketPriceFrom");
        marketPriceTo = Global.getSharedPrefString(context, "marketPriceTo");
        change1hFrom = Global.getSharedPrefString(context, "change1hFrom");
        change1hTo = Global.getSharedPrefString(context, "change1hTo");
        change24hFrom = Global.getSharedPrefString(context, "change24hFrom");
        change24hTo = Global.getSharedPrefString(context, "change24hTo");
        change1wFrom = Global.getSharedPrefString(context, "change1wFrom");
        change1wTo = Global.getSharedPrefString(context, "change1wTo");

        createFilterSettingsArray();

        coinPriceAdapter = new CoinPriceAdapter(context, this);
        recyclerView.setAdapter(coinPriceAdapter);

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(lm);

        recyclerView.addOnScrollListener(createPaginationListener(lm));
    }

    /**
     * Registers onEvent with the local broadcast manager for the given action.
     */
    private void registerReceiver(String coinIsFav) {

        IntentFilter topicUpdates = new IntentFilter(coinIsFav);

        LocalBroadcastManager.getInstance(context).registerReceiver(onEvent, topicUpdates);
    }

    /**
     * Lets the host change this fragment's mode with a "whichTab" broadcast carrying "fromWhere".
     * The null check keeps it to one registration per instance.
     */
    private void registerWhichTabReceiver() {

        if (whichTabReceiver != null) return;
        whichTabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null && intent.getStringExtra("fromWhere") != null) {
                    type = intent.getStringExtra("fromWhere");
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(whichTabReceiver, new IntentFilter("whichTab"));
    }

    /**
     * Only broadcasts whose "bool" extra is true are applied.
     */
    private void registerFilteredDataReceiver() {

        if (filteredDataReceiver != null) return;
        filteredDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getBooleanExtra("bool", false)) {
                    handleFilteredData(intent);
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(filteredDataReceiver, new IntentFilter("filteredData"));
    }

    /**
     * Points the adapter at the given list with its tab type (0 for all, 1 for favorites),
     * restores the scroll position, and registers this fragment for empty-text callbacks. Child
     * views and the recycled pool are dropped first so no rows from the previous list are reused.
     */
    private void setupRecyclerViewAdapter(List<CoinPrice> list, int type, int currentItemPosition) {
        recyclerView.removeAllViews();
        recyclerView.getRecycledViewPool().clear();

        coinPriceAdapter.setTabType(type);
        coinPriceAdapter.setCurrentList(list);
        coinPriceAdapter.setCurrentItemPosition(currentItemPosition);
        recyclerView.scrollToPosition(currentItemPosition);
        coinPriceAdapter.showOrHideEmptyString = CoinPriceAllFragment.this;
    }

    /**
     * Marks the matching tab for first-time setup and finds the views ButterKnife does not bind.
     * The same layout id fills progressBar on the all tab and favoriteProgressBar on the favorite
     * tab.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        Bundle bundle = getArguments();
        String type = bundle != null ? bundle.getString("type") : "all";

        if (type.equals("all")) {
            isInitCoinTab = false;
        } else {
            isInitCoinFavTab = false;
        }

        addButton = view.findViewById(R.id.add_fav);
        addTv = view.findViewById(R.id.add_button_tv);

        if (getArguments().getString("type").equals("all")) {
            progressBar = view.findViewById(R.id.chat_progress_bar);
        } else {
            favoriteProgressBar = view.findViewById(R.id.chat_progress_bar);
        }

        recyclerView.setHasFixedSize(true);
        // Any touch on the list hides the keyboard.
        recyclerView.setOnTouchListener((v, motionEvent) -> onRecyclerTouch(v, motionEvent));

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        rank = view.findViewById(R.id.rank_ll);
        price = view.findViewById(R.id.price_ll);
        coin = view.findViewById(R.id.coin_rl);
        change = view.findViewById(R.id.change_ll);
        coinFilter = view.findViewById(R.id.coin_filter);
        priceFilter = view.findViewById(R.id.price_filter);
        changeFilter = view.findViewById(R.id.change_filter);
        emptyString = view.findViewById(R.id.empty_string);
    }

    /**
     * Connects scrolling to paging. loadNextPage asks for the next 300 coins from offset itemCount
     * with the current search, sort and filter. The listener checks isLoading and isLastPage
     * before calling it.
     */
    private PaginationListener createPaginationListener(final LinearLayoutManager llm) {

        return new PaginationListener(llm) {

            @Override
            public void loadNextPage() {

                isLoading = true;
                CoinPriceActivity.currentPage += 1;
                // A page load is not a search, so its response must not clear the list.
                isFromSearch = false;

                doApiCall(false, CoinPriceActivity.itemCount, 300, searchingText, filterSettingsArray);
            }

            @Override
            public void onPositionChanged(int position) {

                showArrowIv(position);

                isScroll = true;
                mSwipeRefreshLayout.setEnabled(false);

                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    if (position == 0) {
                        mSwipeRefreshLayout.setEnabled(true);
                        isScroll = false;
                    }
                }, 1000);

                currentItemPosition = position;
            }

            @Override
            public boolean isLastPage() {

                return isLastPage;
            }

            @Override
            public boolean isLoading() {

                return isLoading;
            }
        };
    }

    /**
     * Preselects the entry that matches the current change key, defaulting to the first. Labels
     * and values are parallel arrays, so which indexes both.
     */
    private void showChangeTypeDialog() {
        String[] coinChange = {getString(R.string._1_hour), getString(R.string._24_hour), getString(R.string._1_week)};
        String[] coinChangeVal = {"change1h", "change24h", "change7d"};

        int defaultItem = 0;
        for (int i = 0; i < 3; i++) {
            if (coinChangeVal[i].equals(changeType)) {
                defaultItem = i;
            }
        }

        new AlertDialog.Builder(requireContext()).setCancelable(true).setSingleChoiceItems(coinChange, defaultItem, (dialog, which) -> onChangeTypeSelected(coinChangeVal, dialog, which)).show();
    }

    /**
     * The local label array hides the field of the same name, so the preselection compares against
     * this.coinType.
     */
    private void showCoinTypeDialog() {
        String[] coinType = {getString(R.string.coinName), getString(R.string.currency)};
        String[] coinTypeVal = {"name", "symbol"};

        int defaultItem = 0;
        for (int i = 0; i < 2; i++) {
            if (coinTypeVal[i].equals(this.coinType)) {
                defaultItem = i;
            }
        }

        new AlertDialog.Builder(requireContext()).setCancelable(true).setSingleChoiceItems(coinType, defaultItem, (dialog, which) -> onCoinTypeSelected(coinTypeVal, dialog, which)).show();
    }

    /**
     * Labels show the user's currency code, while the sort keys stay the fixed USD-named values.
     */
    private void showPriceTypeDialog() {

        String cur = Global.loadCurrency(context, Global.getUserIdPreferences(context)).getCur();

        String[] priceType = {getString(R.string.price) + " " + cur, getString(R.string.market_cap_) + " " + cur};
        String[] priceTypeVal = {"marketPriceUSD", "marketCapUsd"};

        int defaultItem = 0;
        for (int i = 0; i < 2; i++) {
            if (priceTypeVal[i].equals(this.priceType)) {
                defaultItem = i;
            }
        }

        new AlertDialog.Builder(requireContext()).setCancelable(true).setSingleChoiceItems(priceType, defaultItem, (dialog, which) -> onPriceTypeSelected(priceTypeVal, dialog, which)).show();
    }

    /**
     * Restores a saved sort. Type "" reads userId+"sortState"/"sortStateType", the keys sort
     * writes for the all tab; "favorite" reads userId+"favoritesortState" and its pair. With no
     * saved key it falls back to rank with sortState true. It ends by sorting, which on the all
     * tab starts a server request.
     */
    private void initializeSortState(String type) {

        sortState = getBooleanPreferences(context, getUserIdPreferences(context) + type + "sortState");
        sortStateType = getSharedPrefString(context, getUserIdPreferences(context) + type + "sortStateType");

        if (sortStateType.isEmpty()) {
            sortStateType = "rank";
            sortState = true;
        }

        initSortState();
        sort(sortState, sortStateType);
    }

    private void removeLoadingIndicator() {
        coinPriceAdapter.addLoading();
        coinPriceAdapter.removeLoading();
    }

    /**
     * Rebuilds the all tab on resume from the shared allCoinPrices, so earlier pages reappear
     * without a request. It then handles sort and reload rules, restores paging and the ad row,
     * and listens for favorite changes. The add-favorite button is hidden on this tab.
     */
    private void handleAllTab() {

        list.clear();
        list.addAll(allCoinPrices);

        setupRecyclerViewAdapter(list, 0, currentItemPosition);

        manageSortStateAndWidget();

        // PAGE_START follows the restored page, so the next load's currentPage differs from it and
        // createArrayList removes the loading row.
        PAGE_START = currentPage;

        if (currentPage < totalPage) {
            coinPriceAdapter.addLoading();

            // itemCount is set from the restored list size and serves as the skip offset of the
            // next page.
            itemCount = list.size() - 1;
        } else {
            removeLoadingIndicator();
        }

        // Holding every matching coin, with a non-zero total, marks the last page whatever
        // totalPage says.
        if (allCoinPrices.size() == allCoinPricesListSize && allCoinPricesListSize != 0) {
            isLastPage = true;
            removeLoadingIndicator();
        }

        if (isShowAd) {
            initAD(CoinPriceAdapter.getAdvertisement());
        }

        isLoading = false;

        registerReceiver("CoinIsFav");
        addButton.hide();
    }

    /**
     * Decides what reload the all tab needs. The first visit after view creation restores the
     * saved sort, which reloads, and opens a coin passed by intent. A return from a widget
     * reloads. Otherwise the list is announced as loaded. Separately, unless isBackPressed is set
     * the list reloads again; when it is set and Global.isUpdatePage is true, a pending search is
     * cleared.
     */
    private void manageSortStateAndWidget() {

        if (!isInitCoinTab) {

            initializeSortState("");

            isInitCoinTab = true;

            goToCoinDetailsActivity();

        } else if (isFromWidget) {

            isFromWidget = false;
            clearList();
            doApiCall(false, itemCount, 300, searchingText, filterSettingsArray);
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", true));
        }

        Global.hideKeyboard(getActivity());

        if (!isBackPressed) {

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", false));
            clearList();
            doApiCall(false, itemCount, 300, searchingText, filterSettingsArray);

        } else if (Global.isUpdatePage) {

            if (searchView != null && !searchingText.isEmpty()) {
                // setQuery with submit false only changes the text; the query listener's change
                // callback reacts to it.
                searchView.setQuery("", false);
            }
        }
    }

    private void setupAddFavoriteButtons() {

        addButton.setOnClickListener(v -> onAddFavoriteClick(v));
        addTv.setOnClickListener(v -> onAddFavoriteTextClick(v));
        enableButtons();
    }

    /**
     * Sets isBackPressed, then shows the stored favorites with their saved sort and filter and
     * reapplies any search. The first time after view creation it also attaches the add and header
     * listeners.
     */
    private void handleFavoriteTab() {

        isBackPressed = true;

        updateFavoriteCoinList();

        if (!searchingText.isEmpty()) {
            coinPriceAdapter.search(searchingText);
        }
        if (!isInitCoinFavTab) {
            setupAddFavoriteButtons();
        }
    }

    /**
     * Builds the list request: skip and limit for paging, the search text, the sort JSON, the
     * currency code, and the filter array only while isFilterOn. When isFavorite is true no body
     * is built and null is passed, but every call here passes false. The header buttons stay
     * disabled until the response or the failure.
     */
    private void doApiCall(boolean isFavorite, int skip, int limit, String search, JSONArray filter) {
        HashMap<String, String> params = new HashMap<>();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("search", search);
        params.put("sort", sortOb.toString());
        params.put("cur", Global.loadCurrency(context, Global.getUserIdPreferences(context)).getCur());

        if (isFilterOn) {
            params.put("filter", filter.toString());
        }
        JSONObject js = null;

        if (!isFavorite) {
            js = new JSONObject(params); //generate JSONObject from hashmap
        }

        disableButtons();
        if (request != null) request.cancel();
        request = new ApiRequestImpl().getCoinsList(context, js, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String requestCode) {

                // A search response replaces the list instead of extending it. itemCount restarts
                // at 0, so after createArrayList it equals the size of the new page.
                if (isFromSearch && type.equals("all")) {
                    itemCount = 0;
                    list.clear();

                }

                mSwipeRefreshLayout.setRefreshing(false);

                createArrayList(response);

                if (isShowAd) {
                    initAD(CoinPriceAdapter.getAdvertisement());
                }

                enableButtons();
            }

            @Override
            public void onTaskFailed(String error) {

                // The progress bar is hidden only while it still has an animation attached.
                if (progressBar.getAnimation() != null) {
                    progressBar.setVisibility(View.GONE);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (error != null) {
                    Toast.makeText(context, Global.localization(context, error), Toast.LENGTH_SHORT).show();
                }
                isLoading = false;
                enableButtons();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", true));
            }
        });
    }

    /**
     * Sets the shared flags for a new instance. The view model comes from the activity, so both
     * tab fragments share one CoinPriceViewModel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBackPressed = true;
        isChangeFilterSettings = false;
        isShowAd = false;
        setHasOptionsMenu(true);

        coinPriceViewModel = new ViewModelProvider(requireActivity()).get(CoinPriceViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Clearing first stops items from earlier inflations from piling up in the shared menu.
        menu.clear();
        inflater.inflate(R.menu.coin_price_menu, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ButterKnife binds first because initVars uses the bound recyclerView; initViews then
        // finds the other views.
        view = inflater.inflate(R.layout.fragment_coin_price_all, container, false);

        ButterKnife.bind(this, view);

        initVars();

        initViews();

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Kept for all later context use, including the casts to Activity and CoinPriceActivity.
        this.context = context;

        if (context instanceof CoinPriceActivity) {
            this.filter = (CoinPriceActivity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters all three receivers, skipping the tab and filter receivers if they were
        // never created.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(onEvent);
            if (whichTabReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(whichTabReceiver);
            }
            if (filteredDataReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(filteredDataReceiver);
            }
        }
        isSearchOpen = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the static menu item so it is not used after the fragment leaves its activity.
        filterMenuItem = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // On the filter action, an open swipe row is closed and the tap consumed. Otherwise the
        // keyboard is hidden and the host opens the filter dialog for the current tab.
        if (item.getItemId() == R.id.menu_filter) {

            if (coinPriceAdapter != null && coinPriceAdapter.mItemManger.getOpenItems().get(0) != -1) {
                Global.hideKeyboard(((Activity) context));
                coinPriceAdapter.mItemManger.closeAllItems();
                return true;
            }

            if (Global.isKeyboardOpen(((Activity) context))) {
                Global.hideKeyboard(((Activity) context));
            }

            filter.showDialog(type);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves whether a search view is expanded into the shared isSearchOpen for
     * onPrepareOptionsMenu. When the view model reports pager position 2, the value from this
     * fragment's own search view replaces the one read first.
     */
    @Override
    public void onPause() {
        super.onPause();
        switch (type) {
            case "all":
                if (favoriteSearchView != null) {
                    isSearchOpen = !favoriteSearchView.isIconified();
                }
                break;
            case "favorite":
                if (searchView != null) {
                    isSearchOpen = !searchView.isIconified();
                }
                break;
        }

        if (coinPriceViewModel.getViewPagerPosition().getValue() != null && coinPriceViewModel.getViewPagerPosition().getValue() == 2) {
            if (type.equals("all")) {
                if (searchView != null) {
                    isSearchOpen = !searchView.isIconified();
                }
            } else if (type.equals("favorite")) {
                if (favoriteSearchView != null) {
                    isSearchOpen = !favoriteSearchView.isIconified();
                }
            }
        }

        Log.i("test_allFragment", "onPause");
    }

    /**
     * Runs whenever the menu is prepared. It caches the filter item and badge, styles the search
     * plate, restores the expanded state and the query, and attaches the query listener only for
     * the fragment on the visible pager page.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.search);
        filterMenuItem = menu.findItem(R.id.menu_filter);
        showOrHideBadgeOnMenuFilterIcon();

        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);

        if (item != null) {

            if (type.equals("all")) {
                searchView = (SearchView) item.getActionView();

                // The search plate is a private SearchView field reached through reflection. It is
                // made transparent and given the app's background; if the field cannot be reached,
                // the exception is logged and the view keeps its default look.
                try {
                    Field field_SearchPlate_ = searchView.getClass().getDeclaredField("mSearchPlate");
                    field_SearchPlate_.setAccessible(true);
                    View SearchPlateView = (View) field_SearchPlate_.get(searchView);
                    SearchPlateView.setBackgroundColor(Color.parseColor("#00000000"));
                    SearchPlateView.setBackground(ContextCompat.getDrawable(context, R.drawable.news_search_background));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                favoriteSearchView = (SearchView) item.getActionView();
                try {
                    Field field_SearchPlate_ = favoriteSearchView.getClass().getDeclaredField("mSearchPlate");
                    field_SearchPlate_.setAccessible(true);
                    View SearchPlateView = (View) field_SearchPlate_.get(favoriteSearchView);
                    SearchPlateView.setBackgroundColor(Color.parseColor("#00000000"));
                    SearchPlateView.setBackground(ContextCompat.getDrawable(context, R.drawable.news_search_background));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnClickListener(v -> closeOpenSwipeItems(v));

            if (isSearchOpen) {
                if (searchView != null) {
                    searchView.setIconified(false);
                }

                if (favoriteSearchView != null) {
                    favoriteSearchView.setIconified(false);
                }
            } else {
                if (searchView != null) {
                    searchView.setIconified(true);
                    searchView.setBackground(null);
                }
                if (favoriteSearchView != null) {
                    favoriteSearchView.setIconified(true);
                    favoriteSearchView.setBackground(null);
                }
            }

            if (getArguments() != null) {
                type = getArguments().getString("type");
            }

            int position = coinPriceViewModel.getViewPagerPosition().getValue();

            // Only the fragment whose tab matches the visible pager page (0 for all, 1 for
            // favorites) attaches the query listener, so typing reaches the visible list.
            if (type.equals("all") && position == 0 || type.equals("favorite") && position == 1) {
                searchView.setOnQueryTextListener(queryTextListener);
                if (favoriteSearchView != null) {
                    favoriteSearchView.setOnQueryTextListener(queryTextListener);
                }
            }

            // A pending search is put back into the views without submitting. If there is none,
            // but an old all-tab query remains and no favorite query does, the all-tab view is
            // emptied.
            if (searchingText.length() > 0) {
                searchView.setQuery(searchingText, false);
                if (favoriteSearchView != null) {
                    favoriteSearchView.setQuery(searchingText, false);
                }
            } else if (allSearchText.length() > 0 && favoriteSearchText.length() == 0) {
                searchView.setQuery("", false);
            }

            // Posted so the focus clearing runs after the current layout pass rather than during
            // menu preparation.
            if (type.equals("all")) {
                searchView.post(() -> clearSearchViewFocus());
            } else if (favoriteSearchView != null) {
                favoriteSearchView.post(() -> clearFavoriteSearchFocus());
            }
        }
    }

    /**
     * Drops focus and detaches any suggestion cursor from the all-tab search view.
     */
    private void clearSearchViewFocus() {
        searchView.clearFocus();
        if (searchView.getSuggestionsAdapter() != null) {
            searchView.getSuggestionsAdapter().changeCursor(null);
        }

    }

    private void clearFavoriteSearchFocus() {
        favoriteSearchView.clearFocus();
        if (favoriteSearchView.getSuggestionsAdapter() != null) {
            favoriteSearchView.getSuggestionsAdapter().changeCursor(null);

        }
    }

    /**
     * Debounces server search. While typing, each call cancels the pending one and schedules
     * onSearchDelayPassed in 300 ms. That clears isChangeQueryText and calls back in, which now
     * reloads from the first page. Typing "b", "bt", "btc" quickly gives one request for "btc".
     */
    private void searchCoin(String text) {
        searchingText = text.trim();

        if (isChangeQueryText) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> onSearchDelayPassed(), 300);
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("COIN_LIST_LOADED").putExtra("isLoaded", false));
            clearList();
            doApiCall(false, itemCount, 300, searchingText, filterSettingsArray);
        }
    }

    private void onSearchDelayPassed() {
        isChangeQueryText = false;
        searchCoin(searchingText);
    }

    /**
     * Pull-to-refresh is accepted at most once a minute and not while the list is scrolling;
     * otherwise the spinner just stops. For example, a pull 30 s after the last refresh only stops
     * the spinner.
     */
    @Override
    public void onRefresh() {

        Global.hideKeyboard(getActivity());

        if (System.currentTimeMillis() - last_updated > 60 * 1000) { // 60 sec
            if (!isScroll) {
                refresh();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * On each resume it updates the badge, registers the tab receiver, reads the mode from the
     * arguments, and rebuilds the tab through getList. The all tab then asks the host for an ad;
     * the favorite tab hides the ad and its progress bar. The filter receiver is registered last,
     * after the tab is set up.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.i("test_allFragment", "onResume");

        showOrHideBadgeOnMenuFilterIcon();
        registerWhichTabReceiver();

        mSwipeRefreshLayout.setOnRefreshListener(this);

        type = getArguments().getString("type");

        getList();

        if (type.equals("all")) {
            ((CoinPriceActivity) context).getAdvertisement(this);
        } else {

            hideAD();
            hideFavoriteProgressBar();
        }

        registerFilteredDataReceiver();
    }

    private void hideFavoriteProgressBar() {
        if (favoriteProgressBar != null) {
            favoriteProgressBar.setVisibility(View.GONE);
        }
    }

    private void getList() {

        Log.i("test_allFragment", "getlist");

        if (type.equals("all")) {
            handleAllTab();
        } else {
            handleFavoriteTab();
        }

        if (coinPriceAdapter != null && isChangeFilterSettings) {
            handleFilterSettings();
        }
    }

    /**
     * The all tab reloads with the current filter and the favorite tab re-filters locally. The
     * flag is then cleared so this runs once per change.
     */
    private void handleFilterSettings() {
        if (type.equals("all")) {
            clearList();
            doApiCall(false, itemCount, 300, searchingText, filterSettingsArray);
        } else {
            coinPriceAdapter.filter();
        }
        isChangeFilterSettings = false;
    }

    /**
     * Marks ads as on, removes any ad row before adding one, and redraws the list.
     */
    @Override
    public void showAD() {
        isShowAd = true;
        coinPriceAdapter.removeAD();
        coinPriceAdapter.addAD();
        recyclerView.getRecycledViewPool().clear();
        coinPriceAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter callback. INVISIBLE rather than GONE keeps the text's layout space while it is
     * hidden.
     */
    @Override
    public void showOrHideEmptyString(Boolean isListEmpty) {
        if (isListEmpty) {
            emptyString.setVisibility(View.VISIBLE);
        } else {
            emptyString.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hiding applies only on the all tab, the tab on which progressBar is looked up.
     */
    @Override
    public void showOrHideProgressBar(Boolean status) {

        if (status) {
            Global.animateProgressView(progressBar);
        } else {
            if (getArguments().getString("type").equals("all")) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades the jump-to-top arrow in when the list is away from position 0 and out at the top. The
     * view stays VISIBLE; only its alpha changes.
     */
    private void showArrowIv(int position) {

        ImageView arrow = view.findViewById(R.id.arrow);
        arrow.setVisibility(View.VISIBLE);

        if (position != 0) {
            arrow.animate().alpha(1f).start();
            arrow.setOnClickListener(v -> onArrowClick(arrow, v));
        } else {
            arrow.animate().alpha(0f).start();
        }
    }

    /**
     * Jumps to the top and fades the arrow. After one second it re-enables pull-to-refresh and
     * clears isScroll.
     */
    private void onArrowClick(ImageView arrow, View v) {

        recyclerView.scrollToPosition(0);
        arrow.animate().alpha(0f).start();
        new Handler().postDelayed(() -> {
            mSwipeRefreshLayout.setEnabled(true);
            isScroll = false;
        }, 1000);
    }

    /**
     * CoinPriceActivity implements it, as cast in onAttach, to open the filter dialog for "all" or
     * "favorite".
     */
    public interface IFilter {
        void showDialog(String type);
    }

}
