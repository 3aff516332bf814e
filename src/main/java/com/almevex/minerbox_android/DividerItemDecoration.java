/*
 * Draws the given drawable as a horizontal divider under each visible RecyclerView row except the
 * last one. The divider is inset 8 dp from both sides of the list.
 */
package com.almevex.minerbox_android;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
        // 8 dp is converted to pixels. At density 2.0 the divider spans from 16 px to the list
        // width minus 16 px.
        int left = (int)(8 * parent.getContext().getResources().getDisplayMetrics().density);
        int right = parent.getWidth() - (int)(8 * parent.getContext().getResources().getDisplayMetrics().density);

        int childCount = parent.getChildCount();
        // The loop stops at childCount - 2, so the last visible child gets no line below it. With
        // 0 or 1 children the loop does not run.
        for (int i = 0; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
