/*
 * Shows a list of news source names as rows in a RecyclerView, each with an icon that adds or
 * removes that source for the user. The fromtab value picks which icon every row shows when bound.
 * Tapping a row's icon frame shows a progress view and disables the row's controls. It then
 * decides between the addSource and removeSource calls by checking which icon the row currently
 * shows. On success the code asks the hosting AddNewsSourceActivity to reload its sources and
 * moves the stored "added_news_count" up or down by one, so the context passed in must be that
 * activity.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddNewsSourceActivity;
import com.almevex.minerbox_android.interfaces.RetrofitApi;
import com.almevex.minerbox_android.newsFragments.RetrofitCallBack;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class NewsSourceAdapter extends RecyclerView.Adapter<NewsSourceAdapter.NewsSourceViewHolder> {

    private ArrayList<String> list;
    private Context context;
    /**
     * A value of 0 gives every row the add icon, and any other value gives the tinted remove icon.
     */
    private int fromtab;
    private RetrofitApi retrofit;

    public NewsSourceAdapter(ArrayList<String> list, Context context, int fromtab, RetrofitApi retrofit) {
        this.list = list;
        this.context = context;
        this.fromtab = fromtab;
        this.retrofit = retrofit;

    }

    @Override
    public void onBindViewHolder(@NonNull NewsSourceViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.newsSourceTv.setText(list.get(position));

        // The icon set here is the only state onSourceClicked reads to choose between adding and
        // removing a source.
        if (fromtab == 0) {
            holder.newsAddIv.setImageResource(R.drawable.ic_add_for_news);
        } else {
            holder.newsAddIv.setImageResource(R.drawable.ic_remove);
            holder.newsAddIv.setColorFilter(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
        }

        // Rows are recycled and onSourceClicked disables the frame, so binding turns the frame
        // back on; otherwise a reused row would stay unclickable.
        holder.newsImageFrame.setClickable(true);
        holder.newsImageFrame.setEnabled(true);

        // The lambda captures this holder, so the click acts on the row's text and icon as they
        // are when it is tapped.
        holder.newsImageFrame.setOnClickListener(v -> {
            onSourceClicked(holder, v);

        });

    }

    @Override
    @NonNull
    public NewsSourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewsSourceViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_news_source, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static
    class NewsSourceViewHolder extends RecyclerView.ViewHolder {

        private TextView newsSourceTv;
        private ImageView newsAddIv;
        private FrameLayout newsImageFrame;

        public NewsSourceViewHolder(@NonNull View itemView) {
            super(itemView);
            newsSourceTv = itemView.findViewById(R.id.news_source_name);
            newsAddIv = itemView.findViewById(R.id.news_add_remove);
            newsImageFrame = itemView.findViewById(R.id.icon_frame);
        }
    }

    /**
     * Casts the context to AddNewsSourceActivity to find its progressBar1 view, so any other
     * context throws ClassCastException here.
     */
    void onSourceClicked(NewsSourceViewHolder holder, View v) {
        Global.animateProgressView(((AddNewsSourceActivity) context).findViewById(R.id.progressBar1));
        // Turning off the frame and icon until the row is bound again stops repeated taps from
        // sending duplicate requests.
        holder.newsImageFrame.setClickable(false);
        holder.newsImageFrame.setEnabled(false);


        // Loaded only for comparison: drawables inflated from the same resource share a
        // ConstantState, so the equality check below holds only while the row shows the add icon.
        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_add_for_news);

        holder.newsAddIv.setEnabled(false);
        holder.newsAddIv.setClickable(false);

        // The current icon tells whether the source is to be added or removed
        if (holder.newsAddIv.getDrawable().getConstantState().equals(drawable.getConstantState())) {
            // Sends the stored user id, auth value and the row's displayed source name; the name
            // text is the only key for the source.
            retrofit.addSource(Global.getUserIdPreferences(context),
                    Global.getUserAuthPreferences(context),
                    holder.newsSourceTv.getText().toString())
                    .enqueue(new RetrofitCallBack<JsonObject>(context) {

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            super.onFailure(call, t);
                        }

                        @Override
                        public void onSuccessfulResponse() {

                            ((AddNewsSourceActivity) context).getSources();
                            // Adding a source raises the stored count by one, for example from 3
                            // to 4, after asking the activity to reload.
                            Global.setSharedPrefInt(context, "added_news_count", Global.getSharedPrefInt(context, "added_news_count") + 1);
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            super.onResponse(call, response);
                        }

                    });

        } else {

            // Every row that does not show the add icon goes down this remove branch.
            retrofit.removeSource(Global.getUserIdPreferences(context),
                    Global.getUserAuthPreferences(context),
                    holder.newsSourceTv.getText().toString())
                    .enqueue(new RetrofitCallBack<JsonObject>(context) {

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            super.onFailure(call, t);
                        }

                        @Override
                        public void onSuccessfulResponse() {
                            ((AddNewsSourceActivity) context).getSources();
                            // Removing lowers the same stored count by one, for example from 4 to
                            // 3.
                            Global.setSharedPrefInt(context, "added_news_count", Global.getSharedPrefInt(context, "added_news_count") - 1);
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            super.onResponse(call, response);
                        }

                    });

        }

    }


}
