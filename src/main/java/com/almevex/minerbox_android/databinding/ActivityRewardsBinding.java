/*
 * Declares the data binding for the activity_rewards layout. It holds the three views that have
 * ids in that layout and one bindable Reward variable, and it offers static inflate and bind
 * factories. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its deprecated twin. That twin calls ViewDataBinding
 * and casts the result to this type, while setReward is left to a concrete subclass.
 */
package com.almevex.minerbox_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Reward;

public abstract class ActivityRewardsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout columeLayout;
    @NonNull
    public final TextView rewardTv;
    @NonNull
    public final RecyclerView rewardsResView;
    /**
     * Backing value for getReward, written by the subclass's setReward; it stays null until a
     * reward is set.
     */
    @Bindable
    public Reward mReward;

    public ActivityRewardsBinding(Object bindingComponent, View view, int localFieldCount, LinearLayout columeLayout, TextView rewardTv, RecyclerView rewardsResView) {
        super(bindingComponent, view, localFieldCount);
        this.columeLayout = columeLayout;
        this.rewardTv = rewardTv;
        this.rewardsResView = rewardsResView;
    }

    /**
     * The implementation in this document stores the value in mReward and schedules a rebind; null
     * is accepted and hides every detail view.
     */
    public abstract void setReward(@Nullable Reward reward);

    @Nullable
    public Reward getReward() {
        return this.mReward;
    }

    @NonNull
    public static ActivityRewardsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityRewardsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent, @Nullable Object bindingComponent) {
        // inflateInternal inflates R.layout.activity_rewards and returns the binding created for
        // it; the cast relies on that layout producing this binding type.
        return (ActivityRewardsBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_rewards, viewGroup, attachToParent, bindingComponent);
    }

    @NonNull
    public static ActivityRewardsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityRewardsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        // Same as the four-argument form with no parent and no attachment, so the root view gets
        // no layout parameters from a parent.
        return (ActivityRewardsBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_rewards, null, false, bindingComponent);
    }

    public static ActivityRewardsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityRewardsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds a view that was already inflated from activity_rewards, casting the result to this
        // type.
        return (ActivityRewardsBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.activity_rewards);
    }
}
