/*
 * Backs a widget configuration list in which each pool account is an expandable parent and each
 * child is a JSONObject describing one balance field, marked by isSelected. For a parent Account,
 * the expand flag also serves as its chosen flag; tapping it toggles that flag, and in
 * single-account mode the other accounts are collapsed first. Tapping a child toggles its flag
 * within maxBalanceCount. With a limit of one, selectParam rewrites all of that account's children
 * so only the tapped one is selected, then swaps in a fresh adapter whose constructor reopens the
 * accounts that were expanded. The static click methods at the end forward to the private
 * handlers, so outside listeners can reach them.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Account;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountWidgetAdapter
        extends ExpandableRecyclerAdapter<AccountWidgetAdapter.ParentViewHolder, AccountWidgetAdapter.ChildViewHolder> {

    /**
     * A separate list of the same accounts; onClickParentView keeps its expand flags in step with
     * the parents, matched by _Id.
     */
    private final List<Account> accountList;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Set once the adapter is attached. recreateList needs it, so it must not run before the
     * adapter is attached to a RecyclerView.
     */
    private RecyclerView mRecyclerView;

    /**
     * Holder of the most recently chosen or bound expanded parent. Its tick is hidden when another
     * account is picked in single-account mode.
     */
    private ParentViewHolder selectedParent;
    /**
     * maxAccountCount is only compared with 1: at 1, choosing an account collapses the others.
     * maxBalanceCount caps the selected children per account, and at 1 a new pick replaces the old
     * one.
     */
    private int maxAccountCount;
    private int maxBalanceCount;
    /**
     * Scratch value overwritten on every child bind and child click; it carries nothing between
     * calls.
     */
    private boolean isSelected;

    public AccountWidgetAdapter(Context context, List<ParentObject> parentItemList,
                                List<Account> accountList, int maxAccountCount, int maxBalanceCount) {
        super(context, parentItemList);
        this.context = context;
        this.accountList = accountList;
        this.maxAccountCount = maxAccountCount;
        this.maxBalanceCount = maxBalanceCount;

        inflater = LayoutInflater.from(context);
        // Reopens every account already flagged as expanded, so a rebuilt adapter restores the
        // previous view.
        expand();
    }

    /**
     * Clears the flag first, then triggers the library's parent click at that position to fold the
     * children away. mItemList can hold child objects as well as parents, hence the type check.
     */
    private void collapse() {
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i) instanceof Account) {
                Account account = (Account) mItemList.get(i);
                if (account.isExpand()) {
                    account.setExpand(false);
                    onParentItemClickListener(i);
                }
            }
        }
    }

    /**
     * Unlike collapse, this leaves the flag set and only asks the library to open the children.
     */
    private void expand() {
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i) instanceof Account) {
                if (((Account) mItemList.get(i)).isExpand()) {
                    onParentItemClickListener(i);
                }
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View parentView = inflater.inflate(R.layout.item_widget_account_list_parent, parentViewGroup, false);
        return new ParentViewHolder(parentView);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View childView = inflater.inflate(R.layout.item_widget_account_list_child, childViewGroup, false);
        return new ChildViewHolder(childView);
    }

    @Override
    public void onBindParentViewHolder(
            ParentViewHolder parentViewHolder, int position, Object parentListItem) {

        Account parent = (Account) parentListItem;
        parentViewHolder.labelText.setText(parent.getPoolAccountLabel());
        String poolName = parent.getPoolType().getPoolName();
        parentViewHolder.poolName.setText(poolName);

        // Glide caches the icon on disk under a key that includes the day of the month, so a
        // cached icon is reused while that number stays the same (key 14 on the 14th) and fetched
        // again when it changes.
        Glide.with(context)
                .load("http://203.0.113.25:3000/" + parent.getPoolType().getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
                .into(parentViewHolder.poolLogo);

        // Expanded accounts show a tick and become selectedParent during binding.
        if (parent.isExpand()) {
            parentViewHolder.selectedIcon.setVisibility(View.VISIBLE);
            selectedParent = parentViewHolder;
        } else {
            parentViewHolder.selectedIcon.setVisibility(View.GONE);
        }

        // Accounts without children hide the arrow but keep its space, and get listener mode 0;
        // accounts with children get mode 1.
        if (parent.getChildObjectList() == null || parent.getChildObjectList().isEmpty()) {
            parentViewHolder.expandArrow.setVisibility(View.INVISIBLE);
            parentViewHolder.itemLayout.setOnClickListener(new AccountWidgetClickListener(
                    this, parentViewHolder, parent, 0));
        } else {
            parentViewHolder.expandArrow.setVisibility(View.VISIBLE);
            parentViewHolder.itemLayout.setActivated(true);
            parentViewHolder.itemLayout.setOnClickListener(new AccountWidgetClickListener(
                    this, parentViewHolder, parent, 1));
        }
    }

    @Override
    public void onBindChildViewHolder(
            ChildViewHolder childViewHolder, int position, Object childObject) {

        JSONObject childJsonObject = (JSONObject) childObject;
        // A child's JSON carries param, an optional coinCurrency and isSelected; the click code
        // also reads id and coinId from it.
        isSelected = childJsonObject.optBoolean("isSelected");
        String coinCurrency = childJsonObject.optString("coinCurrency");
        // The currency becomes a suffix: currency XYZ turns the paid label into that label
        // followed by " - XYZ".
        if (!coinCurrency.isEmpty()) {
            coinCurrency = " - " + coinCurrency;
        }
        String param = childJsonObject.optString("param");
        String formattedParam;
        switch (param) {
            case "credit": {
                formattedParam = context.getString(R.string.credit) + coinCurrency;
                break;
            }
            case "orphaned": {
                formattedParam = context.getString(R.string.orphan) + coinCurrency;
                break;
            }
            case "unconfirmed": {
                formattedParam = context.getString(R.string.unconfirmed) + coinCurrency;
                break;
            }
            case "confirmed": {
                formattedParam = context.getString(R.string.confirmed) + coinCurrency;
                break;
            }
            case "unpaid": {
                formattedParam = context.getString(R.string.unpaid) + coinCurrency;
                break;
            }
            case "paid": {
                formattedParam = context.getString(R.string.paid) + coinCurrency;
                break;
            }
            case "paid24h": {
                formattedParam = context.getString(R.string.paid24h) + coinCurrency;
                break;
            }
            case "totalBalance": {
                formattedParam = context.getString(R.string.totalBalance) + coinCurrency;
                break;
            }
            // Any param not listed above gets an empty label.
            default: { formattedParam = ""; }
        }
        childViewHolder.balanceText.setText(formattedParam);

        if (isSelected) {
            childViewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }

        childViewHolder.itemLayout.setOnClickListener(new MultiAdapterClickListener(
                this, childJsonObject, 0, childViewHolder));
    }

    /**
     * A selected child is simply cleared. Selecting one with a limit of 1 goes to selectParam,
     * which rebuilds the list; otherwise the current count is checked first. Example: with limit
     * 3, a third pick is allowed when two are selected, but when three are selected the max-count
     * toast shows and nothing changes. A missing id throws JSONException, which is printed and
     * leaves the child as it was.
     */
    private void handleChildClick(JSONObject jsonObject, ChildViewHolder childViewHolder, View v) {
        try {
            isSelected = jsonObject.optBoolean("isSelected");
            if (isSelected) {
                jsonObject.put("isSelected", false);
                childViewHolder.selectedIcon.setVisibility(View.INVISIBLE);
            } else {
                if (maxBalanceCount == 1) {
                    selectParam(jsonObject.getString("id"), jsonObject.optString("coinId"), jsonObject.optString("param"));
                } else {
                    if (isSelectedMoreBalance(jsonObject.getString("id"))) {
                        Toast.makeText(context,
                                context.getString(R.string.max_count_reached), Toast.LENGTH_SHORT).show();
                    } else {
                        jsonObject.put("isSelected", true);
                        childViewHolder.selectedIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException jsonException) { jsonException.printStackTrace(); }
    }

    private void handleParentViewClick(ParentViewHolder parentViewHolder, Account parent, View v) {
        onClickParentView(parentViewHolder, parent);
    }

    /**
     * Clicks the arrow programmatically before toggling the choice. An IndexOutOfBoundsException
     * from this is logged to Crashlytics with the account instead of crashing.
     */
    private void handleParentArrowClick(ParentViewHolder parentViewHolder, Account parent, View v) {
        try {
            parentViewHolder.expandArrow.performClick();
            onClickParentView(parentViewHolder, parent);
        } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
            FirebaseCrashlytics.getInstance().log(
                    parent + " " + indexOutOfBoundsException.getMessage());
        }
    }

    /**
     * Choosing shows the tick and, in single-account mode, first collapses every expanded account
     * and hides the previous tick. Choosing again clears the flag and the tick.
     */
    private void onClickParentView(ParentViewHolder parentViewHolder, Account parent) {
        if (!parent.isExpand()) {
            parentViewHolder.selectedIcon.setVisibility(View.VISIBLE);
            if (maxAccountCount == 1) {
                collapse();
                if (selectedParent != null) {
                    selectedParent.selectedIcon.setVisibility(View.GONE);
                }
            }
            parent.setExpand(true);
        } else {
            parentViewHolder.selectedIcon.setVisibility(View.GONE);
            parent.setExpand(false);
        }

        // Parents and accountList entries may be different objects, so the flag is copied to each
        // accountList entry with the same _Id.
        for (Account acc : accountList) {
            if (parent.get_Id().equals(acc.get_Id())) {
                acc.setExpand(parent.isExpand());
            }
        }
        selectedParent = parentViewHolder;
    }

    /**
     * Rewrites the matched account's children so that only the one with the tapped param, and the
     * same coinId when one is given, is selected. Example: tapping paid for coin c1 leaves paid/c1
     * true, while paid/c2, unpaid/c1 and the rest become false. Children that
     * Global.objectToJSONObject turns into null are skipped and so drop out of the refilled list.
     */
    private void selectParam(String id, String coinId, String param) {
        try {
            for (int i = 0; i < mParentItemList.size(); i++) {
                Account account = (Account) mParentItemList.get(i);
                if (account.get_Id().equals(id)) {
                    List<Object> childList = account.getChildObjectList();
                    List<JSONObject> tempList = new ArrayList<>();

                    if (childList != null) {
                        for (int j = 0; j < childList.size(); j++) {
                            JSONObject jsonObject = Global.objectToJSONObject(childList.get(j));
                            if (jsonObject == null) {
                                continue;
                            }
                            if (coinId != null) {
                                jsonObject.put("isSelected",
                                        jsonObject.getString("param").equals(param) &&
                                                jsonObject.optString("coinId").equals(coinId));
                            } else {
                                jsonObject.put("isSelected", jsonObject.getString("param").equals(param));
                            }
                            tempList.add(jsonObject);
                        }
                        // Cleared and refilled rather than replaced, so the Account keeps the same
                        // list object.
                        childList.clear();
                        childList.addAll(tempList);
                        mParentItemList.set(i, (ParentObject) account);
                        // Installing a new adapter makes every row rebind with the new flags.
                        recreateList();
                    }
                }
            }
        } catch (JSONException jsonException) { jsonException.printStackTrace(); }
    }

    /**
     * Counts the selected children of the account with this id and reports whether the limit is
     * already reached. With limit 2, one selected gives false and two give true. It also returns
     * true when no account has the id or the account has no child list, which blocks the
     * selection.
     */
    private boolean isSelectedMoreBalance(String id) {
        for (int i = 0; i < mParentItemList.size(); i++) {
            Account account = (Account) mParentItemList.get(i);
            if (account.get_Id().equals(id)) {
                List<Object> childList = account.getChildObjectList();
                int count = 0;
                if (childList != null) {
                    for (int j = 0; j < childList.size(); j++) {
                        JSONObject jsonObject = Global.objectToJSONObject(childList.get(j));
                        if (jsonObject == null) {
                            continue;
                        }
                        if (jsonObject.optBoolean("isSelected")) {
                            count++;
                        }
                    }
                    return count >= maxBalanceCount;
                }
            }
        }
        return true;
    }

    /**
     * Builds a new adapter over the same parent list and settings and installs it; its constructor
     * re-expands flagged accounts. The arrow is the animated view, and clicking either the row or
     * its icon expands it.
     */
    private void recreateList() {

        ExpandableRecyclerAdapter adapter = new AccountWidgetAdapter(
                context, mParentItemList, accountList, maxAccountCount, maxBalanceCount);
        adapter.setCustomParentAnimationViewId(R.id.expendArrow);
        adapter.setParentClickableViewAnimationDefaultDuration();
        adapter.setParentAndIconExpandOnClick(true);

        mRecyclerView.setAdapter(adapter);
    }

    public static class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder {
        public final ImageView selectedIcon;
        public final TextView balanceText;
        public final RelativeLayout itemLayout;

        public ChildViewHolder(View childView) {
            super(childView);
            balanceText = childView.findViewById(R.id.balance_tv);
            selectedIcon = childView.findViewById(R.id.selected_item_iv);
            itemLayout = childView.findViewById(R.id.itemLayout);
        }
    }

    public static class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder {
        public final RelativeLayout itemLayout;
        public final ImageView poolLogo;
        public final TextView poolName;
        public final TextView labelText;
        public final ImageView selectedIcon;
        public final ImageView expandArrow;

        public ParentViewHolder(View parentView) {
            super(parentView);
            itemLayout = parentView.findViewById(R.id.itemLayout);
            poolLogo = parentView.findViewById(R.id.pool_logo_iv);
            poolName = parentView.findViewById(R.id.pool_name_tv);
            labelText = parentView.findViewById(R.id.label_tv);
            selectedIcon = parentView.findViewById(R.id.selected_item_iv);
            expandArrow = parentView.findViewById(R.id.expendArrow);
            // Disabled so the arrow does not respond to touches itself; expansion is driven from
            // the row's click listener.
            expandArrow.setEnabled(false);
        }
    }

    /**
     * Static entry points that pass the click on to the matching private handler of the given
     * adapter.
     */
    public static void onChildViewClick(AccountWidgetAdapter adapter, JSONObject jsonObject,
                                         ChildViewHolder childViewHolder, View v) {
        adapter.handleChildClick(jsonObject, childViewHolder, v);
    }

    public static void onParentViewClick(AccountWidgetAdapter adapter, ParentViewHolder parentViewHolder,
                                         Account parent, View v) {
        adapter.handleParentViewClick(parentViewHolder, parent, v);
    }

    public static void onParentArrowClick(AccountWidgetAdapter adapter, ParentViewHolder parentViewHolder,
                                          Account parent, View v) {
        adapter.handleParentArrowClick(parentViewHolder, parent, v);
    }
}
