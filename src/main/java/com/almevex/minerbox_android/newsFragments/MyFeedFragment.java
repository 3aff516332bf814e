/*
 * Shows a paged news feed in a RecyclerView placed inside the host NewsActivity's ViewPager2,
 * fetched over Retrofit in pages of 20. onCreate prepares a template request (per-user when logged
 * in, public otherwise), setNews enqueues a clone of it once the view exists, and the response's
 * list, total count and page count go to initAdapter, which builds the adapter and a pagination
 * listener that appends later pages. Swipe-to-refresh, the activity-scoped view model's LiveData
 * (source count, edited item, search results, refreshing flag) and ad callbacks all feed back into
 * initAdapter or the adapter. A touch listener decides, gesture by gesture, whether the pager or
 * the list scrolls.
 */
package com.almevex.minerbox_android.newsFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddNewsSourceActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.NewsActivity;
import com.almevex.minerbox_android.adapters.NewsAdapter;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.RetrofitApi;
import com.almevex.minerbox_android.listeners.NewsPaginationListener;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.News;
import com.almevex.minerbox_android.models.NewsData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's click callback and as the ad-loaded callback. The stored context is cast
 * to NewsActivity throughout, so the fragment must be hosted by that activity.
 */
public class MyFeedFragment extends Fragment implements NewsAdapter.ClickCallBack, AdvertisementLoaded {

    private RetrofitApi retrofit;
    private NewsAdapter newsAdapter;
    private SwipeRefreshLayout layout;
    private TextView addSourceTv, noItemsTv;
    private RecyclerView newsRecView;
    private ArrayList<News> newsArrayList = new ArrayList<>();
    private ImageView progressBar, arrowUpIv;
    private NewsViewModel viewModel;
    private Context context;
    private SearchView newsSearchView;
    /**
     * skip is the offset of the last page requested, position is the index last reported by
     * setNewsInViewModel, and NEWS_COUNT is the total the server reported for the current list.
     */
    private int skip = 0, position, NEWS_COUNT;
    private boolean isLoading = false, isLogin;
    /**
     * Counts pages appended since the last initAdapter; paging stops once it reaches totalPage.
     */
    private int currentPage = 0;
    /**
     * Set to NEWS_COUNT / 20 with integer division, so a count of 45 gives 2 and a count of 19
     * gives 0.
     */
    private int totalPage = 0;
    private String searchText = "";
    /**
     * Read by the layout manager built in initAdapter; it gates vertical scrolling of the list.
     */
    private boolean canScrollVertical = true;
    /**
     * Template for the first-page request. It is enqueued only through clones, because a Retrofit
     * Call can run just once.
     */
    private Call<NewsData> newsCall;
    /**
     * Screen width and height in dp, filled by getScreenSize before the layout is inflated.
     */
    private float xDensity = 0, yDensity = 0;


