/*
 * Implements the rewards binding by switching the visibility of six views from the nullable fields
 * of the bound Reward. setReward stores the reward, sets dirty bit 1 and requests a rebind, while
 * invalidateAll sets bit 2. executeBindings takes and clears the bits under the object's lock and,
 * if either bit was set, shows each detail TextView only when its Reward field is non-null.
 * Visibility 0 means shown and 8 means gone, matching View.VISIBLE and View.GONE. No observable
 * fields are watched, so edits inside a Reward show up only after another setReward or
 * invalidateAll.
 */
package com.almevex.minerbox_android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Reward;

public class ActivityRewardsBindingImpl extends ActivityRewardsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll replaces it with 2.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView6;

    static {
        sViewsWithIds.put(R.id.colume_layout, 7);
        sViewsWithIds.put(R.id.rewards_res_view, 8);
    }

    public ActivityRewardsBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // mapBindings fills a nine-slot array, one slot per view index 0 to 8, from the inflated
        // view tree.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    private ActivityRewardsBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 5 becomes rewardTv, and slots 7 and 8 become the id-bearing layout and
        // RecyclerView; the local field count is 0 because no observable fields are watched.
        super(dataBindingComponent, view, 0, (LinearLayout) bindings[7], (TextView) bindings[5], (RecyclerView) bindings[8]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.rewardTv.setTag(null);
        // Storing this binding on the root view lets later binding lookups on the same view find
        // it.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Marks bit 2 dirty so the first executeBindings applies visibilities even if setReward is
        // never called; with a null reward all details are gone and rewardTv is shown.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        long extraFlag;
        // Reading and clearing the flags in one locked step means a setReward that lands during
        // this pass sets bit 1 again and is handled by the next pass rather than lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Reward reward = this.mReward;
        boolean hasDetails = true;
        int rewardTvVisibility = 0;
        boolean hasShareDifficulty;
        boolean hasWorker;
        int heightVisibility;
        int luckVisibility;
        int timestampVisibility;
        int shareDifficultyVisibility;
        int workerVisibility;
        // Bits 1 and 2 are the only flags that cause work; without them every visibility keeps its
        // default and no view is touched.
        if ((dirtyFlags & 3) != 0) {
            Double height = null;
            Double luck;
            Long timestamp;
            Double shareDifficulty;
            String worker;
            // A null reward is treated like a reward whose fields are all null.
            if (reward != null) {
                height = reward.getHeight();
                luck = reward.getLuck();
                timestamp = reward.getTimestamp();
                shareDifficulty = reward.getShareDifficulty();
                worker = reward.getWorker();
            } else {
                worker = null;
                luck = null;
                timestamp = null;
                shareDifficulty = null;
            }
            boolean hasHeight = height != null;
            boolean hasLuck = luck != null;
            boolean hasTimestamp = timestamp != null;
            hasShareDifficulty = shareDifficulty != null;
            hasWorker = worker != null;
            if ((dirtyFlags & 3) != 0) {
                if (hasHeight) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (hasLuck) {
                    dirtyFlags |= 2048;
                } else {
                    dirtyFlags |= 1024;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (hasTimestamp) {
                    dirtyFlags |= 512;
                } else {
                    dirtyFlags |= 256;
                }
            }
            if ((dirtyFlags & 3) != 0) {
                if (hasShareDifficulty) {
                    dirtyFlags |= 8;
                    extraFlag = 8192;
                } else {
                    dirtyFlags |= 4;
                    extraFlag = 4096;
                }
                dirtyFlags |= extraFlag;
            }
            if ((dirtyFlags & 3) != 0) {
                if (hasWorker) {
                    dirtyFlags |= 32768;
                } else {
                    dirtyFlags |= 16384;
                }
            }
            // Example: height 100.0 and worker "w1" with the rest null gives height and worker 0
            // (shown) and luck, timestamp and share difficulty 8 (gone).
            heightVisibility = hasHeight ? 0 : 8;
            luckVisibility = hasLuck ? 0 : 8;
            timestampVisibility = hasTimestamp ? 0 : 8;
            shareDifficultyVisibility = hasShareDifficulty ? 0 : 8;
            workerVisibility = hasWorker ? 0 : 8;
        } else {
            hasShareDifficulty = false;
            hasWorker = false;
            heightVisibility = 0;
            luckVisibility = 0;
            timestampVisibility = 0;
            shareDifficultyVisibility = 0;
            workerVisibility = 0;
        }
        long boundFlags = 3 & dirtyFlags;
        if (boundFlags != 0) {
            // The reward label is hidden once share difficulty or worker is known.
            if (!hasShareDifficulty) {
                // So hasDetails ends as hasShareDifficulty or hasWorker; in the example above the
                // worker alone makes it true, and rewardTv gets 8.
                hasDetails = hasWorker;
            }
            if (boundFlags != 0) {
                if (hasDetails) {
                    dirtyFlags |= 128;
                } else {
                    dirtyFlags |= 64;
                }
            }
            rewardTvVisibility = hasDetails ? 8 : 0;
        }
        if ((dirtyFlags & 3) != 0) {
            this.mboundView1.setVisibility(heightVisibility);
            this.mboundView2.setVisibility(timestampVisibility);
            this.mboundView3.setVisibility(workerVisibility);
            this.mboundView4.setVisibility(shareDifficultyVisibility);
            this.mboundView6.setVisibility(luckVisibility);
            this.rewardTv.setVisibility(rewardTvVisibility);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever schedules a rebind here; in this class only
        // setReward and invalidateAll request one.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 8, the same id passed to notifyPropertyChanged in setReward, is
        // accepted; any other id returns false and leaves the binding unchanged.
        if (8 != variableId) {
            return false;
        }
        // The cast throws ClassCastException if a non-Reward object arrives under id 8; null
        // passes through.
        setReward((Reward) variable);
        return true;
    }

    @Override
    public void setReward(@Nullable Reward reward) {
        this.mReward = reward;
        synchronized (this) {
            // The field is written before bit 1 is set under the lock that executeBindings also
            // takes, so the next pass sees the new reward.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(8);
        requestRebind();
    }
}
