/*
 * Handles a swipe-to-refresh gesture by calling handleRefresh on one of four tab fragments, chosen
 * by index.
 */
package com.almevex.minerbox_android.newsFragments;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class TabRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  public final int index;
  public final Fragment fragment;

  public TabRefreshListener(int index, Fragment fragment) {
    this.index = index;
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh() {
    int i = index;
    Fragment fragment = this.fragment;
    // The order differs from ViewPagerAdapter's page positions: here 0 is AllNewsFragment, 1 is
    // MyFeedFragment, 2 is TopNewsFragment and anything else is TwitterNewsFragment, so pass this
    // index, not a tab position.
    switch (i) {

      case 0:
        AllNewsFragment.handleRefresh((AllNewsFragment)fragment); return;
      case 1:
        MyFeedFragment.handleRefresh((MyFeedFragment)fragment); return;
      case 2:
        TopNewsFragment.handleRefresh((TopNewsFragment)fragment); return;
      default:
        TwitterNewsFragment.handleRefresh((TwitterNewsFragment)fragment); return;
    }
  }
}