    public static MyFeedFragment getInstance() {
        return new MyFeedFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // isLogin is read only here, so it reflects the login state at attach time, while other
        // methods call Global.getLogin afresh each time.
        this.context = context;
        isLogin = Global.getLogin(this.context);
        if (retrofit == null) {
            retrofit = Global.getRetrofit();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isShowAd is static, so this reset also affects any other instance of the fragment.
        isShowAd = false;
        if (Global.getLogin(context)) {
            // skip is still 0 here, so the template always asks for the first page with empty
            // filters.
            newsCall = retrofit.getNewsForUser(Global.getUserAuthPreferences(context),
                    Global.getUserIdPreferences(context), skip, "",
                    "", "", 0, "").clone();
        } else
            newsCall = retrofit.getNews(skip, "",
                    "", "", 0, "").clone();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so that xDensity is ready for the width check in onViewCreated.
        getScreenSize();
        View view = inflater.inflate(R.layout.fragment_my_feed, container, false);

        newsRecView = view.findViewById(R.id.all_news_recyclerView);
        progressBar = view.findViewById(R.id.news_progressBar);
        addSourceTv = view.findViewById(R.id.add_sourceTv);
        layout = view.findViewById(R.id.myFeed_swipe_layout);
        arrowUpIv = view.findViewById(R.id.arrow_up);
        noItemsTv = view.findViewById(R.id.no_items);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setNews();
        // Only on screens wider than 870 dp; for example, 900 dp sets the prompt's width to 990.
        if (xDensity > 870)
            addSourceTv.getLayoutParams().width = (int) (xDensity * 1.1f);
        // Scoped to the activity, so other fragments of NewsActivity share the same LiveData.
        viewModel = new ViewModelProvider(requireActivity()).get(NewsViewModel.class);
        // Only users who were logged in at attach time get a reload whenever the source count
        // changes.
        if (isLogin)
            viewModel.getSourceCount().observe(getViewLifecycleOwner(), observer);
        addSourceTv.setOnClickListener(this::openAddSource);
        layout.setOnRefreshListener(this::fetchNewsFeed);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refreshingObserver was registered with the activity as owner, so it has to be removed by
        // hand here, or it would keep touching views that no longer exist.
        viewModel.getSourceCount().removeObserver(observer);
        viewModel.getIsRefreshing().removeObserver(refreshingObserver);
    }

    /**
     * While refreshing, the progress view replaces the list and the empty-result text is hidden.
     */
    private final Observer<Boolean> refreshingObserver = isRefreshing -> {
        newsRecView.setVisibility(isRefreshing ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
        if (isRefreshing) noItemsTv.setVisibility(View.GONE);
    };

    /**
     * -1 means there is no change to act on; any other count hides the list and the add-source
     * prompt, starts the progress animation and reloads the feed through setNews.
     */
    private final Observer<Integer> observer = integer -> {
        if (integer != -1) {
            newsRecView.setVisibility(View.GONE);
            addSourceTv.setVisibility(View.GONE);
            Global.animateProgressView(progressBar);
            setNews();
        }
    };

    private void getScreenSize() {
        // Pixels divided by density gives dp; for example, 1080 px at density 3.0 gives 360 dp.
        xDensity = context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density;
        yDensity = context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Called after every full reload. It resets the paging state, then either shows the add-source
     * prompt for an empty list or builds a new layout manager, adapter and listeners for the list.
     */
    private void initAdapter() {
        skip = 0;
        currentPage = 0;
        isLoading = false;
        if (newsArrayList.size() == 0) {
            addSourceTv.setVisibility(View.VISIBLE);
            newsRecView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            // A subclassed manager makes vertical scrolling depend on canScrollVertical at each
            // query.
            LinearLayoutManager manager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return canScrollVertical;
                }
            };
            // The adapter is given the full reported count, this fragment as both click and ad
            // callback, and the activity's pager.
            newsAdapter = new NewsAdapter(newsArrayList, retrofit, NEWS_COUNT, this, this, ((NewsActivity) context).pager2, null);
            newsRecView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            newsRecView.setAdapter(newsAdapter);
            newsRecView.setLayoutManager(manager);
            if (newsArrayList.size() > 0) {
                addSourceTv.setVisibility(View.GONE);
                noItemsTv.setVisibility(View.GONE);
            } else if (!((NewsActivity) context).searchingText.isEmpty() && newsArrayList.size() == 0 && isLogin)
                noItemsTv.setVisibility(View.VISIBLE);

            // Installs the gesture split between the pager and this list.
            onTouchListener(((NewsActivity) context).pager2);
            newsRecView.addOnScrollListener(new NewsPaginationListener(manager, ((NewsActivity) context).pager2) {
                @Override
                public boolean isLastPage() {
                    // For a count of 65 totalPage is 3, so after three appended pages no more
                    // pages are requested.
                    return currentPage == totalPage;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                public void loadNextPage() {
                    // isLoading is reset when a page comes back non-empty, or when the call fails,
                    // which also steps skip back. An empty page leaves it true, so the pagination
                    // listener stops asking for more pages.
                    isLoading = true;
                    // With a count of 45, requests go out at skip 20 and 40; the next call
                    // computes 60, which is not below 45, so nothing is sent.
                    if (skip + 20 < NEWS_COUNT) {
                        skip += 20;
                        // Login is checked at request time, so the per-user or public endpoint is
                        // chosen for each page with the same offset.
                        if (Global.getLogin(context) && skip < NEWS_COUNT)
                            retrofit.getNewsForUser(Global.getUserAuthPreferences(context),
                                    Global.getUserIdPreferences(context), skip, "",
                                    "", "", 0, "").enqueue(new RetrofitCallBack<NewsData>(context) {
                                @Override
                                public void onSuccessfulResponse(Response<NewsData> response) {
                                    // A non-empty page is appended to the adapter and counted
                                    // toward totalPage.
                                    if (response.body().getResult().getResults().size() != 0) {
                                        newsAdapter.getNewItems(response.body().getResult().getResults());
                                        currentPage++;
                                        isLoading = false;
                                    }
                                }

                                @Override
                                public void onFailure(Call<NewsData> call, Throwable t) {
                                    super.onFailure(call, t);
                                    // Stepping skip back means the next scroll asks for the same
                                    // offset again.
                                    skip -= 20;
                                    isLoading = false;
                                }

                                @Override
                                public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                                    super.onResponse(call, response);
                                }
                            });
                        else if (!Global.getLogin(context) && skip < NEWS_COUNT)
                            retrofit.getNews(skip, "", "", "", 0, "").enqueue(new RetrofitCallBack<NewsData>(context) {
                                @Override
                                public void onSuccessfulResponse(Response<NewsData> response) {
                                    // Unlike the per-user branch, this one also skips a null body.
                                    if (response.body() != null && response.body().getResult().getResults().size() != 0) {
                                        newsAdapter.getNewItems(response.body().getResult().getResults());
                                        currentPage++;
                                        isLoading = false;
                                    }
                                }

                                @Override
                                public void onFailure(Call<NewsData> call, Throwable t) {
                                    super.onFailure(call, t);
                                    skip -= 20;
                                    isLoading = false;
                                }

                                @Override
                                public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                                    super.onResponse(call, response);
                                }
                            });
                    }
                }

                @Override
                public void onPositionChanged(int position) {
                    ((NewsActivity) context).pager2.setUserInputEnabled(false);
                    // Each reported position turns off pager swiping and shows or fades the
                    // scroll-to-top arrow.
                    showArrowUpImage(position);
                }
            });
        }
    }

