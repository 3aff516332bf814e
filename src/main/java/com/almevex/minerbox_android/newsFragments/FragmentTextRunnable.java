/*
 * Defers a text update to one of three fragment types, picking the target by index so one Runnable
 * class serves every tab.
 */
package com.almevex.minerbox_android.newsFragments;

import androidx.fragment.app.Fragment;

public final class FragmentTextRunnable implements Runnable {
  public final int index;
  public final Fragment fragment;
  public final String text;

  public FragmentTextRunnable(int index, Fragment fragment, String text) {
    this.index = index;
    this.fragment = fragment;
    this.text = text;
  }

  @Override
  public final void run() {
    int i = index;
    String str = text;
    Fragment fragment = this.fragment;
    // Index 0 expects a MyFeedFragment, 1 a TopNewsFragment, and anything else a
    // TwitterNewsFragment; a mismatched fragment throws ClassCastException.
    switch (i) {
      case 0:
        MyFeedFragment.applyText((MyFeedFragment)fragment, str); return;
      case 1:
        TopNewsFragment.applyText((TopNewsFragment)fragment, str); return;
      default:
        TwitterNewsFragment.applyText((TwitterNewsFragment)fragment, str); return;
    }
  }
}
