/*
 * Declares the typed binding for one account balance row from item_account_balance: six final view
 * references and a single bindable Balance. A concrete subclass supplies the views through the
 * constructor and implements setBalance. Callers get instances from the static inflate and bind
 * overloads, which substitute DataBindingUtil's default component and pass this file's layout id
 * to ViewDataBinding.l or ViewDataBinding.g.
 */
package com.almevex.minerbox_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Balance;

public abstract class ItemAccountBalanceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView accountArrow;

  @NonNull
  public final TextView accountLabel;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final RecyclerView balancesRv;

  @NonNull
  public final LinearLayout blocksLayout;

  @NonNull
  public final CheckBox checkbox;

  /**
   * Public and writable, but writes should go through setBalance so the subclass's change handling
   * runs; getBalance returns this field as it stands.
   */
  @Bindable
  public Balance mBalance;

  /**
   * Views are taken in field order. accountLabel and accountName are both TextView, so swapping
   * them compiles but puts each text in the other's view.
   */
  public ItemAccountBalanceBinding(Object _bindingComponent, View _root,
      ImageView accountArrow, TextView accountLabel, TextView accountName, RecyclerView balancesRv,
      LinearLayout blocksLayout, CheckBox checkbox) {
    super(_root, _bindingComponent);
    this.accountArrow = accountArrow;
    this.accountLabel = accountLabel;
    this.accountName = accountName;
    this.balancesRv = balancesRv;
    this.blocksLayout = blocksLayout;
    this.checkbox = checkbox;
  }

  public abstract void setBalance(@Nullable Balance balance);

  @Nullable
  public Balance getBalance() {
    return mBalance;
  }

  /**
   * Both inflate overloads without a component end in ViewDataBinding.l with
   * R.layout.item_account_balance; the one-argument form passes a null root and an attachToRoot of
   * false.
   */
  @NonNull
  public static ItemAccountBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemAccountBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ItemAccountBalanceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The casts here and in the bind overload throw ClassCastException if the returned object is not
   * an ItemAccountBalanceBinding.
   */
  @Deprecated
  @NonNull
  public static ItemAccountBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemAccountBalanceBinding) ViewDataBinding.l(inflater, R.layout.item_account_balance, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemAccountBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemAccountBalanceBinding) ViewDataBinding.l(inflater, R.layout.item_account_balance, null, false, component);
  }

  @Deprecated
  public static ItemAccountBalanceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemAccountBalanceBinding) ViewDataBinding.g(view, R.layout.item_account_balance, component);
  }
}
