/*
 * Shows a paged, searchable news list in a RecyclerView inside the activity's ViewPager2 and keeps
 * it in step with a NewsViewModel shared through the activity. onAttach stores the context and
 * Retrofit API, onCreate prepares the first-page call from them, and onViewCreated runs it and
 * builds the adapter; that order must hold. Later pages of 20 are fetched as the user scrolls.
 * Search results, edited items and the refresh flag arrive as LiveData that is observed from
 * onResume. Logged-in users go through getNewsForUser with stored auth and user id, and others go
 * through getNews. A touch listener decides per gesture whether the pager or the list gets the
 * swipe, and an advertisement is shown or hidden based on subscription and stored preferences.
 */
package com.almevex.minerbox_android.newsFragments;

import android.content.Context;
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
 * The fragment passes itself to the adapter as its click callback and to
 * NewsActivity.getAdvertisement as the AdvertisementLoaded target, so both can call back into the
 * methods below.
 */
public class TwitterNewsFragment extends Fragment implements NewsAdapter.ClickCallBack, AdvertisementLoaded {

    private ArrayList<News> newsArrayList = new ArrayList<>();
    private SwipeRefreshLayout layout;
    private NewsAdapter newsAdapter;
    /**
     * Total item count reported by the server; totalPage is derived from it by integer division,
     * so 45 items give 45 / 20 = 2.
     */
    private int NEWS_COUNT;
    private TextView noItemsTv;
    private RecyclerView newsRecView;
    private SearchView newsSearchView;
    private boolean isLoading = false;
    /**
     * Offset of the last requested page; pages are 20 items, so it moves in steps of 20 and is
     * rolled back when a page request fails.
     */
    private int skip = 0;
    /**
     * Number of extra pages loaded since the last reset; with 45 items, loads at skip 20 and 40
     * bring it to 2, which equals totalPage, and isLastPage becomes true.
     */
    private int currentPage = 0;
    private int totalPage = 0;
    private Context context;
    private ImageView arrowUpIv;
    private String searchText = "";
    private ImageView progressBar;
    private RetrofitApi retrofit;
    private boolean isLogin;
    private NewsViewModel viewModel;
    private Call<NewsData> call;
    /**
     * Read by the layout manager on every scroll query, so changing this field changes vertical
     * scrolling without rebuilding anything.
     */
    private boolean canScrollVertical = true;
    /**
     * Adapter position of the item last reported through setNewsInViewModel; the edited-item
     * observer writes the new value into the list at this index.
     */
    private int position;
    /**
     * Static, so its value is shared by every instance of this fragment; onCreate resets it,
     * showAD and hideAD set it, and the search observer reads it after rebuilding the adapter.
     */
    private static boolean isShowAd = false;

    public static TwitterNewsFragment getInstance() {
        return new TwitterNewsFragment();
    }

    /**
     * Each call builds a new adapter and layout manager over the current newsArrayList, and adds
     * another pagination scroll listener and touch listener to the same RecyclerView.
     */
    private void initAdapter() {
        // With no items, only the empty text is shown and nothing is created, so newsAdapter keeps
        // whatever it held before and may still be null.
        if (newsArrayList.size() == 0) {
            noItemsTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            newsRecView.setVisibility(View.GONE);
        } else {
            noItemsTv.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return canScrollVertical;
                }
            };

            // Both callback arguments are this fragment, and the activity's pager2 is passed in;
            // the cast means the fragment must be attached to a NewsActivity.
            newsAdapter = new NewsAdapter(
                    newsArrayList,
                    retrofit,
                    NEWS_COUNT,
                    TwitterNewsFragment.this,
                    TwitterNewsFragment.this,
                    ((NewsActivity) context).pager2,
                    null
            );
            newsRecView.setAdapter(newsAdapter);
            newsRecView.setLayoutManager(linearLayoutManager);
            newsRecView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            onTouchListener(((NewsActivity) context).pager2);

