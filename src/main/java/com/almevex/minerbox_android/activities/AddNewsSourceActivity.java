/*
 * Lists the user's added news sources and all available sources in two RecyclerViews, filled from
 * one server call. onCreate builds the Retrofit client and starts getSources. A successful
 * response refills both lists in place, stores the added count in shared preferences and rebuilds
 * the adapters, which also reveals the section views and hides the progress bar. The added count
 * from the first successful load is kept, so onBackPressed can report a result when the count has
 * changed.
 */
package com.almevex.minerbox_android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.NewsSourceAdapter;
import com.almevex.minerbox_android.interfaces.RetrofitApi;
import com.almevex.minerbox_android.models.MyFeed;
import com.almevex.minerbox_android.newsFragments.RetrofitCallBack;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddNewsSourceActivity extends DefaultActivity {

    /**
     * Both lists are final and handed to the adapters by reference, so getSources clears and
     * refills them rather than replacing them.
     */
    private final ArrayList<String> addedList = new ArrayList<>();
    private final ArrayList<String> allList = new ArrayList<>();
    private RecyclerView addedSourcecRv;
    private RecyclerView allSourcecRv;
    private RetrofitApi retrofit;
    /**
     * Size of addedList at the first successful load; firstTime stops later getSources calls from
     * overwriting it.
     */
    private int firstSize = 0;
    private boolean firstTime = true;

    /**
     * Hides the added-sources title and both dividers when size is 0, and shows them for any other
     * size.
     */
    private void changeVisibilities(int size) {
        TextView title = findViewById(R.id.added_sources);
        View divider = this.findViewById(R.id.divider);
        if (size == 0) {
            title.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            findViewById(R.id.divider2).setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            findViewById(R.id.divider2).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only when the count differs from the first load; otherwise finish() runs
        // without setResult, which Android reports as RESULT_CANCELED. RESULT_FIRST_USER + 1 gives
        // result code 2, and the "count" extra carries firstSize, the earlier count, not the
        // current one.
        if (firstSize != addedList.size()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("count", firstSize);
            setResult(Activity.RESULT_FIRST_USER + 1, returnIntent);
        }
        finish();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_source);
        Global.setActionBarTitle(this, getString(R.string.sources));

        // Must run before getSources, which reads the retrofit field.
        initRetrofit();
        addedSourcecRv = findViewById(R.id.added_recView);
        allSourcecRv = findViewById(R.id.all_recView);

        Global.animateProgressView(findViewById(R.id.progressBar1));
        getSources();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);
    }

    private void initArrayAdapters() {
        // Flag 1 marks the added list and 0 the full list; both adapters share the same
        // RetrofitApi instance.
        addedSourcecRv.setAdapter(new NewsSourceAdapter(addedList, this, 1, retrofit));
        addedSourcecRv.setLayoutManager(new LinearLayoutManager(this));

        allSourcecRv.setAdapter(new NewsSourceAdapter(allList, this, 0, retrofit));
        allSourcecRv.setLayoutManager(new LinearLayoutManager(this));

        setVisibilities();
        findViewById(R.id.progressBar1).setVisibility(View.GONE);
    }

    private void initRetrofit() {
        // The base URL is passed through ServerAddress.rewrite, and reads time out after 25000 ms
        // (25 s).
        Retrofit retrofitWithToken = new Retrofit.Builder().baseUrl(com.almevex.minerbox_android.api.ServerAddress.rewrite("https://203.0.113.10:3000/"))
                .addConverterFactory(GsonConverterFactory.create()).client(new OkHttpClient.Builder()
                        .readTimeout(25000, TimeUnit.MILLISECONDS).build()).build();
        retrofit = retrofitWithToken.create(RetrofitApi.class);
    }

    private void setVisibilities() {
        addedSourcecRv.setVisibility(View.VISIBLE);
        allSourcecRv.setVisibility(View.VISIBLE);
        findViewById(R.id.added_sources).setVisibility(View.VISIBLE);
        findViewById(R.id.divider).setVisibility(View.VISIBLE);
        // Runs after the added section has been made visible, so an empty added list hides its
        // title and dividers again.
        changeVisibilities(addedList.size());

        findViewById(R.id.all_sources).setVisibility(View.VISIBLE);
        findViewById(R.id.divider3).setVisibility(View.VISIBLE);
    }

    public void getSources() {
        retrofit
                .getNewsSources(Global.getUserIdPreferences(AddNewsSourceActivity.this)
                        , Global.getUserAuthPreferences(AddNewsSourceActivity.this)).enqueue(new RetrofitCallBack<MyFeed>(this) {
            @Override
            public void onSuccessfulResponse(Response<MyFeed> response) {
                // A null body leaves the lists and views untouched, and the progress bar keeps
                // showing.
                if (response.body() != null) {
                    addedList.clear();
                    allList.clear();
                    addedList.addAll(response.body().getData().getAddedList());
                    allList.addAll(response.body().getData().getAllSourceList());
                    // Updated on every successful load, not only the first.
                    Global.setSharedPrefInt(AddNewsSourceActivity.this, "added_news_count", addedList.size());
                    if (firstTime) {
                        firstSize = addedList.size();
                        firstTime = false;
                    }
                    // New adapters are created on each load instead of notifying the old ones.
                    initArrayAdapters();
                }
            }

            @Override
            public void onResponse(Call<MyFeed> call, Response<MyFeed> response) {
                super.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<MyFeed> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

}
