/*
 * Declares the views of a worker row layout and three bindable variables, context, worker and
 * hsUnit, which a subclass sets through the abstract setters. The constructor stores each view
 * reference passed in. The variable fields are not assigned in this class, and the getters only
 * read them back. The static inflate and bind overloads chain to versions that take a component,
 * supplying DataBindingUtil.getDefaultComponent() when none is given, and cast the result to this
 * type.
 */
package com.almevex.minerbox_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.models.Worker;

public abstract class ItemWorkersListBinding extends ViewDataBinding {
  @NonNull
  public final TextView algorithmTv;

  @NonNull
  public final TextView averageHashrateTv;

  @NonNull
  public final TextView balanceTv;

  @NonNull
  public final ImageView copyIv;

  @NonNull
  public final TextView currentHashrateTv;

  @NonNull
  public final TextView difficultyTv;

  @NonNull
  public final TextView effectper;

  @NonNull
  public final TextView expiredSharesTv;

  @NonNull
  public final TextView firstConnectTv;

  @NonNull
  public final LinearLayout hashrateLayout;

  @NonNull
  public final TextView invalidSharesTv;

  @NonNull
  public final TextView loadTv;

  @NonNull
  public final TextView luckPerTv;

  @NonNull
  public final TextView modeTv;

  @NonNull
  public final TextView monitorTv;

  @NonNull
  public final TextView paidTv;

  @NonNull
  public final TextView participationPerTv;

  @NonNull
  public final TextView pendingSharesTv;

  @NonNull
  public final ImageView qrCodeIv;

  @NonNull
  public final TextView realHashrateTv;

  @NonNull
  public final TextView referral;

  @NonNull
  public final TextView referralTv;

  @NonNull
  public final TextView reportedHashrateTv;

  @NonNull
  public final TextView roundSharesTv;

  @NonNull
  public final LinearLayout sharesLayout;

  @NonNull
  public final TextView staleSharesTv;

  @NonNull
  public final TextView temperatureTv;

  @NonNull
  public final TextView validSharesTv;

  @NonNull
  public final TextView workerIdTv;

  /**
   * Holds the value passed to a subclass's setContext; getContext returns null until something
   * assigns it.
   */
  @Bindable
  public android.content.Context mcontext;

  /**
   * Read back by getWorker; nothing in this class assigns it.
   */
  @Bindable
  public Worker mWorker;

  /**
   * The hsUnit string, read back by getHsUnit; null until assigned.
   */
  @Bindable
  public String mHsUnit;

  /**
   * The view parameters are in alphabetical order and mirror the fields. Because 25 of them are
   * TextViews, a caller passing them in the wrong order still compiles but shows data in the wrong
   * view.
   */
  public ItemWorkersListBinding(Object _bindingComponent, View _root,
      TextView algorithmTv, TextView averageHashrateTv, TextView balanceTv, ImageView copyIv,
      TextView currentHashrateTv, TextView difficultyTv, TextView effectper,
      TextView expiredSharesTv, TextView firstConnectTv, LinearLayout hashrateLayout,
      TextView invalidSharesTv, TextView loadTv, TextView luckPerTv, TextView modeTv,
      TextView monitorTv, TextView paidTv, TextView participationPerTv, TextView pendingSharesTv,
      ImageView qrCodeIv, TextView realHashrateTv, TextView referral, TextView referralTv,
      TextView reportedHashrateTv, TextView roundSharesTv, LinearLayout sharesLayout,
      TextView staleSharesTv, TextView temperatureTv, TextView validSharesTv, TextView workerIdTv) {
    // Stores the references passed in without checks, so a null argument ends up in a field marked
    // NonNull.
    super(_root, _bindingComponent);
    this.algorithmTv = algorithmTv;
    this.averageHashrateTv = averageHashrateTv;
    this.balanceTv = balanceTv;
    this.copyIv = copyIv;
    this.currentHashrateTv = currentHashrateTv;
    this.difficultyTv = difficultyTv;
    this.effectper = effectper;
    this.expiredSharesTv = expiredSharesTv;
    this.firstConnectTv = firstConnectTv;
    this.hashrateLayout = hashrateLayout;
    this.invalidSharesTv = invalidSharesTv;
    this.loadTv = loadTv;
    this.luckPerTv = luckPerTv;
    this.modeTv = modeTv;
    this.monitorTv = monitorTv;
    this.paidTv = paidTv;
    this.participationPerTv = participationPerTv;
    this.pendingSharesTv = pendingSharesTv;
    this.qrCodeIv = qrCodeIv;
    this.realHashrateTv = realHashrateTv;
    this.referral = referral;
    this.referralTv = referralTv;
    this.reportedHashrateTv = reportedHashrateTv;
    this.roundSharesTv = roundSharesTv;
    this.sharesLayout = sharesLayout;
    this.staleSharesTv = staleSharesTv;
    this.temperatureTv = temperatureTv;
    this.validSharesTv = validSharesTv;
    this.workerIdTv = workerIdTv;
  }

  /**
   * No body here; since getContext reads mcontext, an implementation that does not assign the
   * field leaves getContext returning the older value.
   */
  public abstract void setContext(@Nullable android.content.Context context);

  @Nullable
  public android.content.Context getContext() {
    return mcontext;
  }

  /**
   * Same contract as setContext, for mWorker and getWorker.
   */
  public abstract void setWorker(@Nullable Worker worker);

  @Nullable
  public Worker getWorker() {
    return mWorker;
  }

  /**
   * Same contract again, for mHsUnit and getHsUnit.
   */
  public abstract void setHsUnit(@Nullable String hsUnit);

  @Nullable
  public String getHsUnit() {
    return mHsUnit;
  }

  @NonNull
  public static ItemWorkersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and defers to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemWorkersListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWorkersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast requires l to return a binding of this type for item_workers_list; any other type
    // throws ClassCastException.
    return (ItemWorkersListBinding) ViewDataBinding.l(inflater, R.layout.item_workers_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemWorkersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with a null parent and attachToRoot false.
    return (ItemWorkersListBinding) ViewDataBinding.l(inflater, R.layout.item_workers_list, null, false, component);
  }

  public static ItemWorkersListBinding bind(@NonNull View view) {
    // Wraps an already inflated worker row, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWorkersListBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of g, so the view passed in must belong to item_workers_list or the cast
    // fails.
    return (ItemWorkersListBinding) ViewDataBinding.g(view, R.layout.item_workers_list, component);
  }
}
