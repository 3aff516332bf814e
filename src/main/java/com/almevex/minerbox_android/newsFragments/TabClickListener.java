/*
 * Forwards a view click to the handleClick method of one of three tab fragments, picked by index.
 */
package com.almevex.minerbox_android.newsFragments;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class TabClickListener implements View.OnClickListener {
  public final int index;
  public final Fragment fragment;

  public TabClickListener(int index, Fragment fragment) {
    this.index = index;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    int i = index;
    Fragment fragment = this.fragment;
    // Index 0 needs an AllNewsFragment, 1 a TopNewsFragment, and anything else a
    // TwitterNewsFragment, or the cast throws ClassCastException.
    switch (i) {
      case 0:
        AllNewsFragment.handleClick((AllNewsFragment)fragment, view); return;
      case 1:
        TopNewsFragment.handleClick((TopNewsFragment)fragment, view); return;
      default:
        TwitterNewsFragment.handleClick((TwitterNewsFragment)fragment, view); return;
    }
  }
}
