/*
 * Fills a RecyclerView with one row per AccountTotalHashrate, each showing a label built from the
 * hashrate unit and account count, plus a formatted hashrate and worker count when a hashrate is
 * present. onCreateViewHolder inflates the row and captures the parent's Context, and
 * onBindViewHolder later uses that Context to read the label string and to reach the hosting
 * AccountsActivity when a row is tapped. Tapping a row only asks that activity to close its open
 * layouts.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AccountsActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.models.AccountTotalHashrate;

import java.util.List;

public class AccountsTotalHashrateAdapter extends RecyclerView.Adapter<AccountsTotalHashrateAdapter.ViewHolder> {

    /**
     * Stored as given and read on every bind and count, so the caller's later changes show once
     * the adapter is notified.
     */
    private final List<AccountTotalHashrate> list;
    /**
     * Set in onCreateViewHolder, which RecyclerView always runs before binding that holder, so
     * onBindViewHolder and closeLayouts can rely on it being set.
     */
    private Context mContext;

    public AccountsTotalHashrateAdapter(List<AccountTotalHashrate> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_account_total_hashrate_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountsTotalHashrateAdapter.ViewHolder holder, int position) {

        AccountTotalHashrate accountTotalHashrate = list.get(position);
        // A missing unit falls back to "H/s", and the same unit is reused in the row label below.
        String hashrateUnit = (accountTotalHashrate.getHsUnit() != null ? accountTotalHashrate.getHsUnit() : "H/s");
        if (accountTotalHashrate.getHs() != null) {
            holder.hashrateText.setText(DetailsActivity.formatHashrate(accountTotalHashrate.getHs(), hashrateUnit));
            holder.hashrateText.setVisibility(View.VISIBLE);
            holder.workersIcon.setVisibility(View.VISIBLE);
            holder.hashrateIcon.setVisibility(View.VISIBLE);
            holder.workersCountText.setVisibility(View.VISIBLE);
            holder.workersCountText.setText(String.valueOf(accountTotalHashrate.getWorkersCount()));
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same size whether or not a
            // hashrate is known.
            holder.hashrateText.setVisibility(View.INVISIBLE);
            holder.workersCountText.setVisibility(View.INVISIBLE);
            holder.workersIcon.setVisibility(View.INVISIBLE);
            holder.hashrateIcon.setVisibility(View.INVISIBLE);
        }
        // For unit "MH/s" and an account count of 3 this gives "MH/s " + the localized accounts
        // string + ": 3".
        String keyName = hashrateUnit + " " + mContext.getString(R.string.accounts) + ": " + accountTotalHashrate.getAccountCount();
        holder.keyText.setText(keyName);
        // The cast in closeLayouts requires this adapter to sit inside an AccountsActivity; any
        // other host Context would throw ClassCastException on tap.
        holder.layout.setOnClickListener(view -> closeLayouts(view));
    }

    void closeLayouts(View v) {
        ((AccountsActivity) mContext).closeOpenLayouts();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks the row's views up once when the holder is created, so binding only sets text and
     * visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout;
        public final ImageView hashrateIcon;
        public final ImageView workersIcon;
        public final TextView hashrateText;
        public final TextView workersCountText;
        public final TextView keyText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            hashrateText = itemView.findViewById(R.id.tv_hashrate);
            workersCountText = itemView.findViewById(R.id.tv_workers_count);
            keyText = itemView.findViewById(R.id.key_tv);
            hashrateIcon = itemView.findViewById(R.id.iv_hashrate);
            workersIcon = itemView.findViewById(R.id.iv_workers);
        }
    }
}
