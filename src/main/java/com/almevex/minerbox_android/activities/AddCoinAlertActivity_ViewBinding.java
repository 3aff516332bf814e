/*
 * Looks up the coin list view of AddCoinAlertActivity, checks its type and stores it in the
 * activity's recyclerView field. unbind clears that field again and can run only once per binding.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevex.minerbox_android.R;

/**
 * Binds the required coin list of AddCoinAlertActivity; a missing or wrongly typed view throws
 * during binding.
 */
public class AddCoinAlertActivity_ViewBinding implements Unbinder {
  private AddCoinAlertActivity target;

  @UiThread
  public AddCoinAlertActivity_ViewBinding(AddCoinAlertActivity target) {
    // The window's decor view is the search root, so the id is found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCoinAlertActivity_ViewBinding(AddCoinAlertActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.coins_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCoinAlertActivity target = this.target;
    // A second unbind finds target already null and throws instead of failing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field stops the activity from holding the view after unbinding.
    target.recyclerView = null;
  }
}
