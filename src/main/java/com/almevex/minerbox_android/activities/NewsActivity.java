/*
 * Runs a four-tab news screen: a ViewPager2 of pages linked to a TabLayout, a toolbar SearchView,
 * and Retrofit calls whose results go into a NewsViewModel scoped to this activity. Query edits
 * are debounced through a Handler. The request then goes out with the current text and a tab code
 * derived from the selected position, and each response is routed to the view-model setter for
 * that code before the tabs are re-enabled. Tab selection, activity results, the category observer
 * and the fragment callback all lead to searchNews, so searchingText, selectedTab and isFocused
 * are state shared by the menu, the tabs and the network callbacks. Adverts are loaded through
 * getAdvertisement, which stores a static AdvertisementLoaded sink that later callbacks deliver
 * into.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Constants;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.GlobalAd;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.interfaces.RetrofitApi;
import com.almevex.minerbox_android.models.AdProviderNewAdData;
import com.almevex.minerbox_android.models.Advert;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.News;
import com.almevex.minerbox_android.models.NewsData;
import com.almevex.minerbox_android.newsFragments.NewsFragment2;
import com.almevex.minerbox_android.newsFragments.NewsViewModel;
import com.almevex.minerbox_android.newsFragments.RetrofitCallBack;
import com.almevex.minerbox_android.newsFragments.ViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements NewsFragment2.NewsSourceSender so a fragment can push a title into the search box
 * through setNewsTitle.
 */
public class NewsActivity extends DefaultActivity implements NewsFragment2.NewsSourceSender {

    /**
     * Assigned in onCreateOptionsMenu and replaced each time the menu is rebuilt; it stays null
     * until then, which onPrepareOptionsMenu checks.
     */
    public SearchView newsSearchView;
    public TabLayout tabLayout;
    public ViewPager2 pager2;
    public RetrofitApi retrofit;
    private NewsViewModel viewModel;
    private final ArrayList<News> newsArrayList = new ArrayList<>();
    /**
     * Current query text. Both API requests read this field rather than the argument passed to
     * searchNews, so it has to be updated before a search is triggered.
     */
    public String searchingText = "";
    public ImageView closeButton = null;
    /**
     * Static, so the sink set by getAdvertisement is shared by every instance. updateAdvert and
     * the ad callbacks dereference it, so getAdvertisement must run before any of them.
     */
    private static AdvertisementLoaded advertisementLoaded;
    private String coin_key;
    /**
     * Carries the pending debounced search; searchNews removes every message on it before posting
     * again.
     */
    private Handler mHandler = new Handler();
    /**
     * True while the user is typing. It makes searchNews schedule a delayed search instead of
     * calling the API, and searchAfterDelay clears it just before the real request.
     */
    private boolean isChangeQueryText = false;
    /**
     * Set only when the query changes to empty, so it is either null or "". onTabSelected re-runs
     * a search on an empty query only once this has been set.
     */
    private String emptyString;
    /**
     * Tab code sent to the server, not the tab position. onTabSelected maps positions 0, 1, 2 and
     * 3 to codes 0, 1, 4 and 5.
     */
    private int selectedTab = 0;
    private Menu menu;
    /**
     * Kept so onCreateOptionsMenu can hide the add item again when the menu is rebuilt after a tab
     * other than the first was selected.
     */
    private boolean isVisibleAddButton = true;
    /**
     * onPrepareOptionsMenu reads this to decide whether the SearchView is shown expanded with its
     * background or collapsed.
     */
    private boolean isFocused = false;
    /**
     * Read from the launching intent's extra; when true, initTabs starts on the third tab.
     */
    private boolean fromDynamicLink = false;

