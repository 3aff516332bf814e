/*
 * Routes a click on a MyFeedFragment view to one of two static handlers, chosen by the index given
 * at construction.
 */
package com.almevex.minerbox_android.newsFragments;

import android.view.View;

public final class MyFeedClickListener implements View.OnClickListener {
  public final int index;
  public final MyFeedFragment fragment;

  public MyFeedClickListener(MyFeedFragment fragment, int index) {
    this.index = index;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    int i = index;
    MyFeedFragment fragment = this.fragment;
    // Only index 0 reaches handlePrimaryClick; every other value, negative included, falls to
    // handleDefaultClick.
    switch (i) {
      case 0:
        MyFeedFragment.handlePrimaryClick(fragment, view); return;
      default:
        MyFeedFragment.handleDefaultClick(fragment, view); return;
    }
  }
}
