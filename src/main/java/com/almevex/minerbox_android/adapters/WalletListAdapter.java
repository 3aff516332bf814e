/*
 * Shows a list of wallets as swipeable rows, each with an icon, a symbol, an optional name and a
 * description, and passes taps on the row and its buttons to the host through ClickCallbacks. The
 * constructor casts the context to WalletListActivity, so that activity is both the host context
 * and the callback target. The inherited item manager tracks each row's swipe state, and opening
 * one row closes the others. Delete goes through a confirmation dialog before the host's
 * deleteItem runs. Rows whose wallet type is "coin" show coin price data; every other type shows
 * the pool name and pool icon.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.WalletListActivity;
import com.almevex.minerbox_android.models.Wallet;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class WalletListAdapter extends RecyclerSwipeAdapter<WalletListAdapter.WalletViewHolder> {
    private final List<Wallet> walletList;
    private final ClickCallbacks clickCallbacks;
    /**
     * Used for inflating, resources, Glide requests and dialogs, so it must be a themed activity
     * context.
     */
    private Context context;
    private final LayoutInflater inflater;
    /**
     * When true, each row shows the checkbox that assigns the wallet to a pool; when false, the
     * checkbox is removed from layout.
     */
    private final boolean fromAccount;

    public WalletListAdapter(Context context, List<Wallet> walletList, boolean fromAccount) {
        this.context = context;
        this.walletList = walletList;
        this.fromAccount = fromAccount;
        inflater = LayoutInflater.from(context);
        // Throws ClassCastException at construction if the context is not a WalletListActivity,
        // because the host must implement ClickCallbacks.
        clickCallbacks = (WalletListActivity) context;
    }

    /**
     * Nothing is deleted until the user confirms: OK tells the host to delete and then closes the
     * dialog, and Cancel only closes it.
     */
    private void showDeleteDialog(Wallet wallet) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.are_you_sure_delete))
                .setIcon(R.drawable.ic_delete_forever_black)
                .setPositiveButton(context.getString(R.string.ok), (dialog1, which) -> {
                    clickCallbacks.deleteItem(wallet);
                    dialog1.dismiss();
                })
                .setNegativeButton(context.getString(R.string.cancel),
                        (dialog12, which) -> dialog12.dismiss()).create();
        // The dialog must be created before its window exists, so the background is set after
        // create() and before show(); if there is no window, requireNonNull throws
        // NullPointerException.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.background_dialog);
        dialog.show();
    }

    /**
     * Runs the same steps as the positive button in showDeleteDialog, with the host deleting first
     * and the dialog closing after.
     */
    void onConfirmDelete(Wallet wallet, DialogInterface dialog, int which) {
        clickCallbacks.deleteItem(wallet);
        dialog.dismiss();
    }

    static void onCancelDialog(DialogInterface dialog, int which) { dialog.dismiss(); }

    @NonNull
    @Override
    public WalletListAdapter.WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        View view = inflater.inflate(R.layout.item_wallet_list, parent, false);
        // On tablets the row content gets right padding equal to menu_padding_size; phones keep
        // the padding from the layout.
        if (Global.isTablet(context)) {
            int padding = (int) context.getResources().getDimension(R.dimen.menu_padding_size);
            view.findViewById(R.id.item_layout).setPadding(0, 0, padding, 0);
        }
        return new WalletViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(WalletListAdapter.WalletViewHolder holder, int position) {
        final Wallet wallet = walletList.get(position);
        holder.onBind(wallet);
        // Registers this row's swipe layout with the item manager under its position, so the open
        // or closed state follows the data when the holder is reused.
        mItemManger.bindView(holder.swipeLayout, position);
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                super.onOpen(layout);
                // Runs when a swipe begins, so any other open row closes before this one finishes
                // opening.
                mItemManger.closeAllExcept(layout);
            }
        });
        // The row body and the exchange button lead to the same host call; each listener captures
        // the wallet bound here.
        holder.itemLayout.setOnClickListener(v -> openExplorerFromItem(wallet, v));

        holder.exchangeButton.setOnClickListener(v -> openExplorerFromExchange(wallet, v));

        holder.detailsButton.setOnClickListener(v -> openDetailsFromButton(wallet, v));

        holder.deleteLayout.setOnClickListener(v -> requestDelete(wallet, v));

        holder.editLayout.setOnClickListener(v -> editWalletFromButton(wallet, v));
        // The checkbox click is passed to the host as a request to use this wallet for a pool; the
        // adapter never reads the checked state.
        holder.checkBox.setOnClickListener(v -> setPoolFromButton(wallet, v));
    }

    void setPoolFromButton(Wallet wallet, View v) {
        clickCallbacks.setWalletForPool(wallet);
    }

    void editWalletFromButton(Wallet wallet, View v) {
        clickCallbacks.editWallet(wallet);
    }

    void requestDelete(Wallet wallet, View v) {
        showDeleteDialog(wallet);
    }

    void openDetailsFromButton(Wallet wallet, View v) {
        clickCallbacks.openDetails(wallet);
    }

    void openExplorerFromExchange(Wallet wallet, View v) {
        clickCallbacks.openExplorers(wallet);
    }

    void openExplorerFromItem(Wallet wallet, View v) {
        clickCallbacks.openExplorers(wallet);
    }

    @Override
    public int getItemCount() {
        return walletList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * An inner, non-static class, so onBind can read the adapter's fromAccount flag and context.
     */
    public class WalletViewHolder extends RecyclerView.ViewHolder {
        public final SwipeLayout swipeLayout;
        public final RelativeLayout itemLayout;
        public final ImageView walletIcon;
        public final TextView symbolText;
        public final TextView nameText;
        public final TextView descriptionText;
        public final ImageView exchangeButton;
        public final ImageView detailsButton;
        public final LinearLayout deleteLayout;
        public final LinearLayout editLayout;
        public final CheckBox checkBox;

        public WalletViewHolder(@NonNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            itemLayout = itemView.findViewById(R.id.item_layout);
            walletIcon = itemView.findViewById(R.id.wallet_list_item_iv);
            symbolText = itemView.findViewById(R.id.symbol);
            nameText = itemView.findViewById(R.id.name);
            descriptionText = itemView.findViewById(R.id.description);
            exchangeButton = itemView.findViewById(R.id.wallet_exchange);
            detailsButton = itemView.findViewById(R.id.show_wallet_details);
            deleteLayout = itemView.findViewById(R.id.delete_layout);
            editLayout = itemView.findViewById(R.id.edit_layout);
            checkBox = itemView.findViewById(R.id.check_box);

        }

        @SuppressLint("UseCompatLoadingForDrawables")
        private void onBind(Wallet wallet) {
            if (fromAccount)
                checkBox.setVisibility(View.VISIBLE);
            else checkBox.setVisibility(View.GONE);
            // Any type other than exactly "coin", including a different case, takes the pool
            // branch, and a null type throws NullPointerException.
            if (wallet.getType().equals("coin")) {
                nameText.setVisibility(View.VISIBLE);
                exchangeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_link));
                // A coin wallet without price data shows only its currency; the name and icon
                // are cleared.
                if (wallet.getCoinPrice() != null) {
                    symbolText.setText(wallet.getCurrency());
                    nameText.setText(wallet.getCoinPrice().getName());
                    // The signature is the day of the month, so the disk cache key changes each
                    // day and the icon is fetched again; the 5th of one month and the 5th of the
                    // next share key 5.
                    Glide.with(context)
                            .load("http://203.0.113.1:3000/images/coins/" + wallet.getCoinPrice().getIcon())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                            .centerInside()
                            .into(walletIcon);
                } else {
                    symbolText.setText(wallet.getCurrency());
                    nameText.setText("");
                    // Cancels any Glide request still running for this recycled view, so an icon
                    // for an earlier wallet cannot arrive after the view is cleared.
                    Glide.with(context).clear(walletIcon);
                    walletIcon.setImageDrawable(null);
                }
            } else {
                // Hidden here; the coin branch sets it visible again when the row is reused.
                nameText.setVisibility(View.GONE);
                // In pool rows the symbol field holds the pool name, and the exchange button shows
                // the exchange icon instead of the link icon.
                symbolText.setText(wallet.getPoolName());
                exchangeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_exchange));
                Glide.with(context)
                        .load("http://203.0.113.1:3000/" + wallet.getPoolIcon())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                        .centerInside()
                        .into(walletIcon);
            }

            // Both branches reach this line, so the description is refreshed for every row type.
            descriptionText.setText(wallet.getDescription());
        }
    }

    /**
     * Implemented by the host activity, which performs the actions for each wallet; the adapter
     * only forwards the tapped wallet.
     */
    public interface ClickCallbacks {
        void openExplorers(Wallet wallet);

        void deleteItem(Wallet wallet);

        void editWallet(Wallet wallet);

        void openDetails(Wallet wallet);

        void setWalletForPool(Wallet wallet);

        View.OnClickListener setTouchEventListener();
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
