/*
 * Declares the typed binding for the fragment_details layout. It holds final references to the
 * layout's views and four bindable variables: a Pool, a PoolDetails, an hsUnit string and a
 * Context. A concrete subclass passes the views in once through the constructor and implements the
 * abstract setters, while plain getters read the variables back. Callers get an instance from the
 * static inflate or bind overloads. These fill in DataBindingUtil's default component when none is
 * given, pass the fragment_details layout id to ViewDataBinding.l or ViewDataBinding.g, and cast
 * whatever comes back to this type.
 */
package com.almevex.minerbox_android.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Pool;
import com.almevex.minerbox_android.models.PoolDetails;

public abstract class FragmentDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addHashrateAlert;

  @NonNull
  public final ImageView addWorkersAlert;

  @NonNull
  public final TextView amountBlocksTv;

  @NonNull
  public final ImageView amountConIv;

  @NonNull
  public final LinearLayout amountLayout;

  @NonNull
  public final RelativeLayout balanceLayout;

  @NonNull
  public final LinearLayout balanceLl;

  @NonNull
  public final CardView balanceView;

  @NonNull
  public final ImageView blocksArrow;

  @NonNull
  public final LinearLayout blocksLayout;

  @NonNull
  public final LinearLayout coinsLayout;

  @NonNull
  public final ImageView confirmedConIv;

  @NonNull
  public final LinearLayout confirmedLayout;

  @NonNull
  public final LinearLayout creditLayout;

  @NonNull
  public final ImageView creditsArrow;

  @NonNull
  public final TextView expiredSharesTv;

  @NonNull
  public final ImageView hashrateArrow;

  @NonNull
  public final LinearLayout hashrateLayout;

  @NonNull
  public final ImageView immatureRewardConIv;

  @NonNull
  public final LinearLayout immatureRewardLayout;

  @NonNull
  public final TextView invalidSharesTv;

  @NonNull
  public final LinearLayout layoutAverage;

  @NonNull
  public final LinearLayout layoutExpiredShares;

  @NonNull
  public final LinearLayout layoutPending;

  @NonNull
  public final LinearLayout layoutReported;

  @NonNull
  public final LinearLayout layoutSharePer;

  @NonNull
  public final LinearLayout layoutShareRound;

  @NonNull
  public final LinearLayout layoutStale;

  @NonNull
  public final ImageView orphanedConIv;

  @NonNull
  public final LinearLayout orphanedLayout;

  @NonNull
  public final ImageView paid24ConIv;

  @NonNull
  public final LinearLayout paid24hLayout;

  @NonNull
  public final ImageView paidConIv;

  @NonNull
  public final LinearLayout paidLayout;

  @NonNull
  public final ImageView payoutThresholdConIv;

  @NonNull
  public final LinearLayout payoutThresholdLayout;

  @NonNull
  public final ImageView reward24hConIv;

  @NonNull
  public final LinearLayout reward24hLayout;

  @NonNull
  public final TextView sharePerTv;

  @NonNull
  public final ImageView sharesArrow;

  @NonNull
  public final LinearLayout sharesLayout;

  @NonNull
  public final TextView staleSharesTv;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final ImageView totalBalanceConIv;

  @NonNull
  public final LinearLayout totalBalanceLayout;

  @NonNull
  public final TextView tvAllworkers;

  @NonNull
  public final TextView tvAverage;

  @NonNull
  public final TextView tvBlock;

  @NonNull
  public final TextView tvCoinsCount;

  @NonNull
  public final TextView tvConfirmed;

  @NonNull
  public final TextView tvCredit;

  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvGroups;

  @NonNull
  public final TextView tvImmatureReward;

  @NonNull
  public final TextView tvLuck;

  @NonNull
  public final TextView tvOrphaned;

  @NonNull
  public final TextView tvPaid;

  @NonNull
  public final TextView tvPaid24h;

  @NonNull
  public final TextView tvPayoutThreshold;

  @NonNull
  public final TextView tvPending;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final TextView tvReported;

  @NonNull
  public final TextView tvReward24h;

  @NonNull
  public final TextView tvRoundShare;

  @NonNull
  public final TextView tvTotalBalance;

  @NonNull
  public final TextView tvUnconfirmed;

  @NonNull
  public final TextView tvUnpaid;

  @NonNull
  public final TextView tvValid;

  @NonNull
  public final TextView tvWorkers;

  @NonNull
  public final ImageView unconfirmedConIv;

  @NonNull
  public final LinearLayout unconfirmedLayout;

  @NonNull
  public final ImageView unpaidConIv;

  @NonNull
  public final LinearLayout unpaidLayout;

  @NonNull
  public final ImageView workersArrow;

  @NonNull
  public final LinearLayout workersLayout;

  @NonNull
  public final TextView workersTv;

  @Bindable
  public Pool mPool;

  @Bindable
  public PoolDetails mDetails;

  @Bindable
  public String mHsUnit;

  @Bindable
  public Context mContext;

  /**
   * Views arrive by position in the same order as the fields are declared, so a subclass must pass
   * them in exactly this order. Many neighbouring parameters share a type, such as runs of
   * LinearLayout and TextView, so swapping two of them still compiles but wires the wrong view to
   * the field.
   */
  public FragmentDetailsBinding(Object _bindingComponent, View _root,
      ImageView addHashrateAlert, ImageView addWorkersAlert, TextView amountBlocksTv,
      ImageView amountConIv, LinearLayout amountLayout, RelativeLayout balanceLayout,
      LinearLayout balanceLl, CardView balanceView, ImageView blocksArrow,
      LinearLayout blocksLayout, LinearLayout coinsLayout, ImageView confirmedConIv,
      LinearLayout confirmedLayout, LinearLayout creditLayout, ImageView creditsArrow,
      TextView expiredSharesTv, ImageView hashrateArrow, LinearLayout hashrateLayout,
      ImageView immatureRewardConIv, LinearLayout immatureRewardLayout, TextView invalidSharesTv,
      LinearLayout layoutAverage, LinearLayout layoutExpiredShares, LinearLayout layoutPending,
      LinearLayout layoutReported, LinearLayout layoutSharePer, LinearLayout layoutShareRound,
      LinearLayout layoutStale, ImageView orphanedConIv, LinearLayout orphanedLayout,
      ImageView paid24ConIv, LinearLayout paid24hLayout, ImageView paidConIv,
      LinearLayout paidLayout, ImageView payoutThresholdConIv, LinearLayout payoutThresholdLayout,
      ImageView reward24hConIv, LinearLayout reward24hLayout, TextView sharePerTv,
      ImageView sharesArrow, LinearLayout sharesLayout, TextView staleSharesTv,
      SwipeRefreshLayout swipeLayout, ImageView totalBalanceConIv,
      LinearLayout totalBalanceLayout, TextView tvAllworkers, TextView tvAverage, TextView tvBlock,
      TextView tvCoinsCount, TextView tvConfirmed, TextView tvCredit, TextView tvCurrent,
      TextView tvGroups, TextView tvImmatureReward, TextView tvLuck, TextView tvOrphaned,
      TextView tvPaid, TextView tvPaid24h, TextView tvPayoutThreshold, TextView tvPending,
      TextView tvPeriod, TextView tvReported, TextView tvReward24h, TextView tvRoundShare,
      TextView tvTotalBalance, TextView tvUnconfirmed, TextView tvUnpaid, TextView tvValid,
      TextView tvWorkers, ImageView unconfirmedConIv, LinearLayout unconfirmedLayout,
      ImageView unpaidConIv, LinearLayout unpaidLayout, ImageView workersArrow,
      LinearLayout workersLayout, TextView workersTv) {
    // The parent constructor takes the root view first and the binding component second, the
    // reverse of this constructor's own first two parameters.
    super(_root, _bindingComponent);
    this.addHashrateAlert = addHashrateAlert;
    this.addWorkersAlert = addWorkersAlert;
    this.amountBlocksTv = amountBlocksTv;
    this.amountConIv = amountConIv;
    this.amountLayout = amountLayout;
    this.balanceLayout = balanceLayout;
    this.balanceLl = balanceLl;
    this.balanceView = balanceView;
    this.blocksArrow = blocksArrow;
    this.blocksLayout = blocksLayout;
    this.coinsLayout = coinsLayout;
    this.confirmedConIv = confirmedConIv;
    this.confirmedLayout = confirmedLayout;
    this.creditLayout = creditLayout;
    this.creditsArrow = creditsArrow;
    this.expiredSharesTv = expiredSharesTv;
    this.hashrateArrow = hashrateArrow;
    this.hashrateLayout = hashrateLayout;
    this.immatureRewardConIv = immatureRewardConIv;
    this.immatureRewardLayout = immatureRewardLayout;
    this.invalidSharesTv = invalidSharesTv;
    this.layoutAverage = layoutAverage;
    this.layoutExpiredShares = layoutExpiredShares;
    this.layoutPending = layoutPending;
    this.layoutReported = layoutReported;
    this.layoutSharePer = layoutSharePer;
    this.layoutShareRound = layoutShareRound;
    this.layoutStale = layoutStale;
    this.orphanedConIv = orphanedConIv;
    this.orphanedLayout = orphanedLayout;
    this.paid24ConIv = paid24ConIv;
    this.paid24hLayout = paid24hLayout;
    this.paidConIv = paidConIv;
    this.paidLayout = paidLayout;
    this.payoutThresholdConIv = payoutThresholdConIv;
    this.payoutThresholdLayout = payoutThresholdLayout;
    this.reward24hConIv = reward24hConIv;
    this.reward24hLayout = reward24hLayout;
    this.sharePerTv = sharePerTv;
    this.sharesArrow = sharesArrow;
    this.sharesLayout = sharesLayout;
    this.staleSharesTv = staleSharesTv;
    this.swipeLayout = swipeLayout;
    this.totalBalanceConIv = totalBalanceConIv;
    this.totalBalanceLayout = totalBalanceLayout;
    this.tvAllworkers = tvAllworkers;
    this.tvAverage = tvAverage;
    this.tvBlock = tvBlock;
    this.tvCoinsCount = tvCoinsCount;
    this.tvConfirmed = tvConfirmed;
    this.tvCredit = tvCredit;
    this.tvCurrent = tvCurrent;
    this.tvGroups = tvGroups;
    this.tvImmatureReward = tvImmatureReward;
    this.tvLuck = tvLuck;
    this.tvOrphaned = tvOrphaned;
    this.tvPaid = tvPaid;
    this.tvPaid24h = tvPaid24h;
    this.tvPayoutThreshold = tvPayoutThreshold;
    this.tvPending = tvPending;
    this.tvPeriod = tvPeriod;
    this.tvReported = tvReported;
    this.tvReward24h = tvReward24h;
    this.tvRoundShare = tvRoundShare;
    this.tvTotalBalance = tvTotalBalance;
    this.tvUnconfirmed = tvUnconfirmed;
    this.tvUnpaid = tvUnpaid;
    this.tvValid = tvValid;
    this.tvWorkers = tvWorkers;
    this.unconfirmedConIv = unconfirmedConIv;
    this.unconfirmedLayout = unconfirmedLayout;
    this.unpaidConIv = unpaidConIv;
    this.unpaidLayout = unpaidLayout;
    this.workersArrow = workersArrow;
    this.workersLayout = workersLayout;
    this.workersTv = workersTv;
  }

  /**
   * Abstract, so each concrete binding decides how a new Pool is stored and passed on; getPool
   * only reads back the mPool field.
   */
  public abstract void setPool(@Nullable Pool pool);

  /**
   * Returns the field as it stands, so it reflects the latest write, whether that came through
   * setPool or a direct assignment.
   */
  @Nullable
  public Pool getPool() {
    return mPool;
  }

  /**
   * Same contract as setPool: the subclass implements it, and getDetails reads the value back.
   */
  public abstract void setDetails(@Nullable PoolDetails details);

  @Nullable
  public PoolDetails getDetails() {
    return mDetails;
  }

  /**
   * The annotation allows null here, and getHsUnit then returns null as stored.
   */
  public abstract void setHsUnit(@Nullable String hsUnit);

  @Nullable
  public String getHsUnit() {
    return mHsUnit;
  }

  /**
   * The Context is stored like the other variables, so it stays reachable for as long as this
   * binding object is.
   */
  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  /**
   * Fills in DataBindingUtil.getDefaultComponent() and delegates to the four-argument overload, so
   * this path ends in the same ViewDataBinding.l call with this file's layout id.
   */
  @NonNull
  public static FragmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Goes through the two-argument overload, which passes a null root and an attachToRoot of false
   * to ViewDataBinding.l.
   */
  @NonNull
  public static FragmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an already inflated view instead of inflating one; it adds the default component and
   * ends in ViewDataBinding.g.
   */
  public static FragmentDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id R.layout.fragment_details is fixed here. The cast throws ClassCastException if
   * ViewDataBinding.l returns an object that is not a FragmentDetailsBinding.
   */
  @Deprecated
  @NonNull
  public static FragmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentDetailsBinding) ViewDataBinding.l(inflater, R.layout.fragment_details, root, attachToRoot, component);
  }

  /**
   * Equivalent to the four-argument form with root null and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static FragmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentDetailsBinding) ViewDataBinding.l(inflater, R.layout.fragment_details, null, false, component);
  }

  /**
   * Uses the same fixed layout id as the inflate overloads, and the cast fails the same way if the
   * returned object is of another type.
   */
  @Deprecated
  public static FragmentDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentDetailsBinding) ViewDataBinding.g(view, R.layout.fragment_details, component);
  }
}