    private SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves the SearchView's default submit handling in place; searching
            // is driven from onQueryTextChange instead.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // The typing flag is set before searchNews so the call is debounced rather than sent
            // for each keystroke. Tab clicks stay disabled until a non-null response re-enables
            // them.
            searchingText = newText;
            isChangeQueryText = true;
            tabLayout.setClickable(false);
            viewModel.setIsRefreshing(true);
            searchNews(newText);
            if (Objects.equals(newText, "")) {
                emptyString = newText;
            }
            return false;
        }
    };
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Global.setActionBarTitle(this, getString(R.string.news));
        // The provider returns the same NewsViewModel instance to anything that asks for it with
        // this activity as owner.
        viewModel = new ViewModelProvider(this).get(NewsViewModel.class);

        Intent intent = getIntent();
        if (intent != null){
            // Must be read before initTabs, which uses it to pick the starting tab.
            fromDynamicLink = intent.getBooleanExtra("fromDynamicLink", false);
        }

        initRetrofit();
        initTabs();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);
        // When the view model's category changes, a non-null value expands the search item and a
        // search runs. The category is passed to searchNews, but the request itself is built from
        // searchingText, and it is debounced if the typing flag is still set.
        viewModel.getCategoryData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String category) {
                if (viewModel.getCategoryData().getValue() != null) {
                    MenuItem item = menu.findItem(R.id.menu_news_search);
                    item.expandActionView();
                }
                searchNews(category);
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code. Result 2 carries a news count in the
        // "count" extra, with 0 if it is absent.
        if (resultCode == 2) {
            if (data != null) {
                viewModel.setNewsCount(data.getIntExtra("count", 0));
            }
        }
        // Result 6 carries a text to search. The view is focused and expanded, and the third tab
        // is selected. setQuery with submit true then fires onQueryTextChange if the text differs,
        // which schedules the debounced search.
        if (resultCode == 6) {
            if (data != null) {
                viewModel.setIsRefreshing(true);
                searchingText = data.getStringExtra("searched_text");
                // isFocused is set first so a later onPrepareOptionsMenu keeps the view expanded
                // instead of collapsing it.
                isFocused = true;
                newsSearchView.setIconified(false);
                TabLayout.Tab myFeedTab = tabLayout.getTabAt(2);
                tabLayout.selectTab(myFeedTab);
                pager2.setCurrentItem(2);
                newsSearchView.setQuery(searchingText, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the RetrofitApi used by getNews and getNewsForUser. The base URL passes through
     * ServerAddress.rewrite, bodies are parsed with Gson, and reads time out after 25 seconds.
     */
    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(com.almevex.minerbox_android.api.ServerAddress.rewrite("https://203.0.113.10:3000/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .readTimeout(25000, TimeUnit.MILLISECONDS)
                        .build())
                .build()
                .create(RetrofitApi.class);
    }

    /**
     * The mediator creates one tab per adapter page and styles each through configureTab. The
     * selection listener is attached after that, and the start-up selections further down go
     * through it, so they also set selectedTab.
     */
    private void initTabs() {
        tabLayout = findViewById(R.id.news_tab_layout);
        pager2 = findViewById(R.id.news_viewPager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), getLifecycle());
        pager2.setAdapter(adapter);

        new TabLayoutMediator(tabLayout, pager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                configureTab(tab, position);
            }
        }).attach();


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The view model's news data is cleared and tab clicks are disabled before the new
                // tab loads; a later non-null response from getNews or getNewsForUser re-enables
                // them.
                viewModel.setNewsMutableLiveData(null);
                pager2.setCurrentItem(tab.getPosition());
                tabLayout.setClickable(false);
                // Maps position to the server tab code; for example, the third tab (position 2)
                // sets selectedTab to 4. Every tab but the first hides the add item and resets the
                // news count to -1. The menu may not exist yet, so isVisibleAddButton records the
                // state for onCreateOptionsMenu.
                switch (tab.getPosition()) {
                    case 0:
                        selectedTab = 0;
                        if (menu != null && menu.findItem(R.id.menu_news_add) != null) {
                            menu.findItem(R.id.menu_news_add).setVisible(true);
                        }
                        isVisibleAddButton = true;
                        break;
                    case 1:
                        selectedTab = 1;
                        if (menu != null && menu.findItem(R.id.menu_news_add) != null) {
                            menu.findItem(R.id.menu_news_add).setVisible(false);
                        }
                        isVisibleAddButton = false;
                        viewModel.setNewsCount(-1);
                        break;
                    case 2:
                        selectedTab = 4;
                        if (menu != null && menu.findItem(R.id.menu_news_add) != null) {
                            menu.findItem(R.id.menu_news_add).setVisible(false);
                        }
                        isVisibleAddButton = false;
                        viewModel.setNewsCount(-1);
                        break;
                    case 3:
                        selectedTab = 5;
                        if (menu != null && menu.findItem(R.id.menu_news_add) != null) {
                            menu.findItem(R.id.menu_news_add).setVisible(false);
                        }
                        isVisibleAddButton = false;
                        viewModel.setNewsCount(-1);
                        break;
                }
                // Re-runs the current query for the new tab. With an empty query, a search runs
                // only if the query was earlier edited down to empty.
                if (!searchingText.isEmpty()) {
                    searchNews(searchingText);
                } else if (emptyString != null) {
                    searchNews(emptyString);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Three separate conditions each open the third tab without animation and hide the add
        // button: the fromDynamicLink extra, no logged-in user, or a stored added_news_count of 0.
        if (fromDynamicLink) {
            pager2.setCurrentItem(2, false);
            TabLayout.Tab myFeedTab = tabLayout.getTabAt(2);
            tabLayout.selectTab(myFeedTab);
            isVisibleAddButton = false;
        }
        if (!Global.getLogin(this)) {
            pager2.setCurrentItem(2, false);
            TabLayout.Tab myFeedTab = tabLayout.getTabAt(2);
            tabLayout.selectTab(myFeedTab);
            isVisibleAddButton = false;
        }

        if (Global.getSharedPrefInt(this, "added_news_count") == 0) {
            pager2.setCurrentItem(2, false);
            TabLayout.Tab myFeedTab = tabLayout.getTabAt(2);
            tabLayout.selectTab(myFeedTab);
            isVisibleAddButton = false;
        }
        pager2.setUserInputEnabled(true);
        pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
    }

    /**
     * Static entry that forwards to the private configureTab of the given activity.
     */
    public static void configureNewsTab(NewsActivity newsActivity, TabLayout.Tab tab, int position) {
        newsActivity.configureTab(tab, position);
    }

    /**
     * Each tab gets a one-line, centred, end-ellipsized TextView. Its size of 12 is multiplied by
     * the display density and applied in pixels, so density 2.0 gives 24 px. Positions above 3
     * build a view that is never attached.
     */
    private void configureTab(@NonNull TabLayout.Tab tab, int position) {
        TextView tabTextView = new TextView(this);
        tabTextView.setMaxLines(1);
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * getResources().getDisplayMetrics().density);
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setEllipsize(TextUtils.TruncateAt.END);
        switch (position) {
            case 0:
                tabTextView.setText(getString(R.string.my_feed));
                tab.setCustomView(tabTextView);
                break;
            case 1:
                tabTextView.setText(getString(R.string.top_news));
                tab.setCustomView(tabTextView);
                break;
            case 2:
                tabTextView.setText(getString(R.string.all_news));
                tab.setCustomView(tabTextView);
                break;
            case 3:
                tabTextView.setText("Twitter");
                tab.setCustomView(tabTextView);
        }
    }

    /**
     * Posted by searchNews. When it runs, it clears the typing flag, so the next searchNews call
     * goes to the network.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchAfterDelay();
        }
    };

    /**
     * Static entry that forwards to the private searchAfterDelay.
     */
    public static void searchAfterDelay(NewsActivity newsActivity) {
        newsActivity.searchAfterDelay();
    }

    /**
     * Searches with the field, which holds the latest text at the moment the delay expires.
     */
    private void searchAfterDelay() {
        isChangeQueryText = false;
        searchNews(searchingText);
    }

    private void searchNews(String searchingText) {
        // While the query is being typed, debounce the request by 300 ms
        if (isChangeQueryText) {
            // Typing "eth" quickly gives three calls, each dropping the pending post, so a single
            // request is sent 300 ms after the last keystroke.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(searchRunnable, 300);
        } else {
            // Logged-in users get the personalised request that carries their stored credentials.
            if (Global.getLogin(this)) {
                getNewsForUser();
            } else {
                getNews();
            }
        }
    }

    private void sortBySaved() {
        ArrayList<News> arrayList = new ArrayList<>();
        for (News news : newsArrayList) {
        }
        initRecyclerView(arrayList);
    }

    /**
     * Hides the current ad and asks GlobalAd to refresh ads for the coin key. A new ad is loaded
     * into the static sink only once that refresh completes; if it fails, the ad stays hidden.
     */
    private void updateAdvert(String coin_key) {
        advertisementLoaded.hideAD();
        GlobalAd.updateAdvert(this, coin_key, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result, String isDelta) {
                GlobalAd.getAd(NewsActivity.this, coin_key, advertisementLoaded);
            }

            @Override
            public void onTaskFailed(String error) {

            }
        });
    }

    /**
     * Handles the add source, bookmarked news and search menu items.
     *
     * @param item Selected menu item.
     * @return Returns {@code true} when the event was handled here.
     */

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Bookmarks and adding sources need a login. Without one, LoginActivity opens with plain
        // startActivity, so no result comes back. onActivityResult branches only on result codes,
        // so request codes 3 and 1 are not consulted there.
        switch (item.getItemId()) {
            case R.id.menu_news_bookmark:
                if (Global.getLogin(this)) {
                    startActivityForResult(new Intent(this, BookmarkedNewsActivity.class), 3);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                return true;
            case R.id.menu_news_add:
                if (Global.getLogin(this)) {
                    startActivityForResult(new Intent(this, AddNewsSourceActivity.class), 1);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                return true;
            case R.id.menu_news_search:
                // Only records focus, so the next onPrepareOptionsMenu keeps the SearchView
                // expanded.
                isFocused = true;
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Static entry that sets the given activity's private focus flag.
     */
    public static void setFocused(NewsActivity newsActivity, boolean isFocused) {
        newsActivity.isFocused = isFocused;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated on each call. The add item's visibility is restored
        // from isVisibleAddButton, and the SearchView is fetched again with the listener and the
        // current query, which is set without submitting.
        menu.clear();
        getLifecycle();
        getMenuInflater().inflate(R.menu.news_toolbar, menu);
        if (!isVisibleAddButton) {
            menu.findItem(R.id.menu_news_add).setVisible(false);
        }
        // Stored for onTabSelected and the category observer, which toggle or expand items after
        // the menu is created.
        this.menu = menu;
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_news_search).getActionView();
        newsSearchView = searchView;
        newsSearchView.setQuery(searchingText, false);
        newsSearchView.setOnQueryTextListener(listener);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_news_search);
        if (newsSearchView != null) {
            // The SearchView's close and search buttons are private, so they are reached via reflection
            try {
                // The lookups use fields declared by the runtime SearchView class. If either is
                // missing, the exception is printed and the click handlers below are not
                // installed.
                Field closeButtonField = newsSearchView.getClass().getDeclaredField("mCloseButton");
                closeButtonField.setAccessible(true);
                closeButton = (ImageView) closeButtonField.get(newsSearchView);

                Field mSearchButtonField = newsSearchView.getClass().getDeclaredField("mSearchButton");
                mSearchButtonField.setAccessible(true);
                ImageView mSearchButton = (ImageView) mSearchButtonField.get(newsSearchView);

                // Tapping the search icon records focus, expands the view, shows the close button
                // and applies the search background.
                mSearchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isFocused = true;
                        newsSearchView.setIconified(false);
                        closeButton.setVisibility(View.VISIBLE);
                        newsSearchView.setBackground(ContextCompat.getDrawable(NewsActivity.this, R.drawable.news_search_background));
                    }
                });

                // Close first clears a non-empty query and searches again with emptyString. Only a
                // tap on an already empty query collapses the view and clears focus.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!searchingText.isEmpty()) {
                            searchingText = "";
                            newsSearchView.setQuery("", false);
                            closeButton.setVisibility(View.VISIBLE);
                            searchNews(emptyString);
                        } else {
                            isFocused = false;
                            newsSearchView.setIconified(true);
                            newsSearchView.setBackground(null);
                        }
                    }
                });
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }

            // Reapplies the expanded or collapsed look from isFocused each time the menu is
            // prepared. closeButton may still be null if the reflection failed, hence the guard.
            if (isFocused) {
                newsSearchView.setIconified(false);
                newsSearchView.setBackground(ContextCompat.getDrawable(NewsActivity.this, R.drawable.news_search_background));
                try {
                    closeButton.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            } else {
                newsSearchView.setIconified(true);
                newsSearchView.setBackground(null);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void getAdvertisement(AdvertisementLoaded advertisementLoaded, String coinKey) {
        // Stores the sink that the ad callbacks deliver into, then starts the refresh for coinKey.
        NewsActivity.advertisementLoaded = advertisementLoaded;
        coin_key = coinKey;

        updateAdvert(coinKey);
    }

    private void getAd(String zone) {
        JSONObject bodyParams = new JSONObject();
        try {
            // subscribed is 1 when either the premium or the standard subscription is active, and
            // 0 otherwise. If building the body throws, the error is printed and the request still
            // goes out with whatever was put.
            int subscribe =
                    Global.getSubscription(this, "minerbox_premium") ||
                            Global.getSubscription(this, "minerbox_standard") ? 1 : 0;
            bodyParams.put("zone", zone);
            bodyParams.put("subscribed", subscribe);
            bodyParams.put("deviceType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiRequestImpl().getAdData(this, bodyParams,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String error) {
                        Gson gson = new Gson();
                        // A provider name matching the fixed name (case-insensitive) is fetched
                        // through the static forwarding helper with its redirect parameter. With
                        // no provider name, the embedded ad is copied field by field into an
                        // Advertisement marked to show to subscribers. Any other provider name
                        // produces no ad.
                        AdProviderNewAdData newAdProvider = gson.fromJson(response, AdProviderNewAdData.class);
                        if (newAdProvider.getProviderName() != null) {
                            if (newAdProvider.getProviderName().equalsIgnoreCase("coinzilla")) {
                                Advert advert = new Advert();
                                advert.setProviderId(newAdProvider.getProviderId());
                                advert.setProviderName(newAdProvider.getProviderName());
                                advert.set_native(newAdProvider.isNative());
                                advert.setTrack(newAdProvider.isTrack());
                                advert.setZoneName(newAdProvider.getZone());
                                requestCoinzillaAd(NewsActivity.this, advert, newAdProvider.getRedirectParam());
                            }
                        } else {
                            Advertisement advertisement = new Advertisement();
                            advertisement.setZone(newAdProvider.getZone());
                            advertisement.setTrack(newAdProvider.isTrack());
                            advertisement.setTitle(newAdProvider.getAd().getTitle());
                            advertisement.setDescription(newAdProvider.getAd().getDesc());
                            advertisement.setDescriptionShort(newAdProvider.getAd().getShortDesc());
                            advertisement.setThumbnail(newAdProvider.getAd().getIcon());
                            advertisement.setCtaButton(newAdProvider.getAd().getButtonName());
                            advertisement.setUrl(newAdProvider.getAd().getUrl());
                            advertisement.setProvider_id(newAdProvider.getProviderId());
                            advertisement.setShowToSubscribed(true);
                            advertisementLoaded.initAD(advertisement);
                        }
                    }

                    @Override
                    public void onTaskFailed(String error) {

                    }
                });
    }

    /**
     * Static entry that forwards to the private advert request of the given activity.
     */
    public static void requestCoinzillaAd(NewsActivity newsActivity, Advert advert, String redirectParam) {
        newsActivity.getCoinzillaAD(advert, redirectParam);
    }


    private void getCoinzillaAD(Advert advert, String redirectParam) {
        // Requests AD_ENDPOINT followed by the redirect parameter, passing 25000 as the timeout
        // value to ApiRequestSecure.
        new ApiRequestSecure(this, 25000).simpleRequest(this,
                0, Constants.AD_ENDPOINT + redirectParam, null,
                new OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(String response, String error) {
                        try {
                            // The "ad" object is mapped with Gson. When advert is non-null, its
                            // provider, zone and track values overwrite the parsed ones. A parse
                            // failure is printed and no ad is delivered. A non-null error string
                            // is shown as a toast after the ad is delivered.
                            JSONObject jsonObject = new JSONObject(response);
                            String adJson = jsonObject.getJSONObject("ad").toString();
                            Gson gson = new Gson();
                            Advertisement advertisement = gson.fromJson(adJson, Advertisement.class);
                            if (advert != null) {
                                advertisement.setProvider_id(advert.getProviderId());
                                advertisement.setZone_id(advert.getZoneId());
                                advertisement.setTrack(advert.isTrack());
                                advertisement.setZone(advert.getZoneName());
                            }
                            advertisementLoaded.initAD(advertisement);
                            if (error != null) {
                                Toast.makeText(NewsActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTaskFailed(String error) {
                        if (error != null) {
                            Toast.makeText(NewsActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getNews() {
        // Request without user credentials: page 0, the current query and the server tab code.
        Call<NewsData> call = retrofit.getNews(0, "", searchingText, "", selectedTab, "");
        call.enqueue(new RetrofitCallBack<NewsData>(this) {
            @Override
            public void onSuccessfulResponse(Response<NewsData> response) {
                if (response.body() != null) {
                    // Bodies for codes 1, 4 and 5 go to their view-model setters. Only a non-null
                    // body re-enables tab clicks and clears the refreshing flag.
                    switch (selectedTab) {
                        case 1:
                            viewModel.setTopNewsSearchedNewsData(response.body());
                            break;
                        case 4:
                            viewModel.setAllNewsSearchedData(response.body());
                            break;
                        case 5:
                            viewModel.setTwitterNewsSearchedData(response.body());
                            break;
                    }
                    tabLayout.setClickable(true);
                    viewModel.setIsRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                super.onResponse(call, response);
            }
        });
    }

    private void getNewsForUser() {
        // Same request as getNews, plus the stored auth value and user id.
        Call<NewsData> call = retrofit.getNewsForUser(Global.getUserAuthPreferences(NewsActivity.this), Global.getUserIdPreferences(NewsActivity.this), 0, "", searchingText, "", selectedTab, "");
        call.enqueue(new RetrofitCallBack<NewsData>(this) {
            @Override
            public void onSuccessfulResponse(Response<NewsData> response) {
                if (response.body() != null) {
                    // Unlike getNews, code 0 (the first tab) is also routed here, to
                    // setSearchedNewsData.
                    switch (selectedTab) {
                        case 0:
                            viewModel.setSearchedNewsData(response.body());
                            break;
                        case 1:
                            viewModel.setTopNewsSearchedNewsData(response.body());
                            break;
                        case 4:
                            viewModel.setAllNewsSearchedData(response.body());
                            break;
                        case 5:
                            viewModel.setTwitterNewsSearchedData(response.body());
                            break;
                    }
                    tabLayout.setClickable(true);
                    viewModel.setIsRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                super.onResponse(call, response);
            }
        });
    }

    private void initRecyclerView(final ArrayList<News> newsList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    }

    @Override
    public void setNewsTitle(String newsTitle) {
        // Called by a fragment through NewsSourceSender. It stores the title as the query, keeps
        // the view expanded, and sets the text with submit; a changed text reaches the listener,
        // which schedules the debounced search.
        this.searchingText = newsTitle;
        this.isFocused = true;
        newsSearchView.setQuery(newsTitle, true);
    }

}
