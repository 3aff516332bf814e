/*
 * Pages through the server's coin list for the text in the search field and shows it with favorite
 * stars. Each request sends the running item offset as skip. PaginationListener asks for the next
 * page while currentPage is below totalPage and no request is running. Typing restarts the list
 * after a short pause, and replies that belong to an older query are discarded. Before each page
 * is shown, CoinPriceActivity's shared favorite lists are reloaded from storage, so the stars and
 * the adapter's later favorite changes start from the saved state.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.CoinPriceAdapter;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.listeners.PaginationListener;
import com.almevex.minerbox_android.models.CoinPrice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the coin list and adds or removes favorites with the star of each row (CoinPriceAdapter
 * in its "all" mode sends the favorite requests and updates the stored favorites).
 */
public class AddFavoriteActivity extends DefaultActivity implements SearchView.OnQueryTextListener, CoinPriceAdapter.ShowOrHideEmptyString {

    /**
     * This same list is handed to the adapter by setCurrentList. Clearing it here empties what the
     * adapter shows once it is notified.
     */
    private final List<CoinPrice> coinsList = new ArrayList<>();
    private final Handler mHandler = new Handler();
    private CoinPriceAdapter coinPriceAdapter;
    private TextView emptyString;
    /**
     * The query of the newest text change. Each request copies it so its reply can be matched
     * against it.
     */
    private String textQuery = "";
    /**
     * The number of coins received so far for the current query. It is sent as skip, so each
     * request continues after the last row.
     */
    private int itemCount = 0;
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Set while a page request is running, so PaginationListener does not start a second one. Both
     * reply callbacks clear it.
     */
    private boolean isLoading = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite);
        Global.setActionBarTitle(this, getString(R.string.add_coins_to_favorites));
        emptyString = findViewById(R.id.empty_string);

        SearchView searchView = findViewById(R.id.searchInCoins);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(this);

        RecyclerView recyclerView = findViewById(R.id.coins_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnTouchListener(new BaseTouchListener(this, 3));
        coinPriceAdapter = new CoinPriceAdapter(this, null);
        coinPriceAdapter.showOrHideEmptyString = this;
        coinPriceAdapter.setTabType(0);
        coinPriceAdapter.setCurrentList(coinsList);
        recyclerView.setAdapter(coinPriceAdapter);
        recyclerView.addOnScrollListener(new PaginationListener(layoutManager) {
            @Override
            public void loadNextPage() {
                isLoading = true;
                // currentPage is counted up before the request, so isLastPage already compares the
                // page being loaded against totalPage.
                currentPage++;
                doApiCall();
            }

            @Override
            public boolean isLastPage() {
                return currentPage >= totalPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public void onPositionChanged(int firstVisibleItemPosition) {
            }
        });

        showProgressBar();
        // The first page is requested with an empty query, which the server treats as "all coins".
        doApiCall();
    }

    /**
     * Fetches the next page of coins for the current query, 300 at a time, and marks the ones that
     * are already favorites.
     */
    private void doApiCall() {
        HashMap<String, String> query = new HashMap<>();
        query.put("skip", String.valueOf(itemCount));
        query.put("limit", String.valueOf(PaginationListener.PAGE_SIZE));
        query.put("search", textQuery);
        query.put("short", "1");
        // The query as it was when the request was sent. Comparing it in the reply detects that
        // the user typed something else in the meantime.
        final String search = textQuery;
        new ApiRequestImpl().getCoinsList(this, new JSONObject(query), new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response, String data) {
                hideProgressBar();
                // isLoading is cleared even for a dropped reply, so paging for the new query is
                // not blocked.
                isLoading = false;
                // A reply for an older query is dropped.
                if (search.equals(textQuery)) createArrayList(response);
            }

            @Override
            public void onTaskFailed(String response) {
                hideProgressBar();
                isLoading = false;
                if (response != null) {
                    Toast.makeText(AddFavoriteActivity.this, Global.localization(AddFavoriteActivity.this, response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void createArrayList(String response) {
        // The adapter's favorite calls add to and store these shared lists, so they start from the
        // stored favorites, as in CoinPriceAllFragment.
        CoinPriceActivity.coinsFavoriteId.clear();
        // Both shared lists are rebuilt from storage on every page, so they never keep stale or
        // duplicate entries from an earlier page.
        CoinPriceActivity.coinsFavoriteId.addAll(Global.getCoinsFavoriteId(this));
        CoinPriceActivity.favoriteCoinPrices.clear();
        CoinPriceActivity.favoriteCoinPrices.addAll(Global.getCoinPricesList(this, "favorite"));
        List<String> favoriteIds = CoinPriceActivity.coinsFavoriteId;
        List<CoinPrice> page = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject rates = jsonObject.optJSONObject("rates");
            JSONArray results = jsonObject.getJSONArray("results");
            // The number of pages is rounded up. A count of two and a half page sizes gives 3
            // pages. A count of 0 gives 0, so isLastPage is true at once and no further page is
            // asked for.
            totalPage = (int) Math.ceil(jsonObject.optInt("count") / (double) PaginationListener.PAGE_SIZE);
            // The offset grows by the rows actually received, not by the page size, so a short
            // last page still gives the right skip.
            itemCount += results.length();
            Gson gson = new Gson();
            for (int i = 0; i < results.length(); i++) {
                CoinPrice coinPrice = gson.fromJson(results.getJSONObject(i).toString(), CoinPrice.class);
                coinPrice.setFavorite(favoriteIds.contains(coinPrice.getCoinId()));
                if (rates != null) {
                    // The rate is taken from the rates object under the currency code of the
                    // user's saved currency.
                    coinPrice.setRate(rates.optDouble(Global.loadCurrency(this, Global.getUserIdPreferences(this)).getCur()));
                }
                page.add(coinPrice);
            }
        } catch (JSONException e) {
            // On malformed JSON, the rows parsed before the error are still added below.
            e.printStackTrace();
        }
        coinPriceAdapter.addItemsWithoutClearing(page);
        // The empty label follows the shared list as it stands after this page was added.
        showOrHideEmptyString(coinsList.isEmpty());
    }

    /**
     * Runs 300 ms after the last change of the query text and starts the list again from the first
     * page of that query.
     */
    public static void runDeferredSearch(AddFavoriteActivity activity) {
        // Every paging counter goes back to the first page before the request, so the new query
        // starts at skip 0.
        activity.itemCount = 0;
        activity.currentPage = 1;
        activity.totalPage = 1;
        activity.coinsList.clear();
        // The adapter is told about the cleared list before the request, so the old query's rows
        // disappear right away.
        activity.coinPriceAdapter.notifyDataSetChanged();
        activity.showProgressBar();
        activity.doApiCall();
    }

    public static boolean onListTouch(AddFavoriteActivity activity, View view, MotionEvent event) {
        Global.hideKeyboard(activity);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Global.hideKeyboard(this);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        textQuery = newText;
        // Any pending delayed search is cancelled first. Only the last change within the 300 ms
        // window starts a request.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new ActivityRunnable(this, 6), 300);
        return false;
    }

    @Override
    public void showOrHideEmptyString(Boolean show) {
        emptyString.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOrHideProgressBar(Boolean show) {
        if (show) showProgressBar();
        else hideProgressBar();
    }

    @Override
    public void onBackPressed() {
        Global.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // Cancelling the pending search stops it from running against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
