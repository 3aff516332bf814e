/*
 * Shows one news item in full. The item's detail is fetched by its "link" argument; title, age,
 * author, counts, image, HTML body and category chips are filled from the response and from the
 * fragment arguments. Like, dislike and bookmark requests go through the static RetrofitApi, and
 * each success writes the changed News back into the activity-scoped NewsViewModel. A text-size
 * level (0, 1 or 2) is stored in shared preferences, and resize and resizeWebContent apply it. The
 * framework calls onAttach, then onCreate (reads arguments and the host as NewsSourceSender), then
 * onViewCreated (binds views, fetches) and then onResume (attaches the reaction listeners).
 */
package com.almevex.minerbox_android.newsFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.BaseActivity;
import com.almevex.minerbox_android.activities.BookmarkedNewsActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.NewsActivity;
import com.almevex.minerbox_android.adapters.NewsAdapter;
import com.almevex.minerbox_android.interfaces.RetrofitApi;
import com.almevex.minerbox_android.models.News;
import com.almevex.minerbox_android.models.SelectedNews;
import com.almevex.minerbox_android.models.SelectedNewsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Host activity must be a NewsActivity or a BookmarkedNewsActivity, because onCreate casts the
 * context to one of these two. Any other host fails at that cast.
 */
public class NewsFragment2 extends Fragment {

    /**
     * Host context, assigned only in onAttach. It is used for resources, preferences, Glide and
     * the callbacks.
     */
    private Context context;

    private TextView titleTv, news_time, watched, source, likedCount, dislikeTv, navigate, creator;
    private ImageView likeIv, dislikeIv, watchIv, newsIv;
    private ScrollView scrollView;

    private float xDensity, yDensity;
    private ConstraintLayout selectedNewsLayout;
    /**
     * Fragment arguments, read in onCreate. Keys used are "link", "bookmark_id", "like_count",
     * "dislike_count", "watched_count", "userAction" and "isBookmarked".
     */
    private Bundle arguments;
    private FlexboxLayout categories;
    /**
     * Receives the text of a tapped category chip or source label after this fragment pops itself
     * off the back stack.
     */
    private NewsSourceSender sender;
    private FrameLayout resizyButton;
    private String newsId;

    private ConstraintLayout.LayoutParams firstParams;

    /**
     * Chips created in getSelectedNews, kept so that resize can change their text size together
     * with the other labels.
     */
    private final ArrayList<TextView> categoriesList = new ArrayList<>();

    /**
     * CSS text color for the WebView body. setBackground replaces it according to night mode
     * before the detail request is made.
     */
    private String textcolor  = "black";
    /**
     * backgroundColor is the CSS body color chosen by setBackground. styleText is the style block
     * prepended to the HTML content and rebuilt on every resize.
     */
    private String backgroundColor, styleText, loadedWebNews;

    /**
     * Static, so one client is shared by every instance. newInstance and newInstance1 overwrite
     * it, and onAttach fills it from Global only when it is still null.
     */
    private static RetrofitApi retrofit;
    /**
     * Text-size level: 0 is default, 1 is larger, 2 is largest. It is read from and written to the
     * "resize_count" preference, and resize and the reaction callbacks use it to pick 2x or 3x
     * drawables.
     */
    private int countOfResizes = 0;
    private FrameLayout likeFrame, dislikeFrame;
    private WebView newsContent;
    /**
     * Reaction state: 0 means none, 1 liked, 2 disliked, as the icon switches show. It stays -1
     * until onCreate reads the "userAction" argument. With any value outside 0–2, the icon
     * switches leave the like and dislike images unchanged.
     */
    private int userAction = -1;
    private String searchQueryText = "";
    /**
     * Tap debounce flag for the like and dislike frames. onResume's listeners reset it 200 ms
     * after each tap.
     */
    private boolean canClick = true;

    /**
     * URL that the navigate label opens. Starts as the factory link and is replaced by the link in
     * the fetched detail; an empty value makes the tap do nothing.
     */
    private String newsLink = "";

    /**
     * Scoped to the activity, so other fragments of the same host see the reaction and bookmark
     * changes made here.
     */
    private NewsViewModel viewModel;

    /**
     * Separate client used only for the detail request. initRetrofitForNews builds it anew in each
     * onViewCreated.
     */
    private RetrofitApi retrofitForNews;

