/*
 * Implements the account balance row binding by recording changes in a dirty-flag word and
 * applying them in h(). The constructor takes the views from an array, stores them and calls
 * invalidateAll so the first pass runs. setBalance sets bit 0x1 and invalidateAll sets 0x2. h()
 * takes and clears the flags under the object's lock, then copies the label, name and selected
 * state of the current Balance, if any, into two text views and the checkbox.
 */
package com.almevex.minerbox_android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevex.minerbox_android.R;

public class ItemAccountBalanceBindingImpl extends ItemAccountBalanceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of the three views listed here to slots 4, 5 and 6 of the bindings array;
        // slots 0 to 3 hold the root card and the views this map does not list.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.blocks_layout, 4);
        sViewsWithIds.put(R.id.account_arrow, 5);
        sViewsWithIds.put(R.id.balances_rv, 6);
    }
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ItemAccountBalanceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 7 is the highest slot, 6, plus one.
        this(bindingComponent, root, ViewDataBinding.m(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemAccountBalanceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.CheckBox) bindings[1]
            );
        // Tags are cleared only on the root and on slots 1 to 3, the views missing from
        // sViewsWithIds.
        this.accountLabel.setTag(null);
        this.accountName.setTag(null);
        this.checkbox.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root under the dataBinding key, so it can be found later from
        // the view alone.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so earlier flags are replaced by bit 0x2 alone,
                // which h() still treats as dirty because its mask 0x3 covers that bit.
                mDirtyFlags = 0x2L;
        }
        o();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is handled, the same id setBalance passes to notifyPropertyChanged; any other
        // id changes nothing and returns false.
        if (1 == variableId) {
            setBalance((com.almevex.minerbox_android.models.Balance) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBalance(@Nullable com.almevex.minerbox_android.models.Balance Balance) {
        // The field is written before the flag is raised, so a pass of h() that sees bit 0x1 also
        // reads the new Balance.
        this.mBalance = Balance;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.o();
    }

    @Override
    public final void n() {}

    // Pushes the current balance values into the bound views.
    @Override
    public final void h() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means a setBalance that arrives while views are
            // being updated raises a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String balanceAccountName = null;
        java.lang.String balanceAccountLabel = null;
        boolean balanceSelected = false;
        com.almevex.minerbox_android.models.Balance balance = mBalance;

        // For example, after construction the flags are 0x2 and setBalance makes them 0x3; since
        // 0x3 & 0x3 is non-zero, the row is refreshed. A null balance leaves both strings null and
        // the checkbox unchecked.
        if ((dirtyFlags & 0x3L) != 0) {



                if (balance != null) {
                    // read balance.accountName
                    balanceAccountName = balance.getAccountName();
                    // read balance.accountLabel
                    balanceAccountLabel = balance.getAccountLabel();
                    // read balance.selected
                    balanceSelected = balance.isSelected();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountLabel, balanceAccountLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountName, balanceAccountName);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkbox, balanceSelected);
        }
    }
    /**
     * The all-ones start value becomes 0x2 when the constructor calls invalidateAll, so
     * hasPendingBindings reports true until h() runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): balance
        flag 1 (0x2L): null
    flag mapping end*/
}
