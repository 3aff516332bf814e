/*
 * Binds SumReward totals to item_sum_rewards_list rows, formatting period, block count, luck and
 * amount through DetailsActivity helpers. Tapping the amount opens CoinConverterActivity with that
 * amount, using the context captured when the row was created.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.CoinConverterActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.models.SumReward;

import java.util.List;

public class SumRewardsAdapter extends RecyclerView.Adapter<SumRewardsAdapter.ViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder and used both to format the period and to start
     * the converter screen.
     */
    private Context context;

    private List<SumReward> sumRewards;

    public SumRewardsAdapter(List<SumReward> sumRewards) {
        this.sumRewards = sumRewards;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_sum_rewards_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SumReward item = sumRewards.get(position);
        if (item == null)
            return;

        // Period, blocks and amount are written only when they are non-null; luck is the only
        // field that is hidden when its value is missing.
        if (item.getPeriod() != null) {
            holder.periodText.setText(DetailsActivity.formatPeriod(context,item.getPeriod()));
        }

        if (item.getBlock() != null) {
            holder.blocksText.setText(DetailsActivity.formatDouble(item.getBlock()));
        }

        if (item.getLuck() != null) {
            holder.luckText.setVisibility(View.VISIBLE);
            String luck = DetailsActivity.formatDouble(item.getLuck());
            holder.luckText.setText(luck);
        } else {
            holder.luckText.setVisibility(View.GONE);
        }

        if (item.getAmount() != null) {
            holder.amountText.setText(DetailsActivity.formatDouble(item.getAmount()));

            // The click listener is attached only when an amount exists, so the amount area of an
            // item without one gets no listener from that bind.
            View.OnClickListener clickListener = v -> onAmountClick(item, v);
            holder.amountLayout.setOnClickListener(clickListener);

        }
    }

    /**
     * Sends state 0 and the item's amount under quantity. The amount is the unformatted value, not
     * the text shown in the row.
     */
    void onAmountClick(SumReward sumReward, View view) {
        Intent intent = new Intent(context, CoinConverterActivity.class);
        intent.putExtra("state", 0);
        intent.putExtra("quantity", sumReward.getAmount());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return sumRewards.size();
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView periodText;
        public final TextView blocksText;
        public final TextView luckText;
        public final TextView amountText;
        public final LinearLayout amountLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            periodText = itemView.findViewById(R.id.period_tv);
            blocksText = itemView.findViewById(R.id.blocks_tv);
            luckText = itemView.findViewById(R.id.luck_tv);
            amountText = itemView.findViewById(R.id.amount_tv);
            amountLayout = itemView.findViewById(R.id.amount_layout);
        }
    }

}
