/*
 * Keeps a payouts row in step with one Payout through a dirty-flag scheme. setPayout and
 * invalidateAll set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits under the object's lock, reads every Payout getter in one go and writes the
 * values into the row's views. The constructor maps the seven views out of the root layout, hands
 * them to the superclass and calls invalidateAll, so the first pass binds every view even before a
 * payout is set.
 */
package com.almevex.minerbox_android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

/**
 * Binds one Payout to a payouts row. The payout sets the text of six TextViews and decides
 * whether the type and block views are shown.
 */
public class ItemPayoutsListBindingImpl extends ItemPayoutsListBinding {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view in this row is looked up by resource id; all seven slots are filled
     * from the layout's binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public ItemPayoutsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the number of view slots mapBindings fills, and the slot order decides which
        // view each superclass field receives.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemPayoutsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matters: index 0 is the root LinearLayout, and swapping two TextView indices
        // would still compile but put text in the wrong column.
        super(bindingComponent, root
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags the views carried for mapping, so setTag is free for other use.
        this.amountColumn.setTag(null);
        this.block.setTag(null);
        this.date.setTag(null);
        this.duration.setTag(null);
        this.ll.setTag(null);
        this.tx.setTag(null);
        this.type.setTag(null);
        // Stores this binding on the root under the library's dataBinding key, so it can be looked
        // up from the view later.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x2 alone already passes the 0x3 test in
                // executeBindings, so every view is rebound.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock the setters use, so a bit set on another thread is seen.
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
        // Only this variable id reaches setPayout; any other id leaves the binding unchanged and
        // returns false so the caller knows it was not taken.
        if (6 == variableId) {
            setPayout((com.almevex.minerbox_android.models.Payout) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPayout(@Nullable com.almevex.minerbox_android.models.Payout Payout) {
        // The field is written before the bit is set, and executeBindings reads mPayout after
        // taking the bits, so the next pass sees this payout.
        this.mPayout = Payout;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with the same id that setVariable matches, then schedules the rebind.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Empty body: calling n on this binding does nothing.
     */
    @Override
    public final void n() {
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step; a setPayout arriving mid-bind sets fresh
        // bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String payoutType = null;
        // Copied to a local once, so every getter below reads the same payout even if setPayout
        // swaps it meanwhile.
        com.almevex.minerbox_android.models.Payout payout = mPayout;
        boolean payoutHasType = false;
        java.lang.String payoutAmountStr = null;
        java.lang.String payoutTxHash = null;
        java.lang.String payoutBlock = null;
        java.lang.String payoutDate = null;
        boolean payoutHasBlock = false;
        java.lang.String payoutDuration = null;

        // Either bit (payout changed, 0x1, or full invalidate, 0x2) refreshes all views together;
        // there is no per-field update.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null payout every string stays null and both booleans stay false, so the
                // type and block views end up GONE.
                if (payout != null) {
                    // read payout.date
                    payoutDate = payout.getDate();
                    // read payout.hasType
                    payoutHasType = payout.isHasType();
                    // read payout.type
                    payoutType = payout.getType();
                    // read payout.hasBlock
                    payoutHasBlock = payout.isHasBlock();
                    // read payout.amountStr
                    payoutAmountStr = payout.getAmountStr();
                    // read payout.txHash
                    payoutTxHash = payout.getTxHash();
                    // read payout.block
                    payoutBlock = payout.getBlock();
                    // read payout.duration
                    payoutDuration = payout.getDuration();
                }
            if((dirtyFlags & 0x3L) != 0) {
                // Records the hasType branch in the local copy of the bits only; the visibility
                // below is chosen from payoutHasType itself.
                if(payoutHasType) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            if((dirtyFlags & 0x3L) != 0) {
                if(payoutHasBlock) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountColumn, payoutAmountStr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.block, payoutBlock);
            // GONE rather than INVISIBLE, so a payout whose hasBlock is false gives up the block
            // view's space in the row; with hasBlock true the block text is shown.
            this.block.setVisibility(((payoutHasBlock) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, payoutDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.duration, payoutDuration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tx, payoutTxHash);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.type, payoutType);
            // Same rule for the type view, driven by hasType.
            this.type.setVisibility(((payoutHasType) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): payout
        flag 1 (0x2L): null
        flag 2 (0x4L): payout.hasBlock
        flag 3 (0x8L): payout.hasBlock
        flag 4 (0x10L): payout.hasType
        flag 5 (0x20L): payout.hasType
    flag mapping end*/
}
