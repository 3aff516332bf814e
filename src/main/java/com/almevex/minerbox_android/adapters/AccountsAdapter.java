/*
 * Shows the user's pool accounts as swipeable rows in a RecyclerView and handles taps on each row:
 * open details, activate, edit, delete. onBindViewHolder draws each row's state from its Account
 * and attaches click handlers. Those handlers open dialogs or start activities. Deleting goes from
 * a confirm dialog to an authenticated API call, and its callback updates the shared list,
 * preferences and widgets. The adapter shares the account list with its caller and casts its
 * Context to AccountsActivity and BaseActivity, so it must be built with such an activity.
 */
package com.almevex.minerbox_android.adapters;

import util.UrlBuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AccountsActivity;
import com.almevex.minerbox_android.activities.BaseActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.EditAccountActivity;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Account;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Extends the swipe library's adapter so that mItemManger tracks which rows are swiped open, and
 * only one row is kept open at a time.
 */
public class AccountsAdapter extends RecyclerSwipeAdapter<AccountsAdapter.ViewHolder> {


    /**
     * Called on every bind and after each delete with no null check, so the owner must assign it
     * before the list is first bound.
     */
    public UpdateHashrateLayout updateHashrateLayout;

    private final Context context;
    /**
     * Holds the caller's list itself, not a copy, so removals made after a delete also change the
     * caller's list.
     */
    private final List<Account> accountList;

    /**
     * Builds the positive-button handler for the delete confirmation and captures the account that
     * the dialog was opened for.
     */
    private DialogInterface.OnClickListener deleteListener(final Account account) {
        return (dialog, which) -> {

            onDeleteConfirmed(account, dialog, which);
        };
    }

    /**
     * Builds the positive-button handler for the activate dialog and passes the captured account
     * on to onActivateConfirmed.
     */
    private DialogInterface.OnClickListener activateListener(final Account account) {
        return (dialog, which) -> {

            onActivateConfirmed(account, dialog, which);
        };
    }


    public AccountsAdapter(Context context, List<Account> accounts) {
        this.accountList = accounts;
        this.context = context;

    }

    /**
     * Freezes the add-account button on the UI thread before the delete request starts, so no
     * account can be added while it runs; the request callback unfreezes it on success or failure.
     */
    void onDeleteConfirmed(Account account, DialogInterface dialog, int which) {
        ((AccountsActivity) context).runOnUiThread(this::freezeAddButton);
        // Reads the auth token and user id from preferences and passes the account's own id, so
        // the request targets this user's account.
        deleteAccount(account,
                Global.getUserAuthPreferences(context),
                Global.getUserIdPreferences(context), account.get_Id());
        dialog.dismiss();
    }

    void freezeAddButton() {
        ((AccountsActivity) context).freezeAddAccountBtn(true);
    }

    /**
     * Tapping the state icon does something only for an inactive account; taps on an active
     * account's icon are ignored.
     */
    void onActivateClicked(Account account, View v) {
        if (!account.isActive()){
            activateAccount(account, canActivateAccount());
        }
    }

    /**
     * Leaves the actual activation to AccountsActivity and passes only the account id.
     */
    void onActivateConfirmed(Account account, DialogInterface dialog, int which) {
        ((AccountsActivity)context).activate(account.get_Id());
        dialog.dismiss();
    }

