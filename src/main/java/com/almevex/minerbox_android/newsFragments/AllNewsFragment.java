/*
 * Shows a paginated, pull-to-refresh list of news in a RecyclerView that sits inside the host
 * activity's ViewPager2, loading pages through Retrofit with a logged-in or guest request chosen
 * on each call. The first page is built in onCreate and sent in onViewCreated only when the
 * activity's search text is empty. onResume then subscribes to a shared NewsViewModel for a single
 * edited item, searched results and a refreshing flag. initAdapter builds the adapter and a
 * pagination listener that moves skip forward by PAGE_SIZE, and fetchNews resets paging on swipe
 * refresh. Advertisement callbacks decide whether the adapter shows an ad row, and a touch
 * interceptor splits gestures between list scrolling and pager swipes.
 */
package com.almevex.minerbox_android.newsFragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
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
import retrofit2.Response;

/**
 * Serves as the adapter's click callback, which receives edited items, and as the advertisement
 * callback, which the activity calls back through initAD.
 */
public class AllNewsFragment extends Fragment implements NewsAdapter.ClickCallBack, AdvertisementLoaded {

    private final String searchText = "";
    private SearchView newsSearchView;
    /**
     * Index of the item last passed to setNewsInViewModel, which the view model observer in
     * onResume overwrites when a new value arrives.
     */
    private int position;
    private RecyclerView newsRecView;
    private NewsAdapter newsAdapter;
    /**
     * Total item count reported by the server; it bounds pagination and is passed to the adapter.
     */
    private int NEWS_COUNT;
    private TextView noItemsTv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView arrowUpIv;
    private ImageView progressBar;
    private NewsViewModel viewModel;
    private Context context;
    /**
     * Read by the layout manager built in initAdapter, so vertical scrolling follows this flag;
     * the touch interceptor sets it back to true.
     */
    private boolean canScrollVertical = true;
    private boolean isLogin;
    /**
     * Guards onResume so the three observers are registered once per view; onViewCreated clears it
     * for each new view.
     */
    private boolean observersAdded;

    /*Pagination stuff*/
    private ArrayList<News> newsArrayList = new ArrayList<>();
    private boolean isLoading = false;
    /**
     * Offset sent with the most recent page request, starting at 0 for the first page.
     */
    private int skip = 0;
    private RetrofitApi retrofit;
    private final int PAGE_SIZE = 20;
    private int currentPage = 0;
    private Call<NewsData> call;
    /**
     * Integer division of NEWS_COUNT by PAGE_SIZE, e.g. 45 items give 2, and isLastPage compares
     * currentPage against it.
     */
    private int totalPage = 0;
    /**
     * Static, so the value is shared by every instance; onCreate resets it and the searched-data
     * observer reads it to reapply the ad after rebuilding.
     */
    private static boolean isShowAd = false;
    private View clickHandler;

    public static AllNewsFragment getInstance() {
        return new AllNewsFragment();
    }

