/*
 * Binds a list of Reward records to rows of item_rewards_list, with one row per list entry.
 * onCreateViewHolder inflates the row and keeps the parent's context, which onBindViewHolder later
 * uses for the stripe colours. Binding fills the texts through showData, where each optional field
 * is hidden when its value is null. A tap on a row is passed, with its position, to the listener
 * given through setClickListener.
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

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.interfaces.RecyclerViewClickListener;
import com.almevex.minerbox_android.models.Reward;

import java.util.ArrayList;

public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder. RecyclerView creates a holder before it binds
     * it, so this is set whenever onBindViewHolder reads it.
     */
    private Context context;

    private RecyclerViewClickListener clickListener;

    private final ArrayList<Reward> rewards;

    /**
     * Stores the given list reference; the adapter reads it on every count and bind.
     */
    public RewardsAdapter(ArrayList<Reward> rewards) {
        this.rewards = rewards;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_rewards_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        showData(holder, rewards.get(position));

        // Even positions get colorListItem and odd ones get colorBackground, so rows 0, 1 and 2
        // show list, background, list.
        if (position % 2 == 0) {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.colorListItem));
        } else {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
        }

        // The listener is rebuilt on each bind with the position being bound, replacing any
        // listener left from the row's previous use.
        holder.itemLayout.setOnClickListener(v -> onItemClick(position, v));
    }

    /**
     * Forwards the tap to the listener from setClickListener, so that listener has to be set
     * before any row can be tapped.
     */
    void onItemClick(int position, View v) {
        clickListener.onClick(v,position);

    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView heightText;
        public final TextView timeText;
        public final TextView rewardText;
        public final TextView workerText;
        public final TextView difficultyText;
        public final TextView luckText;
        public final LinearLayout itemLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            heightText = itemView.findViewById(R.id.height_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            rewardText = itemView.findViewById(R.id.reward_tv);
            workerText = itemView.findViewById(R.id.worker_tv);
            difficultyText = itemView.findViewById(R.id.difficulty_tv);
            luckText = itemView.findViewById(R.id.luck_tv);
            itemLayout = itemView.findViewById(R.id.ll);
        }
    }

    /**
     * Each optional field is first made visible and then hidden if its value is null. Without that
     * reset, a recycled row that hid a field for an earlier item would keep it hidden. A null item
     * leaves the row as it was last bound.
     */
    private void showData(ViewHolder holder, Reward item) {
        if (item == null)
            return;

        holder.heightText.setVisibility(View.VISIBLE);
        if (item.getHeight() != null)
            holder.heightText.setText(DetailsActivity.formatDouble(item.getHeight()));
        else
            holder.heightText.setVisibility(View.GONE);

        holder.timeText.setVisibility(View.VISIBLE);
        if (item.getTimestamp() != null)
            holder.timeText.setText(Global.convertSecondsToDateAndTime(item.getTimestamp()));
        else
            holder.timeText.setVisibility(View.GONE);

        holder.workerText.setVisibility(View.VISIBLE);
        if (item.getWorker() != null)
            holder.workerText.setText(item.getWorker());
        else
            holder.workerText.setVisibility(View.GONE);

        holder.difficultyText.setVisibility(View.VISIBLE);
        if (item.getShareDifficulty() != null)
            holder.difficultyText.setText(DetailsActivity.formatCredit(item.getShareDifficulty()));
        else
            holder.difficultyText.setVisibility(View.GONE);

        // The reward amount shows only when both worker and share difficulty are null. A row with
        // either of them set hides it and shows worker and difficulty instead.
        if (item.getWorker() == null && item.getShareDifficulty() == null) {
            holder.rewardText.setVisibility(View.VISIBLE);
            String reward = DetailsActivity.formatDouble(item.getRewards());
            holder.rewardText.setText(reward);
        } else {
            holder.rewardText.setVisibility(View.GONE);
        }

        holder.luckText.setVisibility(View.VISIBLE);
        if (item.getLuck() != null)
            holder.luckText.setText(DetailsActivity.formatDouble(item.getLuck()));
        else
            holder.luckText.setVisibility(View.GONE);

    }

    public void setClickListener(RecyclerViewClickListener clickListener){
        this.clickListener = clickListener;
    }
}