    /**
     * Shows the confirm dialog when a slot is free, otherwise an information dialog with only a
     * cancel button.
     */
    private void activateAccount(Account account, boolean canActivate) {
        @SuppressLint("UseCompatLoadingForDrawables")
        Drawable activateDrawable = (Drawable) AppCompatResources.getDrawable(context, R.drawable.icon_power);
        // SRC_IN keeps the icon's shape and alpha but paints every visible pixel green.
        activateDrawable.setColorFilter(context.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);

        if (canActivate){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(R.string.activate);
            alertDialogBuilder.setIcon(activateDrawable);
            alertDialogBuilder.setPositiveButton(context.getString(R.string.activate),
                    activateListener(account));
            alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel),
                    (dialog, which) -> dialog.dismiss());
            // The extra message appears only when the list holds more accounts than the limit, for
            // example 5 accounts against a limit of 3; its format string receives the limit.
            if(accountList.size() > Global.getMaxAccountCount(context))
                alertDialogBuilder.setMessage(String.format(Locale.getDefault(), context.getString(R.string.activate_message), Global.getMaxAccountCount(context)));
            AlertDialog activateAlertDialog = alertDialogBuilder.create();
            activateAlertDialog.show();
        } else {
            // With no free slot the user can only cancel, because no positive button is set.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.activate)
                    .setMessage("Max number of active accounts reached. Active account should be deleted for activating another one.")
                    .setIcon(activateDrawable)
                    .setNegativeButton(context.getString(R.string.cancel),
                            (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        }


    }

    /**
     * Counts active accounts and compares the count with the limit; with a limit of 3, two active
     * accounts give true and three give false.
     */
    private boolean canActivateAccount() {
        int activeAccountCount = 0;
        for(Account account: accountList){
            if(account.isActive())
                ++activeAccountCount;
        }
        return activeAccountCount < Global.getMaxAccountCount(context);
    }


    /**
     * Lets the owning activity refresh its hashrate summary whenever rows are bound or an account
     * is removed.
     */
    public interface UpdateHashrateLayout {
        void updateHashrateLayout();
    }

    /** The delete request's callback: it unfreezes the add button once the request ends. */
    interface libraryInterface extends OnTaskCompleted {
        void unfreezeOnCompleted();

        void unfreezeOnFailed();

        static void unfreezeOnCompleted(libraryInterface task) { task.unfreezeOnCompleted(); }

        static void unfreezeOnFailed(libraryInterface task) { task.unfreezeOnFailed(); }
    }

    static void dismissDeleteDialog(DialogInterface dialog, int which) { dialog.dismiss(); }

    static void dismissShowDialog(DialogInterface dialog, int which) { dialog.dismiss(); }

    static void dismissActivateDialog(DialogInterface dialog, int which) { dialog.dismiss(); }

    static void dismissActivateErrorDialog(DialogInterface dialog, int which) { dialog.dismiss(); }

    static void dismissMaintenanceDialog(DialogInterface dialog, int which) { dialog.dismiss(); }


    /**
     * Opens the edit screen for this account, filled with its ids, pool type, sub item and label.
     */
    void onEditClicked(Account account, View v) {
        Intent intent = new Intent(context, EditAccountActivity.class);
        intent.putExtra("_id", account.get_Id());
        intent.putExtra("poolType", account.getPoolType().getPoolId());
        intent.putExtra("poolSubItem", account.getPoolType().getSubItem());
        // False tells the edit screen that it edits an existing account instead of adding a pool.
        intent.putExtra("addNewPool", false);
        intent.putExtra("poolAccountId", account.getPoolAccountId());
        intent.putExtra("poolAccountLabel", account.getPoolAccountLabel());
        Gson gson = new Gson();
        // The pool type's extras are passed as a JSON string, which can be stored in an Intent
        // extra.
        String extras = gson.toJson(account.getPoolType().getExtras());
        intent.putExtra("extras", extras);
        context.startActivity(intent);
    }

    /**
     * Tapped from the error icon of an account whose data is not updated.
     */
    void onOutOfDateClicked(View v) {
        Toast.makeText(context, context.getString(R.string.out_of_date), Toast.LENGTH_SHORT).show();
    }

    /**
     * Used as the error icon's handler when an account has invalid credentials.
     */
    void onInvalidAddressClicked(View v){
        showDialog(R.string.pool_address_invalid);
    }

    /**
     * Shown when a tapped account's pool type is disabled; it has only an OK button.
     */
    private void maintenanceDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        builder.setTitle(context.getString(R.string.maintenance));
        Dialog d = builder.create();
        d.getWindow().setBackgroundDrawableResource(R.drawable.background_dialog);
        d.show();
    }

    /**
     * Shows a title-only dialog with an OK button, styled with the same background as the other
     * dialogs.
     */
    private void showDialog(int stringId){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(stringId));
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        Dialog d = builder.create();
        d.getWindow().setBackgroundDrawableResource(R.drawable.background_dialog);
        d.show();
    }

    void onDeleteClicked(Account account, View v) {
        deleteAccount(account);
    }

    void onPoolAccountClicked(Account account, View v) {
        onClickPoolAccount(account);
    }

    /**
     * First step of deletion: closes any swiped-open row and asks for confirmation. The request is
     * sent only if the user presses OK.
     */
    private void deleteAccount(Account account) {
        mItemManger.closeAllItems();
        Dialog deleteAlertDialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.are_you_sure_delete))
                .setIcon(R.drawable.ic_delete_forever_black)
                .setPositiveButton(context.getString(R.string.ok), deleteListener(account))
                .setNegativeButton(context.getString(R.string.cancel),
                        (dialog, which) -> dialog.dismiss()
                )
                .create();
        // The window exists once create() has returned, and the background must be set before
        // show().
        Objects.requireNonNull(deleteAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.background_dialog);
        deleteAlertDialog.show();
    }

    /**
     * The three-dot icon opens the row's swipe layout, which shows the edit and delete actions.
     */
    static void openSwipeLayout(AccountsAdapter.ViewHolder holder, View v) {
        holder.swipeLayout.open();
    }


    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
     */
    @NonNull
    @Override
    public AccountsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account_list, parent, false);
        return new AccountsAdapter.ViewHolder(v);
    }


    /**
     * Handles a tap on a row. If a row is swiped open, the tap only closes it. Otherwise the
     * account's pool state decides between maintenance, activation and details.
     */
    public void onClickPoolAccount(Account account) {
        // The code treats -1 in the first slot of the open-items list as meaning that no row is
        // swiped open.
        int openId = mItemManger.getOpenItems().get(0);
        int NO_OPEN_ITEMS = -1;
        if (openId == NO_OPEN_ITEMS) {
            if (account.getPoolType().isEnabled()) {
                if (account.isActive()){
                    // A worker count of -1 marks an invalid pool address, so a toast is shown and
                    // details are not opened.
                    if (account.getWorkersCount() == -1) {
                        Toast.makeText(context, account.getPoolAccountLabel() + " " + context.getString(R.string.pool_address_invalid), Toast.LENGTH_SHORT).show();
                    } else {
                        // Stores the selected account as the current user in preferences, which is
                        // where the details screen reads it from.
                        Global.setSharedPrefString(context, "current_user_label", account.getPoolAccountLabel());
                        Global.setSharedPrefString(context, "current_user_id", account.getPoolAccountId());
                        Global.setSharedPrefString(context, "current_user_pool_webUrl", account.getPoolType().getWebUrl());
                        Global.setSharedPrefString(context, "current_user_pool", String.valueOf(account.getPoolType().getPoolId()));
                        Global.setSharedPrefString(context, "current_user_sub", String.valueOf(account.getPoolType().getSubItem()));
                        Global.setSharedPrefString(context, "_id", String.valueOf(account.get_Id()));
                        // Resets the stored hashrate and worker count to "0" so that values left
                        // from the previous account are not shown.
                        Global.setSharedPreferences(context, "currentHashrate", "0");
                        Global.setSharedPreferences(context, "workers", "0");
                        Global.setSharedPrefBoolean(context, "isInvalidCredentials", account.isInvalidCredentials());
                        Intent intent = new Intent(context, DetailsActivity.class);
                        ((BaseActivity) context).startActivity(intent, true);
                    }
                } else {
                    // An inactive account cannot open details; the tap goes to the same activation
                    // flow as the state icon.
                    activateAccount(account, canActivateAccount());
                }
            } else {
                maintenanceDialog();
            }
        } else {
            // Closes the open row and opens nothing, so the first tap after a swipe only dismisses
            // it.
            mItemManger.closeAllItems();
        }
    }


    /**
     * Fills a row from accountList at position and sets its state icon, the visibility and colour
     * of its stats, and its click handlers.
     */
    @Override
    public void onBindViewHolder(@NonNull AccountsAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Registers the row with the item manager so that its open or closed state follows the
        // position when views are recycled.
        mItemManger.bindView(holder.swipeLayout, position);
        // The three-dot icon is hidden while the row opens and shown again once it starts closing
        // or has closed.
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);
                holder.threeDotIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                super.onStartClose(layout);

                holder.threeDotIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Closes every other open row as this one starts opening, so at most one row is
                // open.
                mItemManger.closeAllExcept(layout);
                holder.threeDotIv.setVisibility(View.GONE);
            }

        });


        // Handlers capture this position's account and are set again on every bind, so a recycled
        // view never acts on an earlier account.
        holder.threeDotIv.setOnClickListener(v -> openSwipeLayout(holder, v));
        Account account = accountList.get(position);
        String label = account.getPoolAccountLabel();
        holder.labelTv.setText(label);

        String pool = account.getPoolType().getPoolName();
        holder.poolTv.setText(pool);

        String workers = String.valueOf(accountList.get(position).getWorkersCount());
        holder.workersTv.setText(workers);

        // Formats the hashrate with the pool type's own unit.
        String hashrate = DetailsActivity.formatHashrate(accountList.get(position).getHashrate(), account.getPoolType().getHsUnit());
        holder.hashrateTv.setText(hashrate);

        // The signature is the current day of the month, so the cache key changes each day and the
        // pool icon is fetched again once the day changes.
        Glide.with(context)
                .load("http://203.0.113.10:3000/" + account.getPoolType().getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                .into(holder.poolLogoIv);
        // Pool names of disabled pool types are shown in red.
        if (account.getPoolType().isEnabled()) {
            holder.poolTv.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
        } else {
            holder.poolTv.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        // The out-of-date handler set here is replaced further down when the account also has
        // invalid credentials.
        if (!account.isUpdated()) {
            holder.errorIv.setVisibility(View.VISIBLE);
            holder.errorIv.setOnClickListener(this::onOutOfDateClicked);
        } else {
            holder.errorIv.setVisibility(View.GONE);
        }

        // Picks the row's look in order: maintenance icon for a disabled pool, red power icon for
        // an inactive account, then for active accounts a state chosen from the worker count and
        // hashrate.
        if (accountList.get(position).getPoolType().isEnabled()) {
            // An inactive account hides its stats and shows a red power icon that the user can tap
            // to activate it.
            if (!accountList.get(position).isActive()){
                holder.stateIv.setVisibility(View.VISIBLE);
                holder.stateIv.setImageResource(R.drawable.icon_power);
                holder.stateIv.setColorFilter(context.getResources().getColor(R.color.red));
                holder.workersTv.setVisibility(View.INVISIBLE);
                holder.workersIv.setVisibility(View.INVISIBLE);
                holder.hashrateTv.setVisibility(View.INVISIBLE);
                holder.hashrateIv.setVisibility(View.INVISIBLE);
            } else {
                // The loading indicator is handled only when the credentials are valid. A loaded
                // account hides it; any other account gets it animated.
                if (!account.isInvalidCredentials()) {
                    if (account.isLoaded()) {
                        holder.progressIv.setVisibility(View.GONE);
                    } else
                        Global.animateProgressView(holder.progressIv);
                }

                // Checked in order: -1 workers shows the incorrect icon and hides the stats; zero
                // workers or zero hashrate shows the stats tinted red; both above zero shows them
                // green. For example, 4 workers with 0 hashrate falls in the red case.
                if (account.getWorkersCount() == -1) {
                    holder.stateIv.setVisibility(View.VISIBLE);
                    holder.stateIv.setImageResource(R.drawable.ic_incorrect);
                    holder.workersTv.setVisibility(View.INVISIBLE);
                    holder.workersIv.setVisibility(View.INVISIBLE);
                    holder.hashrateTv.setVisibility(View.INVISIBLE);
                    holder.hashrateIv.setVisibility(View.INVISIBLE);
                } else if (account.getWorkersCount() == 0 || account.getHashrate() == 0) {
                    holder.stateIv.setVisibility(View.GONE);
                    holder.workersTv.setVisibility(View.VISIBLE);
                    holder.workersIv.setVisibility(View.VISIBLE);
                    holder.hashrateTv.setVisibility(View.VISIBLE);
                    holder.hashrateIv.setVisibility(View.VISIBLE);
                    holder.workersIv.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_IN);
                    holder.hashrateIv.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_IN);
                } else if (account.getWorkersCount() > 0 && account.getHashrate() > 0) {
                    holder.stateIv.setVisibility(View.GONE);
                    holder.workersTv.setVisibility(View.VISIBLE);
                    holder.workersIv.setVisibility(View.VISIBLE);
                    holder.hashrateTv.setVisibility(View.VISIBLE);
                    holder.hashrateIv.setVisibility(View.VISIBLE);
                    holder.workersIv.setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_IN);
                    holder.hashrateIv.setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_IN);
                }
                // Invalid credentials override the stat state chosen above. The stats are hidden,
                // and the error icon switches to the invalid-address dialog.
                if (accountList.get(position).isInvalidCredentials()) {
                    holder.errorIv.setVisibility(View.VISIBLE);
                    holder.errorIv.setOnClickListener(this::onInvalidAddressClicked);
                    holder.workersTv.setVisibility(View.INVISIBLE);
                    holder.workersIv.setVisibility(View.INVISIBLE);
                    holder.hashrateTv.setVisibility(View.INVISIBLE);
                    holder.hashrateIv.setVisibility(View.INVISIBLE);
                }

            }
        } else {
            // Disabled pool: shows the maintenance icon and hides the stats.
            holder.stateIv.setVisibility(View.VISIBLE);
            holder.stateIv.setImageResource(R.drawable.ic_maintenance);
            holder.workersTv.setVisibility(View.INVISIBLE);
            holder.workersIv.setVisibility(View.INVISIBLE);
            holder.hashrateTv.setVisibility(View.INVISIBLE);
            holder.hashrateIv.setVisibility(View.INVISIBLE);
        }


        // Runs on every bind so that the owner's summary reflects the rows being drawn.
        updateHashrateLayout.updateHashrateLayout();

        // The state icon always gets this handler, but onActivateClicked acts only on inactive
        // accounts.
        holder.stateIv.setOnClickListener(v -> onActivateClicked(account, v));
        holder.editLayout.setOnClickListener(v -> onEditClicked(account, v));

        holder.deleteLayout.setOnClickListener(v -> onDeleteClicked(account, v));

        holder.itemLayout.setOnClickListener(v -> onPoolAccountClicked(account, v));

    }

    /**
     * The row count follows the shared list directly, so removals must be followed by a notify
     * call.
     */
    @Override
    public int getItemCount() {

        return accountList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * The swipe library uses this id to find the SwipeLayout in each row; it must match the id
     * that ViewHolder looks up.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }


    /**
     * Looks up each row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final RelativeLayout itemLayout;
        @NonNull
        public final TextView labelTv;
        @NonNull
        public final ImageView poolLogoIv;
        @NonNull
        public final TextView poolTv;
        @NonNull
        public final ImageView stateIv;
        @NonNull
        public final LinearLayout editLayout;
        @NonNull
        public final LinearLayout deleteLayout;
        @NonNull
        public final TextView hashrateTv;
        @NonNull
        public final TextView workersTv;
        @NonNull
        public final ImageView hashrateIv;
        @NonNull
        public final ImageView workersIv;
        @NonNull
        public final SwipeLayout swipeLayout;
        @NonNull
        public final ImageView progressIv;
        @NonNull
        public final ImageView errorIv;
        @NonNull
        public final ImageView threeDotIv;

        /**
         * Each lookup expects the id to exist in item_account_list, as the NonNull fields require.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            labelTv = itemView.findViewById(R.id.label_tv);
            poolLogoIv = itemView.findViewById(R.id.pool_logo_iv);
            poolTv = itemView.findViewById(R.id.pool_tv);
            stateIv = itemView.findViewById(R.id.state);
            editLayout = itemView.findViewById(R.id.edit_layout);
            deleteLayout = itemView.findViewById(R.id.delete_layout);
            hashrateTv = itemView.findViewById(R.id.tv_hashrate);
            workersTv = itemView.findViewById(R.id.tv_workers);
            hashrateIv = itemView.findViewById(R.id.iv_hashrate);
            workersIv = itemView.findViewById(R.id.iv_workers);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            progressIv = itemView.findViewById(R.id._progress);
            errorIv = itemView.findViewById(R.id.error_iv);
            threeDotIv = itemView.findViewById(R.id.three_dot);
        }
    }

    /**
     * Sends the authenticated delete request for one account; the anonymous callback handles both
     * outcomes and unfreezes the add button in each.
     */
    private void deleteAccount(Account account, String auth, String userId, String accountId) {
        // The URL is built from the user id and account id, and the request carries no body.
        new ApiRequest().requestWithAuth(context, 3,
                UrlBuilder.build("https://203.0.113.10:3000/api/poolAccount/", userId, "/", accountId, "/delete"), null, auth, new libraryInterface() {

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onTaskCompleted(String requestType, String data) {
                        // If the deleted account was the current user, the stored current-user
                        // keys are cleared so that no screen goes on pointing at it.
                        if (account.getPoolAccountLabel().equals(Global.getSharedPreferences(context, "current_user_label"))) {
                            Global.setSharedPreferences(context, "current_user_label", "");
                            Global.setSharedPreferences(context, "current_user_id", "");
                            Global.setSharedPrefString(context, "current_user_pool_webUrl", null);
                            Global.setSharedPreferences(context, "current_user_pool", "");
                            Global.setSharedPreferences(context, "current_user_sub", "");
                        }
                        // Removes the account from the shared list, redraws the rows and saves the
                        // shortened list.
                        accountList.remove(account);
                        notifyDataSetChanged();
                        Global.setAccountList(context, accountList, "");
                        Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                        // Sets the recreate flag in preferences and refreshes the widgets' item
                        // ids, so the widgets stop listing the deleted account.
                        Global.setIsRecreate(context, true);
                        Global.updatePoolAccountWidgetItemIds(context);
                        Global.updateSinglePoolAccountWidgetItemIds(context);
                        updateHashrateLayout.updateHashrateLayout();

                        // Once the last account is deleted, the activity is recreated.
                        if (accountList.isEmpty()) {
                            ((Activity) context).recreate();
                        }

                        ((AccountsActivity)context).runOnUiThread(this::unfreezeOnCompleted);
                    }

                    public void unfreezeOnCompleted() {
                        ((AccountsActivity)context).freezeAddAccountBtn(false);
                    }

                    // On failure, the error (when there is one) is localized and shown. The list
                    // is left unchanged, and the add button is still unfrozen.
                    @Override
                    public void onTaskFailed(String error) {
                        if (error != null)
                             Toast.makeText(context, Global.localization(context, error), Toast.LENGTH_SHORT).show();
                        ((AccountsActivity)context).runOnUiThread(this::unfreezeOnFailed);
                    }

                    public void unfreezeOnFailed() {
                        ((AccountsActivity)context).freezeAddAccountBtn(false);
                    }
                });
    }

}
