/*
 * Scroll listener that asks its subclass for the next page when a list's last item comes on
 * screen. When built with a ViewPager2, it turns off the pager's swipe input while the load is
 * requested. Subclasses supply the loading and last-page state and the load action, and onScrolled
 * checks them on every scroll callback. A runnable posted when scrolling goes idle restores the
 * pager's input and focus, and any new scroll state cancels it, so the pager is re-enabled only
 * after the list settles.
 */
package com.almevex.minerbox_android.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class NewsPaginationListener extends RecyclerView.OnScrollListener {

    public static final int PAGE_SIZE = 20;
    public static int PAGE_START = 1;
    /**
     * A single instance is kept so that removeCallbacks finds the same runnable that post queued.
     */
    private final Runnable runnable;
    @NonNull
    private final LinearLayoutManager layoutManager;
    private ViewPager2 pager2;

    /**
     * pager2 stays null with this constructor, and the pager handling in the scroll callbacks is skipped.
     */
    public NewsPaginationListener(@NonNull LinearLayoutManager layoutManager) {
        runnable = () -> restoreUserInput();
        this.layoutManager = layoutManager;
    }

    public NewsPaginationListener(@NonNull LinearLayoutManager layoutManager, ViewPager2 pager2) {
        runnable = () -> restoreUserInput();
        this.layoutManager = layoutManager;
        this.pager2 = pager2;
    }

    private void restoreUserInput() {
        // Dereferences pager2 without a check; it runs only through the post in
        // onScrollStateChanged, which returns early when pager2 is null.
        pager2.requestFocus();
        pager2.setUserInputEnabled(true);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (pager2 == null) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            pager2.post(runnable);
        } else {
            pager2.removeCallbacks(runnable);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // RecyclerView also calls onScrolled with zero deltas after a layout pass, so position
        // updates are reported only for vertical movement.
        if (dy != 0) {
            onPositionChanged(firstVisibleItemPosition);
        }

        if (!isLoading() && !isLastPage()) {
            // Example: 5 children shown from position 15 of 20 items gives 20 >= 20 and asks for a
            // load; a list of fewer than 20 items never does, and a first position of -1 (nothing
            // laid out) is skipped.
            if ((visibleCount + firstVisibleItemPosition) >= totalCount) {
                if (firstVisibleItemPosition >= 0 && totalCount >= NewsPaginationListener.PAGE_SIZE) {
                    if (pager2 != null) {
                        pager2.setUserInputEnabled(false);
                    }
                    loadNextPage();
                }
            }
        }
    }

    public abstract void onPositionChanged(int firstVisibleItemPosition);

    public abstract void loadNextPage();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

}
