/*
 * Shows a swipeable list of coin conversion rows, each a string map with "id", "name", "icon" and
 * "value". Binding fills the name and value, turns a bare icon file name into a full URL on the
 * fixed image server and loads it with Glide. Opening one row's swipe closes the others. Tapping
 * the revealed delete area removes the row from the shared list, drops the coin id from
 * CoinConverterActivity's used-coin set unless the id is "bitcoin", and saves the remaining list
 * to preferences, so the screen and the stored copy stay in step.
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
import com.almevex.minerbox_android.activities.CoinConverterActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalculatedCoinAdapter extends RecyclerSwipeAdapter<CalculatedCoinAdapter.ViewHolder> {
    /**
     * Captured in onCreateViewHolder. Used for persistence, resources and Glide, and cast to
     * CoinConverterActivity when a row is deleted.
     */
    private Context context;
    /**
     * Owned by the caller and changed in place by deletions.
     */
    private final List<Map<String, String>> list;

    public CalculatedCoinAdapter(List<Map<String, String>> list) {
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
            // Open rows are closed before removal, because removing a row shifts the positions the
            // swipe state is keyed by.
            mItemManger.closeAllItems();
            int position = getAdapterPosition();
            // A holder that is no longer bound to a position, for example during removal, ignores
            // the tap.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Every row needs an "id", or equals throws. A "bitcoin" id is left in the activity's
            // set even when its row is deleted.
            if (!list.get(position).get("id").equals("bitcoin"))
                ((CoinConverterActivity) context).usedCoinsIds.remove(list.get(position).get("id"));
            list.remove(position);

            // The storage key is per user; for example, user id 42 gives "listCoins42".
            Global.setMapList(context, list, "listCoins" + Global.getUserIdPreferences(context));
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
        // Closes every other row as soon as one starts opening, so at most one delete area shows
        // at a time.
        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                mItemManger.closeAllExcept(layout);
            }
        });

        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name;
        String image;

        name = list.get(position).get("name");
        image = list.get(position).get("icon");

        // Any icon value without "http" is treated as a file name and prefixed with the coin image
        // path. A value containing "http" anywhere is used as is, and a null icon skips loading
        // entirely.
        if (image != null && !image.contains("http"))
            image = "http://203.0.113.1:3000/images/coins/" + list.get(position).get("icon");

        holder.priceCoinText.setText(name);
        holder.priceText.setText(list.get(position).get("value"));
        // Rebinds the swipe state to the current position each time, so a recycled view shows the
        // open or closed state of its new row.
        mItemManger.bindView(holder.swipeLayout, position);

        Drawable d = ContextCompat.getDrawable(context, R.drawable.delete_button_background);
        holder.deleteLayout.setBackground(d);

        // The placeholder colour follows night mode.
        int mPlaceHolder = Global.getNightMode(context) ? R.drawable.ic_coin_empty_white : R.drawable.ic_coin_empty_gray;

        if (image != null) {
            // The signature is the day of the month, so the cache key changes from one day to the
            // next. For example, an icon cached with key 14 is refetched on the 15th.
            Glide.with(context.getApplicationContext())
                    .load(image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                    .placeholder(mPlaceHolder)
                    .into(holder.coinIcon);
        }
        // The background is set on every bind, whether or not an icon URL exists.
        holder.coinIcon.setBackground(context.getResources().getDrawable(R.drawable.img_background));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // The swipe library uses this id to find the SwipeLayout in each row.
        return R.id.swipe_layout;
    }

}
