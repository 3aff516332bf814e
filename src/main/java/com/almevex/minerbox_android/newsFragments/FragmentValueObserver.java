/*
 * Forwards a LiveData change, as a Boolean, to one of two handlers chosen by index.
 */
package com.almevex.minerbox_android.newsFragments;

import androidx.lifecycle.Observer;

public final class FragmentValueObserver implements Observer {
  public final int index;
  public final Object value;

  public FragmentValueObserver(Object value, int index) {
    this.index = index;
    this.value = value;
  }

  @Override
  public final void onChanged(Object s) {
    int i = index;
    Object object = value;
    // Index 0 needs a MyFeedFragment$10 value and any other index an AllNewsFragment; a
    // non-Boolean change throws ClassCastException.
    switch (i) {
      case 0:
        MyFeedFragment$10.onFlagChanged((MyFeedFragment$10)object, (Boolean)s); return;
      default:
        AllNewsFragment.onFlagChanged((AllNewsFragment)object, (Boolean)s); return;
    }
  }
}
