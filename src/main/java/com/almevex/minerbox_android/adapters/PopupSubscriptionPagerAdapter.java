/*
 * Feeds two parallel arrays into popup_pager_item pages for a RecyclerView-based pager: page i
 * shows strings[i] as its caption and images[i] as its image resource. Layout inflation uses the
 * Context passed to the constructor.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;

public class PopupSubscriptionPagerAdapter extends RecyclerView.Adapter<PopupSubscriptionPagerAdapter.MyViewHolder> {
    private String[] strings;
    private int[] images;
    private Context context;

    public PopupSubscriptionPagerAdapter(Context context, String[] strings, int[] images) {
        this.context = context;
        this.strings = strings;
        this.images = images;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.pagerText.setText(strings[position]);
        holder.pagerImage.setImageResource(images[position]);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_pager_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The page count comes from strings alone, so images must have at least as many entries or
        // binding the last pages throws.
        return strings.length;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final TextView pagerText;
        public final ImageView pagerImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            pagerText = itemView.findViewById(R.id.popup_pager_tv);
            pagerImage = itemView.findViewById(R.id.popup_pager_iv);
        }
    }
}