            // The overrides below give the listener its loading and last-page state from this
            // fragment's fields, and receive its position changes.
            newsRecView.addOnScrollListener(new NewsPaginationListener(linearLayoutManager, ((NewsActivity) context).pager2) {
                @Override
                public void loadNextPage() {
                    // isLoading is set before the request so the pagination listener stops asking
                    // for more while one page is in flight. A page or a failure clears it; an
                    // empty page leaves it set until a refresh or a search starts paging again.
                    isLoading = true;
                    // The offset only advances while another 20 stays below the total: with
                    // NEWS_COUNT 45, skip 20 becomes 40, but at skip 40 the test 60 < 45 fails, so
                    // nothing is requested and isLoading stays true as set above.
                    if (skip + 20 < NEWS_COUNT) {
                        skip += 20;
                        // Login is read from Global on each page rather than from isLogin, so a
                        // login change after attach takes effect here.
                        if (Global.getLogin(context) && skip<NEWS_COUNT) {
                            retrofit.getNewsForUser(
                                    Global.getUserAuthPreferences(context),
                                    Global.getUserIdPreferences(context),
                                    skip,
                                    "",
                                    ((NewsActivity) context).searchingText,
                                    "",
                                    5,
                                    ""
                            ).enqueue(new RetrofitCallBack<NewsData>(context) {
                                @Override
                                public void onSuccessfulResponse(Response<NewsData> response) {
                                    newsAdapter.getNewItems(
                                            response.body().getResult().getResults()
                                    );
                                    // Only a successful page moves currentPage forward, which
                                    // isLastPage compares to totalPage.
                                    currentPage++;
                                    isLoading = false;
                                }

                                @Override
                                public void onFailure(Call<NewsData> call, Throwable t) {
                                    super.onFailure(call, t);
                                    // Rolling back the offset makes the next scroll retry the same
                                    // page: skip 40 returns to 20, and the next call advances it
                                    // to 40 again.
                                    skip -= 20;
                                    isLoading = false;
                                }
                            });
                        } else if(!Global.getLogin(context) && skip<NEWS_COUNT) {
                            retrofit.getNews(
                                    skip,
                                    "",
                                    ((NewsActivity) context).searchingText,
                                    "",
                                    5,
                                    ""
                            ).enqueue(new RetrofitCallBack<NewsData>(context) {
                                @Override
                                public void onSuccessfulResponse(Response<NewsData> response) {
                                    // A null body leaves isLoading true, which blocks further
                                    // pages in the same way as an empty one.
                                    if (response.body() != null) {
                                        // An empty page leaves isLoading true and currentPage
                                        // unchanged, so no further page is requested until a
                                        // refresh or a search.
                                        if (response.body().getResult().getResults().size() != 0) {
                                            newsAdapter.getNewItems(
                                                    response.body().getResult().getResults()
                                            );
                                            currentPage++;
                                            isLoading = false;
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<NewsData> call, Throwable t) {
                                    super.onFailure(call, t);
                                    skip -= 20;
                                    isLoading = false;
                                }
                            });
                        }
                    }
                }

                @Override
                public void onPositionChanged(int position) {
                    ((NewsActivity) context).pager2.setUserInputEnabled(false);
                    // The position goes to the arrow logic, where zero fades the arrow out and any
                    // other value fades it in.
                    showArrowUpImage(position);
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                public boolean isLastPage() {
                    // Equality check only; with NEWS_COUNT 45, totalPage is 2, so the list counts
                    // as finished after the second extra page.
                    return currentPage == totalPage;
                }
            });

        }
    }

    /**
     * The interceptor never consumes events; it only decides, per gesture, whether the enclosing
     * pager or the list gets the swipe, using the activity's pager2.
     */
    private void onTouchListener(ViewPager2 pager) {
        RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
            // Start of the current gesture, recorded on ACTION_DOWN and compared with each later
            // event.
            public int startX = 0;
            public int startY = 0;

            @Override public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
                recyclerView.requestFocus();
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // The request is made on the fourth ancestor of the list, and ancestors
                        // pass it further up, so none of them steal the touch while the gesture
                        // starts.
                        newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        this.startX = (int) event.getX();
                        this.startY = (int) event.getY();
                        newsRecView.setClickable(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        double dx = Math.abs(event.getX() - this.startX);
                        double dy = Math.abs(event.getY() - this.startY);
                        // A gesture counts as a pager swipe only if it moved more than 5 px
                        // sideways and at most 10 px vertically.
                        boolean sh = dx > 5;
                        boolean sv = dy <= 10;
                        // The dominant axis picks who may intercept: a mostly horizontal move
                        // releases the ancestors to the pager, and a vertical one keeps the touch
                        // in the list.
                        if (dx > dy)
                        {
                            newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                            ((NewsActivity) context).pager2.setUserInputEnabled(true);
                            ((NewsActivity) context).pager2.requestFocus();
                        }
                        else
                        {
                            newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                            ((NewsActivity) context).pager2.setUserInputEnabled(false);
                            canScrollVertical = true;
                            newsRecView.requestFocus();
                        }
                        ((NewsActivity) context).pager2.setUserInputEnabled(sh && sv);
                        break;
                    // Lifting the finger hands control back to the pager and re-enables vertical
                    // scrolling for the next gesture.
                    case MotionEvent.ACTION_UP: {
                        newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        ((NewsActivity) context).pager2.setUserInputEnabled(true);
                        ((NewsActivity) context).pager2.requestFocus();
                        canScrollVertical = true;
                        break;
                    }
                    // A cancelled gesture is reset the same way as a finished one, so the pager is
                    // not left disabled.
                    case MotionEvent.ACTION_CANCEL: {
                        int endX = Math.abs((int) event.getX() - startX);
                        int endY = Math.abs((int) event.getY() - startY);
                        newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        ((NewsActivity) context).pager2.requestFocus();
                        ((NewsActivity) context).pager2.setUserInputEnabled(true);
                        canScrollVertical = true;
                        break;
                    }
                }
                // Returning false lets every event continue to the RecyclerView for normal
                // scrolling and clicks.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        };
        newsRecView.addOnItemTouchListener(onItemTouchListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up in onViewCreated, where the RecyclerView, refresh layout and
        // progress image are bound.
        return inflater.inflate(R.layout.fragment_all_news, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is kept and cast to NewsActivity throughout, for the pager, search text and
        // advertisement requests.
        this.context = context;
        // Captured once here and used by searchNews; paging and refresh read Global.getLogin again
        // at the time of each request.
        isLogin = Global.getLogin(context);
        // The API instance is fetched only once per fragment instance, before onCreate needs it.
        if (retrofit == null) {
            retrofit = Global.getRetrofit();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance starts with no advertisement shown, although the flag is shared across
        // instances.
        isShowAd = false;
        // The first-page call is only built here at skip 0 with empty search text; it runs in
        // onViewCreated. clone gives a fresh Retrofit call that has not been executed yet.
        if (Global.getLogin(context))
        call = retrofit.getNewsForUser(
                Global.getUserAuthPreferences(context),
                Global.getUserIdPreferences(context),
                skip,
                "",
                "",
                "",
                5,
                ""
        ).clone();
        else  {
            call = retrofit.getNews(
                    skip,
                    "",
                    "",
                    "",
                    5,
                    ""
            ).clone();
        }
    }

    /**
     * Each resume asks the activity for the advertisement again and registers the LiveData
     * observers for the current view lifecycle.
     */
    @Override
    public void onResume() {
        ((NewsActivity) context).getAdvertisement(TwitterNewsFragment.this, "News_Twitter_1");
        super.onResume();
        ((NewsActivity)context).pager2.requestFocus();
        // These observers are added on every onResume with the view lifecycle owner, so earlier
        // registrations for this view are removed first.
        viewModel.getNewsMutableLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getNewsMutableLiveData().observe(getViewLifecycleOwner(), new Observer<News>() {
            @Override
            public void onChanged(News news) {
                // The edited item replaces the entry at the stored position; with an empty list
                // there is nothing to update, so the value is ignored.
                if (news != null && !newsArrayList.isEmpty()) {
                    newsArrayList.set(position, news);
                    requireActivity().runOnUiThread(
                            () ->
                                newsAdapter.notifyItemChanged(position)
                    );
                }
            }
        });
        // Rebinds every row on resume so changes made while the fragment was away are shown.
        if (newsAdapter != null) newsAdapter.notifyDataSetChanged();
        viewModel.getTwitterNewsSearchedData().removeObservers(getViewLifecycleOwner());
        viewModel.getTwitterNewsSearchedData().observe(getViewLifecycleOwner(), new Observer<NewsData>() {
            @Override
            public void onChanged(NewsData newsData) {
                // Search results replace the contents of the same list object, reset paging to the
                // first page and rebuild the adapter.
                if (newsData != null) {
                    newsArrayList.clear();
                    newsArrayList.addAll(
                            newsData.getResult().getResults()
                    );
                    NEWS_COUNT = newsData.getResult().getCount();
                    // Integer division: a count of 59 gives 2 pages and a count of 19 gives 0, so
                    // isLastPage is true at once.
                    totalPage = NEWS_COUNT / 20;
                    skip = 0;
                    currentPage = 0;
                    isLoading = false;
                    initAdapter();
                    if (isShowAd) {
                        // The adapter was just rebuilt, so an advertisement that was showing is
                        // applied again from the one stored on NewsAdapter.
                        initAD(newsAdapter.getAdvertisement());
                    }
                }
            }
        });
        viewModel.getIsRefreshing().removeObservers(getViewLifecycleOwner());
        viewModel.getIsRefreshing().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                // While refreshing, the progress image replaces the list and the empty text is
                // hidden.
                progressBar.setVisibility(o ? View.VISIBLE : View.GONE);
                newsRecView.setVisibility(o ? View.GONE : View.VISIBLE);
                if (o) noItemsTv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        newsRecView = view.findViewById(R.id.all_news_recyclerView);
        layout = view.findViewById(R.id.chat_progress_bar);
        noItemsTv = view.findViewById(R.id.no_items);
        arrowUpIv = view.findViewById(R.id.arrow_up);
        progressBar = view.findViewById(R.id.top_progressBar);
        // The ViewModel is scoped to the activity, so search results and refresh state set
        // elsewhere in the activity reach this fragment.
        viewModel = new ViewModelProvider(requireActivity()).get(NewsViewModel.class);

        // The default first page is loaded only when the activity has no search text; otherwise
        // the search observer fills the list.
        if (((NewsActivity) context).searchingText.isEmpty()) {
            Global.animateProgressView(progressBar);
            call.enqueue(new RetrofitCallBack<NewsData>(context) {
                @Override
                public void onSuccessfulResponse(Response<NewsData> response) {
                    // The list reference is replaced by the response list, and initAdapter builds
                    // the adapter over it.
                    newsArrayList = response.body().getResult().getResults();
                    NEWS_COUNT = response.body().getResult().getCount();
                    totalPage = NEWS_COUNT/20;
                    initAdapter();
                    call.cancel();
                }
            });
        }

        // Pull-to-refresh asks for the advertisement again and rebuilds the call at offset 0 with
        // the activity's current search text.
        layout.setOnRefreshListener(() -> {
            ((NewsActivity) context).getAdvertisement(TwitterNewsFragment.this, "News_Twitter_1");
            if (Global.getLogin(context))
                call = retrofit.getNewsForUser(
                        Global.getUserAuthPreferences(context),
                        Global.getUserIdPreferences(context),
                        0,
                        "",
                        ((NewsActivity) context).searchingText,
                        "",
                        5,
                        ""
                ).clone();
            else
                call = retrofit.getNews(
                        0,
                        "",
                        ((NewsActivity) context).searchingText,
                        "",
                        5,
                        ""
                ).clone();
            // A clone is enqueued, so the stored call itself is never executed.
            call.clone().enqueue(new RetrofitCallBack<NewsData>(context) {
                @Override
                public void onSuccessfulResponse(Response<NewsData> response) {
                    // A refresh replaces the items with the first page, and paging starts again
                    // from it. It also clears the edited-item LiveData so an old edit is not
                    // applied to the new list.
                    newsArrayList = response.body().getResult().getResults();
                    NEWS_COUNT = response.body().getResult().getCount();
                    totalPage = NEWS_COUNT / 20;
                    skip = 0;
                    currentPage = 0;
                    isLoading = false;
                    initAdapter();
                    // Stops the refresh spinner only after the new adapter is in place.
                    layout.setRefreshing(false);
                    call.clone().cancel();
                    viewModel.setNewsMutableLiveData(null);
                }

                @Override
                public void onFailure(Call<NewsData> call, Throwable t) {
                    super.onFailure(call, t);
                    // On failure the spinner stops and the current list and paging state stay as
                    // they were.
                    layout.setRefreshing(false);
                }
            });
        });

    }

    @Override
    public void setNewsInViewModel(News news, int adapterPosition) {
        // Called by the adapter when an item changes; the observer registered in onResume then
        // writes the value into the list at this position.
        viewModel.setNewsMutableLiveData(news);
        position = adapterPosition;
    }

    /**
     * The search runs 400 ms later on the thread that called this; each call posts its own delayed
     * search and none is cancelled.
     */
    private void setQueryListener(String text) {
        noItemsTv.setVisibility(View.GONE);
        searchText = text;
        new Handler().postDelayed(
                () -> searchNews(text),
                400);
    }

    private void searchNews(String text) {
        // Uses the login state captured in onAttach and the current skip, unlike the ViewModel
        // search path, which starts at offset 0.
        if (isLogin) {
            retrofit.getNewsForUser(
                    Global.getUserAuthPreferences(context),
                    Global.getUserIdPreferences(context),
                    skip,
                    "",
                    text,
                    "",
                    1,
                    ""
            ).enqueue(new Callback<NewsData>() {
                @Override
                public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                    if (response.body() != null) {
                        int siz = response.body().getResult().getResults().size();
                        // An empty result shows the empty text and hides the list, but keeps the
                        // old items in newsArrayList.
                        if (siz == 0) {
                            noItemsTv.setVisibility(View.VISIBLE);
                            newsRecView.setVisibility(View.GONE);
                        } else {
                            newsArrayList.clear();
                            newsArrayList = response.body().getResult().getResults();
                            NEWS_COUNT = response.body().getResult().getCount();
                            // Count and total pages come from this response, while skip and
                            // currentPage keep their earlier values.
                            totalPage = NEWS_COUNT / 20;
                            initAdapter();
                        }
                    }
                }

                // Failures are ignored, so the view stays as it was.
                @Override
                public void onFailure(Call<NewsData> call, Throwable throwable) {
                }
            });
        } else {
            retrofit.getNews(
                    skip,
                    "",
                    text,
                    "",
                    1,
                    ""
            ).enqueue(new Callback<NewsData>() {
                @Override
                public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                    if (response.body() != null) {
                        int siz = response.body().getResult().getResults().size();
                        if (siz == 0) {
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
                public void onFailure(Call<NewsData> call, Throwable throwable) {
                }
            });
        }
    }

    /**
     * The flag is the scroll position from the pagination listener; at zero the arrow fades out
     * but stays VISIBLE with alpha 0.
     */
    private void showArrowUpImage(int flag) {
        arrowUpIv.setVisibility(View.VISIBLE);
        if (flag!=0) {
            arrowUpIv.animate().alpha(1).start();
            // A new click listener is set on each nonzero position, replacing the previous one.
            arrowUpIv.setOnClickListener(v -> scrollToTop(v));
        } else {
            arrowUpIv.animate().alpha(0).start();
        }
    }

    private void scrollToTop(View view) {
        // Jumps straight to the first item without a smooth scroll, then fades the arrow out.
        newsRecView.scrollToPosition(0);
        arrowUpIv.animate().alpha(0).start();
    }

    @Override
    public void showAD() {
        // Nothing happens before the adapter exists; removing first keeps a second advertisement
        // from being added on repeat calls.
        if (newsAdapter == null) return;
        isShowAd = true;
        newsAdapter.removeAD();
        newsAdapter.addAD();
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideAD() {
        if (newsAdapter == null) return;
        isShowAd = false;
        newsAdapter.removeAD();
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void initAD(Advertisement newAdvertisement) {
        // A null advertisement is ignored. Otherwise it is stored statically on NewsAdapter, so
        // every adapter built later can reach it.
        if (null != newAdvertisement) {
            NewsAdapter.setAdvertisement(newAdvertisement);
            if (Global.getSubscription(context, "minerbox_standard")
                    || Global.getSubscription(context, "minerbox_premium")) {
                // Both preference keys are prefixed with the user id, so the hide time and the
                // remove flag are kept per user.
                long delTime = Global.getSharedPrefLong(context, Global.getUserIdPreferences(context) + "adHideDur");
                boolean isRemove =
                        Global.getSharedPrefBoolean(context,
                                Global.getUserIdPreferences(context)+ "remove_ads");
                // For subscribers, the advertisement is hidden while the remove flag is set or
                // until the stored time passes: a stored time one hour ahead hides it for that
                // hour. Non-subscribers always get showAD.
                if (isRemove || System.currentTimeMillis() <= delTime) {
                    hideAD();
                } else {
                    showAD();
                }
            } else {
                showAD();
            }
        }
    }
}
