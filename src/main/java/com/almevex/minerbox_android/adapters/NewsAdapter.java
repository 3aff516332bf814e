/*
 * Feeds a RecyclerView with news rows, an optional trailing loading row and a single advertisement
 * row, and handles every tap on those rows. getItemViewType picks each row's kind from the list
 * size, NEWS_COUNT and the ad flags. onCreateViewHolder inflates the matching layout and captures
 * the Context that all later intents, image loads and requests use, and onBindViewHolder passes
 * binding to the holder. Votes, bookmarks and views go to the server through RetrofitApi, and rows
 * and News objects change only in the success callbacks. The current Advertisement, its row index,
 * skip and the swipe pager are static and so shared by every adapter instance.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.JsonObject;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.GlobalAd;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.BookmarkedNewsActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.activities.NewsActivity;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.AdvertisementLoaded;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.interfaces.RetrofitApi;
import com.almevex.minerbox_android.models.Advertisement;
import com.almevex.minerbox_android.models.News;
import com.almevex.minerbox_android.newsFragments.NewsFragment2;
import com.almevex.minerbox_android.newsFragments.RetrofitCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder; TYPE_LOADING
     * marks the trailing progress row shown while fewer than NEWS_COUNT items are loaded.
     */
    private static final int TYPE_LOADING = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_AD = 2;
    /**
     * List owned by the caller and changed in place by getNewItems, addAD, removeAD and the
     * unbookmark callback, so every notify call must use indexes taken right after the change.
     */
    private final List<News> newsList;
    /**
     * Thresholds for format: floorEntry picks the largest power of 1000 not above the value and
     * returns its suffix letter.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    private final RetrofitApi retrofit;
    /**
     * Static, so every adapter instance reads and writes one value; each constructor resets it to
     * the list size modulo 20.
     */
    public static int skip = 0;
    /**
     * Total number of items available; while the list is shorter than this and not empty, its last
     * index is drawn as the loading row.
     */
    private int NEWS_COUNT;
    private final ClickCallBack callBack;
    /**
     * Advertisement shown in the ad row, held statically so every adapter and every ADViewHolder
     * read the same one through setAdvertisement and getCurrentAdvertisement.
     */
    private static Advertisement advertisement;
    /**
     * True while the placeholder ad row is in newsList; addAD and removeAD check it so they
     * neither insert twice nor remove a row that was never added.
     */
    public boolean isADVisible = false;
    /**
     * Index of the placeholder ad row, static and therefore shared by all instances;
     * getItemViewType returns TYPE_AD only at this index.
     */
    private static int adPosition;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder exists;
     * intents, Glide calls, preferences and API callbacks all use it.
     */
    private Context context;
    /**
     * Adapter-wide guard that a row tap sets to false and a delayed reset sets back to true one
     * second later, so rapid taps on any rows open at most one article in that window.
     */
    private boolean canClick = true;
    /**
     * Receives hideAD from the ad's close button; only the first constructor sets it, so with the
     * other two it stays null and a subscriber's close tap does nothing.
     */
    private AdvertisementLoaded adLoaded;
    /**
     * Non-null selects the top_news_item layout, whose row 0 shows an enlarged top-news area in
     * place of the card.
     */
    private String tab;
    /**
     * Pager moved by horizontal swipes on cards; static, so the most recent call of the first
     * constructor sets it for every instance.
     */
    private static ViewPager2 viewPager2;

    static {
        suffixes.put(1_000L, "K");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Full constructor, the only one that supplies the ad close callback and the swipe pager along
     * with the tab.
     */
    public NewsAdapter(List<News> newsList, RetrofitApi retrofit, int NEWS_COUNT,
                       ClickCallBack callBack, AdvertisementLoaded adLoaded,
                       ViewPager2 viewPager2, String tab) {
        this.newsList = newsList;
        this.retrofit = retrofit;
        // Example: a list of 45 items gives skip 5, a list of 40 gives 0.
        skip = newsList.size() % 20;
        this.adLoaded = adLoaded;
        this.NEWS_COUNT = NEWS_COUNT;
        this.callBack = callBack;
        // Assigned through the class name because the field is static; the other constructors
        // leave whatever an earlier adapter stored here.
        NewsAdapter.viewPager2 = viewPager2;
        this.tab = tab;
    }

    /**
     * Plain-layout constructor: tab and adLoaded stay null and the static viewPager2 keeps its
     * previous value.
     */
    public NewsAdapter(List<News> newsList, RetrofitApi retrofit, int NEWS_COUNT,
                       ClickCallBack callBack) {
        this.newsList = newsList;
        this.retrofit = retrofit;
        skip = newsList.size() % 20;
        this.NEWS_COUNT = NEWS_COUNT;
        this.callBack = callBack;
    }

    /**
     * Like the four-argument constructor but with a tab, so normal rows use the top-news layout;
     * adLoaded stays null and viewPager2 is not touched.
     */
    public NewsAdapter(List<News> newsList, RetrofitApi retrofit, int NEWS_COUNT,
                       ClickCallBack callBack, String tab) {
        this.newsList = newsList;
        this.retrofit = retrofit;
        skip = newsList.size() % 20;
        this.NEWS_COUNT = NEWS_COUNT;
        this.callBack = callBack;
        this.tab = tab;
    }

    /**
     * Shortens a count to a number with at most one decimal and a suffix. Example: 15300 takes the
     * 1000 entry, truncated is 15300 / 100 = 153, 15.3 compares unequal as double and float, so
     * the result is 15.3K; 150000 gives truncated 1500, which prints 150K; 1500 gives truncated
     * 15, not above 100, so integer division prints 1K.
     */
    public static String format(long value) {
        // Negatives are formatted by magnitude and then prefixed, so -2500 follows the positive
        // path and becomes -2K.
        if (value < 0) return "-" + format(-value);
        // Values from 0 to 999 print unchanged, with no suffix.
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit: 2,340,000 with the 1,000,000
        // entry gives 2,340,000 / 100,000 = 23, which prints 2M.
        long truncated = (value / (divideBy / 10)); //the number part of the output times 10
        // The tenth is shown only when truncated exceeds 100 and truncated / 10 compares unequal
        // as double and float; 153 gives 15.3K, while 150 compares equal and prints 15K.
        boolean hasDecimal = truncated > 100 && (truncated / 10d) != (truncated / 10f);
        return hasDecimal ? (truncated / 10d) + "" + suffix : (truncated / 10) + "" + suffix;
    }

    /**
     * Bookmark screens only ever get normal rows. Elsewhere the loading check runs first, so when
     * the last index is also adPosition that row becomes the loading row; the ad row needs
     * isADVisible, a non-null advertisement and an exact index match. Before the first holder is
     * created context is null, so the instanceof test is false.
     */
    @Override
    public int getItemViewType(int position) {
        if (context instanceof BookmarkedNewsActivity) {
            return TYPE_NORMAL;
        } else {
            // Example: with NEWS_COUNT 100 and 40 items loaded, index 39 is the loading row; once
            // 100 are loaded the last row is normal, and an empty list never shows one.
            if (position == newsList.size() - 1 && newsList.size() < NEWS_COUNT && newsList.size() != 0) {
                skip = skip + 20;
                return TYPE_LOADING;
            } else if (isADVisible && advertisement != null && position == adPosition) {
                return TYPE_AD;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    /**
     * Appends a loaded page to the end of the list and announces the inserted range.
     */
    public void getNewItems(ArrayList<News> items) {
        newsList.addAll(items);
        // The start index is the old size: with 20 rows and 10 new items the inserted range is 20
        // to 29.
        notifyItemRangeInserted(newsList.size() - items.size(), items.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stores the parent's Context for later intents, image loads and requests; every use of
        // context depends on at least one holder having been created.
        context = parent.getContext();
        if (viewType == TYPE_AD) {
            // Ad and loading rows use their own layouts whatever the tab; only normal rows depend
            // on tab.
            return new ADViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false));
        } else if (viewType == TYPE_LOADING) {
            return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false));
        } else {
            // Normal rows take the top-news layout when a tab was given, and ViewHolder's
            // constructor looks up the top views only in that same case, so layout and lookups
            // stay in step.
            if (tab != null) {
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.top_news_item, parent, false));
            } else {
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false));
            }
        }
    }

    /**
     * Dispatches on the holder class that onCreateViewHolder made for this position's view type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).onBind(newsList, position);
        } else if (holder instanceof ProgressViewHolder) {
            // Loading rows carry no data; their progressBar is found and passed to
            // Global.animateProgressView on every bind.
            Global.animateProgressView(holder.itemView.findViewById(R.id.progressBar));
        } else if (holder instanceof ADViewHolder) {
            ((ADViewHolder) holder).onBind(position);
        }
    }

    /**
     * Inserts a placeholder News at index 2, or at the end when the list holds fewer than 2 items,
     * and marks the ad as visible. Does nothing on a null or empty list or when the ad is already
     * shown. Example: with 1 item the placeholder goes to index 1.
     */
    public void addAD() {
        if (newsList == null || isADVisible) {
            return;
        }
        if (newsList.isEmpty()) {
            return;
        }
        adPosition = 2;
        if (adPosition > newsList.size()) {
            adPosition = newsList.size();
        }
        isADVisible = true;
        // The placeholder has no id, which removeAD relies on to tell it apart from a real item.
        newsList.add(adPosition, new News());
        notifyItemInserted(adPosition);
    }

    /**
     * Clears isADVisible, then removes the row at adPosition only if it still holds an id-less
     * placeholder, so a real item that has moved into that index stays in place.
     */
    public void removeAD() {
        if (newsList == null || !isADVisible) {
            return;
        }
        isADVisible = false;
        // An index past the end, as after the list shrank, skips the removal but keeps the flag
        // cleared.
        if (adPosition < newsList.size()) {
            News news1 = newsList.get(adPosition);
            if (news1 != null && news1.getId() == null) {
                newsList.remove(adPosition);
                notifyItemRemoved(adPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Holder for the trailing loading row; onBindViewHolder finds its progressBar and animates it.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host to receive the tapped item and its position before the article
     * fragment opens.
     */
    public interface ClickCallBack {
        void setNewsInViewModel(News news, int position);
    }

    /**
     * Both getters return the same static advertisement that setAdvertisement stores; null makes
     * ADViewHolder.onBind return without touching its views.
     */
    public static Advertisement getCurrentAdvertisement() {
        return advertisement;
    }

    /**
     * Sets the ad for all adapters at once; it appears the next time an ad row is bound.
     */
    public static void setAdvertisement(Advertisement advertisement) {
        NewsAdapter.advertisement = advertisement;
    }

    public static Advertisement getAdvertisement() {
        return advertisement;
    }

    /**
     * Holder for the ad row. ButterKnife fills the five view fields through the generated binding,
     * and onBind refills them from the static advertisement on every bind and wires the
     * call-to-action and close buttons.
     */
    public class ADViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumbnail)
        @SuppressLint("NonConstantResourceId")
        ImageView thumbnail;

        @BindView(R.id.ad_title)
        @SuppressLint("NonConstantResourceId")
        TextView adTitle;

        @BindView(R.id.description_short)
        @SuppressLint("NonConstantResourceId")
        TextView shortDescription;

        @BindView(R.id.cta_button)
        @SuppressLint("NonConstantResourceId")
        TextView ctaButton;

        @BindView(R.id.close_ad)
        @SuppressLint("NonConstantResourceId")
        ImageView closeAD;

        public ADViewHolder(View itemView) {
            super(itemView);
            // Resolves the @BindView fields from itemView; onBind dereferences them, so this must
            // run before any binding.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Opens the ad URL in whatever app handles ACTION_VIEW. The click is reported only when
         * tracking is on and startActivity did not throw; when no app can handle the link, a toast
         * is shown instead.
         */
        private void onAdClick(View v) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getCurrentAdvertisement().getUrl())));
                if (getCurrentAdvertisement().isTrack()) {
                    GlobalAd.updateAddsState(context, getCurrentAdvertisement().getProvider_id(), "click", getCurrentAdvertisement().getZone());
                }
            } catch (ActivityNotFoundException ignore) {
                Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Users holding neither the standard nor the premium subscription are sent to the
         * subscription screen. For subscribers, when an adLoaded callback exists, the ad is hidden
         * and a hide-until time is saved under the user id followed by adHideDur.
         */
        private void onHideAdClick(View v) {
            if (!Global.getSubscription(context, "minerbox_standard") && !Global.getSubscription(context, "minerbox_premium")) {
                context.startActivity(new Intent(context, ManageSubscriptionActivity.class));
            } else {
                if (adLoaded != null) {
                    isADVisible = true;
                    adLoaded.hideAD();
                    if (getCurrentAdvertisement() != null) {
                        long time = System.currentTimeMillis();
                        // The hide duration is in seconds: 3600 gives now plus 3,600,000 ms.
                        // Multiplying by 1000L keeps the product in long arithmetic.
                        time += getCurrentAdvertisement().getHideDuration() * 1000L;
                        Global.setSharedPrefLong(context, Global.getUserIdPreferences(context) + "adHideDur", time);
                    }
                }
            }
        }

        /**
         * Sends a request to the ad's impression URL when it has one, then reports an imp event
         * through updateAddsState when tracking is on.
         */
        private void requestImpression() {
            String impressionUrl = getCurrentAdvertisement().getImpressionUrl();
            if (impressionUrl != null) {
                new ApiRequestSecure(context, 25_000).simpleRequest(context, 0, impressionUrl, null, null);
            }
            if (getCurrentAdvertisement().isTrack()) {
                this.updateAddsState("imp");
            }
        }

        /**
         * Builds a JSON body with the given key set to "1" and deviceType set to "0", for example
         * {imp: "1", deviceType: "0"}, and posts it for the ad's provider and zone ids. Both
         * callbacks are empty, so the outcome is ignored.
         */
        private void updateAddsState(String deviceType) {
            Map<String, String> map = new HashMap<>();
            map.put(deviceType, "1");
            map.put("deviceType", "0");
            JSONObject object = new JSONObject(map);
            new ApiRequestImpl().updateAddsState(context, getCurrentAdvertisement().getProvider_id(), getCurrentAdvertisement().getZone_id(), object, new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String response, String task) {
                }

                @Override
                public void onTaskFailed(String error) {
                }
            });
        }

        /**
         * Fills the ad row from the static advertisement; when none is set it returns at once and
         * the row keeps whatever a previous bind left.
         */
        public void onBind(int position) {
            if (getCurrentAdvertisement() == null) {
                return;
            }
            adTitle.setText(getCurrentAdvertisement().getTitle());
            // Tablets prefer the full description and phones the short one, each falling back to
            // the other when its first choice is empty.
            if (Global.isTablet(context)) {
                if (!getCurrentAdvertisement().getDescription().isEmpty()) {
                    shortDescription.setText(getCurrentAdvertisement().getDescription());
                } else {
                    shortDescription.setText(getCurrentAdvertisement().getDescriptionShort());
                }
            } else {
                if (!getCurrentAdvertisement().getDescriptionShort().isEmpty()) {
                    shortDescription.setText(getCurrentAdvertisement().getDescriptionShort());
                } else {
                    shortDescription.setText(getCurrentAdvertisement().getDescription());
                }
            }
            ctaButton.setText(getCurrentAdvertisement().getCtaButton());
            // The listener is set on every bind and always reads the current static advertisement
            // when tapped, not the one shown at bind time.
            ctaButton.setOnClickListener(this::onAdClick);
            // An empty thumbnail hides the image view; otherwise the view is shown and the image
            // loads only when Global.isValidContextForGlide accepts the context.
            if (!getCurrentAdvertisement().getThumbnail().isEmpty()) {
                thumbnail.setVisibility(View.VISIBLE);
                if (Global.isValidContextForGlide(context)) {
                    // Values starting with http are loaded as given; anything else is treated as a
                    // file name appended to the server's ad image path.
                    if (getCurrentAdvertisement().getThumbnail().startsWith("http")) {
                        // The day-of-month signature changes the cache key when the day changes,
                        // so a cached thumbnail is reused within one day and fetched again on the
                        // next; the application context ties the request to the app rather than to
                        // the activity.
                        Glide.with(context.getApplicationContext())
                                .load(getCurrentAdvertisement().getThumbnail())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                                .into(thumbnail);
                    } else {
                        Glide.with(context.getApplicationContext())
                                .load("http://203.0.113.10:3000/images/ads/" + getCurrentAdvertisement().getThumbnail())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                                .into(thumbnail);
                    }
                }
            } else {
                thumbnail.setVisibility(View.GONE);
            }
            // Close button and impression call are set up on every bind, so each rebind of the ad
            // row calls GlobalAd.requestImpression again.
            closeAD.setOnClickListener(this::onHideAdClick);
            GlobalAd.requestImpression(context, getCurrentAdvertisement());
        }

        /**
         * Static forwarders that let code outside the holder run its private click handlers.
         */
        static void invokeOnAdClick(ADViewHolder holder, View v) { holder.onAdClick(v); }

        static void invokeOnHideAdClick(ADViewHolder holder, View v) { holder.onHideAdClick(v); }
    }

    /**
     * Returns the given adapter's adLoaded callback; it is null unless the full constructor built
     * that adapter.
     */
    public static AdvertisementLoaded getAdLoaded(NewsAdapter newsAdapter) {
        return newsAdapter.adLoaded;
    }

    /**
     * Unlike request with no own handling; RetrofitCallBack's defaults deal with the result.
     * setNewsDisliked calls it after a dislike succeeds on a liked item.
     */
    private void putNewsUnlike(String newsId, String accountId, String authKey) {
        retrofit.putNewsUnliked(newsId, accountId, authKey).enqueue(new RetrofitCallBack<JsonObject>(context) {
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
     * Undislike request with no own handling; setNewsLiked calls it after a like succeeds on a
     * disliked item.
     */
    private void putNewsUndislike(String newsId, String accountId, String authKey) {
        retrofit.putNewsUndisliked(newsId, accountId, authKey).enqueue(new RetrofitCallBack<JsonObject>(context) {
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
     * Reports one view to the server for the item's id, using the holder that was tapped.
     */
    private void patchNewsWatched(String newsId, NewsAdapter.ViewHolder holder) {
        retrofit.patchNewsWatched(newsId).enqueue(new RetrofitCallBack<JsonObject>(context) {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                super.onResponse(call, response);
                // Runs on any response passed to onResponse and adds one to the number shown; the
                // text must be a plain integer, as onBind writes it with String.valueOf, or
                // parseInt throws.
                holder.watchCount.setText(String.valueOf(Integer.parseInt(holder.watchCount.getText().toString()) + 1));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Holder for a news row. With a tab the layout holds both a top-news area and a card that
     * reuse the same view ids, so each set is looked up inside its own container; without a tab
     * only the card set exists and every top field stays null, which the null checks in onBind
     * rely on.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView icon;
        public final TextView time;
        public final ImageView likeIcon;
        public final ImageView savedIcon;
        public final ImageView dislikeIcon;
        public final TextView likeCount;
        public final TextView dislikeCount;
        public final TextView source;
        public final TextView watchCount;
        public final FrameLayout likeFrame;
        public final FrameLayout dislikeFrame;
        public final CardView cardView;
        public final FrameLayout bookmarkFrame;
        public TextView topTitle;
        public ImageView topIcon;
        public TextView topTime;
        public TextView topSource;
        public TextView topWatchCount;
        public ImageView topSavedIcon;
        public ConstraintLayout topNewsArea;
        public ImageView topDislikeIcon;
        public ImageView topLikeIcon;
        public TextView topLikeCount;
        public TextView topDislikeCount;
        public FrameLayout topLikeFrame;
        public FrameLayout topDislikeFrame;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // cardView exists in both layouts and is the search root for all card controls.
            cardView = itemView.findViewById(R.id.card_item);
            if (tab != null) {
                // Searching inside topNewsArea keeps these lookups from returning the card's views
                // that share the same ids.
                topNewsArea = itemView.findViewById(R.id.top_news_area);
                topTitle = topNewsArea.findViewById(R.id.news_title);
                topIcon = topNewsArea.findViewById(R.id.news_icon);
                topTime = topNewsArea.findViewById(R.id.news_time);
                topLikeIcon = topNewsArea.findViewById(R.id.like);
                topSavedIcon = topNewsArea.findViewById(R.id.icon_saved);
                topDislikeIcon = topNewsArea.findViewById(R.id.dislike);
                topLikeCount = topNewsArea.findViewById(R.id.like_count);
                topDislikeCount = topNewsArea.findViewById(R.id.dislike_count);
                topSource = topNewsArea.findViewById(R.id.news_source);
                topWatchCount = topNewsArea.findViewById(R.id.watch_count);
                topLikeFrame = topNewsArea.findViewById(R.id.like_frame);
                topDislikeFrame = topNewsArea.findViewById(R.id.dislike_frame);

                FrameLayout topBookmarkFrame = topNewsArea.findViewById(R.id.bookmark_frame);

                // The card fields are final, so both branches must assign every one of them.
                title = cardView.findViewById(R.id.news_title);
                icon = cardView.findViewById(R.id.news_icon);
                time = cardView.findViewById(R.id.news_time);
                likeIcon = cardView.findViewById(R.id.like);
                savedIcon = cardView.findViewById(R.id.icon_saved);
                dislikeIcon = cardView.findViewById(R.id.dislike);
                likeCount = cardView.findViewById(R.id.like_count);
                dislikeCount = cardView.findViewById(R.id.dislike_count);
                source = cardView.findViewById(R.id.news_source);
                watchCount = cardView.findViewById(R.id.watch_count);
                likeFrame = cardView.findViewById(R.id.like_frame);
                dislikeFrame = cardView.findViewById(R.id.dislike_frame);

                bookmarkFrame = cardView.findViewById(R.id.bookmark_frame);
            } else {
                title = cardView.findViewById(R.id.news_title);
                icon = cardView.findViewById(R.id.news_icon);
                time = cardView.findViewById(R.id.news_time);
                likeIcon = cardView.findViewById(R.id.like);
                savedIcon = cardView.findViewById(R.id.icon_saved);
                dislikeIcon = cardView.findViewById(R.id.dislike);
                likeCount = cardView.findViewById(R.id.like_count);
                dislikeCount = cardView.findViewById(R.id.dislike_count);
                source = cardView.findViewById(R.id.news_source);
                watchCount = cardView.findViewById(R.id.watch_count);
                likeFrame = cardView.findViewById(R.id.like_frame);
                dislikeFrame = cardView.findViewById(R.id.dislike_frame);

                bookmarkFrame = cardView.findViewById(R.id.bookmark_frame);
            }
        }

        /**
         * Binds one News to the card and, on the top-news layout, also to the top area. The two
         * item reads go to the same list because onBindViewHolder passes newsList. Every listener
         * set below captures this item and position for the tap handlers.
         */
        private void onBind(List<News> newsItem, int position) {
            News newsItem1 = newsList.get(position);
            String title1 = newsItem1.getTitle();
            this.title.setText(title1);
            if (tab != null) {
                // Row 0 shows only the top area and every other row only the card; visibility is
                // set both ways because holders are recycled across positions.
                if (position == 0) {
                    topNewsArea.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.GONE);
                } else {
                    topNewsArea.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);
                }
            }
            if (topTitle != null) {
                topTitle.setText(newsItem1.getTitle());
            }
            // Images load by file name from the news server's image path, with a placeholder while
            // loading; the card gets a center crop with 25 px rounded corners, the top image only
            // the crop. The day-of-month signature changes the cache key when the day changes.
            Glide.with(context)
                    .load("http://203.0.113.20:3020/images/" + newsItem.get(position).getImage())
                    .placeholder(R.drawable.ic_placeholder)
                    .transform(new CenterCrop(), new RoundedCorners(25))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .into(icon);
            if (topIcon != null) {
                Glide.with(context)
                        .load("http://203.0.113.20:3020/images/" + newsItem.get(position).getImage())
                        .placeholder(R.drawable.ic_placeholder)
                        .transform(new CenterCrop())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                        .into(topIcon);
            }
            // Watch counts are shown as plain integers, which patchNewsWatched parses back.
            watchCount.setText(String.valueOf(newsItem1.getWatched()));
            if (topWatchCount != null) {
                topWatchCount.setText(String.valueOf(newsItem1.getWatched()));
            }
            // Both bookmark icons are set on every bind, so a recycled holder never keeps the
            // previous item's state.
            if (newsItem1.isBookmarked()) {
                savedIcon.setImageResource(R.drawable.ic_bookmark);
                if (topSavedIcon != null) {
                    topSavedIcon.setImageResource(R.drawable.ic_bookmark);
                }
            } else {
                savedIcon.setImageResource(R.drawable.ic_not_bookmarked);
                if (topSavedIcon != null) {
                    topSavedIcon.setImageResource(R.drawable.ic_not_bookmarked);
                }
            }
            // now is later set to the publish instant, which is formatted when the item is older
            // than a day.
            Calendar now = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // getPublishDate is scaled by 1000L, so it is treated as seconds since the epoch.
            now.setTimeInMillis(1000L * newsItem1.getPublishDate());
            long timeStampInMillis = 1000L * newsItem1.getPublishDate();
            long now2 = System.currentTimeMillis();
            long timeDifference = now2 - timeStampInMillis;
            // Items older than 24 hours (86,400,000 ms) show an absolute date as dd/MM/yy HH:mm in
            // Locale.US; newer ones show hours, else minutes, else seconds ago.
            if (timeDifference > (1000L * 60 * 60 * 24)) {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.US);
                time.setText(format.format(now.getTime()));
                if (topTime != null) {
                    topTime.setText(format.format(now.getTime()));
                }
            } else {
                // Example: published 7,500 s ago gives minutes 125 and hours 2, so the text is 2
                // followed by R.string.hr and R.string.ago; at 45 s both minutes and hours are 0
                // and seconds % 60 is 45.
                long seconds = (System.currentTimeMillis() - (1000L * newsItem1.getPublishDate())) / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                if (hours != 0) {
                    time.setText(String.format(Locale.getDefault(), "%d%s %s", hours, context.getString(R.string.hr), context.getString(R.string.ago)));
                    if (topTime != null) {
                        topTime.setText(String.format(Locale.getDefault(), "%d%s %s", hours, context.getString(R.string.hr), context.getString(R.string.ago)));
                    }
                } else if (minutes != 0) {
                    time.setText(String.format(Locale.getDefault(), "%d%s %s", minutes, context.getString(R.string.min), context.getString(R.string.ago)));
                    if (topTime != null) {
                        topTime.setText(String.format(Locale.getDefault(), "%d%s %s", minutes, context.getString(R.string.min), context.getString(R.string.ago)));
                    }
                } else {
                    time.setText(String.format(Locale.getDefault(), "%d%s %s", seconds % 60, context.getString(R.string.sec), context.getString(R.string.ago)));
                    if (topTime != null) {
                        topTime.setText(String.format(Locale.getDefault(), "%d%s %s", seconds % 60, context.getString(R.string.sec), context.getString(R.string.ago)));
                    }
                }
            }
            if (topSource != null) {
                topSource.setText(newsItem1.getSource());
            }
            source.setText(newsItem1.getSource());
            // userAction 0 is no vote, 1 is liked and 2 is disliked, matching what setNewsLiked
            // and setNewsDisliked store; the filled icon marks the active vote.
            switch (newsItem1.getUserAction()) {
                case 0:
                    likeIcon.setImageResource(R.drawable.ic_like);
                    dislikeIcon.setImageResource(R.drawable.ic_dislike);
                    // Checking topLikeIcon also covers topDislikeIcon, since the constructor
                    // assigns both or neither.
                    if (topLikeIcon != null) {
                        topLikeIcon.setImageResource(R.drawable.ic_like);
                        topDislikeIcon.setImageResource(R.drawable.ic_dislike);
                    }
                    break;
                case 1:
                    likeIcon.setImageResource(R.drawable.ic_like_fill);
                    dislikeIcon.setImageResource(R.drawable.ic_dislike);
                    if (topLikeIcon != null) {
                        topLikeIcon.setImageResource(R.drawable.ic_like_fill);
                        topDislikeIcon.setImageResource(R.drawable.ic_dislike);
                    }
                    break;
                case 2:
                    likeIcon.setImageResource(R.drawable.ic_like);
                    dislikeIcon.setImageResource(R.drawable.ic_dislike_fill);
                    if (topLikeIcon != null) {
                        topLikeIcon.setImageResource(R.drawable.ic_like);
                        topDislikeIcon.setImageResource(R.drawable.ic_dislike_fill);
                    }
                    break;
            }
            // topLikeFrame and topDislikeFrame are assigned together, so one null check covers
            // both.
            if (topLikeFrame != null) {
                topDislikeFrame.setOnClickListener(v -> onDislikeTapTop(newsItem1, position, v));
                topLikeFrame.setOnClickListener(v -> onLikeTapTop(newsItem1, position, v));
            }
            likeFrame.setOnClickListener(v -> onLikeTap(newsItem1, position, v));
            // Vote counts go through format, so 1500 shows as 1K; openNewsFragment later forwards
            // these texts unchanged.
            likeCount.setText(format(newsItem1.getLiked()));
            dislikeCount.setText(format(newsItem1.getDisliked()));
            if (topLikeCount != null) {
                topLikeCount.setText(format(newsItem1.getLiked()));
                topDislikeCount.setText(format(newsItem1.getDisliked()));
            }
            dislikeFrame.setOnClickListener(v -> onDislikeTap(newsItem1, position, v));
            // Bookmark taps go through onBookmarkClick whichever layout is in use.
            bookmarkFrame.setOnClickListener(v -> onBookmarkClick(newsItem1, v));
            // A horizontal swipe on the card moves the pager to the previous or next page
            cardView.setOnTouchListener(new View.OnTouchListener() {
                // Threshold in the pixel units of MotionEvent.getX; shorter movements are left to
                // be handled as taps.
                private static final int MIN_DISTANCE = 25;
                private float downX, upX;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Every branch returns false, so the card's own touch handling still runs and
                    // a short movement still arrives as a click.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            return false;
                        }
                        case MotionEvent.ACTION_UP: {
                            upX = event.getX();
                            float deltaX = upX - downX;
                            if (Math.abs(deltaX) < MIN_DISTANCE) {
                                return false;
                            } else {
                                // Clickable is turned off before the card's own handler sees
                                // ACTION_UP, so the swipe does not also open the article.
                                cardView.setClickable(false);
                                // A rightward swipe, with upX greater than downX, moves to the
                                // previous page, and a leftward one to the next.
                                if (upX > downX) {
                                    // Any exception from changing the page, including one thrown
                                    // when no pager was supplied, is logged and the swipe is
                                    // otherwise ignored.
                                    try {
                                        viewPager2.setCurrentItem(viewPager2.getCurrentItem() - 1);
                                    } catch (Exception e) {
                                        Log.v("count", "Item count less");
                                    }
                                } else {
                                    try {
                                        viewPager2.setCurrentItem(viewPager2.getCurrentItem() + 1);
                                    } catch (Exception e) {
                                        Log.v("count", "Item count less");
                                    }
                                }
                                // The card becomes clickable again 150 ms later, after the gesture
                                // has finished.
                                new Handler().postDelayed(this::enableCardClick, 150);
                                return false;
                            }
                        }
                    }
                    return false;
                }

                private void enableCardClick() {
                    cardView.setClickable(true);
                }
            });
            // The top area opens the article through onWatchClickAlt and the card through
            // onWatchClick; both share the adapter's canClick guard.
            if (topNewsArea != null) {
                topNewsArea.setOnClickListener(v -> onWatchClickAlt(newsItem1, position, v));
            }
            cardView.setOnClickListener(v -> onWatchClick(newsItem1, position, v));
        }

        /**
         * Top-area vote taps reuse setNewsLiked and setNewsDisliked, which pick the top controls
         * when position is 0 and the top area exists.
         */
        private void onDislikeTapTop(News newsItem, int position, View v) {
            setNewsDisliked(newsItem, this, position);
        }

        private void onLikeTapTop(News newsItem, int position, View v) {
            setNewsLiked(newsItem, this, position);
        }

        /**
         * Same steps as onWatchClick for the top area; the two differ only in which reset method
         * they schedule, and both reset methods just set canClick back to true.
         */
        private void onWatchClickAlt(News newsItem, int position, View v) {
            if (canClick) {
                canClick = false;
                v.setClickable(false);
                newsItem.setWatched(newsItem.getWatched() + 1);
                notifyItemChanged(position);
                callBack.setNewsInViewModel(newsItem, position);
                openNewsFragment(newsItem.getNewsId(), ViewHolder.this, newsItem);
                patchNewsWatched(newsItem.getId(), ViewHolder.this);
                if (context instanceof NewsActivity) {
                    if ((NewsActivity) context != null) {
                        Global.hideKeyboard((NewsActivity) context);
                    }
                }
            }
            new Handler().postDelayed(this::resetClickable, 1000);
        }

        /**
         * Opens the tapped article once per guard window: bumps the local watch count and rebinds
         * the row, hands the item to the callback, opens the fragment, reports the view to the
         * server and, inside NewsActivity, hides the keyboard. The one-second reset is scheduled
         * on every tap, even when the guard blocked it.
         */
        private void onWatchClick(News newsItem, int position, View v) {
            if (canClick) {
                canClick = false;
                v.setClickable(false);
                // notifyItemChanged rebinds the row, and the setOnClickListener calls in onBind
                // make the views clickable again after v.setClickable(false).
                newsItem.setWatched(newsItem.getWatched() + 1);
                notifyItemChanged(position);
                callBack.setNewsInViewModel(newsItem, position);
                openNewsFragment(newsItem.getNewsId(), ViewHolder.this, newsItem);
                patchNewsWatched(newsItem.getId(), ViewHolder.this);
                if (context instanceof NewsActivity) {
                    if ((NewsActivity) context != null) {
                        Global.hideKeyboard((NewsActivity) context);
                    }
                }
            }
            new Handler().postDelayed(this::resetClick, 1000);
        }

        /**
         * Card vote taps go to the same setters as the top area; the position decides which
         * controls those setters lock and update.
         */
        private void onLikeTap(News newsItem, int position, View v) {
            setNewsLiked(newsItem, this, position);
        }

        private void onDislikeTap(News newsItem, int position, View v) {
            setNewsDisliked(newsItem, this, position);
        }

        /**
         * Logged-out users are sent to login. Otherwise the card and the bookmark are locked until
         * the request succeeds or fails.
         */
        private void onBookmarkClick(News newsItem, View view) {
            if (!Global.getLogin(context)) {
                context.startActivity(new Intent(context, LoginActivity.class));
            } else {
                cardView.setClickable(false);
                bookmarkFrame.setClickable(false);
                // The choice between bookmarking and unbookmarking comes from the item's current
                // isBookmarked flag; only the card's savedIcon is updated in the callbacks.
                if (!newsItem.isBookmarked()) {
                    retrofit.putNewsBookmarked(newsItem.getId(),
                            Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                            .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                @Override
                                public void onSuccessfulResponse() {
                                    savedIcon.setImageResource(R.drawable.ic_bookmark);
                                    newsItem.setBookmarked(true);
                                    cardView.setClickable(true);
                                    bookmarkFrame.setClickable(true);
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    super.onFailure(call, t);
                                    cardView.setClickable(true);
                                    bookmarkFrame.setClickable(true);
                                }

                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    super.onResponse(call, response);
                                }
                            });
                } else {
                    retrofit.putNewsUnbookmarked(newsItem.getId(), Global.getUserIdPreferences(context),
                            Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                        @Override
                        @SuppressLint("NotifyDataSetChanged")
                        public void onSuccessfulResponse() {
                            savedIcon.setImageResource(R.drawable.ic_not_bookmarked);
                            // On the bookmarks screen the unbookmarked item is removed from the
                            // list and the whole list refreshed, because removal shifts every
                            // later index.
                            if (context instanceof BookmarkedNewsActivity) {
                                newsList.remove(newsItem);
                                notifyDataSetChanged();
                            }
                            cardView.setClickable(true);
                            bookmarkFrame.setClickable(true);
                            newsItem.setBookmarked(false);
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            super.onFailure(call, t);
                            cardView.setClickable(true);
                            bookmarkFrame.setClickable(true);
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
         * Both reset methods only reopen the adapter-wide canClick guard; a tap schedules one of
         * them one second later.
         */
        private void resetClickable() {
            canClick = true;
        }

        private void resetClick() {
            canClick = true;
        }

        /**
         * Forwarders that let code outside the holder run its private handlers.
         */
        void invokeOnBookmarkClick(News newsItem, View view) { onBookmarkClick(newsItem, view); }

        static void invokeOnDislikeTapTop(ViewHolder holder, News newsItem, int position, View v) { holder.onDislikeTapTop(newsItem, position, v); }

        static void invokeOnLikeTapTop(ViewHolder holder, News newsItem, int position, View v) { holder.onLikeTapTop(newsItem, position, v); }

        static void invokeOnLikeTap(ViewHolder holder, News newsItem, int position, View v) { holder.onLikeTap(newsItem, position, v); }

        static void invokeOnDislikeTap(ViewHolder holder, News newsItem, int position, View v) { holder.onDislikeTap(newsItem, position, v); }

        static void invokeOnWatchClick(ViewHolder holder, News newsItem, int position, View v) { holder.onWatchClick(newsItem, position, v); }

        static void invokeOnWatchClickAlt(ViewHolder holder, News newsItem, int position, View v) { holder.onWatchClickAlt(newsItem, position, v); }

        static void invokeResetClickable(ViewHolder holder) { holder.resetClickable(); }

        static void invokeResetClick(ViewHolder holder) { holder.resetClick(); }
    }

    /**
     * Opens NewsFragment2 in fragment_container with the row's data in a Bundle. The
     * FragmentManager comes from NewsActivity, whose tabLayout is also made unclickable, or from
     * BookmarkedNewsActivity; with any other context fragmentManager stays null and
     * beginTransaction throws, so context must be one of these two activities.
     */
    private void openNewsFragment(String newsId, ViewHolder holder, News newsItem) {
        FragmentManager fragmentManager = null;
        if (context instanceof NewsActivity) {
            fragmentManager = ((NewsActivity) context).getSupportFragmentManager();
            ((NewsActivity) context).tabLayout.setClickable(false);
        } else if (context instanceof BookmarkedNewsActivity) {
            fragmentManager = ((BookmarkedNewsActivity) context).getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("link", newsId);
        // Counts are passed as the displayed text, so a formatted value such as 15.3K arrives as
        // that string rather than as a number.
        bundle.putString("watched_count", holder.watchCount.getText().toString());
        bundle.putString("like_count", holder.likeCount.getText().toString());
        bundle.putString("dislike_count", holder.dislikeCount.getText().toString());
        // bookmark_id carries getId, the same id the vote and bookmark requests send, while link
        // carries getNewsId.
        bundle.putString("bookmark_id", newsItem.getId());
        bundle.putBoolean("isBookmarked", newsItem.isBookmarked());
        bundle.putInt("userAction", newsItem.getUserAction());
        bundle.putInt("position", holder.getPosition());
        transaction.setCustomAnimations(
                R.anim.exit_to_bottom,
                R.anim.enter_from_bottom,
                R.anim.exit_to_bottom,
                R.anim.enter_from_bottom
        );
        transaction.replace(R.id.fragment_container, NewsFragment2.newInstance1(bundle
                , retrofit));
        // replace followed by addToBackStack lets Back pop the fragment and show the list again.
        transaction.addToBackStack(null);
        transaction.commit();
        // The tapped card is made clickable again right after the commit.
        holder.cardView.setClickable(true);
    }

    /**
     * Unlocks the vote controls that setNewsLiked and setNewsDisliked lock, when their request
     * fails.
     */
    private void enableVoteControls(NewsAdapter.ViewHolder viewHolder, int position) {
        // Uses the same test as the two setters, so it unlocks exactly the frames they locked for
        // this position.
        if (position == 0 && viewHolder.topNewsArea != null) {
            viewHolder.topLikeFrame.setClickable(true);
            viewHolder.topLikeFrame.setEnabled(true);
            viewHolder.topDislikeFrame.setClickable(true);
            viewHolder.topDislikeFrame.setEnabled(true);
            viewHolder.topNewsArea.setClickable(true);
        } else {
            viewHolder.likeFrame.setClickable(true);
            viewHolder.likeFrame.setEnabled(true);
            viewHolder.dislikeFrame.setClickable(true);
            viewHolder.dislikeFrame.setEnabled(true);
            viewHolder.cardView.setClickable(true);
        }
    }

    /**
     * Logged-out users are sent to login. Row 0 on the top-news layout uses the top controls and
     * every other row uses the card controls. Both frames stay disabled until the request
     * succeeds or fails.
     */
    private void setNewsLiked(News newsItem, NewsAdapter.ViewHolder viewHolder, int position) {
        if (!Global.getLogin(context)) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            // Row 0 on the top-news layout works on the top controls; in that branch only the top
            // views are updated, while the hidden card views of row 0 are refreshed from the model
            // on the next bind.
            if (position == 0 && viewHolder.topNewsArea != null) {
                viewHolder.topLikeFrame.setClickable(false);
                viewHolder.topLikeFrame.setEnabled(false);
                viewHolder.topDislikeFrame.setClickable(false);
                viewHolder.topDislikeFrame.setEnabled(false);
                viewHolder.topNewsArea.setClickable(false);
                // The request depends on the current vote: 0 sends like (likes +1, action 1), 1
                // sends unlike (likes -1, action 0), 2 sends like and then a separate undislike
                // (likes +1, dislikes -1, action 1). Icons, counts and userAction change only in
                // onSuccessfulResponse; a failure only unlocks the controls through
                // enableVoteControls.
                switch (newsItem.getUserAction()) {
                    case 0:
                        retrofit.putNewsLiked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                                .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                    @Override
                                    public void onSuccessfulResponse() {
                                        viewHolder.topLikeIcon.setImageResource(R.drawable.ic_like_fill);
                                        newsItem.setUserAction(1);
                                        viewHolder.topLikeFrame.setClickable(true);
                                        viewHolder.topLikeFrame.setEnabled(true);

                                        viewHolder.topDislikeFrame.setClickable(true);
                                        viewHolder.topDislikeFrame.setEnabled(true);
                                        // Example: 10 likes with no vote become 11 likes with
                                        // action 1 once the like succeeds.
                                        newsItem.setLiked(newsItem.getLiked() + 1);
                                        viewHolder.topLikeCount.setText(format(newsItem.getLiked()));
                                        viewHolder.topNewsArea.setClickable(true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        super.onFailure(call, t);
                                        enableVoteControls(viewHolder, position);
                                    }

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        super.onResponse(call, response);
                                    }
                                });
                        break;
                    case 1:
                        retrofit.putNewsUnliked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                            @Override
                            public void onSuccessfulResponse() {
                                viewHolder.topLikeIcon.setImageResource(R.drawable.ic_like);
                                newsItem.setUserAction(0);
                                viewHolder.topLikeFrame.setClickable(true);
                                viewHolder.topLikeFrame.setEnabled(true);

                                viewHolder.topDislikeFrame.setClickable(true);
                                viewHolder.topDislikeFrame.setEnabled(true);
                                // Unliking lowers the count: 11 likes with action 1 become 10 with
                                // action 0.
                                newsItem.setLiked(newsItem.getLiked() - 1);
                                viewHolder.topLikeCount.setText(format(newsItem.getLiked()));
                                viewHolder.topNewsArea.setClickable(true);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                super.onFailure(call, t);
                                enableVoteControls(viewHolder, position);
                            }

                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                super.onResponse(call, response);
                            }
                        });
                        break;
                    case 2:
                        retrofit.putNewsLiked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                                .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                    @Override
                                    public void onSuccessfulResponse() {
                                        viewHolder.topLikeIcon.setImageResource(R.drawable.ic_like_fill);
                                        viewHolder.topDislikeIcon.setImageResource(R.drawable.ic_dislike);
                                        // The undislike is sent only after the like has succeeded,
                                        // and its own result is not awaited before the counts
                                        // change.
                                        putNewsUndislike(newsItem.getId(), Global.getUserIdPreferences(context),
                                                Global.getUserAuthPreferences(context));
                                        newsItem.setUserAction(1);
                                        viewHolder.topLikeFrame.setClickable(true);
                                        viewHolder.topLikeFrame.setEnabled(true);
                                        viewHolder.topDislikeFrame.setClickable(true);
                                        viewHolder.topDislikeFrame.setEnabled(true);
                                        // Example: 10 likes and 3 dislikes with action 2 become 11
                                        // and 2 with action 1.
                                        newsItem.setLiked(newsItem.getLiked() + 1);
                                        newsItem.setDisliked(newsItem.getDisliked() - 1);
                                        viewHolder.topLikeCount.setText(format(newsItem.getLiked()));
                                        viewHolder.topDislikeCount.setText(format(newsItem.getDisliked()));
                                        viewHolder.topNewsArea.setClickable(true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        super.onFailure(call, t);
                                        enableVoteControls(viewHolder, position);
                                    }

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        super.onResponse(call, response);
                                    }
                                });
                        break;
                    default:
                        break;
                }
            } else {
                // Card path: the same transitions as the top path, applied to the card's icons,
                // counts and clickable cardView.
                viewHolder.likeFrame.setClickable(false);
                viewHolder.likeFrame.setEnabled(false);
                viewHolder.dislikeFrame.setClickable(false);
                viewHolder.dislikeFrame.setEnabled(false);
                viewHolder.cardView.setClickable(false);
                switch (newsItem.getUserAction()) {
                    case 0:
                        retrofit.putNewsLiked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                                .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                    @Override
                                    public void onSuccessfulResponse() {
                                        viewHolder.likeIcon.setImageResource(R.drawable.ic_like_fill);
                                        newsItem.setUserAction(1);
                                        viewHolder.likeFrame.setClickable(true);
                                        viewHolder.likeFrame.setEnabled(true);
                                        viewHolder.dislikeFrame.setClickable(true);
                                        viewHolder.dislikeFrame.setEnabled(true);
                                        // Example: 4 likes with no vote become 5 with action 1
                                        // once the like succeeds.
                                        newsItem.setLiked(newsItem.getLiked() + 1);
                                        viewHolder.likeCount.setText(format(newsItem.getLiked()));
                                        viewHolder.cardView.setClickable(true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        super.onFailure(call, t);
                                        enableVoteControls(viewHolder, position);
                                    }

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        super.onResponse(call, response);
                                    }
                                });
                        break;
                    case 1:
                        retrofit.putNewsUnliked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context)).enqueue(new RetrofitCallBack<JsonObject>(context) {
                            @Override
                            public void onSuccessfulResponse() {
                                viewHolder.likeIcon.setImageResource(R.drawable.ic_like);
                                newsItem.setUserAction(0);
                                viewHolder.likeFrame.setClickable(true);
                                viewHolder.likeFrame.setEnabled(true);
                                viewHolder.dislikeFrame.setClickable(true);
                                viewHolder.dislikeFrame.setEnabled(true);
                                // Unliking lowers the count: 5 likes with action 1 become 4 with
                                // action 0.
                                newsItem.setLiked(newsItem.getLiked() - 1);
                                viewHolder.likeCount.setText(format(newsItem.getLiked()));
                                viewHolder.cardView.setClickable(true);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                super.onFailure(call, t);
                                enableVoteControls(viewHolder, position);
                            }

                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                super.onResponse(call, response);
                            }
                        });
                        break;
                    case 2:
                        retrofit.putNewsLiked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                                .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                    @Override
                                    public void onSuccessfulResponse() {
                                        viewHolder.likeIcon.setImageResource(R.drawable.ic_like_fill);
                                        viewHolder.dislikeIcon.setImageResource(R.drawable.ic_dislike);
                                        // The undislike is sent only after the like has succeeded,
                                        // and its own result is not awaited.
                                        putNewsUndislike(newsItem.getId(), Global.getUserIdPreferences(context),
                                                Global.getUserAuthPreferences(context));
                                        newsItem.setUserAction(1);
                                        viewHolder.likeFrame.setClickable(true);
                                        viewHolder.likeFrame.setEnabled(true);
                                        viewHolder.dislikeFrame.setClickable(true);
                                        viewHolder.dislikeFrame.setEnabled(true);
                                        newsItem.setLiked(newsItem.getLiked() + 1);
                                        newsItem.setDisliked(newsItem.getDisliked() - 1);
                                        viewHolder.likeCount.setText(format(newsItem.getLiked()));
                                        viewHolder.dislikeCount.setText(format(newsItem.getDisliked()));
                                        viewHolder.cardView.setClickable(true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        super.onFailure(call, t);
                                        enableVoteControls(viewHolder, position);
                                    }

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        super.onResponse(call, response);
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Dislike counterpart of setNewsLiked: logged-out users go to login, the same position test
     * picks top or card controls, and both frames stay locked until the request ends. Action 0
     * sends dislike (dislikes +1, action 2); 1 sends dislike and then a separate unlike (dislikes
     * +1, likes -1, action 2); 2 sends undislike (dislikes -1, action 0). Icons and counts change
     * only on success, and a failure calls enableVoteControls.
     */
    private void setNewsDisliked(News newsItem, NewsAdapter.ViewHolder viewHolder, int position) {
        if (!Global.getLogin(context)) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            if (position == 0 && viewHolder.topNewsArea != null) {
                viewHolder.topLikeFrame.setClickable(false);
                viewHolder.topLikeFrame.setEnabled(false);
                viewHolder.topDislikeFrame.setClickable(false);
                viewHolder.topDislikeFrame.setEnabled(false);
                viewHolder.topNewsArea.setClickable(false);
                switch (newsItem.getUserAction()) {
                    case 0:
                        retrofit.putNewsDisliked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                                .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                    @Override
                                    public void onSuccessfulResponse() {
                                        viewHolder.topDislikeIcon.setImageResource(R.drawable.ic_dislike_fill);
                                        newsItem.setUserAction(2);
                                        viewHolder.topLikeFrame.setClickable(true);
                                        viewHolder.topLikeFrame.setEnabled(true);
                                        viewHolder.topDislikeFrame.setClickable(true);
                                        viewHolder.topDislikeFrame.setEnabled(true);
                                        // Example: 3 dislikes with no vote become 4 with action 2.
                                        newsItem.setDisliked(newsItem.getDisliked() + 1);
                                        viewHolder.topDislikeCount.setText(format(newsItem.getDisliked()));
                                        viewHolder.topNewsArea.setClickable(true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        super.onFailure(call, t);
                                        enableVoteControls(viewHolder, position);
                                    }

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        super.onResponse(call, response);
                                    }
                                });
                        break;
                    case 1:
                        retrofit.putNewsDisliked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                                .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                    @Override
                                    public void onSuccessfulResponse() {
                                        viewHolder.topLikeIcon.setImageResource(R.drawable.ic_like);
                                        viewHolder.topDislikeIcon.setImageResource(R.drawable.ic_dislike_fill);
                                        // Example: 10 likes and 3 dislikes with action 1 become 9
                                        // likes and 4 dislikes with action 2; the unlike is sent
                                        // only after the dislike succeeded and is not awaited.
                                        putNewsUnlike(newsItem.getId(), Global.getUserIdPreferences(context),
                                                Global.getUserAuthPreferences(context));
                                        newsItem.setUserAction(2);
                                        viewHolder.topLikeFrame.setClickable(true);
                                        viewHolder.topLikeFrame.setEnabled(true);
                                        viewHolder.topDislikeFrame.setClickable(true);
                                        viewHolder.topDislikeFrame.setEnabled(true);
                                        newsItem.setDisliked(newsItem.getDisliked() + 1);
                                        newsItem.setLiked(newsItem.getLiked() - 1);
                                        viewHolder.topDislikeCount.setText(format(newsItem.getDisliked()));
                                        viewHolder.topLikeCount.setText(format(newsItem.getLiked()));
                                        viewHolder.topNewsArea.setClickable(true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        super.onFailure(call, t);
                                        enableVoteControls(viewHolder, position);
                                    }

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        super.onResponse(call, response);
                                    }
                                });
                        break;
                    case 2:
                        retrofit.putNewsUndisliked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                                .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                    @Override
                                    public void onSuccessfulResponse() {
                                        viewHolder.topDislikeIcon.setImageResource(R.drawable.ic_dislike);
                                        newsItem.setUserAction(0);
                                        viewHolder.topLikeFrame.setClickable(true);
                                        viewHolder.topLikeFrame.setEnabled(true);
                                        viewHolder.topDislikeFrame.setClickable(true);
                                        viewHolder.topDislikeFrame.setEnabled(true);
                                        // Undisliking lowers the count: 4 dislikes with action 2
                                        // become 3 with action 0.
                                        newsItem.setDisliked(newsItem.getDisliked() - 1);
                                        viewHolder.topDislikeCount.setText(format(newsItem.getDisliked()));
                                        viewHolder.topNewsArea.setClickable(true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        super.onFailure(call, t);
                                        enableVoteControls(viewHolder, position);
                                    }

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        super.onResponse(call, response);
                                    }
                                });
                        break;
                    default:
                        break;
                }
            } else {
                // Card path: the same transitions as the top path, applied to the card's icons,
                // counts and clickable cardView.
                viewHolder.likeFrame.setClickable(false);
                viewHolder.likeFrame.setEnabled(false);
                viewHolder.dislikeFrame.setClickable(false);
                viewHolder.dislikeFrame.setEnabled(false);
                viewHolder.cardView.setClickable(false);
                switch (newsItem.getUserAction()) {
                    case 0:
                        retrofit.putNewsDisliked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                                .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                    @Override
                                    public void onSuccessfulResponse() {
                                        viewHolder.dislikeIcon.setImageResource(R.drawable.ic_dislike_fill);
                                        newsItem.setUserAction(2);
                                        viewHolder.likeFrame.setClickable(true);
                                        viewHolder.likeFrame.setEnabled(true);
                                        viewHolder.dislikeFrame.setClickable(true);
                                        viewHolder.dislikeFrame.setEnabled(true);
                                        // Example: 0 dislikes with no vote become 1 with action 2.
                                        newsItem.setDisliked(newsItem.getDisliked() + 1);
                                        viewHolder.dislikeCount.setText(format(newsItem.getDisliked()));
                                        viewHolder.cardView.setClickable(true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        super.onFailure(call, t);
                                        enableVoteControls(viewHolder, position);
                                    }

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        super.onResponse(call, response);
                                    }
                                });
                        break;
                    case 1:
                        retrofit.putNewsDisliked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                                .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                    @Override
                                    public void onSuccessfulResponse() {
                                        viewHolder.likeIcon.setImageResource(R.drawable.ic_like);
                                        viewHolder.dislikeIcon.setImageResource(R.drawable.ic_dislike_fill);
                                        // The unlike is sent only after the dislike has succeeded,
                                        // so a failed dislike leaves the like on the server too.
                                        putNewsUnlike(newsItem.getId(), Global.getUserIdPreferences(context),
                                                Global.getUserAuthPreferences(context));
                                        newsItem.setUserAction(2);
                                        viewHolder.likeFrame.setClickable(true);
                                        viewHolder.likeFrame.setEnabled(true);
                                        viewHolder.dislikeFrame.setClickable(true);
                                        viewHolder.dislikeFrame.setEnabled(true);
                                        newsItem.setDisliked(newsItem.getDisliked() + 1);
                                        newsItem.setLiked(newsItem.getLiked() - 1);
                                        viewHolder.dislikeCount.setText(format(newsItem.getDisliked()));
                                        viewHolder.likeCount.setText(format(newsItem.getLiked()));
                                        viewHolder.cardView.setClickable(true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        super.onFailure(call, t);
                                        enableVoteControls(viewHolder, position);
                                    }

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        super.onResponse(call, response);
                                    }
                                });
                        break;
                    case 2:
                        retrofit.putNewsUndisliked(newsItem.getId(),
                                Global.getUserIdPreferences(context), Global.getUserAuthPreferences(context))
                                .enqueue(new RetrofitCallBack<JsonObject>(context) {
                                    @Override
                                    public void onSuccessfulResponse() {
                                        viewHolder.dislikeIcon.setImageResource(R.drawable.ic_dislike);
                                        newsItem.setUserAction(0);
                                        viewHolder.likeFrame.setClickable(true);
                                        viewHolder.likeFrame.setEnabled(true);
                                        viewHolder.dislikeFrame.setClickable(true);
                                        viewHolder.dislikeFrame.setEnabled(true);
                                        // Undisliking lowers the count: 1 dislike with action 2
                                        // becomes 0 with action 0.
                                        newsItem.setDisliked(newsItem.getDisliked() - 1);
                                        viewHolder.dislikeCount.setText(format(newsItem.getDisliked()));
                                        viewHolder.cardView.setClickable(true);
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        super.onFailure(call, t);
                                        enableVoteControls(viewHolder, position);
                                    }

                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        super.onResponse(call, response);
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
