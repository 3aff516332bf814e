/*
 * Shows a paged, searchable list of news items inside a ViewPager2 page of NewsActivity, fetched
 * through Retrofit from a user endpoint when logged in and a public one otherwise. The first-page
 * request is built in onCreate and sent in onViewCreated, swipe-to-refresh reloads it, and a
 * scroll listener fetches further pages of 20 by raising the skip offset. Search results,
 * single-item updates and a refreshing flag arrive through an activity-scoped NewsViewModel whose
 * observers are registered in onResume. A touch listener decides per gesture whether the list or
 * the surrounding pager gets the drag, and the advertisement callbacks add or remove an ad entry
 * in the adapter.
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

public class TopNewsFragment extends Fragment implements NewsAdapter.ClickCallBack, AdvertisementLoaded {

  /**
   * Read by the layout manager built in initAdapter on each vertical scroll check; the touch
   * listener sets it to true at the end of a gesture and on vertical moves.
   */
  public boolean canScroll = true;
  /**
   * Total number of matching items reported by the server; it bounds paging in loadNextPage and
   * gives totalPage.
   */
  private int NEWS_COUNT;
  private ArrayList<News> newsArrayList = new ArrayList<>();
  private SwipeRefreshLayout swipeRefreshLayout;
  private RetrofitApi retrofit;
  private Context context;
  private NewsAdapter newsAdapter;
  private RecyclerView newsRecView;
  private NewsViewModel viewModel;
  /**
   * Index of the item the adapter last handed to the view model; the news observer in onResume
   * writes the updated item back at this index.
   */
  private int position;
  private ImageView progressBar;
  /**
   * Static, so all instances share one flag; onCreate resets it and the search-result observer
   * uses it to reapply the ad after rebuilding the adapter.
   */
  private static boolean isShowAd;
  /**
   * First-page request built in onCreate and sent in onViewCreated; loadNews replaces it and
   * enqueues a clone, since a Retrofit call can run only once.
   */
  private Call<NewsData> call;
  private ImageView arrowUpIv;
  private TextView noItemsTv;
  private boolean isLoading = false;
  /**
   * This is the offset sent to the server. It grows in steps of 20 as pages load and is reset when
   * the list is refreshed or replaced by a search result.
   */
  private int skip = 0;
  /**
   * Counts pages appended since the last reset; isLastPage ends paging when it equals totalPage.
   */
  private int currentPage = 0;
  private int totalPage = 0;
  private SearchView newsSearchView;
  private boolean isLogin;
  private String searchText = "";

  public static TopNewsFragment getInstance() {
    return new TopNewsFragment();
  }

  /**
   * initializing AD
   */
  @Override
  public void initAD(Advertisement adData) {
    // Null means no ad data arrived, so the adapter keeps its current ad state.
    if (adData == null) return;
    NewsAdapter.setAdvertisement(adData);
    boolean showAd;
    // Subscribers see the ad only if they have not removed ads and the stored per-user hide time
    // has passed; with adHideDur one hour in the future the ad stays hidden until then.
    // Non-subscribers always get showAD.
    if (Global.getSubscription(context,
        "minerbox_standard") || Global.getSubscription(context,
        "minerbox_premium")) {
      long adHideDur = Global.getSharedPrefLong(context,
          Global.getUserIdPreferences(context) + "adHideDur");

      boolean adsRemoved = Global.getSharedPrefBoolean(context,
          Global.getUserIdPreferences(context) + "remove_ads");

      if (!adsRemoved && System.currentTimeMillis() > adHideDur) {
        showAd = true;
      } else {
        showAd = false;
      }

      if (showAd) {
        showAD();
      } else {
        hideAD();
      }

    } else {
      showAD();
    }

  }

  /**
   * showing AD
   */
  @Override
  public void showAD() {
    if (newsAdapter == null) return;
    isShowAd = true;
    // The ad entry is removed and then added again, and the whole list is redrawn because item
    // positions can shift.
    newsAdapter.removeAD();
    newsAdapter.addAD();
    newsAdapter.notifyDataSetChanged();
  }

  /**
   * hiding AD
   */
  @Override
  public void hideAD() {
    if (newsAdapter == null) return;
    // Clearing the flag keeps the search-result observer from reapplying the ad after a rebuild.
    isShowAd = false;
    newsAdapter.removeAD();
    newsAdapter.notifyDataSetChanged();
  }

  @Override
  public void setNewsInViewModel(News news, int position) {
    // Called by the adapter; storing the position lets the observer in onResume put the changed
    // item back in the same row.
    viewModel.setNewsMutableLiveData(news);
    this.position = position;
  }

  //set searched items in news recycler view
  private void initAdapter() {
    // An empty list shows the no-items text and leaves any earlier adapter and listeners in place.
    if (newsArrayList.size() == 0) {
      noItemsTv.setVisibility(View.VISIBLE);
      newsRecView.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
    } else {

      // Vertical scrolling is allowed only while canScroll is true, which the touch listener
      // controls.
      LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
        @Override
        public boolean canScrollVertically() {
          return canScroll;
        }
      };
      noItemsTv.setVisibility(View.GONE);
      // A new adapter is built on each call, so it receives the list, count and pager current at
      // that moment.
      newsAdapter =
          new NewsAdapter(newsArrayList, retrofit, NEWS_COUNT, this,
              this, ((NewsActivity) context).pager2,
              "TopNews");
      newsRecView.setAdapter(newsAdapter);
      newsRecView.setLayoutManager(layoutManager);
      newsRecView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      onTouchListener(((NewsActivity) context).pager2);
      newsRecView.addOnScrollListener(new NewsPaginationListener(layoutManager,
          ((NewsActivity) context).pager2) {
        @Override
        public void loadNextPage() {
          isLoading = true;
          // With NEWS_COUNT 95, skip goes 0, 20, 40, 60, 80, and at 80 the check 100 < 95 fails,
          // so offset 80 is the last page fetched. When the check fails, isLoading keeps the true
          // value set just above.
          if (skip + 20 < NEWS_COUNT) {
            skip += 20;
            if (Global.getLogin(context) && skip < NEWS_COUNT) {
              // Logged-in users page through the user endpoint with the activity's current search
              // text, and results are appended through the adapter.
              retrofit.getNewsForUser(Global.getUserAuthPreferences(context),
                  Global.getUserIdPreferences(context), skip, "", ((NewsActivity) context).searchingText,
                  "", 1, "").enqueue(new RetrofitCallBack<NewsData>(context) {
                @Override
                public void onSuccessfulResponse(Response<NewsData> response) {
                  newsAdapter.getNewItems(response.body().getResult().getResults());
                  currentPage++;
                  isLoading = false;

                }

                @Override
                public void onFailure(Call<NewsData> call, Throwable t) {
                  super.onFailure(call, t);
                  // Rolling skip back lets the next scroll request the same offset again.
                  skip -= 20;
                  isLoading = false;
                }

                @Override
                public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                  super.onResponse(call, response);
                }
              });
            } else if (!Global.getLogin(context) && skip < NEWS_COUNT) {
              // Guests page through the public endpoint with the same offset and search text.
              retrofit.getNews(skip, "",
                  ((NewsActivity) context).searchingText, "", 1, "")
                  .enqueue(new RetrofitCallBack<NewsData>(context) {
                    @Override
                    public void onSuccessfulResponse(Response<NewsData> response) {
                      // An empty or missing body returns without clearing isLoading, which stops
                      // further paging until a refresh or a search starts it again.
                      if (response.body()==null || response.body().getResult().getResults().size() == 0) {
                        return;
                      }
                      newsAdapter.getNewItems(response.body().getResult().getResults());
                      currentPage++;
                      isLoading = false;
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
        }

        // The pager's own swiping is turned off while the list scrolls; the touch listener turns
        // it back on when the gesture ends.
        @Override
        public void onPositionChanged(int firstVisibleItemPosition) {
          ((NewsActivity) context).pager2.setUserInputEnabled(false);
          showArrowUpImage(firstVisibleItemPosition);
        }

        @Override
        public boolean isLastPage() {
          // Pages are counted with integer division, so 95 items give totalPage 4, and paging
          // stops once four further pages have been appended.
          return currentPage == totalPage;
        }

        @Override
        public boolean isLoading() {
          return isLoading;
        }
      });
    }
  }

  //load news
  private void loadNews() {

    ((NewsActivity) context).getAdvertisement(this, "News_Top_1");
    // Refresh path: the ad is requested again, then a first-page request with offset 0 and the
    // activity's search text is built for the logged-in or guest endpoint.
    if (Global.getLogin(context)) {
      call = retrofit.getNewsForUser(Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context), 0, "",
          ((NewsActivity) context).searchingText, "", 1, "").clone();
    } else {
      call = retrofit.getNews(0, "", ((NewsActivity) context).searchingText, "", 1, "").clone();
    }

    // Enqueuing a clone leaves the stored call unexecuted.
    call.clone().enqueue(new RetrofitCallBack<NewsData>(context) {
      @Override
      public void onSuccessfulResponse(Response<NewsData> response) {
        // This replaces the list with the first page, and paging starts again from it.
        newsArrayList = response.body().getResult().getResults();
        NEWS_COUNT = response.body().getResult().getCount();
        totalPage = NEWS_COUNT / 20;
        skip = 0;
        currentPage = 0;
        isLoading = false;
        initAdapter();
        swipeRefreshLayout.setRefreshing(false);
        // Null clears the shared item; the news observer in onResume ignores null.
        viewModel.setNewsMutableLiveData(null);
      }

      @Override
      public void onFailure(Call<NewsData> call, Throwable t) {
        super.onFailure(call, t);
        // On failure only the refresh spinner stops and the list stays as it was.
        swipeRefreshLayout.setRefreshing(false);
      }

      @Override
      public void onResponse(Call<NewsData> call, Response<NewsData> response) {
        super.onResponse(call, response);
      }
    });
  }

  //search news
  private void searchNews(String searchText) {
    // isLogin is read once in onAttach, so a later login change does not switch endpoints here;
    // the request uses the current skip offset.
    if (isLogin) {
      retrofit.getNewsForUser(Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context), skip, "",
          searchText, "", 1, "").enqueue(new Callback<NewsData>() {
        @Override
        public void onResponse(Call<NewsData> call, Response<NewsData> response) {
          if (response.body() != null) {
            // An empty result shows the no-items text and keeps the old list; a non-empty one
            // replaces the list, count and page total and rebuilds the adapter. A failed request
            // changes nothing on screen.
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
    } else {
      retrofit.getNews(skip, "", searchText, "", 1, "").enqueue(new Callback<NewsData>() {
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

  //To scroll news recyclerview
  private void scrollToTop(View view) {
    // Jumps to the first row without smooth scrolling and fades the arrow out.
    newsRecView.scrollToPosition(0);
    arrowUpIv.animate().alpha(0f).start();
  }

  //override the touch listener from ViewPager2
  private void onTouchListener(ViewPager2 pager2) {
    // Tracks each gesture from its ACTION_DOWN point to decide whether the list or the ViewPager2
    // further up should handle it.
    RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
      int startX = 0, startY = 0;

      @Override
      public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        rv.requestFocus();
        switch (e.getAction()) {
          case MotionEvent.ACTION_UP:
            // The view four parents up is the one whose interception is switched, so these calls
            // depend on the layout keeping that nesting.
            newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
            ((NewsActivity) context).pager2.setUserInputEnabled(true);
            ((NewsActivity) context).pager2.requestFocus();
            canScroll = true;
            break;
          case MotionEvent.ACTION_DOWN:
            // On a fresh touch, ancestors are kept from stealing the gesture and the start point
            // is saved for the move checks.
            newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
            startX = (int) e.getX();
            startY = (int) e.getY();
            newsRecView.setClickable(false);
            break;
          case MotionEvent.ACTION_MOVE:
            double movedX, movedY;
            movedX = Math.abs(e.getX() - startX);
            movedY = Math.abs(e.getY() - startY);
            boolean isVertical = movedX > 0, horizantal = movedY <= 10;
            // A mostly horizontal drag hands control to the pager; otherwise the list keeps it and
            // stays scrollable. The call after the branch then sets the pager's input: enabled
            // only when movedX is above 0 and movedY is at most 10, so a drag of 30 by 5 pixels
            // enables it and 3 by 40 disables it.
            if (movedX > movedY) {
              newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
              ((NewsActivity) context).pager2.requestFocus();
              ((NewsActivity) context).pager2.setUserInputEnabled(true);
            } else {
              newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
              ((NewsActivity) context).pager2.setUserInputEnabled(false);
              canScroll = true;
              newsRecView.requestFocus();
            }
            ((NewsActivity) context).pager2.setUserInputEnabled(
                isVertical && horizantal);
            break;
          case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture returns control to the pager and re-enables list scrolling, as
            // on ACTION_UP.
            movedX = Math.abs((int) e.getX() - startX);
            movedY = Math.abs((int) e.getY() - startY);
            newsRecView.getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
            ((NewsActivity) context).pager2.requestFocus();
            ((NewsActivity) context).pager2.setUserInputEnabled(true);
            canScroll = true;
        }
        // Returning false never consumes the event, so the RecyclerView and its children still
        // handle every touch.
        return false;
      }

      @Override
      public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

      }
    };
    newsRecView.addOnItemTouchListener(onItemTouchListener);
  }

  /**
   * search view query text listener
   */
  private void setQueryListener(String query) {
    // The query is stored and the search runs 400 ms later through a Handler on the calling
    // thread's looper; each call schedules its own search.
    noItemsTv.setVisibility(View.GONE);
    searchText = query;
    new Handler().postDelayed(() -> searchNews(query), 400);

  }


  /**
   * showing arrow button if first element is not visible
   */
  private void showArrowUpImage(int pos) {
    // The arrow is made visible on each scroll; at the top it only fades to transparent, and the
    // click listener set earlier stays attached.
    arrowUpIv.setVisibility(View.VISIBLE);
    if (pos != 0) {
      arrowUpIv.animate().alpha(1f).start();
      arrowUpIv.setOnClickListener(this::scrollToTop);
    } else {
      arrowUpIv.animate().alpha(0f).start();
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The many casts to NewsActivity throw if the fragment is attached to another activity;
    // retrofit is taken from Global only when not already set.
    this.context = context;
    isLogin = Global.getLogin(context);
    if (retrofit == null) {
      retrofit = Global.getRetrofit();
    }

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isShowAd = false;
    // onCreate runs after onAttach, so context and retrofit are ready; the request uses skip,
    // still 0 here, and no search text.
    if (Global.getLogin(context)) {
      call = retrofit.getNewsForUser(Global.getUserAuthPreferences(context), Global.getUserIdPreferences(context), skip, "",
          "", "", 1, "").clone();
    } else {
      call = retrofit.getNews(skip, "", "", "", 1, "").clone();
    }

  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_all_news, container, false);
    newsRecView = view.findViewById(R.id.all_news_recyclerView);
    swipeRefreshLayout = view.findViewById(R.id.chat_progress_bar);
    progressBar = view.findViewById(R.id.top_progressBar);
    noItemsTv = view.findViewById(R.id.no_items);
    arrowUpIv = view.findViewById(R.id.arrow_up);
    return view;
  }

  @Override
  public void onResume() {
    ((NewsActivity) context).pager2.requestFocus();
    ((NewsActivity) context).getAdvertisement(this, "News_Top_1");

    // Observers are added on every onResume, so earlier registrations for this view are removed
    // first.
    viewModel.getNewsMutableLiveData().removeObservers(getViewLifecycleOwner());
    // The updated item is appended when position lies past the end, otherwise it replaces that
    // row; with 10 items and position 3 the fourth item is replaced and only that row is redrawn.
    viewModel.getNewsMutableLiveData().observe(getViewLifecycleOwner(), new Observer<News>() {
      @Override
      public void onChanged(News news) {
        if (news != null) {
          if (position >= newsArrayList.size()) {
            newsArrayList.add(news);
          } else {
            newsArrayList.set(position, news);
          }
          requireActivity().runOnUiThread(() -> newsAdapter.notifyItemChanged(position));
        }
      }

    });

    if (newsAdapter != null) {
      newsAdapter.notifyDataSetChanged();
    }

    viewModel.getTopNewsSearchedNewsData().removeObservers(getViewLifecycleOwner());
    // Search results are copied into the existing list and paging is reset, so later page loads
    // start again at offset 20 before the adapter is rebuilt.
    viewModel.getTopNewsSearchedNewsData().observe(getViewLifecycleOwner(), new Observer<NewsData>() {
      @Override
      public void onChanged(NewsData newsData) {
        if (newsData != null) {
          newsArrayList.clear();
          newsArrayList.addAll(newsData.getResult().getResults());
          NEWS_COUNT = newsData.getResult().getCount();
          totalPage = NEWS_COUNT / 20;
          skip = 0;
          currentPage = 0;
          isLoading = false;
          initAdapter();
          if (isShowAd) {
            initAD(NewsAdapter.getAdvertisement());
          }


        }
      }
    });


    viewModel.getIsRefreshing().removeObservers(getViewLifecycleOwner());
    // While refreshing, the list and the no-items text are hidden and the progress image animates;
    // false hides the progress image and shows the list again.
    viewModel.getIsRefreshing().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean bool) {
        if (bool) {
          Global.animateProgressView(progressBar);
        } else {
          progressBar.setVisibility(View.GONE);
        }
        newsRecView.setVisibility(bool ? View.GONE : View.VISIBLE);
        if (bool) noItemsTv.setVisibility(View.GONE);
      }
    });
    super.onResume();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // With a search already active the first load is skipped and the list is left to the
    // search-result observer.
    if (((NewsActivity) context).searchingText.isEmpty()) {
      Global.animateProgressView(progressBar);
      call.enqueue(new RetrofitCallBack<NewsData>(context) {
        @Override
        public void onSuccessfulResponse(Response<NewsData> response) {
          newsArrayList = response.body().getResult().getResults();
          NEWS_COUNT = response.body().getResult().getCount();
          totalPage = NEWS_COUNT / 20;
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

    // The view model is scoped to the activity, so fragments of NewsActivity share it; onResume,
    // which runs after this, depends on it being set here.
    viewModel = new ViewModelProvider(requireActivity()).get(NewsViewModel.class);
    swipeRefreshLayout.setOnRefreshListener(this::loadNews);
  }
}
