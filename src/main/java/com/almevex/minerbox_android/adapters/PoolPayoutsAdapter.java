/*
 * Binds a list of PoolPayout rows into a RecyclerView, each row showing up to five text cells, and
 * hides any cell whose value is null. The row's LinearLayout gets the caller's rawSumWeight as its
 * weight sum. The parent's Context is captured when a holder is created and is later used to pick
 * row colors during binding. Only when a click listener is supplied do rows get alternating
 * backgrounds and forward taps to that listener with their position.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.interfaces.RecyclerViewClickListener;
import com.almevex.minerbox_android.models.PoolPayout;

import java.util.List;

public class PoolPayoutsAdapter extends RecyclerView.Adapter<PoolPayoutsAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never called on a
     * null list.
     */
    private final List<PoolPayout> poolPayouts;
    private final RecyclerViewClickListener clickListener;
    /**
     * The same weight sum is applied to every row; it is widened to float at bind time because
     * LinearLayout.setWeightSum takes a float.
     */
    private final int rawSumWeight;
    /**
     * Set in onCreateViewHolder; onBindViewHolder reads it for colors, which works because
     * RecyclerView always creates a holder before binding it.
     */
    private Context context;

    public PoolPayoutsAdapter(List<PoolPayout> poolPayouts, int rawSumWeight, RecyclerViewClickListener clickListener) {
        this.poolPayouts = poolPayouts;
        this.clickListener = clickListener;
        this.rawSumWeight = rawSumWeight;
    }

    /**
     * A non-null value makes the cell visible with that text, so a recycled cell hidden earlier
     * comes back; null uses GONE so the cell takes no space. An empty string still counts as a
     * value and stays visible.
     */
    private void setValue(String value, TextView textView) {
        if (value != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (poolPayouts != null) {
            return poolPayouts.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        PoolPayout recentCreditsItem = poolPayouts.get(position);
        setValue(recentCreditsItem.getVal1(), holder.val1View);
        setValue(recentCreditsItem.getVal2(), holder.val2View);
        setValue(recentCreditsItem.getVal3(), holder.val3View);
        setValue(recentCreditsItem.getVal4(), holder.val4View);
        setValue(recentCreditsItem.getVal5(), holder.val5View);

        float weightSum = rawSumWeight;
        holder.rawLayout.setWeightSum(weightSum);
        if (clickListener != null) {
            /** Alternate row colors and set click listener to rows**/
            if (position % 2 == 0) {
                // Even positions (0, 2, 4…) use colorListItem and odd ones use colorBackground, so
                // neighbouring rows always differ.
                holder.rawLayout.setBackgroundColor(context.getResources().getColor(R.color.colorListItem));
            } else {
                holder.rawLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
            }
            // The lambda captures the position given at bind time and passes it, with the tapped
            // row view, to onRowClick.
            holder.rawLayout.setOnClickListener(v -> onRowClick(position, v));
        }
    }

    /**
     * Only reached when clickListener is non-null, since the row listener is set only in that
     * case; the arguments go out in (view, position) order.
     */
    void onRowClick(int position, View view) {
        clickListener.onClick(view, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The assignment inside the call stores the parent's Context in the field while also using
        // it to inflate; the row is not attached, so RecyclerView can add it itself.
        View listItem = LayoutInflater.from(context = parent.getContext()).inflate(R.layout.item_recent_credits_list, parent, false);
        return new ViewHolder(listItem);
    }

    /**
     * Looks up the row layout and the five cells once per inflated view, so binding does no
     * repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout rawLayout;
        public final TextView val1View;
        public final TextView val2View;
        public final TextView val3View;
        public final TextView val4View;
        public final TextView val5View;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rawLayout = itemView.findViewById(R.id.raw_layout);
            val1View = itemView.findViewById(R.id.val_1);
            val2View = itemView.findViewById(R.id.val_2);
            val3View = itemView.findViewById(R.id.val_3);
            val4View = itemView.findViewById(R.id.val_4);
            val5View = itemView.findViewById(R.id.val_5);
        }
    }
}
