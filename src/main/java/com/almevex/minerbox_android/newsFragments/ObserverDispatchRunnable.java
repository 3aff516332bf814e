/*
 * Calls runPosted on one of four observer types, chosen by index, so an observer's work can be run
 * later as a Runnable.
 */
package com.almevex.minerbox_android.newsFragments;

import androidx.lifecycle.Observer;

public final class ObserverDispatchRunnable implements Runnable {
  public ObserverDispatchRunnable(Observer observer, int index) {
    this.index = index;
    this.observer = observer;
  }

  public final int index;
  public final Observer observer;
  @Override
  public final void run() {
    int i = index;
    Observer obj = observer;
    // The observer must match its index: 0 is AllNewsFragment$3, 1 is MyFeedFragment$3, 2 is
    // TopNewsFragment$3, and anything else is TwitterNewsFragment$3; otherwise the cast throws
    // ClassCastException.
    switch (i) {
      case 0:
        AllNewsFragment$3.runPosted((AllNewsFragment$3)obj); return;
      case 1:
        MyFeedFragment$3.runPosted((MyFeedFragment$3)obj); return;
      case 2:
        TopNewsFragment$3.runPosted((TopNewsFragment$3)obj); return;
      default:
        TwitterNewsFragment$3.runPosted((TwitterNewsFragment$3)obj); return;
    }
  }
}