    /**
     * Builds a Retrofit client with the Gson converter so that the SelectedNews JSON is parsed
     * into model objects.
     */
    private void initRetrofitForNews() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(com.almevex.minerbox_android.api.ServerAddress.rewrite("http://203.0.113.57:3020")).addConverterFactory(GsonConverterFactory.create()).build();
        retrofitForNews = retrofit.create(RetrofitApi.class);
    }

    /**
     * Detail from the last successful response. It stays null until then, and share and the resize
     * menu action check it before using it.
     */
    private SelectedNewsData data;

    /**
     * Fetches the detail for link asynchronously and, in onResponse, fills every view from it.
     * Counts for likes, dislikes and views come from the arguments instead. No UI change happens
     * on failure.
     */
    private void getSelectedNews(String link) {
        // Skips the request when the fragment is detached or has no view, since the callback
        // writes straight into the views.
        if (getActivity() == null || getView() == null) {
            return;
        }
        retrofitForNews.getSelectedNews(link).enqueue(new Callback<SelectedNews>() {
            @Override
            public void onResponse(Call<SelectedNews> call, Response<SelectedNews> response) {
                // A null body, for example on a non-2xx status, leaves the screen as laid out.
                if (response.body() == null) {
                    return;
                }
                data = response.body().getData();

                newsLink = data.getLink();
                titleTv.setText(data.getTitle());

                Calendar cc = Calendar.getInstance();
                Calendar curdate = Calendar.getInstance();

                curdate.setTimeInMillis(System.currentTimeMillis());

                // The server date is in seconds. Multiplying by 1000L keeps the arithmetic in long
                // and converts it to milliseconds for Calendar.
                cc.setTimeInMillis(data.getDate() * 1000L);
                // Items older than 86,400,000 ms (24 hours) show an absolute date such as
                // "05/03/24 14:30". Newer ones show a relative age.
                if (System.currentTimeMillis() - data.getDate() * 1000L > 86400000) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.US);
                    news_time.setText(sdf.format(cc.getTime()));
                } else {
                    // Worked example: posted 90 minutes ago gives different = 5,400,000 ms. That
                    // yields time = 5400 s, minute = 90, hours = 1, and the text shows the number
                    // 1, the hr string, a space and the ago string.
                    long different = System.currentTimeMillis() - data.getDate() * 1000L;
                    long secondsInMilli = 1000;
                    long time = different / secondsInMilli;
                    long minute = time / 60;
                    long hours = minute / 60;
                    // sec is only shown when minute is 0, that is under 60 seconds, where it
                    // equals time.
                    long sec = time % 60;
                    if (hours != 0){
                        news_time.setText(String.format(Locale.getDefault(), "%d%s %s", hours, context.getString(R.string.hr), context.getString(R.string.ago)));
                    } else if (minute != 0){
                        news_time.setText(String.format(Locale.getDefault(), "%d%s %s",minute, context.getString(R.string.min), context.getString(R.string.ago)));
                    } else {
                        news_time.setText(String.format(Locale.getDefault(), "%d%s %s",sec, context.getString(R.string.sec), context.getString(R.string.ago)));
                    }
                }

                creator.setText(data.getCreator());

                // Like, dislike and view counts come from the arguments passed by the opener, not
                // from this response.
                dislikeTv.setText(arguments.getString("dislike_count"));
                Glide.with(context)
                        .load("http://203.0.113.57:3020/images/" + data.getImage())
                        .placeholder(R.drawable.ic_coin_empty_gray)
                        .transform(new CenterCrop())
                        .into(newsIv);
                likedCount.setText(arguments.getString("like_count"));
                // Shows the passed view count plus one for the current view. The argument must be
                // a decimal integer string, because Integer.parseInt throws NumberFormatException
                // on null or non-numeric text.
                watched.setText(String.valueOf(Integer.parseInt(arguments.getString("watched_count")) + 1));
                source.setText(data.getSource());
                // Body font size by level: level 0 gives 17, level 1 gives (1 + 0.1) × 16 = 17.6,
                // and level 2 gives 33.6. resizeWebContent later writes fixed sizes of 25 and 33
                // for levels 1 and 2.
                styleText = "<style>" + "body{" + "background-color:" + backgroundColor + "; " + "color:" + textcolor + ";" + "font-size:" + (countOfResizes == 0 ? 17 : (countOfResizes + 0.1F) * 16) + ";" + "} " + "a{color:rgb(30, 152, 155);};" + "</style>";

                if (data.getContent() != null) {
                    newsContent.getSettings().setJavaScriptEnabled(true);
                    Base64.encodeToString(data.getContent().getBytes(), Base64.NO_PADDING);
                    // The style block is placed before the content so that the colors and size
                    // apply to the loaded document. A null base URL loads it as plain data.
                    newsContent.loadDataWithBaseURL(null, styleText + data.getContent(), "text/html", "UTF-8", null);
                    // Keeps the raw HTML of the loaded body without the style block.
                    loadedWebNews = data.getContent();
                }

                // One chip per category. A null or empty list takes the padding-removal branch
                // instead.
                if (data.getCategories() != null && data.getCategories().size() != 0) {
                    for (String category : data.getCategories()) {
                        TextView textView = new TextView(context);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(category);
                        textView.setBackgroundResource(R.drawable.categories_border);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 10, 0, 10);
                        lp.setMarginStart(20);
                        textView.setLayoutParams(lp);
                        // Margins and padding are raw pixel values, not dp, so they look smaller
                        // on denser screens.
                        textView.setPadding(12, 3, 12, 3);
                        // avoid adding the categories twice
                        if (categories.getChildCount() != data.getCategories().size()) {
                            categories.addView(textView);
                            categories.setVisibility(View.VISIBLE);
                            categoriesList.add(textView);
                            // A chip tap pops this fragment and hands the category text to the
                            // host. In BookmarkedNewsActivity it also finishes that activity.
                            textView.setOnClickListener(v -> {
                                if (context instanceof BookmarkedNewsActivity) {
                                    requireActivity().getSupportFragmentManager().popBackStack();
                                    sender.setNewsTitle(textView.getText().toString());
                                    ((BookmarkedNewsActivity) context).finish();
                                } else {
                                    requireActivity().getSupportFragmentManager().popBackStack();
                                    sender.setNewsTitle(textView.getText().toString());
                                }
                            });
                        }
                    }
                } else {
                    // With no categories the flexbox stays without children, and removing its
                    // padding keeps it from taking space.
                    categories.setPadding(0, 0, 0, 0);
                }
            }

            @Override
            public void onFailure(Call<SelectedNews> call, Throwable t) {
            }
        });
    }

    /**
     * Reads the saved size level before inflating, so that the delayed resize in onViewCreated
     * uses it. The stored long is narrowed to int.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        countOfResizes = (int) Global.getSharedPrefLong(context, "resize_count");
        return inflater.inflate(R.layout.fragment_news2, container, false);
    }

    /**
     * Applies a size level to the native views. Level 2 uses 3x icons, a 43sp title and 26sp
     * labels. Level 1 uses 2x icons, a 33sp title and 20sp labels. Any other value uses the
     * default icons, a 26sp (tablet) or 23sp title and 14sp labels.
     */
    private void resize(int size){
        switch (size){
            case 2:
                watchIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.watched_3x));
                // Picks the filled like or dislike icon from userAction so that the reaction state
                // survives a size change.
                switch (userAction) {
                    case 1:
                        likeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_fill_3x));
                        dislikeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dislike_3x));
                        break;
                    case 2:
                        likeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_3x));
                        dislikeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dislike_fill_3x));
                        break;
                    case 0:
                        likeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_3x));
                        dislikeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dislike_3x));
                        break;
                }
                navigate.setCompoundDrawablesWithIntrinsicBounds( 0,0,R.drawable.ic_arrow_right_3x , 0);
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);

                watched.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                news_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                source.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                creator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                navigate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                likedCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                dislikeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

                // Only chips already created are resized. Chips added after this call keep their
                // default size until the next resize.
                for (TextView textView1: categoriesList ) {
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                }
                break;
            case 1:
                watchIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.watched_2x));
                switch (userAction) {
                    case 1:
                        likeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_fill_2x));
                        dislikeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dislike_2x));
                        break;
                    case 2:
                        likeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_2x));
                        dislikeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dislike_fill_2x));
                        break;
                    case 0:
                        likeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_2x));
                        dislikeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dislike_2x));
                        break;
                }
                navigate.setCompoundDrawablesWithIntrinsicBounds( 0,0,R.drawable.ic_arrow_right_2x , 0);
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

                watched.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                news_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                source.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                creator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                navigate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                likedCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                dislikeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


                for (TextView textView1: categoriesList ) {
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                break;
            default:
                if (Global.isTablet(context)){
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                } else {
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                }

                watched.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                news_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                source.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                creator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                navigate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                likedCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                dislikeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                for (TextView textView1: categoriesList ) {
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                watchIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_watched));
                switch (userAction) {
                    case 1:
                        likeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_like_fill));
                        dislikeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_dislike));
                        break;
                    case 2:
                        likeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_like));
                        dislikeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_dislike_fill));
                        break;
                    case 0:
                        likeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_like));
                        dislikeIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_dislike));
                        break;
                }
                navigate.setCompoundDrawablesWithIntrinsicBounds( 0,0,R.drawable.ic_arrow_right , 0);
                break;
        }
    }

    /**
     * Rebuilds the style block for a level, with body sizes of 33, 25 or 17, and reloads the whole
     * HTML. data must be non-null; the menu handler checks it before calling.
     */
    private void resizeWebContent(int size){
        if (data.getContent() != null) {
            switch (size){
                case 2:

                    styleText = "<style>" + "body{" + "background-color:" + backgroundColor + "; " +
                            "color:" + textcolor + ";" + "font-size:33" + ";" + "} " +
                            "a{color:rgb(30, 152, 155);};" + "</style>";
                    newsContent.loadDataWithBaseURL(null, styleText + data.getContent(), "text/html", "UTF-8", null);
                    break;
                case 1:
                    styleText = "<style>" + "body{" + "background-color:" + backgroundColor + "; " +
                            "color:" + textcolor + ";" + "font-size:25" + ";" + "} " +
                            "a{color:rgb(30, 152, 155);};" + "</style>";
                    newsContent.loadDataWithBaseURL(null, styleText + data.getContent(), "text/html", "UTF-8", null);
                    break;
                default:
                    styleText = "<style>" + "body{" + "background-color:" + backgroundColor + "; " +
                            "color:" + textcolor + ";" + "font-size:17" + ";" + "} " +
                            "a{color:rgb(30, 152, 155);};" + "</style>";
                    newsContent.loadDataWithBaseURL(null, styleText + data.getContent(), "text/html", "UTF-8", null);
                    break;
            }
        }
    }

    /**
     * Chooses the CSS colors from the night-mode setting. It runs in onViewCreated before the
     * detail request, since the style block reads these fields.
     */
    private void setBackground() {
        if (Global.getNightMode(context)) {
            backgroundColor = "rgb(38,38,38)";
            textcolor = "white";
        } else {
            backgroundColor = "rgb(255,255,255)";
            textcolor = "black";
        }
    }

    /**
     * Sets the like and dislike icons from userAction using only the default-size drawables. The
     * delayed resize later swaps in the scaled ones.
     */
    private void setImageForButtons() {
        if (userAction == 1) {
            likeIv.setImageResource(R.drawable.ic_like_fill);
            dislikeIv.setImageResource(R.drawable.ic_dislike);
        } else if (userAction == 0) {
            likeIv.setImageResource(R.drawable.ic_like);
            dislikeIv.setImageResource(R.drawable.ic_dislike);
        } else if (userAction == 2) {
            likeIv.setImageResource(R.drawable.ic_like);
            dislikeIv.setImageResource(R.drawable.ic_dislike_fill);
        }
    }

    /**
     * Toggles the bookmark, choosing the direction by comparing the menu item's icon state with
     * ic_not_bookmarked. The icon therefore acts as the current bookmark state. Without a login it
     * opens LoginActivity and sends nothing.
     */
    private void setNewsBookmarked(MenuItem item) {
        Drawable myDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_not_bookmarked);

        if (!Global.getLogin(context)){
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            // When the icon matches ic_not_bookmarked, the bookmark request is sent. Any other
            // icon sends the unbookmark request.
            if (item.getIcon().getConstantState().equals(myDrawable.getConstantState())){
                retrofit.putNewsBookmarked(arguments.getString("bookmark_id"), Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                    @Override
                    public void onSuccessfulResponse() {
                        // On success, the icon flips and the shared News is marked bookmarked so
                        // that other observers of the view model see it.
                        item.setIcon(R.drawable.ic_bookmark);
                        News news = viewModel.getNewsMutableLiveData().getValue();
                        news.setBookmarked(true);
                        viewModel.setNewsMutableLiveData(news);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        super.onResponse(call, response);
                    }
                });
            } else {
                retrofit.putNewsUnbookmarked(arguments.getString("bookmark_id"), Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                    @Override
                    public void onSuccessfulResponse() {
                        // On success, the icon returns to the not-bookmarked state and the shared
                        // News is updated to match.
                        item.setIcon(R.drawable.ic_not_bookmarked);
                        News news = viewModel.getNewsMutableLiveData().getValue();
                        news.setBookmarked(false);
                        viewModel.setNewsMutableLiveData(news);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        super.onResponse(call, response);
                    }
                });
            }
        }
    }

    /**
     * Dislike button logic as a state machine on userAction. From liked (1) it sends a dislike
     * and, after success, a separate unlike. From none (0) it sends a dislike. From disliked (2)
     * it sends an undislike. Without a login it opens LoginActivity instead.
     */
    private void setNewsDisliked() {
        if (!Global.getLogin(context)){
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            // Both frames are made unclickable so that no second reaction request starts while
            // this one is pending.
            likeFrame.setClickable(false);
            dislikeFrame.setClickable(false);

            switch (userAction) {
                case 1:
                    retrofit.putNewsDisliked(arguments.getString("bookmark_id"), Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                        @Override
                        public void onSuccessfulResponse() {
                            // Liked becomes disliked. The icons switch at the current size level
                            // and both counts are adjusted.
                            userAction = 2;
                            likeFrame.setClickable(true);
                            dislikeFrame.setClickable(true);
                            switch (countOfResizes){
                                case 2:
                                    dislikeIv.setImageResource(R.drawable.dislike_fill_3x);
                                    likeIv.setImageResource(R.drawable.like_3x);
                                    break;
                                case 1:
                                    dislikeIv.setImageResource(R.drawable.dislike_fill_2x);
                                    likeIv.setImageResource(R.drawable.like_2x);
                                    break;
                                default:
                                    dislikeIv.setImageResource(R.drawable.ic_dislike_fill);
                                    likeIv.setImageResource(R.drawable.ic_like);
                                    break;
                            }

                            News news = viewModel.getNewsMutableLiveData().getValue();
                            news.setUserAction(userAction);
                            news.setDisliked(news.getDisliked() + 1);
                            // The like count is floored at zero, so a liked count of 0 stays 0
                            // instead of becoming -1.
                            if (news.getLiked() > 0) news.setLiked(news.getLiked() - 1);
                            viewModel.setNewsMutableLiveData(news);

                            // Counts are shown through the same formatter the news list uses, so
                            // both screens display them alike.
                            dislikeTv.setText(NewsAdapter.format(news.getDisliked()));
                            likedCount.setText(NewsAdapter.format(news.getLiked()));
                            // The server-side like is removed by a second request only after the
                            // dislike succeeds. Its result does not change the UI.
                            putNewsUnlike(arguments.getString("bookmark_id"), Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context));
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            super.onFailure(call, t);
                            enableReactionButtons();
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Both frames are made clickable again after any response, and again
                            // in onFailure, so the buttons do not stay locked when the request
                            // fails.
                            super.onResponse(call, response);
                            enableReactionButtons();
                        }
                    });
                    break;
                case 0:
                    retrofit.putNewsDisliked(arguments.getString("bookmark_id"), Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                        @Override
                        public void onSuccessfulResponse() {
                            // None becomes disliked: only the dislike icon and count change, and
                            // the like state is untouched.
                            userAction = 2;
                            likeFrame.setClickable(true);
                            dislikeFrame.setClickable(true);
                            switch (countOfResizes){
                                case 2:
                                    dislikeIv.setImageResource(R.drawable.dislike_fill_3x);
                                    break;
                                case 1:
                                    dislikeIv.setImageResource(R.drawable.dislike_fill_2x);
                                    break;
                                default:
                                    dislikeIv.setImageResource(R.drawable.ic_dislike_fill);
                                    break;
                            }

                            News news = viewModel.getNewsMutableLiveData().getValue();
                            news.setUserAction(userAction);
                            news.setDisliked(news.getDisliked() + 1);
                            viewModel.setNewsMutableLiveData(news);

                            dislikeTv.setText(NewsAdapter.format(news.getDisliked()));
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            super.onFailure(call, t);
                            enableReactionButtons();
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            super.onResponse(call, response);
                            enableReactionButtons();
                        }
                    });
                    break;
                case 2:
                    // Tapping dislike while already disliked withdraws it. Both userAction and the
                    // count go back by one.
                    retrofit.putNewsUndisliked(arguments.getString("bookmark_id"), Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                        @Override
                        public void onSuccessfulResponse() {
                            switch (countOfResizes){
                                case 2:
                                    dislikeIv.setImageResource(R.drawable.dislike_3x);
                                    break;
                                case 1:
                                    dislikeIv.setImageResource(R.drawable.dislike_2x);
                                    break;
                                default:
                                    dislikeIv.setImageResource(R.drawable.ic_dislike);
                                    break;
                            }
                            userAction = 0;
                            likeFrame.setClickable(true);
                            dislikeFrame.setClickable(true);

                            News news = viewModel.getNewsMutableLiveData().getValue();
                            news.setUserAction(userAction);
                            news.setDisliked(news.getDisliked() - 1);
                            viewModel.setNewsMutableLiveData(news);

                            dislikeTv.setText(NewsAdapter.format(news.getDisliked()));
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            super.onFailure(call, t);
                            enableReactionButtons();
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            super.onResponse(call, response);
                            enableReactionButtons();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Like button logic, mirroring setNewsDisliked. From none (0) it likes. From disliked (2) it
     * likes and then sends a separate undislike. From liked (1) it unlikes. Without a login it
     * opens LoginActivity.
     */
    private void setNewsLiked() {
        if (!Global.getLogin(context)) {
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            dislikeFrame.setClickable(false);
            likeFrame.setClickable(false);

            switch (userAction) {
                case 0:
                    retrofit.putNewsLiked(arguments.getString("bookmark_id"), Global.getUserIdPreferences(context),
                            Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                        @Override
                        public void onSuccessfulResponse() {
                            // Example: with 4 likes, a successful like sets userAction to 1 and
                            // the shared count to 5, and the label shows 5 in the formatter's
                            // style.
                            userAction = 1;
                            News news = viewModel.getNewsMutableLiveData().getValue();
                            news.setUserAction(userAction);
                            news.setLiked(news.getLiked() + 1);
                            viewModel.setNewsMutableLiveData(news);
                            switch (countOfResizes) {
                                case 2:
                                    likeIv.setImageResource(R.drawable.like_fill_3x);
                                    break;
                                case 1:
                                    likeIv.setImageResource(R.drawable.like_fill_2x);
                                    break;
                                default:
                                    likeIv.setImageResource(R.drawable.ic_like_fill);
                                    break;
                            }
                            likeFrame.setClickable(true);
                            dislikeFrame.setClickable(true);
                            likedCount.setText(NewsAdapter.format(news.getLiked()));
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            super.onFailure(call, t);
                            enableReactionButtons();
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            super.onResponse(call, response);
                            enableReactionButtons();
                        }
                    });
                    break;
                case 2:
                    // From disliked, the like request is sent first. The dislike is withdrawn only
                    // in its success callback, through putNewsUndislike.
                    retrofit.putNewsLiked(arguments.getString("bookmark_id"), Global.getUserIdPreferences(context),
                            Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                        @Override
                        public void onSuccessfulResponse() {
                            switch (countOfResizes) {
                                case 2:
                                    likeIv.setImageResource(R.drawable.like_fill_3x);
                                    dislikeIv.setImageResource(R.drawable.dislike_3x);
                                    break;
                                case 1:
                                    likeIv.setImageResource(R.drawable.like_fill_2x);
                                    dislikeIv.setImageResource(R.drawable.dislike_2x);
                                    break;
                                default:
                                    likeIv.setImageResource(R.drawable.ic_like_fill);
                                    dislikeIv.setImageResource(R.drawable.ic_dislike);
                                    break;
                            }
                            userAction = 1;
                            likeFrame.setClickable(true);
                            dislikeFrame.setClickable(true);

                            News news = viewModel.getNewsMutableLiveData().getValue();
                            news.setUserAction(userAction);
                            news.setLiked(news.getLiked() + 1);
                            // The dislike count is floored at zero in the same way as the like
                            // count on the dislike path.
                            if (news.getDisliked() > 0) news.setDisliked(news.getDisliked() -1);
                            viewModel.setNewsMutableLiveData(news);

                            likedCount.setText(NewsAdapter.format(news.getLiked()));
                            dislikeTv.setText(NewsAdapter.format(news.getDisliked()));
                            putNewsUndislike(arguments.getString("bookmark_id"),
                                    Global.getUserIdPreferences(context),
                                    Global.getUserAuthPreferences(context));
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            super.onFailure(call, t);
                            enableReactionButtons();
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            super.onResponse(call, response);
                            enableReactionButtons();
                        }
                    });
                    break;
                case 1:
                    // Tapping like while already liked withdraws it and drops the like count by
                    // one, with a floor of zero.
                    retrofit.putNewsUnliked(arguments.getString("bookmark_id"), Global.getUserIdPreferences(context),
                            Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                        @Override
                        public void onSuccessfulResponse() {
                            switch (countOfResizes) {
                                case 2:
                                    likeIv.setImageResource(R.drawable.like_3x);
                                    break;
                                case 1:
                                    likeIv.setImageResource(R.drawable.like_2x);
                                    break;
                                default:
                                    likeIv.setImageResource(R.drawable.ic_like);
                                    break;
                            }
                            userAction = 0;
                            likeFrame.setClickable(true);
                            dislikeFrame.setClickable(true);

                            News news = viewModel.getNewsMutableLiveData().getValue();
                            news.setUserAction(userAction);
                            if (news.getLiked() > 0) news.setLiked(news.getLiked() - 1);
                            viewModel.setNewsMutableLiveData(news);

                            likedCount.setText(NewsAdapter.format(news.getLiked()));
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            super.onFailure(call, t);
                            enableReactionButtons();
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            super.onResponse(call, response);
                            enableReactionButtons();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Sends an undislike whose result only goes through RetrofitCallBack's own handling. Nothing
     * here reads it.
     */
    private void putNewsUndislike(String bookmarkId, String userId, String auth) {
        retrofit.putNewsUndisliked(bookmarkId, userId, auth).enqueue(new RetrofitCallBack<JsonObject>(context) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Sends an unlike whose result only goes through RetrofitCallBack's own handling. Nothing here
     * reads it.
     */
    private void putNewsUnlike(String bookmarkId, String userId, String auth) {
        retrofit.putNewsUnliked(bookmarkId, userId, auth).enqueue(new RetrofitCallBack<JsonObject>(context) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Unlocks both reaction frames. The failure and response callbacks call it after the frames
     * were disabled for a request.
     */
    private void enableReactionButtons() {
        likeFrame.setClickable(true);
        dislikeFrame.setClickable(true);
    }

    /**
     * Shares the title and link as plain text through the system chooser. It does nothing until
     * the detail has loaded, because data is null before then.
     */
    private void share() {
        if (data == null) return;
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The text is "Shared via", the app name, then the title and the link, each on its own
        // line.
        intent.putExtra(Intent.EXTRA_TEXT, "Shared via " + getString(R.string.app_name) + "\n" + data.getTitle() + "\n" + data.getLink());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share link!"));
    }


    /**
     * Stores the context before super, so everything later in the lifecycle can use it. Falls back
     * to Global's client only when no factory has set the static one.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        super.onAttach(context);
        if (retrofit == null) {
            retrofit = Global.getRetrofit();
        }
    }

    /**
     * Runs in this order: new detail client, night-mode colors, the view model, then view lookups.
     * Then the fetch starts, a 2-second delay applies sizing and reveals the scroll view, and the
     * listeners for source and navigate are set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRetrofitForNews();
        setBackground();

        // Uses the activity as owner so that this fragment and the host share one NewsViewModel
        // instance.
        viewModel = new ViewModelProvider(requireActivity()).get(NewsViewModel.class);

        likeIv = view.findViewById(R.id.like_new);
        dislikeIv = view.findViewById(R.id.dislike);
        titleTv = view.findViewById(R.id.news_source_new);
        scrollView = view.findViewById(R.id.scroll_view);
        news_time = view.findViewById(R.id.news_time_new);
        creator = view.findViewById(R.id.creator);
        dislikeTv = view.findViewById(R.id.dislike_count);
        watchIv = view.findViewById(R.id.watch_new);
        watched = view.findViewById(R.id.watch_count_new);
        likedCount = view.findViewById(R.id.like_count);
        source = view.findViewById(R.id.source);
        newsIv = view.findViewById(R.id.news_image);
        ((BaseActivity)context).showProgressBar();
        categories = view.findViewById(R.id.addCategories);
        likeFrame = view.findViewById(R.id.like_frame);
        dislikeFrame = view.findViewById(R.id.dislike_frame);
        navigate = view.findViewById(R.id.navigateToWeb);
        newsContent = view.findViewById(R.id.webview_content);

        // isVisible is true only when the fragment is added, its view is attached and that view is
        // shown. Otherwise no detail request is made in this call.
        if (isAdded() && isVisible()) {
            getSelectedNews(arguments.getString("link"));
        }

        // Handler() binds to the calling thread's Looper, here the main thread. After 2000 ms it
        // applies the saved size level, hides the progress bar and shows the content.
        new Handler().postDelayed(() -> {
            if (context != null) {
                resize(countOfResizes);
                ((BaseActivity)context).hideProgressBar();
                scrollView.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // Underlines the source label to show that it can be tapped. Tapping it runs the same
        // pop-and-send flow as a category chip.
        source.setPaintFlags(source.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        setImageForButtons();
        source.setOnClickListener(v -> {
            searchQueryText = source.getText().toString();
            // Logs the back stack size before popping, under the COUNT_COUNT tag.
            Log.v("COUNT_COUNT", String.valueOf(requireActivity().getSupportFragmentManager().getBackStackEntryCount()));
            if (context instanceof BookmarkedNewsActivity){
                requireActivity().getSupportFragmentManager().popBackStack();

                sender.setNewsTitle(searchQueryText);
                ((BookmarkedNewsActivity)context).finish();
            } else {
                requireActivity().getSupportFragmentManager().popBackStack();
                sender.setNewsTitle(searchQueryText);
            }
        });

        // Opens the news link in an external viewer through ACTION_VIEW, but only when a link is
        // known.
        navigate.setOnClickListener(v -> {
            if (!newsLink.isEmpty()){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsLink));
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the arguments and resolves the host before the view exists. Both factories set
     * arguments, so getArguments is expected to be non-null here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        arguments = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so fragments made with newInstance start
        // with no reaction.
        userAction = arguments.getInt("userAction");

        // Both host classes implement NewsSourceSender, as these assignments show. Any context
        // that is not a NewsActivity is cast to BookmarkedNewsActivity.
        if (context instanceof NewsActivity){
            sender = (NewsActivity)context;
        } else {
            sender = (BookmarkedNewsActivity)context;
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * When hosted by NewsActivity, makes the host rebuild its options menu and clickable tab
     * layout again as this fragment goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (context instanceof NewsActivity) {
            ((NewsActivity) context).invalidateOptionsMenu();
            ((NewsActivity) context).tabLayout.setClickable(true);
        }
    }

    /**
     * Removes the host's menu items and shows only this screen's share, resize and bookmark
     * actions.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_share, menu);
    }

    /**
     * Marks the bookmark icon as filled when the opener passed isBookmarked. Otherwise the icon
     * stays as the menu resource defines it.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item = menu.findItem(R.id.item_bookmark);
        if (arguments != null && arguments.getBoolean("isBookmarked")) {
            item.setIcon(R.drawable.ic_bookmark);
        }
    }

    /**
     * Handles the three menu actions. Resize cycles the level 0 → 1 → 2 → 0 and saves it; for
     * example, from level 2 one tap gives 0.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                share();
                break;
            case R.id.resizy_button:
                if (countOfResizes < 2){
                    countOfResizes++;
                }else {
                    countOfResizes = 0;
                }
                // The level is saved even when no detail has loaded yet, so it still applies at
                // the next onCreateView.
                Global.setSharedPrefLong(context, "resize_count", (long) countOfResizes);
                if (data != null){
                    // The web body reloads at once, and the native views follow 40 ms later
                    // through the main-thread handler.
                    resizeWebContent(countOfResizes);
                    new Handler().postDelayed(() -> {
                        resize(countOfResizes);
                    }, 40);
                }
                break;
            case R.id.item_bookmark:
                setNewsBookmarked(item);
                break;
        }
        // The superclass result is returned even for handled items, so the framework may still
        // pass them on.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Attaches the reaction listeners on each resume. A tap is accepted only when canClick is
     * true, and the frames stay locked until the request's callback unlocks them.
     */
    @Override
    public void onResume() {
        super.onResume();

        likeFrame.setOnClickListener(v -> {
            // Taps during the 200 ms window after an accepted tap are ignored. Every tap, accepted
            // or not, schedules another reset.
            if (canClick){
                canClick = false;
                likeFrame.setClickable(false);
                dislikeFrame.setClickable(false);
                setNewsLiked();
            }
            new Handler().postDelayed(() -> {
                canClick = true;
            }, 200);
        });
        dislikeFrame.setOnClickListener(v -> {
            if (canClick){
                canClick = false;
                likeFrame.setClickable(false);
                dislikeFrame.setClickable(false);
                setNewsDisliked();
            }
            new Handler().postDelayed(() -> {
                canClick = true;
            }, 200);
        });
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     * State is passed through the argument Bundle.
     */
    public NewsFragment2() {
    }

    /**
     * Lets the host receive the text of a tapped category chip or source label.
     */
    public interface NewsSourceSender{
        void setNewsTitle(String title);
    }

    /**
     * Creates the fragment with only a link argument and replaces the client shared by all
     * instances. The direct newsLink assignment is not in the Bundle and is replaced once the
     * detail loads.
     */
    public static NewsFragment2 newInstance(String link, RetrofitApi retrofitApi){
        NewsFragment2 newsFragment = new NewsFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        newsFragment.newsLink = link;
        newsFragment.setArguments(bundle);
        retrofit = retrofitApi;
        return newsFragment;
    }

    /**
     * Creates the fragment with a caller-built Bundle. For the counts, reactions and bookmarking
     * to work, it must hold the keys this fragment reads: link, bookmark_id, like_count,
     * dislike_count, watched_count, userAction and isBookmarked.
     */
    public static NewsFragment2 newInstance1(Bundle bundle, RetrofitApi retrofitApi){
        NewsFragment2 newsFragment = new NewsFragment2();
        newsFragment.setArguments(bundle);
        retrofit = retrofitApi;
        return newsFragment;
    }

}
