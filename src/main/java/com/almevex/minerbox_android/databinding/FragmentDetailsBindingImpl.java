/*
 * Connects the pool details layout to four variables (pool, details, hsUnit, context) and writes
 * them into its views. Each setter stores its value, sets its own bit in mDirtyFlags and asks for
 * a rebind; executeBindings later takes and clears those bits under the lock and reruns only the
 * blocks whose mask meets them. Bit 0x10 stands for every variable at once and is part of every
 * mask, so the invalidateAll call in the constructor makes the first pass fill all bound views.
 * The views come from mapBindings, which places tagged views in slots 1 to 31 and id-only views in
 * the slots of sViewsWithIds, and are handed to the parent constructor.
 */
package com.almevex.minerbox_android.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.PoolDetails;

/**
 * Binds the pool details screen. The details fill the hashrate, workers, shares and blocks rows
 * that DetailsFragment leaves to the layout (it writes the balance and share counts itself), the
 * hashrate unit and the context format them, and the pool's features show the arrows of the rows
 * that open another screen.
 */
public class FragmentDetailsBindingImpl extends FragmentDetailsBinding {

    /**
     * The layout includes no other binding layouts, so mapBindings has no included views to place.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array that mapBindings fills; slot 0 is the root
     * and slots 1 to 31 come from the tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views found by id only; the views with expressions, and the converter icons that have no
        // id, are found by their "binding_N" tags (slots 1 to 31, see the mapping at the end).
        sViewsWithIds = new SparseIntArray();
        // The slots run from 32 to 76 with no gaps, so together with the root and the 31 tagged
        // views the array needs 77 entries.
        sViewsWithIds.put(R.id.add_hashrate_alert, 32);
        sViewsWithIds.put(R.id.add_workers_alert, 33);
        sViewsWithIds.put(R.id.amount_blocks_tv, 34);
        sViewsWithIds.put(R.id.amount_con_iv, 35);
        sViewsWithIds.put(R.id.amount_layout, 36);
        sViewsWithIds.put(R.id.balance_layout, 37);
        sViewsWithIds.put(R.id.balance_ll, 38);
        sViewsWithIds.put(R.id.balance_view, 39);
        sViewsWithIds.put(R.id.blocks_layout, 40);
        sViewsWithIds.put(R.id.coins_layout, 41);
        sViewsWithIds.put(R.id.confirmed_layout, 42);
        sViewsWithIds.put(R.id.credit_layout, 43);
        sViewsWithIds.put(R.id.expired_shares_tv, 44);
        sViewsWithIds.put(R.id.hashrate_layout, 45);
        sViewsWithIds.put(R.id.immatureReward_layout, 46);
        sViewsWithIds.put(R.id.invalid_shares_tv, 47);
        sViewsWithIds.put(R.id.orphaned_layout, 48);
        sViewsWithIds.put(R.id.paid24h_layout, 49);
        sViewsWithIds.put(R.id.paid_layout, 50);
        sViewsWithIds.put(R.id.payout_threshold_layout, 51);
        sViewsWithIds.put(R.id.reward24h_layout, 52);
        sViewsWithIds.put(R.id.shares_layout, 53);
        sViewsWithIds.put(R.id.stale_shares_tv, 54);
        sViewsWithIds.put(R.id.swipe_layout, 55);
        sViewsWithIds.put(R.id.totalBalance_layout, 56);
        sViewsWithIds.put(R.id.tv_coins_count, 57);
        sViewsWithIds.put(R.id.tv_confirmed, 58);
        sViewsWithIds.put(R.id.tv_credit, 59);
        sViewsWithIds.put(R.id.tv_immatureReward, 60);
        sViewsWithIds.put(R.id.tv_orphaned, 61);
        sViewsWithIds.put(R.id.tv_paid, 62);
        sViewsWithIds.put(R.id.tv_paid_24h, 63);
        sViewsWithIds.put(R.id.tv_payout_threshold, 64);
        sViewsWithIds.put(R.id.tv_pending, 65);
        sViewsWithIds.put(R.id.tv_reward24h, 66);
        sViewsWithIds.put(R.id.tv_roundShare, 67);
        sViewsWithIds.put(R.id.tv_totalBalance, 68);
        sViewsWithIds.put(R.id.tv_unconfirmed, 69);
        sViewsWithIds.put(R.id.tv_unpaid, 70);
        sViewsWithIds.put(R.id.tv_valid, 71);
        sViewsWithIds.put(R.id.unconfirmed_layout, 72);
        sViewsWithIds.put(R.id.unpaid_layout, 73);
        sViewsWithIds.put(R.id.workers_arrow, 74);
        sViewsWithIds.put(R.id.workers_layout, 75);
        // Adding an id-only view means a new slot here, a larger array size in the public
        // constructor and a cast in the matching position of the parent call.
        sViewsWithIds.put(R.id.workers_tv, 76);
    }

    public FragmentDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 77 is the slot count: the root at 0, tags 1 to 31 and ids 32 to 76; a smaller number
        // would leave the highest slots unread.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 77, sIncludes, sViewsWithIds));
    }
    private FragmentDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast hands a slot to the parent in the order of the parent constructor's
        // parameters, so the order here must follow that list, not the slot numbers; a view
        // missing from the layout arrives as null.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[38]
            , (androidx.cardview.widget.CardView) bindings[39]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[44]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.TextView) bindings[54]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[55]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[72]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[73]
            , (android.widget.ImageView) bindings[74]
            , (android.widget.LinearLayout) bindings[75]
            , (android.widget.TextView) bindings[76]
            );
        // Stores this binding on the root view under the library's dataBinding id, so the binding
        // can later be looked up from its root.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Marks everything dirty once, so the first executeBindings fills every bound view even
        // though no variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 replaces the flags instead of adding to them; that is enough because each
                // mask in executeBindings contains 0x10, so every block runs.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter or invalidateAll has run since the last executeBindings
            // cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ends true only when the id matched one of the four variables; an unknown id leaves every
        // field untouched and returns false.
        boolean variableSet = true;
        // The ids are those of BR: 7 pool, 4 details, 5 hsUnit, 3 context.
        if (7 == variableId) {
            // The cast throws ClassCastException if the value is not a Pool; null passes and
            // clears the pool.
            setPool((Pool) variable);
        }
        else if (4 == variableId) {
            setDetails((PoolDetails) variable);
        }
        else if (5 == variableId) {
            setHsUnit((String) variable);
        }
        else if (3 == variableId) {
            setContext((Context) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPool(@Nullable Pool pool) {
        // The field is written outside the lock; only the flag update is guarded.
        this.mPool = pool;
        synchronized(this) {
            // Bit 0x1 only reaches the arrows block, whose mask 0x11 contains it.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of property 7 know the pool changed before the rebind is scheduled.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setDetails(@Nullable PoolDetails details) {
        // Bit 0x2 set below is in the masks of the hashrate, period and workers blocks, so new
        // details refresh all three.
        this.mDetails = details;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setHsUnit(@Nullable String hsUnit) {
        // Bit 0x4 is only in mask 0x16: setting the unit alone gives flags 0x4, which meets 0x16
        // but not 0x1a, 0x12 or 0x11, so only the hashrate texts are rewritten.
        this.mHsUnit = hsUnit;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setContext(@Nullable Context context) {
        // Bit 0x8 is only in mask 0x1a, so a new context reformats the period and nothing else.
        this.mContext = context;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public final void n() {
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a setter that runs during this
            // pass sets its bit again for the next pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read into locals once, so every block of this pass uses the same values.
        Pool pool = mPool;
        PoolDetails details = mDetails;
        String hsUnit = mHsUnit;
        Context context = mContext;

        // Hashrates: details and the unit (flags details 0x2, hsUnit 0x4, all 0x10).
        if ((dirtyFlags & 0x16L) != 0) {
            // With null details every value here is null, the three hashrate texts are cleared and
            // the average and reported rows are hidden.
            Double currentHashrate = details != null ? details.getCurrentHashrate() : null;
            Double averageHashrate = details != null ? details.getAverageHashrate() : null;
            Double reportedHashrate = details != null ? details.getReportedHashrate() : null;
            // The current hashrate text is cleared when the value is null, but its row keeps its
            // visibility.
            TextViewBindingAdapter.setText(this.tvCurrent, currentHashrate != null
                    ? DetailsActivity.formatHashrate(currentHashrate, hsUnit) : null);
            TextViewBindingAdapter.setText(this.tvAverage, averageHashrate != null
                    ? DetailsActivity.formatHashrate(averageHashrate, hsUnit) : null);
            // Unlike the current hashrate, the average and reported rows disappear entirely when
            // their value is null.
            this.layoutAverage.setVisibility(averageHashrate != null ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.tvReported, reportedHashrate != null
                    ? DetailsActivity.formatHashrate(reportedHashrate, hsUnit) : null);
            this.layoutReported.setVisibility(reportedHashrate != null ? View.VISIBLE : View.GONE);
        }
        // The period, in seconds, shown in days or hours of the context's language (0x2, 0x8, 0x10).
        if ((dirtyFlags & 0x1aL) != 0) {
            // A null period clears the text and hides the view, so formatPeriod is only reached
            // with a value.
            Double period = details != null ? details.getPeriod() : null;
            TextViewBindingAdapter.setText(this.tvPeriod, period != null
                    ? DetailsActivity.formatPeriod(context, period) : null);
            this.tvPeriod.setVisibility(period != null ? View.VISIBLE : View.GONE);
        }
        // Workers, shares, luck and block: details only (0x2, 0x10).
        if ((dirtyFlags & 0x12L) != 0) {
            // All six values are null when details is null, which blanks the texts and hides the
            // optional views below.
            Integer activeWorkers = details != null ? details.getActiveWorkers() : null;
            Integer allWorkers = details != null ? details.getAllWorkers() : null;
            Integer groupsSize = details != null ? details.getGroupsSize() : null;
            Double sharePer = details != null ? details.getSharePer() : null;
            Double luck = details != null ? details.getLuck() : null;
            Double block = details != null ? details.getBlock() : null;
            // The active worker count always stays visible; only its text is cleared when the
            // value is null.
            TextViewBindingAdapter.setText(this.tvWorkers, activeWorkers != null ? String.valueOf(activeWorkers) : null);
            TextViewBindingAdapter.setText(this.tvAllworkers, allWorkers != null ? String.valueOf(allWorkers) : null);
            // The total worker count is hidden when unknown, so only the active count shows.
            this.tvAllworkers.setVisibility(allWorkers != null ? View.VISIBLE : View.GONE);
            // Zero groups is treated like no groups: a size of 0 or null hides the view, a size of
            // 3 shows "3".
            boolean hasGroups = groupsSize != null && groupsSize > 0;
            TextViewBindingAdapter.setText(this.tvGroups, hasGroups ? String.valueOf(groupsSize) : null);
            this.tvGroups.setVisibility(hasGroups ? View.VISIBLE : View.GONE);
            // The suffix " %" is passed to formatDouble for the share percentage, and the row is
            // hidden when the value is null.
            TextViewBindingAdapter.setText(this.sharePerTv, sharePer != null ? DetailsActivity.formatDouble(sharePer, " %") : null);
            this.layoutSharePer.setVisibility(sharePer != null ? View.VISIBLE : View.GONE);
            // A shares row shows when the count or the percentage is known; DetailsFragment writes the text.
            this.layoutStale.setVisibility(details != null && (details.getStaleShares() != null
                    || details.getStaleSharesPer() != null) ? View.VISIBLE : View.GONE);
            // As with the stale row, either the count or the percentage being present keeps the
            // pending row visible.
            this.layoutPending.setVisibility(details != null && (details.getPendingShares() != null
                    || details.getPendingSharesPer() != null) ? View.VISIBLE : View.GONE);
            // The expired row follows the same rule, using the expired count and percentage.
            this.layoutExpiredShares.setVisibility(details != null && (details.getExpiredShares() != null
                    || details.getExpiredSharesPer() != null) ? View.VISIBLE : View.GONE);
            // The round row is likewise shown when either the round count or percentage is known.
            this.layoutShareRound.setVisibility(details != null && (details.getRoundShares() != null
                    || details.getRoundSharesPer() != null) ? View.VISIBLE : View.GONE);
            // Luck is given the " %" suffix and its view hides when luck is null.
            TextViewBindingAdapter.setText(this.tvLuck, luck != null ? DetailsActivity.formatDouble(luck, " %") : null);
            this.tvLuck.setVisibility(luck != null ? View.VISIBLE : View.GONE);
            // The block value is formatted with an empty suffix and hides when null.
            TextViewBindingAdapter.setText(this.tvBlock, block != null ? DetailsActivity.formatDouble(block, "") : null);
            this.tvBlock.setVisibility(block != null ? View.VISIBLE : View.GONE);
        }
        // The arrows of the rows that open a graph, the balance or the blocks (pool 0x1, all 0x10).
        if ((dirtyFlags & 0x11L) != 0) {
            // safeUnbox turns a null Boolean into false, so a missing feature flag or a null pool
            // hides the arrow instead of throwing on unboxing.
            boolean extHashrate = pool != null && ViewDataBinding.safeUnbox(pool.getExtHashrate());
            boolean extShares = pool != null && ViewDataBinding.safeUnbox(pool.getExtShares());
            boolean extBlocks = pool != null && ViewDataBinding.safeUnbox(pool.getExtBlocks());
            boolean extBalance = pool != null && ViewDataBinding.safeUnbox(pool.getExtBalance());
            // Each arrow shows only when its feature flag is true; for example a pool with
            // extHashrate true and extShares null shows the hashrate arrow and hides the shares
            // arrow.
            this.hashrateArrow.setVisibility(extHashrate ? View.VISIBLE : View.GONE);
            this.sharesArrow.setVisibility(extShares ? View.VISIBLE : View.GONE);
            this.blocksArrow.setVisibility(extBlocks ? View.VISIBLE : View.GONE);
            this.creditsArrow.setVisibility(extBalance ? View.VISIBLE : View.GONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pool
        flag 1 (0x2L): details
        flag 2 (0x4L): hsUnit
        flag 3 (0x8L): context
        flag 4 (0x10L): null
    flag mapping end*/
    /* tag mapping
        layout/fragment_details_0: the root view
        binding_1: tvCurrent
        binding_2: layoutAverage
        binding_3: tvAverage
        binding_4: layoutReported
        binding_5: tvReported
        binding_6: tvPeriod
        binding_7: hashrateArrow
        binding_8: tvWorkers
        binding_9: tvAllworkers
        binding_10: tvGroups
        binding_11: sharesArrow
        binding_12: layoutSharePer
        binding_13: sharePerTv
        binding_14: layoutStale
        binding_15: layoutPending
        binding_16: layoutExpiredShares
        binding_17: layoutShareRound
        binding_18: blocksArrow
        binding_19: tvLuck
        binding_20: tvBlock
        binding_21: creditsArrow
        binding_22: confirmedConIv
        binding_23: unconfirmedConIv
        binding_24: reward24hConIv
        binding_25: immatureRewardConIv
        binding_26: orphanedConIv
        binding_27: unpaidConIv
        binding_28: paidConIv
        binding_29: paid24ConIv
        binding_30: totalBalanceConIv
        binding_31: payoutThresholdConIv
    tag mapping end*/
}
