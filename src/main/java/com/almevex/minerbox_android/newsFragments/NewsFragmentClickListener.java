/*
 * Routes a click in a NewsFragment2 to one of four static handlers, so a single listener class can
 * serve several views by index.
 */
package com.almevex.minerbox_android.newsFragments;

import android.view.View;

public final class NewsFragmentClickListener implements View.OnClickListener {
  public final int index;
  public final NewsFragment2 fragment;

  public NewsFragmentClickListener(NewsFragment2 fragment, int index) {
    this.index = index;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    int i = index;
    NewsFragment2 newsFragment2 = this.fragment;
    // Indexes 0, 1 and 2 map to the primary, secondary and tertiary handlers; any other value,
    // such as 3 or -1, runs handleDefaultClick.
    switch (i) {
      case 0:
        NewsFragment2.handlePrimaryClick(newsFragment2, view); return;
      case 1:
        NewsFragment2.handleSecondaryClick(newsFragment2, view); return;
      case 2:
        NewsFragment2.handleTertiaryClick(newsFragment2, view); return;
      default:
        NewsFragment2.handleDefaultClick(newsFragment2, view); return;
    }
  }
}
