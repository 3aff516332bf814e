/*
 * Loads a list of news items for the user saved in preferences and shows them in a RecyclerView,
 * or an empty-state label if the server returns none. onCreate builds the Retrofit client, binds
 * the views and starts the request. The success callback stores the results and total count, then
 * builds the adapter. Single-item edits return through a shared NewsViewModel: setNewsInViewModel
 * records the row index, and the observer set in onResume writes the new News into that slot and
 * redraws only that row.
 */
package com.almevex.minerbox_android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.NewsAdapter;
import com.almevex.minerbox_android.interfaces.RetrofitApi;
import com.almevex.minerbox_android.models.News;
import com.almevex.minerbox_android.models.NewsData;
import com.almevex.minerbox_android.newsFragments.NewsFragment2;
import com.almevex.minerbox_android.newsFragments.NewsViewModel;
import com.almevex.minerbox_android.newsFragments.RetrofitCallBack;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BookmarkedNewsActivity extends DefaultActivity implements NewsAdapter.ClickCallBack, NewsFragment2.NewsSourceSender {

    private RetrofitApi retrofit;
    private ImageView progressBar;
    private TextView noItemsTv;
    private ArrayList<News> list;
    private String searchingText;
    private RecyclerView bookmarkedRv;
    private NewsAdapter newsAdapter;
    private NewsViewModel viewModel;
    /**
     * Static, so all instances of this activity share it. It holds the total count reported by the
     * server, which can differ from the size of the returned list, and it is passed to the
     * adapter.
     */
    private static int NEWS_COUNT;
    /**
     * Set in setNewsInViewModel and read later by the LiveData observer and runNotifyChanged, so
     * it must be set before the view model emits.
     */
    private int position;
    private final int skip = 0;

    @Override
    public void finish() {
        // A result is set only when setNewsTitle has supplied a title; otherwise the caller gets
        // the default result.
        if (searchingText != null) {
            Intent intent = new Intent();
            intent.putExtra("searched_text", searchingText);
            setResult(6, intent);
        }
        super.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarked_news);
        Global.setActionBarTitle(this, getString(R.string.bookmarks));

        initRetrofit();

        viewModel = new ViewModelProvider(this).get(NewsViewModel.class);

        bookmarkedRv = findViewById(R.id.bookmarked_list);
        progressBar = findViewById(R.id.chat_progress_bar);
        noItemsTv = findViewById(R.id.empty_string);

        getBookmarkedNewsList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);

        // Uses this activity as lifecycle owner, so updates are delivered only while it is at
        // least started.
        viewModel.getNewsMutableLiveData().observe(this, news -> {
            if (news != null) {
                // Overwrites the item at the recorded index, so the list keeps the same size and
                // order.
                list.set(position, news);
                runOnUiThread(() -> newsAdapter.notifyItemChanged(position));
            }
        });
    }

    private void getBookmarkedNewsList() {
        Global.animateProgressView(progressBar);
        // The offset is the constant skip, which is 0, so the request always starts from the first
        // result.
        retrofit.getNewsForUser(Global.getUserAuthPreferences(this), Global.getUserIdPreferences(this), skip, "", "", "", 3, "")
                .enqueue(new RetrofitCallBack<NewsData>(this) {
                    @Override
                    public void onSuccessfulResponse(Response<NewsData> response) {
                        if (response.body() != null) {
                            // With zero results, the empty label is shown and the spinner is
                            // hidden. The RecyclerView is never made visible and no adapter is
                            // created.
                            if (response.body().getResult().getResults().size() == 0) {
                                noItemsTv.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                // The list from the response is kept directly as the backing list
                                // that the adapter and the observer change.
                                list = response.body().getResult().getResults();
                                NEWS_COUNT = response.body().getResult().getCount();
                                initRecyclerView();
                            }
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

    private void initRecyclerView() {
        newsAdapter = new NewsAdapter(list, retrofit, NEWS_COUNT, this);
        bookmarkedRv.setVisibility(View.VISIBLE);
        bookmarkedRv.setAdapter(newsAdapter);
        bookmarkedRv.setLayoutManager(new LinearLayoutManager(this));
        // The spinner is hidden only after the adapter and layout manager are attached.
        progressBar.setVisibility(View.GONE);
    }

    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(com.almevex.minerbox_android.api.ServerAddress.rewrite("https://203.0.113.10:3000/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().readTimeout(25000, TimeUnit.MILLISECONDS).build())
                .build()
                .create(RetrofitApi.class);
    }

    @Override
    public void setNewsInViewModel(News news, int position) {
        viewModel.setNewsMutableLiveData(news);
        this.position = position;
    }

    @Override
    public void setNewsTitle(String title) {
        searchingText = title;
    }

    /**
     * Redraws the row at the last recorded position. The activity's adapter must already exist,
     * which happens only after a non-empty response.
     */
    public static void runNotifyChanged(BookmarkedNewsActivity bookmarkedNewsActivity) {
        bookmarkedNewsActivity.newsAdapter.notifyItemChanged(bookmarkedNewsActivity.position);
    }
}
