// Stand-in for com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder (expandablerecyclerview
// 1.x API, not served): the view holder of a parent row of an ExpandableRecyclerAdapter.
package com.bignerdranch.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ParentViewHolder extends RecyclerView.ViewHolder {

    public ParentViewHolder(View itemView) {
        super(itemView);
    }
}
