/*
 * Resolves data-binding classes for five layouts. getDataBinder turns a layout resource id into a
 * small internal number through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and builds
 * the matching binding. getLayoutId goes the other way, from tag text to layout id, and
 * convertBrIdToString turns a variable id back into its name. Static initializers fill every
 * lookup table before any method runs, and collectDependencies chains in the library's base
 * mapper.
 */
package com.almevex.minerbox_android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.almevex.minerbox_android.databinding.FragmentDetailsBindingImpl;
import com.almevex.minerbox_android.databinding.ItemAccountBalanceBindingImpl;
import com.almevex.minerbox_android.databinding.ItemPayoutsListBindingImpl;
import com.almevex.minerbox_android.databinding.ItemTotalBalanceListBindingImpl;
import com.almevex.minerbox_android.databinding.ItemWorkersListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The switch in getDataBinder and the static block use these numbers as literals, so all three
     * have to change together.
     */
    private static final int LAYOUT_FRAGMENTDETAILS = 1;
    private static final int LAYOUT_ITEMACCOUNTBALANCE = 2;
    private static final int LAYOUT_ITEMPAYOUTSLIST = 3;
    private static final int LAYOUT_ITEMTOTALBALANCELIST = 4;
    private static final int LAYOUT_ITEMWORKERSLIST = 5;
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

    public static class InnerBrLookup {
        /**
         * Holds the same nine id-to-name pairs as BR; SparseArray keeps its keys sorted, so the
         * order of the put calls does not matter.
         */
        public static final SparseArray<String> brIdToName = new SparseArray<>(9);

        static {
            brIdToName.put(0, "_all");
            brIdToName.put(1, "balance");
            brIdToName.put(3, "context");
            brIdToName.put(4, "details");
            brIdToName.put(5, "hsUnit");
            brIdToName.put(6, "payout");
            brIdToName.put(7, "pool");
            brIdToName.put(8, "worker");
            brIdToName.put(2, "coin");
        }

        private InnerBrLookup() {
        }
    }

    public static class InnerLayoutIdLookup {
        /**
         * Each tag follows the pattern layout/<name>_0 and must equal the tag that getDataBinder
         * checks for that layout.
         */
        public static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(5);

        static {
            tagToLayoutId.put("layout/fragment_details_0", R.layout.fragment_details);
            tagToLayoutId.put("layout/item_account_balance_0", R.layout.item_account_balance);
            tagToLayoutId.put("layout/item_payouts_list_0", R.layout.item_payouts_list);
            tagToLayoutId.put("layout/item_total_balance_list_0", R.layout.item_total_balance_list);
            tagToLayoutId.put("layout/item_workers_list_0", R.layout.item_workers_list);
        }

        private InnerLayoutIdLookup() {
        }
    }

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_details, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_account_balance, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_payouts_list, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_total_balance_list, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_workers_list, 5);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        // Chains the data-binding library's own mapper, so the layouts and variables it knows are
        // resolved as well.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key, so an unregistered layout gives 0 and
        // the method returns null.
        int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (internalId <= 0) {
            return null;
        }
        Object tag = view.getTag();
        // A root view without a tag counts as an error, not as a null result.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        switch (internalId) {
            case 1:
                // The tag must match exactly; any other tag, such as layout/fragment_details_1,
                // reaches the throw below.
                if ("layout/fragment_details_0".equals(tag)) {
                    return new FragmentDetailsBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_details is invalid. Received: " + tag);
            case 2:
                if ("layout/item_account_balance_0".equals(tag)) {
                    return new ItemAccountBalanceBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_account_balance is invalid. Received: " + tag);
            case 3:
                if ("layout/item_payouts_list_0".equals(tag)) {
                    return new ItemPayoutsListBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_payouts_list is invalid. Received: " + tag);
            case 4:
                if ("layout/item_total_balance_list_0".equals(tag)) {
                    return new ItemTotalBalanceListBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_total_balance_list is invalid. Received: " + tag);
            case 5:
                if ("layout/item_workers_list_0".equals(tag)) {
                    return new ItemWorkersListBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_workers_list is invalid. Received: " + tag);
            // The lookup yields only 1 to 5 for registered layouts, so this branch is not reached
            // for them.
            default:
                return null;
        }
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer layoutId;
        // A null tag and an unknown tag both yield 0, the same value that getDataBinder treats as
        // unregistered.
        if (tag == null || (layoutId = InnerLayoutIdLookup.tagToLayoutId.get(tag)) == null) {
            return 0;
        }
        return layoutId.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // Returns null when there are no views, the layout is unregistered, or the first view is
        // tagged; an untagged first view throws. This overload never returns a binding.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int brId) {
        // Returns null for an id outside 0 to 8.
        return InnerBrLookup.brIdToName.get(brId);
    }
}
