/*
 * Scroll listener that reports the first visible position on every scroll callback. It asks the
 * subclass for another page once the last item is on screen, unless a load is running, the last
 * page was reached, or the list holds fewer than 300 items.
 */
package com.almevex.minerbox_android.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationListener extends RecyclerView.OnScrollListener {

    public static final int PAGE_SIZE = 300;
    public static int PAGE_START = 1;
    @NonNull
    private final LinearLayoutManager layoutManager;

    public PaginationListener(@NonNull LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Runs even when dy is 0, as in the callback RecyclerView makes after a layout pass.
        onPositionChanged(firstVisibleItemPosition);

        if (!isLoading() && !isLastPage()) {
            // Example: 10 children from position 290 of 300 items give 300 >= 300, so a load is
            // asked for.
            if ((visibleCount + firstVisibleItemPosition) >= totalCount) {
                if (firstVisibleItemPosition >= 0 && totalCount >= PaginationListener.PAGE_SIZE) {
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
