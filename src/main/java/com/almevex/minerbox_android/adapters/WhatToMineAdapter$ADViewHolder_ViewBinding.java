/*
 * Wires the five views of an ad row into an ADViewHolder and later clears them. The constructor
 * looks up each view by its resource id in the source view and checks its type. A view that is
 * missing or of the wrong type makes the lookup fail with a message naming the field. unbind works
 * once: it nulls target first, so a second call hits the check and throws IllegalStateException.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevex.minerbox_android.R;

public class WhatToMineAdapter$ADViewHolder_ViewBinding implements Unbinder {
  private WhatToMineAdapter.ADViewHolder target;

  @UiThread
  public WhatToMineAdapter$ADViewHolder_ViewBinding(WhatToMineAdapter.ADViewHolder target,
      View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
    target.shortDescription = Utils.findRequiredViewAsType(source, R.id.description_short, "field 'shortDescription'", TextView.class);
    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.cta_button, "field 'ctaButton'", TextView.class);
    target.closeAD = Utils.findRequiredViewAsType(source, R.id.close_ad, "field 'closeAD'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhatToMineAdapter.ADViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes any later unbind call fail at the
    // null check above.
    this.target = null;

    target.thumbnail = null;
    target.adTitle = null;
    target.shortDescription = null;
    target.ctaButton = null;
    target.closeAD = null;
  }
}
