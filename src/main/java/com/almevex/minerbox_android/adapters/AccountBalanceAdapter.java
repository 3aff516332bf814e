/*
 * Shows one row per account balance in a RecyclerView, with a checkbox that selects the account
 * and a nested list of its coin figures. Binding turns each Coin into CoinBalance entries by
 * serializing it with Gson and reading known field names back, then hands them to a
 * BalanceListAdapter. Toggling the checkbox re-sorts the shared balances list so selected accounts
 * come first, and asks the hosting IncomeActivity to recompute its totals. The arrow on each row
 * opens the account's details or, when the account can't be shown there, the accounts screen.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AccountsActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.IncomeActivity;
import com.almevex.minerbox_android.databinding.ItemAccountBalanceBinding;
import com.almevex.minerbox_android.models.Account;
import com.almevex.minerbox_android.models.Balance;
import com.almevex.minerbox_android.models.Coin;
import com.almevex.minerbox_android.models.CoinBalance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class AccountBalanceAdapter extends RecyclerView.Adapter<AccountBalanceAdapter.ViewHolder> {

    /**
     * Owned by the caller and sorted in place by sortAccounts, so the caller sees the new order as
     * well.
     */
    private final List<Balance> balances;
    /**
     * Replaced on every bind, so only the inner adapter of the most recently bound row stays
     * referenced here.
     */
    private BalanceListAdapter balanceListAdapter;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView runs before binding that
     * holder, so the bind and click code can rely on it.
     */
    private Context mContext;

    public AccountBalanceAdapter(List<Balance> balances) {
        this.balances = balances;
    }

    private void changeDetailsVisibility(ViewHolder viewHolder, boolean isSelected) {
        if (isSelected) {
            viewHolder.binding.balancesRv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.binding.balancesRv.setVisibility(View.GONE);
        }
    }

    /**
     * Collections.sort is stable, so rows keep their previous order within the selected group and
     * within the unselected group. The whole list is then redrawn.
     */
    private void sortAccounts() {
        Collections.sort(balances, comparator);
        notifyDataSetChanged();
    }
    /**
     * Coin fields, by JSON name, that become rows in the nested list, in this order.
     */
    private final ArrayList<String> allowedKeys = new ArrayList<>(
            Arrays.asList("credit", "orphaned", "unconfirmed", "confirmed",
                    "unpaid", "paid", "paid24h", "totalBalance", "reward24h"));

    /**
     * Puts selected balances before unselected ones and treats any two with the same flag as
     * equal. Example: [A unselected, B selected, C unselected] sorts to [B, A, C].
     */
    private Comparator<Balance> comparator = new Comparator<Balance>() {
        @Override
        public int compare(Balance balance1, Balance balance2) {
            if (balance1.isSelected() == balance2.isSelected()) {
                return 0;
            } else if (balance1.isSelected() && !balance2.isSelected()) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    @NonNull
    @Override
    public AccountBalanceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        ItemAccountBalanceBinding binding = ItemAccountBalanceBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Balance balance = balances.get(position);
        holder.bind(balance);

        final ViewHolder viewHolder = holder;
        // The nested list shows only for selected accounts; it may be hidden again below when
        // there is nothing to show.
        changeDetailsVisibility(holder, balance.isSelected());

        ItemAccountBalanceBinding binding = holder.binding;
        binding.checkbox.setChecked(balance.isSelected());
        // Flips the selection, moves the row by re-sorting, then asks the host to recompute
        // totals; the cast means the adapter must be shown inside an IncomeActivity.
        binding.checkbox.setOnClickListener( view -> {
                balance.setSelected(!balance.isSelected());
                sortAccounts();
                ((IncomeActivity)mContext).updateTotalListWithParams();
                viewHolder.setUncheckedColors(balance.isSelected());
                notifyItemChanged(position);
        });
        viewHolder.setUncheckedColors(balance.isSelected());

        // One CoinBalance per allowed key found in each coin's JSON form
        ArrayList<CoinBalance> displayedBalanceParams = new ArrayList<>();
        for (Coin coin: balance.getCoins()) {

            String accountId = balance.getAccountId();
            String coinId = coin.getCoinId();
            String coinCurrency = coin.getCurrency();

            // Serializing to JSON lets the loop read coin fields by name. Gson leaves out null
            // fields by default, so has() is false for them and no row is made.
            Gson gson = new Gson();
            String json = gson.toJson(coin);

            try {
                JSONObject jsonObject = new JSONObject(json);
                for (String key: allowedKeys) {
                    if (jsonObject.has(key)) {
                        // Example: a coin with paid 1.5 and paidIsChecked true yields a
                        // CoinBalance with key "paid", value 1.5 and checked true. A missing
                        // IsChecked flag reads as false, and a non-numeric value reads as NaN.
                        double value = jsonObject.optDouble(key);
                        boolean isChecked = jsonObject.optBoolean(key+"IsChecked");
                        CoinBalance coinBalance = new CoinBalance(accountId, coinId, coinCurrency, key, value, isChecked);
                        displayedBalanceParams.add(coinBalance);
                    }
                }
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        // An account with no matching fields hides its nested list even when it is selected.
        if (displayedBalanceParams.size() == 0) {
            binding.balancesRv.setVisibility(View.GONE);
        }

        // The nested adapter also gets the account's selection flag.
        balanceListAdapter = new BalanceListAdapter(displayedBalanceParams, balance.isSelected());
        binding.balancesRv.setLayoutManager(new LinearLayoutManager(mContext));
        binding.balancesRv.setAdapter(balanceListAdapter);

    }

    @Override
    public int getItemCount() {
        return balances.size();
    }

    /**
     * Non-static so its click and colour code can reach the adapter's mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemAccountBalanceBinding binding;

        public ViewHolder(@NonNull ItemAccountBalanceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.accountArrow.setOnClickListener( view -> onClickAccountArrow());
        }

        /**
         * Opens DetailsActivity only when the account is found, its pool type is enabled, it is
         * active and its worker count is not -1. Any other case, including a null id, falls
         * through to AccountsActivity.
         */
        void onClickAccountArrow() {
            String accountId = binding.getBalance().getAccountId();
            if (accountId != null) {
                Account account = Global.getAccountById(mContext, accountId);
                if (account != null && account.getPoolType().isEnabled() &&
                        account.isActive() && account.getWorkersCount() != -1) {
                    // Stores the chosen account's identity in shared preferences before
                    // DetailsActivity starts, and resets the stored hashrate and worker count to
                    // "0".
                    Global.setSharedPrefString(mContext,"current_user_label", account.getPoolAccountLabel());
                    Global.setSharedPrefString(mContext,"current_user_id",account.getPoolAccountId());
                    Global.setSharedPrefString(mContext,"current_user_pool_webUrl",account.getPoolType().getWebUrl());
                    Global.setSharedPrefString(mContext,"current_user_pool",String.valueOf(account.getPoolType().getPoolId()));
                    Global.setSharedPrefString(mContext,"current_user_sub", String.valueOf(account.getPoolType().getSubItem()));
                    Global.setSharedPrefString(mContext,"_id",String.valueOf(account.get_Id()));
                    Global.setSharedPreferences(mContext, "currentHashrate", "0");
                    Global.setSharedPreferences(mContext, "workers", "0");
                    mContext.startActivity(new Intent(mContext, DetailsActivity.class));
                    return;
                }
            }
            mContext.startActivity(new Intent(mContext, AccountsActivity.class));
        }

        /**
         * Checked rows use the primary text colour and unchecked ones are greyed out, for both
         * labels and the arrow tint.
         */
        private void setUncheckedColors(boolean isChecked) {
            if (isChecked) {
                binding.accountLabel.setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary));
                binding.accountName.setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary));
                binding.accountArrow.setImageTintList(ColorStateList.valueOf(
                        ContextCompat.getColor(mContext, R.color.textColorPrimary)));
            } else {
                binding.accountLabel.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                binding.accountName.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                binding.accountArrow.setImageTintList(ColorStateList.valueOf(
                        ContextCompat.getColor(mContext, R.color.gray)));
            }
        }

        public void bind(Balance balance) {
            binding.setBalance(balance);
            // Applies the data binding at once, so the row shows this balance before it is
            // measured rather than on a later frame.
            binding.executePendingBindings();
        }

    }
}
