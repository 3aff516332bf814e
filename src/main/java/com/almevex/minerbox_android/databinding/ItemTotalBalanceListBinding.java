/*
 * Declares the views and the Coin variable of a total-balance row layout, along with the static
 * ways to get a binding for it. The constructor fills the seven view fields once from references
 * passed in, while mCoin is left for a subclass's setCoin to store. Each shorter inflate or bind
 * overload forwards to a longer one, adding DataBindingUtil.getDefaultComponent() where no
 * component is given.
 */
package com.almevex.minerbox_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Coin;

public abstract class ItemTotalBalanceListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView amountConIv;

  @NonNull
  public final RelativeLayout amountLayout;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final ImageView btcConIv;

  @NonNull
  public final RelativeLayout btcLayout;

  @NonNull
  public final TextView coinTv;

  @NonNull
  public final TextView inBTCTv;

  /**
   * Not assigned in this class, so getCoin returns null until a subclass's setCoin stores a coin.
   */
  @Bindable
  public Coin mCoin;

  /**
   * Views are stored in parameter order; a caller must pass each view in its matching position,
   * since the two ImageViews, two RelativeLayouts and three TextViews would type-check in each
   * other's slots.
   */
  public ItemTotalBalanceListBinding(Object _bindingComponent, View _root,
      ImageView amountConIv, RelativeLayout amountLayout, TextView amountTv, ImageView btcConIv,
      RelativeLayout btcLayout, TextView coinTv, TextView inBTCTv) {
    super(_root, _bindingComponent);
    this.amountConIv = amountConIv;
    this.amountLayout = amountLayout;
    this.amountTv = amountTv;
    this.btcConIv = btcConIv;
    this.btcLayout = btcLayout;
    this.coinTv = coinTv;
    this.inBTCTv = inBTCTv;
  }

  public abstract void setCoin(@Nullable Coin coin);

  @Nullable
  public Coin getCoin() {
    return mCoin;
  }

  @NonNull
  public static ItemTotalBalanceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTotalBalanceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTotalBalanceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast requires l to return a binding of this type for item_total_balance_list; any other
    // type throws ClassCastException.
    return (ItemTotalBalanceListBinding) ViewDataBinding.l(inflater, R.layout.item_total_balance_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemTotalBalanceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return (ItemTotalBalanceListBinding) ViewDataBinding.l(inflater, R.layout.item_total_balance_list, null, false, component);
  }

  public static ItemTotalBalanceListBinding bind(@NonNull View view) {
    // Wraps an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTotalBalanceListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTotalBalanceListBinding) ViewDataBinding.g(view, R.layout.item_total_balance_list, component);
  }
}
