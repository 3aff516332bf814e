/*
 * Shows RecentCredit rows of up to five text cells, hides any cell whose value is null, and gives
 * every row the same layout weight sum. Alternating backgrounds and row clicks apply only when a
 * listener was passed to the constructor. The context is captured in onCreateViewHolder and read
 * in onBindViewHolder when striping. RecyclerView creates a holder before binding one, so it is
 * set by then.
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
import com.almevex.minerbox_android.models.RecentCredit;

import java.util.List;

public class RecentCreditAdapter extends RecyclerView.Adapter<RecentCreditAdapter.ViewHolder> {

    /**
     * Not final, because it is set from the parent view in onCreateViewHolder.
     */
    private Context context;
    private final List<RecentCredit> recentCredits;
    /**
     * Every row's root layout uses this same total, however many of its cells are hidden.
     */
    private final int rawSumWeight;
    private final RecyclerViewClickListener clickListener;

    public RecentCreditAdapter(List<RecentCredit> recentCredits, int sumWeight, RecyclerViewClickListener listener) {
        this.recentCredits = recentCredits;
        this.clickListener = listener;
        this.rawSumWeight = sumWeight;
    }

    /**
     * A null value sets the cell to GONE so it takes no space. An empty string still leaves the
     * cell visible.
     */
    private void setValue(String stringVal, TextView view) {
        if (stringVal != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(stringVal);
        } else view.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        if (recentCredits != null)
            return recentCredits.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecentCredit credit = recentCredits.get(position);
        setValue(credit.getVal1(), holder.val1View);
        setValue(credit.getVal2(), holder.val2View);
        setValue(credit.getVal3(), holder.val3View);
        setValue(credit.getVal4(), holder.val4View);
        setValue(credit.getVal5(), holder.val5View);
        holder.rootLayout.setWeightSum(rawSumWeight);
        // With no listener, rows keep the layout's own background and get no click handler.
        if (clickListener != null) {
            if (position % 2 == 0)
                holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.colorListItem));
            else
                holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
            // The lambda captures the position at bind time and passes it to the listener
            // unchanged.
            holder.rootLayout.setOnClickListener(v -> clickListener.onClick(v, position));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for onBindViewHolder, which uses it to look up the stripe colours.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_recent_credits_list, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout rootLayout;
        public final TextView val1View, val2View, val3View, val4View, val5View;

        public ViewHolder(@NonNull View view) {
            super(view);
            // The views are looked up once per holder here, so binding does no searching.
            rootLayout = view.findViewById(R.id.raw_layout);
            val1View = view.findViewById(R.id.val_1);
            val2View = view.findViewById(R.id.val_2);
            val3View = view.findViewById(R.id.val_3);
            val4View = view.findViewById(R.id.val_4);
            val5View = view.findViewById(R.id.val_5);
        }
    }
}