    /**
     * Keeps the context for later casts to NewsActivity, so the fragment must be hosted by that
     * activity; Retrofit is fetched only if not already set.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        isLogin = Global.getLogin(context);
        if (retrofit == null) retrofit = Global.getRetrofit();
    }

    /**
     * Prepares the first-page call at the current skip (0 on a new instance) without sending it;
     * the logged-in request carries the activity's search text while the guest request passes
     * empty strings.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowAd = false;
        if (Global.getLogin(context)) {
            call = retrofit.getNewsForUser(Global.getUserAuthPreferences(context),
                    Global.getUserIdPreferences(context),
                    skip, "", ((NewsActivity) context).searchingText, "", 4, "").clone();
        } else {
            call = retrofit.getNews(skip, "", "", "", 4, "").clone();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_news, container, false);
        newsRecView = view.findViewById(R.id.all_news_recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.chat_progress_bar);
        noItemsTv = view.findViewById(R.id.no_items);
        progressBar = view.findViewById(R.id.top_progressBar);
        arrowUpIv = view.findViewById(R.id.arrow_up);
        return view;
    }

    /**
     * Asks the activity for the "News_All_1" advertisement with this fragment as the callback,
     * which leads to initAD.
     */
    @Override
    public void onResume() {
        Log.v("COUNT_COUNT_55", String.valueOf(requireActivity().getSupportFragmentManager().getBackStackEntryCount()));
        ((NewsActivity) context).getAdvertisement(this, "News_All_1");
        ((NewsActivity) context).pager2.requestFocus();
        // viewModel is assigned in onViewCreated, which runs before onResume, so it is set by the
        // time observers are attached to the view lifecycle.
        boolean addObservers = !observersAdded;
        observersAdded = true;
        if (addObservers) viewModel.getNewsMutableLiveData().observe(getViewLifecycleOwner(), news -> {
            // Replaces the stored item only when a non-null value arrives and the list has items;
            // fetchNews posts null so a stale edit is not reapplied.
            if (news != null && !newsArrayList.isEmpty()) {
                newsArrayList.set(position, news);
                requireActivity().runOnUiThread(() -> newsAdapter.notifyItemChanged(position));
            }
        });
        if (newsAdapter != null) newsAdapter.notifyDataSetChanged();

        if (addObservers) viewModel.getAllNewsSearchedData().observe(getViewLifecycleOwner(), newsData -> {
            if (newsData != null) {
                // Searched results replace the list contents and reset skip and currentPage, so
                // pagination starts again from the first page of the search.
                newsArrayList.clear();
                newsArrayList.addAll(newsData.getResult().getResults());
                NEWS_COUNT = newsData.getResult().getCount();
                totalPage = NEWS_COUNT / PAGE_SIZE;
                skip = 0;
                currentPage = 0;
                initAdapter();
                // When an ad was being shown, the advertisement held by NewsAdapter is passed
                // through initAD again so the rebuilt adapter gets its ad row.
                if (isShowAd) {
                    initAD(NewsAdapter.getAdvertisement());
                }
            }
        });
        if (addObservers) viewModel.getIsRefreshing().observe(getViewLifecycleOwner(), aBoolean -> onLoadingChanged(aBoolean));
        super.onResume();
    }

    /**
     * The touch interceptor is installed first so it covers every later load.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        onTouchListener(((NewsActivity) context).pager2);
        // With search text present, the initial call is skipped and content arrives through the
        // searched-data observer instead.
        if (((NewsActivity) context).searchingText.isEmpty()) {
            Global.animateProgressView(progressBar);
            call.enqueue(new RetrofitCallBack<NewsData>(context) {
                @Override
                public void onSuccessfulResponse(Response<NewsData> response) {
                    // The list reference is replaced by the response's list, which is the list the
                    // new adapter then holds.
                    newsArrayList = response.body().getResult().getResults();
                    NEWS_COUNT = response.body().getResult().getCount();
                    totalPage = NEWS_COUNT / PAGE_SIZE;
                    initAdapter();
                    call.cancel();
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
        // The view model is scoped to the activity, so other fragments of the same activity share
        // its data.
        viewModel = new ViewModelProvider(requireActivity()).get(NewsViewModel.class);
        observersAdded = false;
        swipeRefreshLayout.setOnRefreshListener(() -> fetchNews());
    }

    /**
     * An empty list shows the "no items" view and hides the list and progress; otherwise each call
     * builds a new layout manager, adapter and pagination listener.
     */
    private void initAdapter() {
        if (newsArrayList.size() == 0) {
            noItemsTv.setVisibility(View.VISIBLE);
            newsRecView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            noItemsTv.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return canScrollVertical;
                }
            };
            newsAdapter = new NewsAdapter(newsArrayList, retrofit, NEWS_COUNT, this, this, ((NewsActivity) context).pager2, null);
            newsRecView.setAdapter(newsAdapter);
            newsRecView.setLayoutManager(layoutManager);
            newsRecView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            newsRecView.addOnScrollListener(new NewsPaginationListener(layoutManager, ((NewsActivity) context).pager2) {
                @Override
                public void loadNextPage() {
                    isLoading = true;
                    if (skip + PAGE_SIZE < NEWS_COUNT) {
                        skip += PAGE_SIZE;

                        if (Global.getLogin(context) && skip < NEWS_COUNT) {
                            retrofit.getNewsForUser(Global.getUserAuthPreferences(context),
                                    Global.getUserIdPreferences(context),
                                    skip, "", ((NewsActivity) context).searchingText, "",
                                    4, "")
                                    .enqueue(new RetrofitCallBack<NewsData>(context) {
                                        @Override
                                        public void onSuccessfulResponse(Response<NewsData> response) {
                                            newsAdapter.getNewItems(response.body().getResult().getResults());
                                            currentPage++;
                                            isLoading = false;
                                        }

                                        @Override
                                        public void onFailure(Call<NewsData> call, Throwable t) {
                                            // Rolling skip back lets the next scroll retry the
                                            // same offset.
                                            skip -= PAGE_SIZE;
                                            isLoading = false;
                                            super.onFailure(call, t);
                                        }

                                        @Override
                                        public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                                            super.onResponse(call, response);
                                        }
                                    });
                        } else if (!Global.getLogin(context) && skip < NEWS_COUNT) {
                            // The guest request places the search text in the third argument,
                            // unlike the logged-in request.
                            retrofit.getNews(skip, "", ((NewsActivity) context).searchingText,
                                    "", 4, "")
                                    .enqueue(new RetrofitCallBack<NewsData>(context) {
                                        @Override
                                        public void onSuccessfulResponse(Response<NewsData> response) {
                                            if (response.body() != null) {
                                                // An empty page leaves currentPage unchanged, but
                                                // isLoading is still cleared below.
                                                if (response.body().getResult().getResults().size() != 0) {
                                                    newsAdapter.getNewItems(response.body().getResult().getResults());
                                                    currentPage++;
                                                    isLoading = false;
                                                }
                                            }
                                            isLoading = false;
                                        }

                                        @Override
                                        public void onFailure(Call<NewsData> call, Throwable t) {
                                            skip -= PAGE_SIZE;
                                            isLoading = false;
                                            super.onFailure(call, t);
                                        }

                                        @Override
                                        public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                                            super.onResponse(call, response);
                                        }
                                    });
                        }
                    }
                }

