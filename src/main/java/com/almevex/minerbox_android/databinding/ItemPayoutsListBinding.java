/*
 * Stores the views of a payout row once through the constructor and leaves setPayout to a concrete
 * subclass, with getPayout reading back the field. The static inflate and bind overloads without a
 * component fill in DataBindingUtil's default one. They then pass the item_payouts_list layout id
 * to ViewDataBinding.l or ViewDataBinding.g and cast the result to this type.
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

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Payout;

/**
 * Binding for one payout row of item_payouts_list, exposing seven views and a bindable Payout.
 */
public abstract class ItemPayoutsListBinding extends ViewDataBinding {
  @NonNull
  public final TextView amountColumn;

  @NonNull
  public final TextView block;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView duration;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView tx;

  @NonNull
  public final TextView type;

  /**
   * Set by the subclass's setPayout; assigning it directly skips that setter, and it reads as null
   * until set.
   */
  @Bindable
  public Payout mPayout;

  /**
   * Six of the seven views are TextView and are passed by position in field order, so a subclass
   * that swaps two of them still compiles but shows each value in the wrong place.
   */
  public ItemPayoutsListBinding(Object _bindingComponent, View _root,
      TextView amountColumn, TextView block, TextView date, TextView duration, LinearLayout ll,
      TextView tx, TextView type) {
    super(_root, _bindingComponent);
    this.amountColumn = amountColumn;
    this.block = block;
    this.date = date;
    this.duration = duration;
    this.ll = ll;
    this.tx = tx;
    this.type = type;
  }

  public abstract void setPayout(@Nullable Payout payout);

  @Nullable
  public Payout getPayout() {
    return mPayout;
  }

  @NonNull
  public static ItemPayoutsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemPayoutsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ItemPayoutsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The casts here and in the other component-taking overloads throw ClassCastException if the
   * returned object is not an ItemPayoutsListBinding.
   */
  @Deprecated
  @NonNull
  public static ItemPayoutsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemPayoutsListBinding) ViewDataBinding.l(inflater, R.layout.item_payouts_list, root, attachToRoot, component);
  }

  /**
   * Equivalent to the four-argument form with a null root and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static ItemPayoutsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemPayoutsListBinding) ViewDataBinding.l(inflater, R.layout.item_payouts_list, null, false, component);
  }

  @Deprecated
  public static ItemPayoutsListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemPayoutsListBinding) ViewDataBinding.g(view, R.layout.item_payouts_list, component);
  }
}
