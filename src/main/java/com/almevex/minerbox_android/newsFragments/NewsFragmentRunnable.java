/*
 * Runs one of four static NewsFragment2 tasks, chosen by the index fixed at construction, each
 * time run() is called.
 */
package com.almevex.minerbox_android.newsFragments;

public final class NewsFragmentRunnable implements Runnable {
  public final int index;
  public final NewsFragment2 fragment;

  public NewsFragmentRunnable(NewsFragment2 fragment, int index) {
    this.index = index;
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    int i = index;
    NewsFragment2 newsFragment = this.fragment;
    // Indexes 0 to 2 pick the primary, secondary and tertiary tasks; every other value runs
    // runDefaultTask.
    switch (i) {
      case 0:
        NewsFragment2.runPrimaryTask(newsFragment); return;
      case 1:
        NewsFragment2.runSecondaryTask(newsFragment); return;
      case 2:
        NewsFragment2.runTertiaryTask(newsFragment); return;
      default:
        NewsFragment2.runDefaultTask(newsFragment); return;
    }
  }
}
