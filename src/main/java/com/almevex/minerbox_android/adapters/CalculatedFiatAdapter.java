/*
 * Shows a swipeable list of fiat conversion rows, each a string map with "currency", "icon" and
 * "value". Binding fills the currency name and value and loads the icon URL with Glide, using a
 * placeholder chosen by night mode. Opening one row's swipe closes the others. Tapping the delete
 * area removes the row from the shared list and saves the remaining list in preferences under a
 * per-user key, so the screen and the stored copy match.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalculatedFiatAdapter extends RecyclerSwipeAdapter<CalculatedFiatAdapter.ViewHolder> {

    /**
     * Captured in onCreateViewHolder and used for persistence, resources and Glide.
     */
    private Context context;
    /**
     * Owned by the caller and changed in place when a row is deleted.
     */
    private final List<Map<String, String>> list;

    public CalculatedFiatAdapter(List<Map<String, String>> list) {
        this.list = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView priceText;
        public final TextView priceCoinText;
        public final SwipeLayout swipeLayout;
        public final LinearLayout deleteLayout;
        public final ImageView coinIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.price);
            priceCoinText = itemView.findViewById(R.id.price_coin);
            coinIcon = itemView.findViewById(R.id.coin_icon);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            deleteLayout = itemView.findViewById(R.id.delete_layout);
            deleteLayout.setOnClickListener(this::onDeleteClick);
        }

        @SuppressLint("NotifyDataSetChanged")
        void onDeleteClick(View view) {
            // All rows are closed first, because removal shifts the positions the swipe state is
            // keyed by.
            mItemManger.closeAllItems();
            int position = getAdapterPosition();
            // A holder that is no longer bound to an adapter position ignores the tap.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            list.remove(position);

            // The storage key is per user; for example, user id 7 gives "listFiats7". Unlike the
            // coin list, no used-id set is updated here.
            Global.setMapList(context, list, "listFiats" + Global.getUserIdPreferences(context));
            // A full refresh is used because every row after the removed one changes position.
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_calculator, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        mItemManger.bindView(viewHolder.swipeLayout, viewType);
        // When a row starts opening, all other rows close, so only one delete area shows.
        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                mItemManger.closeAllExcept(layout);
            }
        });

        viewHolder = new CalculatedFiatAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String iconUrl;
        String name;

        // The icon is passed to Glide exactly as stored, with no base URL added, unlike coin
        // icons.
        iconUrl = list.get(position).get("icon");
        name = list.get(position).get("currency");

        holder.priceCoinText.setText(name);
        holder.priceText.setText(list.get(position).get("value"));
        // Ties the swipe state to this position on each bind, so recycled views show the right
        // open or closed state.
        mItemManger.bindView(holder.swipeLayout, position);

        Drawable d = ContextCompat.getDrawable(context, R.drawable.delete_button_background);
        holder.deleteLayout.setBackground(d);

        int mPlaceHolder = Global.getNightMode(context) ? R.drawable.ic_coin_empty_white : R.drawable.ic_coin_empty_gray;

        // Keyed by the day of the month, so cached icons are fetched again once the date changes.
        Glide.with(context)
                .load(iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                .placeholder(mPlaceHolder)
                .into(holder.coinIcon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe_layout;
    }

}