                // Turns off pager swipes while the list scrolls and updates the scroll-to-top
                // arrow for the first visible position.
                @Override
                public void onPositionChanged(int firstVisibleItemPosition) {
                    ((NewsActivity) context).pager2.setUserInputEnabled(false);
                    showArrowUpImage(firstVisibleItemPosition);
                }

                @Override
                public boolean isLastPage() {
                    return currentPage == totalPage;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }
            });
        }
    }

    /**
     * While refreshing, the list and "no items" view are hidden; when refreshing ends the list is
     * shown again and the "no items" view keeps its state.
     */
    private void onLoadingChanged(Boolean aBoolean) {
        if (aBoolean) {
            Global.animateProgressView(progressBar);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        newsRecView.setVisibility((aBoolean) ? View.GONE : View.VISIBLE);
        if (aBoolean) noItemsTv.setVisibility(View.GONE);
    }

    /**
     * Called by the adapter; the position is stored so the observer in onResume can put the
     * updated item back into the same slot.
     */
    @Override
    public void setNewsInViewModel(News news, int position) {
        viewModel.setNewsMutableLiveData(news);
        this.position = position;
    }

    /**
     * A null advertisement changes nothing. A subscriber to either plan sees the ad only if the
     * per-user "remove_ads" flag is false and the current time is past the per-user "adHideDur"
     * value; otherwise the ad is hidden. Any other user always sees it.
     */
    @Override
    public void initAD(Advertisement advertisement) {
        if (advertisement != null) {
            NewsAdapter.setAdvertisement(advertisement);
            if (Global.getSubscription(context, "minerbox_standard") || Global.getSubscription(context, "minerbox_premium")) {
                long adTime = Global.getSharedPrefLong(context, Global.getUserIdPreferences(context) + "adHideDur");
                if (!Global.getSharedPrefBoolean(context, Global.getUserIdPreferences(context) + "remove_ads")
                        && System.currentTimeMillis() > adTime) {
                    showAD();
                    return;
                }
                hideAD();
            } else {
                showAD();
            }
        }
    }

    /**
     * isShowAd is set even without an adapter, so the searched-data observer can reapply the ad
     * later; an existing ad is removed before one is added, then the whole list is redrawn.
     */
    @Override
    public void showAD() {
        isShowAd = true;
        if (newsAdapter != null) {
            newsAdapter.removeAD();
            newsAdapter.addAD();
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without an adapter this returns early and leaves isShowAd unchanged.
     */
    @Override
    public void hideAD() {
        if (newsAdapter == null) return;
        isShowAd = false;
        newsAdapter.removeAD();
        newsAdapter.notifyDataSetChanged();
    }

    private void onTouchListener(ViewPager2 pager2) {
        RecyclerView.OnItemTouchListener onTouchListener = new RecyclerView.OnItemTouchListener() {
            int downX = 0;
            int downY = 0;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                rv.requestFocus();
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Asks the ancestor four levels up not to intercept, so the gesture starts
                        // in the list, and records the touch-down point for the later move checks.
                        rv.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        downX = (int) e.getX();
                        downY = (int) e.getY();
                        newsRecView.setClickable(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a move of 30 px across and 4 px down takes the first branch
                        // and, since 30 > 5 and 4 is not over 10, enables the pager; a move of 8
                        // across and 12 down takes the second branch and leaves the pager
                        // disabled.
                        double DIFF_X = Math.abs(e.getX() - downX);
                        double DIFF_Y = Math.abs(e.getY() - downY);

                        boolean isScrollHor = DIFF_X > 5.0;
                        boolean isScrollVert = DIFF_Y > 10.0;
                        if (DIFF_X > DIFF_Y) {
                            newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                            ((NewsActivity) context).pager2.setUserInputEnabled(true);
                            ((NewsActivity) context).pager2.requestFocus();
                        } else {
                            newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            ((NewsActivity) context).pager2.setUserInputEnabled(false);
                            canScrollVertical = true;
                            newsRecView.requestFocus();
                        }
                        // The pager may swipe only on a clearly horizontal drag
                        ((NewsActivity) context).pager2.setUserInputEnabled(isScrollHor && !isScrollVert);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        int DIF_CX = Math.abs((int) e.getX() - downX);
                        int DIF_CY = Math.abs((int) e.getY() - downY);

                        // A cancelled gesture hands control back to the pager and allows vertical
                        // scrolling again.
                        newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        ((NewsActivity) context).pager2.requestFocus();
                        ((NewsActivity) context).pager2.setUserInputEnabled(true);
                        canScrollVertical = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger restores the same state as a cancel, so the next
                        // gesture starts with the pager enabled.
                        newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        ((NewsActivity) context).pager2.setUserInputEnabled(true);
                        ((NewsActivity) context).pager2.requestFocus();
                        canScrollVertical = true;
                        break;
                }
                // Returning false means the list never takes the events over here, so its own
                // scrolling and item clicks keep working.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
        newsRecView.addOnItemTouchListener(onTouchListener);
    }

    /**
     * The arrow stays visible but fades to transparent at position 0; the click listener is
     * attached only when the list is scrolled away from the top.
     */
    private void showArrowUpImage(int itemPos) {
        arrowUpIv.setVisibility(View.VISIBLE);
        if (itemPos != 0) {
            arrowUpIv.animate().alpha(1f).start();
            arrowUpIv.setOnClickListener(v -> scrollToTopAndHide(v));
        } else {
            arrowUpIv.animate().alpha(0f).start();
        }
    }

    /**
     * Jumps straight to the first item rather than smooth scrolling, then fades the arrow out.
     */
    private void scrollToTopAndHide(View view)
    {
        newsRecView.scrollToPosition(0);
        arrowUpIv.animate().alpha(0f).start();
    }

    /**
     * Bound to swipe refresh; it also asks the activity for the "News_All_1" advertisement again.
     */
    private void fetchNews()
    {
        ((NewsActivity) context).getAdvertisement(this, "News_All_1");
        // The refresh starts from the first offset and uses the activity's search text for both
        // logged-in and guest requests.
        if (Global.getLogin(context)) {
            call = retrofit.getNewsForUser(Global.getUserAuthPreferences(context),
                    Global.getUserIdPreferences(context),
                    0, "", ((NewsActivity) context).searchingText, "", 4, "").clone();
        } else {
            call = retrofit.getNews(0, "", ((NewsActivity) context).searchingText, "",
                    4, "").clone();
        }

        // The stored call is cloned again before sending, so the stored call itself stays
        // unexecuted.
        call.clone().enqueue(new RetrofitCallBack<NewsData>(context) {
            @Override
            public void onSuccessfulResponse(Response<NewsData> response) {
                newsArrayList = response.body().getResult().getResults();
                NEWS_COUNT = response.body().getResult().getCount();
                totalPage = NEWS_COUNT / PAGE_SIZE;
                skip = 0;
                currentPage = 0;
                initAdapter();
                // The refresh spinner is stopped on both success and failure.
                swipeRefreshLayout.setRefreshing(false);
                viewModel.setNewsMutableLiveData(null);
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                super.onResponse(call, response);
            }
        });
    }
}
