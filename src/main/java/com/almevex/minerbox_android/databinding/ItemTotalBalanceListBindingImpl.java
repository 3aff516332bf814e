/*
 * Fills a total-balance row from one Coin: the currency text, the formatted amount, and the
 * formatted product of amount and BTC price. setCoin and invalidateAll mark bits in mDirtyFlags
 * and schedule a rebind. executeBindings takes those bits under the lock, reads the coin, unboxes
 * its values and writes the three TextViews. Of the eight mapped views, four come from binding
 * tags and four are found by resource id through sViewsWithIds.
 */
package com.almevex.minerbox_android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.almevex.minerbox_android.R;

public class ItemTotalBalanceListBindingImpl extends ItemTotalBalanceListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no bound values are found by id and placed at slots 4 to 7 of the
     * bindings array, after the tagged views at slots 0 to 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.amount_layout, 4);
        sViewsWithIds.put(R.id.amount_con_iv, 5);
        sViewsWithIds.put(R.id.btc_layout, 6);
        sViewsWithIds.put(R.id.btc_con_iv, 7);
    }
    /**
     * The root LinearLayout has no field in the base class, so it is kept here.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemTotalBalanceListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: four tagged views plus the four found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemTotalBalanceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Only the views in slots 0 to 3 have their tags cleared; the views found by id are left
        // as they are.
        this.amountTv.setTag(null);
        this.coinTv.setTag(null);
        this.inBTCTv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding retrievable from the root view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone passes the 0x3 check, so the first pass writes all three texts
                // even with no coin set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
        // Only this id reaches setCoin; other ids return false and change nothing.
        if (2 == variableId) {
            setCoin((com.almevex.minerbox_android.models.Coin) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCoin(@Nullable com.almevex.minerbox_android.models.Coin Coin) {
        // Stored before the bit is set, so the next executeBindings reads this coin.
        this.mCoin = Coin;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
        // Snapshot and clear under the lock; a setCoin during binding sets a new bit and causes
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stringValueOfDoublePriceBtc = null;
        com.almevex.minerbox_android.models.Coin coin = mCoin;
        java.lang.Double coinAmount = null;
        java.lang.Double coinPriceBtc = null;
        double priceBtcDouble = 0;
        java.lang.String stringValueOfDoubleAmount = null;
        java.lang.String coinCurrency = null;
        double amountDouble = 0;
        double javaLangDoublePriceBtc = 0;

        // safeUnbox turns a null Double into 0, so a null coin, or a coin missing amount or
        // priceBtc, passes 0 to formatDouble instead of throwing on unboxing.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null coin leaves all three boxed values null.
                if (coin != null) {
                    // read coin.amount
                    coinAmount = coin.getAmount();
                    // read coin.currency
                    coinCurrency = coin.getCurrency();
                    // read coin.priceBtc
                    coinPriceBtc = coin.getPriceBtc();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(coin.amount)
                amountDouble = androidx.databinding.ViewDataBinding.safeUnbox(coinAmount);
                // read androidx.databinding.ViewDataBinding.safeUnbox(coin.priceBtc)
                priceBtcDouble = androidx.databinding.ViewDataBinding.safeUnbox(coinPriceBtc);


                // read com.almevex.minerbox_android.activities.DetailsActivity.formatDouble(androidx.databinding.ViewDataBinding.safeUnbox(coin.amount))
                stringValueOfDoubleAmount = com.almevex.minerbox_android.activities.DetailsActivity.formatDouble(amountDouble);


                // read (androidx.databinding.ViewDataBinding.safeUnbox(coin.priceBtc)) * (androidx.databinding.ViewDataBinding.safeUnbox(coin.amount))
                javaLangDoublePriceBtc = ((priceBtcDouble) * (amountDouble));

                // read com.almevex.minerbox_android.activities.DetailsActivity.formatDouble((androidx.databinding.ViewDataBinding.safeUnbox(coin.priceBtc)) * (androidx.databinding.ViewDataBinding.safeUnbox(coin.amount)))
                stringValueOfDoublePriceBtc = com.almevex.minerbox_android.activities.DetailsActivity.formatDouble(javaLangDoublePriceBtc);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountTv, stringValueOfDoubleAmount);
            // Currency is written as read, null included.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.coinTv, coinCurrency);
            // Example: amount 2.5 and priceBtc 0.004 pass about 0.01 (2.5 × 0.004) to
            // formatDouble; with priceBtc null the product is 0 × 2.5 = 0.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inBTCTv, stringValueOfDoublePriceBtc);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): coin
        flag 1 (0x2L): null
    flag mapping end*/
}
