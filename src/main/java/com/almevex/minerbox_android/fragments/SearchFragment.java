/*
 * Shows a searchable list of either fiat currencies or coins, chosen by the "key" argument from
 * newInstance. Fiat keys filter the static CoinConverterActivity.ALL_FIATS_LIST locally. Coin keys
 * page coins from the server 300 at a time into a static list shared across instances, so a
 * reopened fragment resumes from what is cached. Text changes in coin mode are debounced through
 * mHandler, paging is reset, and replies for an outdated query are dropped by comparing against
 * the static textQuery. The host must be AddWalletType or CoinConverterActivity; for the latter a
 * fragmentFlag is set on attach and cleared on detach.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddWalletType;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.adapters.CoinArrayAdapter;
import com.almevex.minerbox_android.adapters.RateArrayAdapter;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.listeners.PaginationListener;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.models.Fiat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    /**
     * Static, so loaded coins outlive this fragment; clearCoinsList and clearList empty it, and
     * the adapter is built directly over it.
     */
    private static final List<CoinPrice> coinsList = new ArrayList<>();
    /**
     * Holds only the page parsed by the latest reply before it is handed to the adapter.
     */
    private final ArrayList<CoinPrice> tempList = new ArrayList<>();
    /**
     * Carries the pending debounced search; its callbacks are dropped on each new keystroke and on
     * detach.
     */
    private final Handler mHandler = new Handler();
    @BindView(R.id.coin_list) @SuppressLint("NonConstantResourceId")
    RecyclerView recyclerView;
    private Activity activity;
    private Context context;
    private View view;
    private String key;
    private CoinArrayAdapter coinArrayAdapter;
    private RateArrayAdapter fiatArrayAdapter;
    private TextView emptyString;
    private ImageView progressBar;
    /**
     * currentPage and totalPage decide whether a loading footer stays and whether isLastPage is
     * set; itemCount is the skip offset for the next request.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private int itemCount = 0;
    private boolean isLastPage = false;
    private boolean isLoading = false;
    /**
     * Latest search text, shared statically; a reply whose search text differs from it is ignored.
     */
    private static String textQuery = "";
    /**
     * When true, searchCoin defers the fetch instead of running it at once.
     */
    private boolean isChangeQueryText;
    private int allCoinPricesListSize = 0;

    public static SearchFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key", key);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void clearCoinsList() {
        coinsList.clear();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host is chosen by simple class name; any host not named AddWalletType is cast to
        // CoinConverterActivity and throws if it is not one.
        if (context.getClass().getSimpleName().equals("AddWalletType")) {
            this.activity = (AddWalletType) context;
        } else {
            this.activity = (CoinConverterActivity) context;
            ((CoinConverterActivity) activity).fragmentFlag = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, view);
        // Without arguments neither the list nor the search view is set up.
        if (getArguments() != null) {
            key = requireArguments().getString("key");
            init(key);
            initSearchView(key);
        }
        return view;
    }

    @Override
    public void onDetach() {
        // Drops any debounced search still queued so it cannot run after detach.
        mHandler.removeCallbacksAndMessages(null);
        if (!context.getClass().getSimpleName().equals("AddWalletType"))
            ((CoinConverterActivity) context).fragmentFlag = false;
        // A non-empty query means the shared list holds filtered results, so it is cleared and the
        // next open loads the full list; an empty query keeps the cache.
        if (!textQuery.isEmpty()){
            clearList();
        }
        super.onDetach();

    }

    private void init(String key) {
        if (key.equals("fiat") || key.equals("fiat_add")) {
            initRateArrayAdapter(key);
        } else if (key.equals("coin_info") || key.equals("coin_add") ||
                key.equals("wallet_coins")) {
            initCoinsList(key);
        }
    }

    /**
     * Resets the query, wires the adapter and paging listener to the shared list, then either
     * fetches the first page or resumes from the cached size.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCoinsList(String key) {
        textQuery = "";
        itemCount = coinsList.size();
        progressBar = view.findViewById(R.id.chat_progress_bar);
        emptyString = view.findViewById(R.id.empty_string);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        recyclerView.setOnTouchListener((view, motionEvent) -> {
            Global.hideKeyboard(activity);
            // Returning false hides the keyboard without consuming the touch, so scrolling still
            // works.
            return false;
        });

        coinArrayAdapter = new CoinArrayAdapter(context, coinsList, key, progressBar);
        recyclerView.setAdapter(coinArrayAdapter);
        // The listener reads isLoading and isLastPage; loadNextPage sets isLoading, cleared in
        // createArrayList, and requests the next 300 from offset itemCount with the current query.
        recyclerView.addOnScrollListener(new PaginationListener(linearLayoutManager) {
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

            // Required by the listener; position changes need no handling here.
            @Override
            public final void onPositionChanged(int newPosition) {

            }
        });
        // An empty cache starts a first fetch at offset 0.
        if (itemCount == 0) {
            Global.animateProgressView(progressBar);
            emptyString.setVisibility(View.GONE);
            doApiCall(false, itemCount, 300, textQuery);
        } else {
            // Resumes paging from the cache: 600 cached items give itemCount 599 and currentPage
            // 599 / 300 = 1.
            itemCount -= 1;
            currentPage = itemCount / 300;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRateArrayAdapter(String key) {
        emptyString = view.findViewById(R.id.empty_string);
        // The adapter works over the shared fiat list; an item click passes the Fiat and the key
        // to the host, which must then be a CoinConverterActivity.
        fiatArrayAdapter = new RateArrayAdapter(getContext(), R.layout.item_coin_array, CoinConverterActivity.ALL_FIATS_LIST);

        ListView listView = view.findViewById(R.id.fiat_list);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(fiatArrayAdapter);

        listView.setOnItemClickListener((adapterView, view, position, l) -> {
            Global.hideKeyboard(getActivity());
            Fiat item = fiatArrayAdapter.getItem(position);
            if (item != null) {
                ((CoinConverterActivity) requireActivity()).checkFiatListContains(item, key);
            }
        });
        listView.setOnTouchListener((v, event) -> {
            Global.hideKeyboard(activity);
            return false;
        });

    }

    private void initSearchView(String key) {
        SearchView searchView = view.findViewById(R.id.search_view);
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        Objects.requireNonNull(searchManager);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra; searching happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (key.equals("fiat") || key.equals("fiat_add")) {
                    if (!CoinConverterActivity.ALL_FIATS_LIST.isEmpty()) {
                        fiatArrayAdapter.getFilter().filter(newText);
                        // The adapter's Filter works asynchronously, so the empty-result check
                        // waits 100 ms before reading the filtered count.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            if (emptyString != null) {
                                if (fiatArrayAdapter.getCount() == 0)
                                    emptyString.setVisibility(View.VISIBLE);
                                else
                                    emptyString.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                } else if (key.equals("coin_info") || key.equals("coin_add")) {
                    // Only coin_info and coin_add search the server; with the flag set, searchCoin
                    // debounces instead of fetching.
                    isChangeQueryText = true;
                    searchCoin(newText);
                }
                return false;
            }
        });

        searchView.setQueryHint(getResources().getString(R.string.search));
        searchView.setIconifiedByDefault(false);
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);

    }

    /**
     * Works in two passes: with the flag set it cancels any pending post and schedules itself 300
     * ms later with the flag cleared, re-reading textQuery at that time. Typing "b", "bt", "btc"
     * with gaps under 300 ms therefore sends one request, for "btc".
     */
    private void searchCoin(String newText) {
        textQuery = newText;
        if (isChangeQueryText) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> {
                isChangeQueryText = false;
                searchCoin(textQuery);
            }, 300);
        } else {
            // clearList sets itemCount to 0, so the fresh search starts at offset 0.
            clearList();
            doApiCall(false, itemCount, 300, textQuery);
        }
    }

    /**
     * Sends skip, limit and search as JSON params; isAll true would send null params instead, but
     * every call in this class passes false.
     */
    private void doApiCall(final boolean isAll, int skip, int limit, String search) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("skip", String.valueOf(skip));
        hashMap.put("limit", String.valueOf(limit));
        hashMap.put("search", search);
        hashMap.put("short", "1");

        if (progressBar != null) Global.animateProgressView(progressBar);

        JSONObject params = null;
        if (!isAll) {
            params = new JSONObject(hashMap);
        }
        ApiRequestImpl apiRequest = new ApiRequestImpl();
        apiRequest.getCoinsList(context, params, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result, String anotherResult) {
                // A reply for a query other than the current one is ignored.
                if (!search.equals(textQuery)) return;
                // A non-empty search whose known result still fits in one page replaces the list
                // rather than appending to earlier results.
                if (!search.isEmpty() && totalPage <= 1) {
                    clearList();
                }
                createArrayList(result);
            }

            @Override
            public void onTaskFailed(String error) {
                progressBar.setVisibility(View.GONE);
                if (error != null)
                    Toast.makeText(context, Global.localization(context, error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses "count" and the "results" array into CoinPrice objects, advances itemCount by the
     * page length, and updates the footer, isLastPage and the empty message.
     */
    private void createArrayList(String result) {
        tempList.clear();
        try {
            JSONObject jsonResponse = new JSONObject(result);
            allCoinPricesListSize = jsonResponse.optInt("count");
            JSONArray jsonArray = jsonResponse.getJSONArray("results");
            Gson gson = new Gson();
            this.itemCount += jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                CoinPrice coinPrice = gson.fromJson(object.toString(), CoinPrice.class);
                tempList.add(coinPrice);
            }
            // Pages are the count divided by 300 and rounded up; a count of 650 gives 3.
            totalPage = (int) Math.ceil((double) allCoinPricesListSize / (double) 300);
            // Only later pages have a loading footer to remove before new items are appended.
            if (currentPage != PaginationListener.PAGE_START)
                coinArrayAdapter.removeLoading();
            coinArrayAdapter.addItems(tempList);

            // While more pages remain, a footer is shown and paging stays open; otherwise
            // isLastPage stops further loads.
            if (currentPage < totalPage) {
                coinArrayAdapter.addLoading();
                isLastPage = false;
            } else {
                coinArrayAdapter.addLoading();
                coinArrayAdapter.removeLoading();
                isLastPage = true;
            }
            if (tempList.isEmpty())
                emptyString.setVisibility(View.VISIBLE);
            else
                emptyString.setVisibility(View.GONE);

            isLoading = false;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress view is hidden even when parsing fails.
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Resets paging to the first page and empties the shared list; emptyString must already be
     * bound, so this runs only after init.
     */
    private void clearList() {
        coinsList.clear();
        allCoinPricesListSize = 0;
        totalPage = 1;
        itemCount = 0;
        currentPage = PaginationListener.PAGE_START;
        if (coinArrayAdapter != null) coinArrayAdapter.notifyDataSetChanged();
        emptyString.setVisibility(View.GONE);
    }
}
