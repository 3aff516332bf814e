/*
 * Shows pools as expandable parent rows with sub-pool child rows, using the expandable recycler
 * library, and loads their icons with Glide. A parent with no child list opens the add-account
 * flow directly, a parent with an empty child list is hidden, and a parent with children expands.
 * Taps on pools or sub-pools first check login, then subscription limits, before opening the
 * account editor. The filter rebuilds the parent list from Global.initData, keeps entries whose
 * names or keywords contain the query, and replaces the RecyclerView's adapter with a new
 * PoolsAdapter over the result. The static isSearch flag is shared by every instance and stops
 * expand-state tracking while a search is active.
 */
package com.almevex.minerbox_android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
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
import com.almevex.minerbox_android.activities.EditAccountActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.ManageSubscriptionActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.SubItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PoolsAdapter extends ExpandableRecyclerAdapter<PoolsAdapter.ParentViewHolder, PoolsAdapter.ChildViewHolder> implements Filterable {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Captured in onAttachedToRecyclerView; publishResults swaps the adapter on it, so filtering
     * must not publish before the adapter is attached.
     */
    private RecyclerView mRecyclerView;
    /**
     * Set to true by an empty query so the next publishResults skips auto-expanding every parent;
     * publishResults clears it again after one use.
     */
    private boolean flag = false;
    /**
     * Passed unchanged to every replacement adapter built by the filter.
     */
    private final List<Pool> poolList;

    public PoolsAdapter(Context context, List<ParentObject> parentItemList, List<Pool> poolList) {
        super(context, parentItemList);
        this.context = context;
        this.poolList = poolList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The arrow is disabled so it does not take taps itself; expansion is started from the row's
     * click handler instead.
     */
    public static class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder {
        public final TextView poolName;
        public final TextView poolState;
        public final ImageView poolLogo;
        public final ImageView expandArrow;
        public final RelativeLayout itemLayout;

        public ParentViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.itemLayout);
            poolLogo = view.findViewById(R.id.pool_logo_iv);
            poolName = view.findViewById(R.id.pool_tv);
            poolState = view.findViewById(R.id.pool_state);

            expandArrow = view.findViewById(R.id.expendArrow);
            expandArrow.setEnabled(false);
        }
    }

    public static class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder {
        public final TextView subPoolName;
        public final TextView subPoolState;
        public final ImageView subPoolLogo;
        public final RelativeLayout subItemLayout;

        public ChildViewHolder(View view) {
            super(view);
            subPoolName = view.findViewById(R.id.sub_pool_tv);
            subPoolState = view.findViewById(R.id.sub_pool_state);
            subPoolLogo = view.findViewById(R.id.sub_pool_logo_iv);
            subItemLayout = view.findViewById(R.id.subItemLayout);
        }
    }

    /**
     * Static, so it is shared with the replacement adapters created in publishResults. It is true
     * while a non-empty query is applied, and onParentExpandClick then does not record expand
     * state.
     */
    public static boolean isSearch;


    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int position, Object parentListItem) {
        Pool pool = (Pool) parentListItem;
        parentViewHolder.poolName.setText(pool.getPoolName());
        // The state label shows only for non-null, non-empty text; otherwise GONE removes it,
        // including on recycled holders.
        if (pool.getState() != null && !pool.getState().isEmpty()) {
            parentViewHolder.poolState.setText(pool.getState());
            parentViewHolder.poolState.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.poolState.setVisibility(View.GONE);
        }
        // The Glide signature is the day of month (1–31), so the cache key changes daily: an icon
        // cached on the 3rd is reused all that day, and a new key is used on the 4th.
        Glide.with(context).load("http://203.0.113.10:3000/" + pool.getPoolIcon()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).into(parentViewHolder.poolLogo);
        // There are three cases. A null child list means no arrow and a direct tap to
        // onParentClick; an empty list, for example after filtering removed every child, hides the
        // row; a non-empty list shows the arrow and makes a tap expand.
        if (pool.getChildObjectList() == null) {
            parentViewHolder.expandArrow.setVisibility(View.GONE);
            parentViewHolder.itemLayout.setVisibility(View.VISIBLE);
            parentViewHolder.itemLayout.setOnClickListener(v -> onParentClick(pool, v));
        } else {
            parentViewHolder.expandArrow.setVisibility(View.VISIBLE);
            if (pool.getChildObjectList().isEmpty()) {
                parentViewHolder.itemLayout.setVisibility(View.GONE);
            } else {
                parentViewHolder.itemLayout.setVisibility(View.VISIBLE);
                parentViewHolder.itemLayout.setActivated(true);
                parentViewHolder.itemLayout.setOnClickListener(v -> onParentExpandClick(parentViewHolder, pool, v));
            }
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int position, Object childListItem) {
        SubItem subItem = (SubItem) childListItem;
        childViewHolder.subPoolName.setText(subItem.getName());
        if (subItem.getState() != null && !subItem.getState().isEmpty()) {
            childViewHolder.subPoolState.setText(subItem.getState());
            childViewHolder.subPoolState.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.subPoolState.setVisibility(View.GONE);
        }
        // Only the first icon is loaded, and loading is skipped when the list is null or empty or
        // that first entry is null.
        List<String> icons = subItem.getIcons();
        if (icons != null && !icons.isEmpty()) {
            String icon = icons.get(0);
            if (icon != null) {
                Glide.with(context).load("http://203.0.113.10:3000/" + icon).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).into(childViewHolder.subPoolLogo);
            }
        }
        childViewHolder.subItemLayout.setOnClickListener(v -> onChildClick(subItem, v));
    }

    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View view = inflater.inflate(R.layout.item_pool_list, parentViewGroup, false);
        return new ParentViewHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View view = inflater.inflate(R.layout.item_sub_pool_list, childViewGroup, false);
        return new ChildViewHolder(view);
    }

    /**
     * When logged in, passes the parent's id as poolType and the sub-item id as poolSubItem, but
     * only if chackSubscription allows adding another account. When logged out, opens
     * LoginActivity if Global.isRegistration is true, otherwise SignUpActivity.
     */
    void onChildClick(SubItem subItem, View view) {
        if (Global.getLogin(context)) {
            if (Boolean.TRUE.equals(chackSubscription())) {
                Intent intent = new Intent(context, EditAccountActivity.class);
                intent.putExtra("poolType", subItem.getParentId());
                intent.putExtra("poolSubItem", subItem.getId());
                intent.putExtra("addNewPool", true);
                context.startActivity(intent);
            }
        } else {
            Intent intent;
            if (Global.isRegistration(context)) {
                intent = new Intent(context, LoginActivity.class);
            } else {
                intent = new Intent(context, SignUpActivity.class);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same flow as onChildClick, but sends the pool's own id as poolType and adds no poolSubItem
     * extra.
     */
    void onParentClick(Pool pool, View view) {
        if (Global.getLogin(context)) {
            if (Boolean.TRUE.equals(chackSubscription())) {
                Intent intent = new Intent(context, EditAccountActivity.class);
                intent.putExtra("poolType", pool.getPoolId());
                intent.putExtra("addNewPool", true);
                context.startActivity(intent);
            }
        } else {
            Intent intent;
            if (Global.isRegistration(context)) {
                intent = new Intent(context, LoginActivity.class);
            } else {
                intent = new Intent(context, SignUpActivity.class);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Clicking the arrow programmatically lets the library toggle the row, since publishResults
     * registers expendArrow as the parent animation view. Outside a search, opening a pool first
     * collapses every other expanded pool. The current pool is still marked not expanded during
     * collapse(), so it is skipped and then marked expanded, which leaves at most one pool open.
     */
    void onParentExpandClick(ParentViewHolder parentViewHolder, Pool pool, View parentActivatedView) {
        try {
            parentViewHolder.expandArrow.performClick();
            if (!isSearch) {
                if (!pool.isExpand()) {
                    collapse();
                    pool.setExpand(true);
                } else {
                    pool.setExpand(false);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // An IndexOutOfBoundsException from the toggle is logged with the pool to Crashlytics
            // rather than propagated.
            FirebaseCrashlytics.getInstance().log(pool + " " + e.getMessage());
        }
    }

    /**
     * Walks the library's flattened item list, which holds parents and visible children. For each
     * Pool marked expanded, it clears the mark and calls onParentItemClickListener at that index
     * so the library collapses it too.
     */
    private void collapse() {
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i) instanceof Pool) {
                Pool pool = (Pool) mItemList.get(i);
                if (pool.isExpand()) {
                    pool.setExpand(!pool.isExpand());
                    onParentItemClickListener(i);
                }
            }
        }
    }

    /**
     * Allows the add only while Global.accountListSize is below the maximum account count,
     * returning true in that case. At or above the maximum, a user with no subscription gets the
     * subscription screen with isShowPremium, a standard subscriber gets the plain subscription
     * screen, and a premium subscriber gets a toast; each of these returns false. For example,
     * with a maximum of 3, 3 accounts and no subscription, the user is sent to the premium offer
     * and no account screen opens.
     */
    private Boolean chackSubscription() {
        if (!Global.getSubscription(context, "minerbox_standard") && !Global.getSubscription(context, "minerbox_premium") && Global.accountListSize >= Global.getMaxAccountCount(context)) {
            Intent intent = new Intent(context, ManageSubscriptionActivity.class);
            intent.putExtra("isShowPremium", true);
            context.startActivity(intent);
            return false;
        } else if (Global.getSubscription(context, "minerbox_standard") && Global.accountListSize >= Global.getMaxAccountCount(context)) {
            Intent intent = new Intent(context, ManageSubscriptionActivity.class);
            context.startActivity(intent);
            return false;
        } else if (Global.getSubscription(context, "minerbox_premium") && Global.accountListSize >= Global.getMaxAccountCount(context)) {
            Toast.makeText(context, context.getString(R.string.can_not_add_more_accounts), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public android.widget.Filter getFilter() {
        return new android.widget.Filter() {

            // Every call reloads the parent list from Global.initData before matching and sets
            // isSearch true at the start. Because matching rewrites child lists, starting from
            // that list matters for the next query.
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<ParentObject> FilteredArrayList = new ArrayList<>();
                String charString = charSequence.toString();
                isSearch = true;
                mParentItemList = Global.initData(context);
                // An empty query returns the whole list, sets flag so nothing is auto-expanded,
                // and clears isSearch so expand tracking resumes.
                if (charString.isEmpty()) {
                    flag = true;
                    isSearch = false;
                    results.values = mParentItemList;
                    results.count = mParentItemList.size();
                } else {
                    // A child is kept if its name or keywords, or its parent pool's keywords or
                    // name, contain the query, ignoring case. For example, "eth" matching the pool
                    // name keeps all of that pool's children. Children with a null name or
                    // keywords, or whose pool has a null keywords or name, are skipped. The pool
                    // is added even when no child matched, and binding then hides it.
                    for (ParentObject poolList : mParentItemList) {
                        if (poolList.getChildObjectList() != null) {
                            ArrayList<Object> childList = new ArrayList<>();
                            for (Object child : poolList.getChildObjectList()) {
                                SubItem subItem = (SubItem) child;
                                if (subItem.getName() == null || subItem.getKeywords() == null) {
                                    continue;
                                }
                                Pool pool = (Pool) poolList;
                                if (pool.getKeywords() == null || pool.getPoolName() == null) {
                                    continue;
                                }

                                if (subItem.getName().toLowerCase().contains(charString.toLowerCase())
                                        || subItem.getKeywords().toLowerCase().contains(charString.toLowerCase())
                                        || pool.getKeywords().toLowerCase().contains(charString.toLowerCase())
                                        || pool.getPoolName().toLowerCase().contains(charString.toLowerCase())) {
                                    childList.add(subItem);
                                }
                            }
                            poolList.setChildObjectList(childList);
                            FilteredArrayList.add(poolList);
                        } else {
                            // A pool without a child list is kept only if its own keywords or name
                            // contain the query.
                            Pool pool = (Pool) poolList;
                            if (pool.getKeywords() == null || pool.getPoolName() == null) {
                                continue;
                            }
                            if (pool.getKeywords().toLowerCase().contains(charString.toLowerCase())
                                    || pool.getPoolName().toLowerCase().contains(charString.toLowerCase())) {
                                FilteredArrayList.add(poolList);
                            }
                        }
                    }
                    results.values = FilteredArrayList;
                    results.count = FilteredArrayList.size();
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    mParentItemList = (ArrayList<ParentObject>) results.values;
                    if (mParentItemList != null) {
                        // A new adapter is built rather than updating this one, so expansion state
                        // and listeners start fresh on the filtered list.
                        PoolsAdapter newAdapter = new PoolsAdapter(context, mParentItemList, poolList);
                        newAdapter.setCustomParentAnimationViewId(R.id.expendArrow);
                        // For a non-empty query, every parent is toggled open so matching
                        // sub-pools are visible right away.
                        if (!flag) {
                            for (int i = 0; i < newAdapter.getItemCount(); i++) {
                                newAdapter.onParentItemClickListener(i);
                            }
                        } else {
                            flag = false;
                        }
                        newAdapter.setParentClickableViewAnimationDefaultDuration();
                        newAdapter.setParentAndIconExpandOnClick(true);
                        mRecyclerView.setAdapter(newAdapter);
                    }
                }
            }
        };
    }
}