    /**
     * Logged-in users go to the add-source screen; everyone else goes to login first.
     */
    private void openAddSource(View view) {
        if (Global.getLogin(context)) {
            context.startActivity(new Intent(requireActivity(), AddNewsSourceActivity.class));
        } else context.startActivity(new Intent(requireActivity(), LoginActivity.class));
    }

    /**
     * Swipe-to-refresh handler. It asks for an ad and builds a first-page request (offset 0)
     * carrying the activity's current search text. Only logged-in users send it; for others the
     * spinner just stops.
     */
    private void fetchNewsFeed() {
        ((NewsActivity) context).getAdvertisement(this, "News_MyFeed_1");
        Call<NewsData> refreshCall = retrofit.getNewsForUser(Global.getUserAuthPreferences(context),
                Global.getUserIdPreferences(context), 0, "", ((NewsActivity) context).searchingText, "", 0, "").clone();
        if (Global.getLogin(context))
            refreshCall.clone().enqueue(new RetrofitCallBack<NewsData>(context) {
                @Override
                public void onSuccessfulResponse(Response<NewsData> response) {
                    ArrayList<News> news = response.body().getResult().getResults();
                    // Only the list is replaced; NEWS_COUNT and totalPage keep their values from
                    // the last load.
                    newsArrayList = news;
                    initAdapter();
                    layout.setRefreshing(false);
                    // Clears the shared edited item; the onResume observer ignores a null value.
                    viewModel.setNewsMutableLiveData(null);
                }

                @Override
                public void onFailure(Call<NewsData> call, Throwable t) {
                    super.onFailure(call, t);
                    layout.setRefreshing(false);
                }

                @Override
                public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                    super.onResponse(call, response);
                }
            });
        else layout.setRefreshing(false);
    }

    /**
     * Runs a search on the endpoint that matches the login state at attach time, using the current
     * skip. An empty result shows the no-items text and hides the list, but keeps the old list. A
     * non-empty result replaces the list, count and pages and rebuilds the adapter. Failures are
     * ignored.
     */
    private void runSearch(String searchText) {
        if (isLogin) {
            retrofit.getNewsForUser(Global.getUserAuthPreferences(context),
                    Global.getUserIdPreferences(context), skip, "",
                    searchText, "", 1, "").enqueue(new Callback<NewsData>() {
                @Override
                public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                    if (response.body() != null) {
                        if (response.body().getResult().getResults().size() == 0) {
                            noItemsTv.setVisibility(View.VISIBLE);
                            newsRecView.setVisibility(View.GONE);
                        } else {
                            newsArrayList.clear();
                            newsArrayList = response.body().getResult().getResults();
                            NEWS_COUNT = response.body().getResult().getCount();
                            // For example, a count of 45 gives 2 further pages to load.
                            totalPage = NEWS_COUNT / 20;
                            initAdapter();
                        }
                    }
                }

                @Override
                public void onFailure(Call<NewsData> call, Throwable t) {
                }
            });
        } else {
            retrofit.getNews(skip, "",
                    searchText,
                    "", 1, "").enqueue(new Callback<NewsData>() {
                @Override
                public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                    if (response.body() != null) {
                        if (response.body().getResult().getResults().size() == 0) {
                            noItemsTv.setVisibility(View.VISIBLE);
                            newsRecView.setVisibility(View.GONE);
                        } else {
                            newsArrayList.clear();
                            newsArrayList = response.body().getResult().getResults();
                            NEWS_COUNT = response.body().getResult().getCount();
                            totalPage = NEWS_COUNT / 20;
                            initAdapter();
                        }
                    }
                }

                @Override
                public void onFailure(Call<NewsData> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Jumps to the first item and fades the arrow out.
     */
    private void scrollToTop(View view) {
        newsRecView.scrollToPosition(0);
        arrowUpIv.animate().alpha(0.0f).start();
    }

    /**
     * Splits each gesture between the outer ViewPager2 and this list. It never consumes events; it
     * only switches which of the two may scroll.
     */
    private void onTouchListener(ViewPager2 pager2) {
        RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
            private int _xDelta, _yDelta;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
                // Focus follows the list while the gesture is being judged.
                view.requestFocus();
                boolean isHorizontal;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The ancestor four levels up is told not to intercept, so the list sees
                        // the whole gesture; the start point is recorded for later moves.
                        newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        _xDelta = (int) event.getX();
                        _yDelta = (int) event.getY();
                        newsRecView.setClickable(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Distances from the down point decide the direction.
                        double _x = Math.abs(event.getX() - _xDelta);
                        double _y = Math.abs(event.getY() - _yDelta);
                        boolean isDiagonal = _x > 5;
                        boolean canScrollX = _y <= 10;
                        // Tracing moves: dx 8, dy 4 enables the pager (horizontal, past 5, within
                        // 10); dx 8, dy 12 disables it; dx 20, dy 15 is horizontal but is still
                        // disabled by the final line, because dy is over 10.
                        isHorizontal = _x > _y;
                        if (isHorizontal) {
                            newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                            ((NewsActivity) context).pager2.setUserInputEnabled(true);
                            ((NewsActivity) context).pager2.requestFocus();
                        } else {
                            newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            ((NewsActivity) context).pager2.setUserInputEnabled(false);
                            enableVerticalScroll();
                            newsRecView.requestFocus();
                        }
                        ((NewsActivity) context).pager2.setUserInputEnabled(canScrollX && isDiagonal);
                        break;
                    // When the gesture is cancelled, scrolling goes back to the pager and vertical
                    // scrolling is switched on again.
                    case MotionEvent.ACTION_CANCEL:
                        int diffX = Math.abs((int) event.getX() - _xDelta);
                        int diffY = Math.abs((int) event.getY() - _yDelta);
                        newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        ((NewsActivity) context).pager2.setUserInputEnabled(true);
                        ((NewsActivity) context).pager2.requestFocus();
                        enableVerticalScroll();
                        break;
                    // Lifting the finger restores the same state as a cancel.
                    case MotionEvent.ACTION_UP:
                        newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        ((NewsActivity) context).pager2.setUserInputEnabled(true);
                        ((NewsActivity) context).pager2.requestFocus();
                        enableVerticalScroll();
                        break;
                }
                // Returning false lets events continue to the list's own scrolling and to item
                // clicks.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
        newsRecView.addOnItemTouchListener(onItemTouchListener);
    }

    /**
     * For logged-in users, any pending run of the template is cancelled and a fresh clone is sent.
     * Its response sets the list, count and page total, then rebuilds the adapter. Logged-out
     * users see only the add-source prompt.
     */
    private void setNews() {
        if (Global.getLogin(context)) {
            Global.animateProgressView(progressBar);
            newsCall.cancel();
            newsCall.clone().enqueue(new RetrofitCallBack<NewsData>(context) {
                @Override
                public void onSuccessfulResponse(Response<NewsData> response) {
                    // The list object is replaced, not filled in place, so the old list is left
                    // untouched.
                    newsArrayList = response.body().getResult().getResults();
                    NEWS_COUNT = response.body().getResult().getCount();
                    totalPage = NEWS_COUNT / 20;
                    if (newsArrayList.size() != 0) {
                        ((NewsActivity) context).getAdvertisement(MyFeedFragment.this, "News_MyFeed_1");
                        // The refreshing observer is bound to the activity rather than to the view
                        // lifecycle. It is removed when the view is destroyed or when a load
                        // returns an empty list.
                        viewModel.getIsRefreshing().observe(((NewsActivity) context), refreshingObserver);
                    } else viewModel.getIsRefreshing().removeObservers((NewsActivity) context);
                    initAdapter();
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
        } else {
            newsRecView.setVisibility(View.GONE);
            addSourceTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the no-items text and runs the search 400 ms later. Earlier posts are not removed, so
     * each call leads to its own search.
     */
    private void setQueryListener(String searchText) {
        noItemsTv.setVisibility(View.GONE);
        this.searchText = searchText;
        new Handler().postDelayed(() -> runSearch(searchText), 400);
    }

    /**
     * Off the top the arrow becomes opaque and gets its click handler; at position 0 it fades out
     * but stays VISIBLE.
     */
    private void showArrowUpImage(int position) {
        arrowUpIv.setVisibility(View.VISIBLE);
        if (position != 0) {
            arrowUpIv.animate().alpha(1.0f).start();
            arrowUpIv.setOnClickListener(this::scrollToTop);
        } else arrowUpIv.animate().alpha(0.0f).start();
    }

    private void enableVerticalScroll() {
        canScrollVertical = true;
    }

    @Override
    public void onResume() {
        // Ads are requested on resume only for users who were logged in at attach time.
        if (isLogin)
            ((NewsActivity) context).getAdvertisement(MyFeedFragment.this, "News_MyFeed_1");
        ((NewsActivity) context).pager2.requestFocus();
        super.onResume();
        // This observer is registered again on every resume, so earlier registrations for this
        // view are removed first.
        viewModel.getNewsMutableLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getNewsMutableLiveData().observe(getViewLifecycleOwner(), new Observer<News>() {
            @Override
            public void onChanged(News news) {
                // A null item, which fetchNewsFeed posts, is ignored, and so is an empty list.
                if (newsArrayList != null && news != null && !newsArrayList.isEmpty() && position < newsArrayList.size()) {
                    // The incoming item replaces the entry at the index last reported through
                    // setNewsInViewModel. This assumes the list has not been reordered since that
                    // click; an index past the end of the list is ignored.
                    newsArrayList.set(position, news);
                    // Only the changed row is redrawn.
                    requireActivity().runOnUiThread(() -> newsAdapter.notifyItemChanged(position));
                }
            }
        });

        // Search results are observed only when logged in; stale registrations are removed first.
        viewModel.getSearchedNewsData().removeObservers(getViewLifecycleOwner());
        if (isLogin)
            viewModel.getSearchedNewsData().observe(getViewLifecycleOwner(), newsData -> {
                // A null search result sends a fresh clone of the template to restore the default
                // feed.
                if (newsData == null)
                    newsCall.clone().enqueue(new Callback<NewsData>() {
                        @Override
                        public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                            if (response.body() == null) return;
                            // This path clears and refills the same list object, unlike setNews,
                            // which swaps in the response's list.
                            newsArrayList.clear();
                            newsArrayList.addAll(response.body().getResult().getResults());
                            NEWS_COUNT = response.body().getResult().getCount();
                            totalPage = NEWS_COUNT / 20;
                            initAdapter();
                        }

                        @Override
                        public void onFailure(Call<NewsData> call, Throwable t) {
                        }
                    });
                else {
                    newsArrayList.clear();
                    newsArrayList.addAll(newsData.getResult().getResults());
                    NEWS_COUNT = newsData.getResult().getCount();
                    totalPage = NEWS_COUNT / 20;
                    initAdapter();
                }
            });

        // Redraws rows that may have changed while the fragment was paused.
        if (newsAdapter != null) newsAdapter.notifyDataSetChanged();

    }

    ////////    CLICK CALL BACK INTERFACE METHODS    ////////
    @Override
    public void setNewsInViewModel(News model, int pos) {
        // The stored index is where the onResume observer later writes the edited item back.
        viewModel.setNewsMutableLiveData(model);
        position = pos;
    }

    ////////    ADVERTISEMENT CALL BACK INTERFACE METHODS    ////////
    @Override
    public void initAD(Advertisement advertisement) {
        // A null advertisement is ignored. Users with either subscription see ads only when their
        // per-user remove_ads flag is off and the current time is past the stored adHideDur time;
        // everyone else always sees them.
        if (advertisement != null) {
            NewsAdapter.setAdvertisement(advertisement);
            if (Global.getSubscription(context, "minerbox_standard") || Global.getSubscription(context, "minerbox_premium")) {
                long completeHideAdTime = Global.getSharedPrefLong(context, Global.getUserIdPreferences(context) + "adHideDur");
                if (!Global.getSharedPrefBoolean(context, Global.getUserIdPreferences(context) + "remove_ads") && System.currentTimeMillis() > completeHideAdTime)
                    showAD();
                else hideAD();
            } else showAD();
        }
    }

    /**
     * Static, so every instance shares it; showAD and hideAD write it and onCreate resets it.
     */
    private static boolean isShowAd;

    @Override
    public void showAD() {
        // Does nothing until initAdapter has created the adapter; removeAD runs before addAD, then
        // the whole list is redrawn.
        if (newsAdapter == null) return;
        isShowAd = true;
        newsAdapter.removeAD();
        newsAdapter.addAD();
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideAD() {
        // Likewise a no-op without an adapter; removes the ad entry and redraws all rows.
        if (newsAdapter == null) return;
        isShowAd = false;
        newsAdapter.removeAD();
        newsAdapter.notifyDataSetChanged();
    }
}
