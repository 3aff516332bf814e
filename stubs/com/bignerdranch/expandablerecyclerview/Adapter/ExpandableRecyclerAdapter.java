// Stand-in for com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter (expandablerecyclerview
// 1.x API, not served), on androidx RecyclerView, written from this app's adapters. It shows a list of
// ParentObjects; expanding a parent inserts its children below it and collapsing removes them again.
// A parent toggles on onParentItemClickListener(position), on a click of the view set with
// setCustomParentAnimationViewId (the arrow, which turns to show the state), and, when
// setParentAndIconExpandOnClick(true) or no arrow is set, on a click of the whole parent row.
// mItemList is the flat list that the RecyclerView shows: parents and the children of expanded ones.
package com.bignerdranch.expandablerecyclerview.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private static final long DEFAULT_ROTATE_DURATION_MS = 200;
    private static final float EXPANDED_ROTATION = 180f;
    private static final Object PAYLOAD_EXPANSION = new Object();

    protected Context mContext;
    protected List<ParentObject> mParentItemList;
    protected List<Object> mItemList;

    /** The parents that are expanded, with how many children each put into mItemList. */
    private final Map<Object, Integer> mExpandedChildCounts = new IdentityHashMap<>();
    private int mCustomParentAnimationViewId = View.NO_ID;
    private long mAnimationDuration;
    private boolean mParentAndIconExpandOnClick;

    public ExpandableRecyclerAdapter(Context context, List<ParentObject> parentItemList) {
        mContext = context;
        mParentItemList = parentItemList != null ? parentItemList : new ArrayList<>();
        mItemList = new ArrayList<>(mParentItemList);
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, Object parentObject);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childObject);

    /** The id of the view in a parent row (an arrow) that toggles the parent and turns with its state. */
    public void setCustomParentAnimationViewId(int customParentAnimationViewId) {
        mCustomParentAnimationViewId = customParentAnimationViewId;
    }

    /** Turns the arrow over the default time instead of at once. */
    public void setParentClickableViewAnimationDefaultDuration() {
        mAnimationDuration = DEFAULT_ROTATE_DURATION_MS;
    }

    /** Whether a click anywhere on a parent row toggles it too, not only one on the arrow. */
    public void setParentAndIconExpandOnClick(boolean parentAndIconExpandOnClick) {
        mParentAndIconExpandOnClick = parentAndIconExpandOnClick;
    }

    /**
     * Expands or collapses the parent at this position of mItemList; a position that holds a child,
     * or none, is left alone.
     */
    public void onParentItemClickListener(int position) {
        if (position < 0 || position >= mItemList.size()) {
            return;
        }
        Object item = mItemList.get(position);
        if (!(item instanceof ParentObject)) {
            return;
        }
        if (mExpandedChildCounts.containsKey(item)) {
            collapseParent(position, item);
        } else {
            expandParent(position, (ParentObject) item);
        }
    }

    private void expandParent(int position, ParentObject parent) {
        List<Object> children = parent.getChildObjectList();
        if (children == null) {
            return;
        }
        mItemList.addAll(position + 1, children);
        mExpandedChildCounts.put(parent, children.size());
        notifyItemChanged(position, PAYLOAD_EXPANSION);
        if (!children.isEmpty()) {
            notifyItemRangeInserted(position + 1, children.size());
        }
    }

    private void collapseParent(int position, Object parent) {
        int count = mExpandedChildCounts.remove(parent);
        count = Math.min(count, mItemList.size() - position - 1);
        for (int i = 0; i < count; i++) {
            mItemList.remove(position + 1);
        }
        notifyItemChanged(position, PAYLOAD_EXPANSION);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) instanceof ParentObject ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            return onCreateParentViewHolder(viewGroup);
        }
        return onCreateChildViewHolder(viewGroup);
    }

    /** A parent re-bound because it was toggled turns its arrow over the animation time. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        View arrow = holder instanceof ParentViewHolder ? findArrow((ParentViewHolder) holder) : null;
        float before = arrow != null ? arrow.getRotation() : 0f;
        onBindViewHolder(holder, position);
        if (arrow != null && payloads.contains(PAYLOAD_EXPANSION) && mAnimationDuration > 0) {
            float after = arrow.getRotation();
            arrow.setRotation(before);
            arrow.animate().rotation(after).setDuration(mAnimationDuration).start();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mItemList.get(position);
        if (item instanceof ParentObject) {
            PVH parentViewHolder = (PVH) holder;
            bindParentClicks(parentViewHolder, mExpandedChildCounts.containsKey(item));
            onBindParentViewHolder(parentViewHolder, position, item);
        } else {
            onBindChildViewHolder((CVH) holder, position, item);
        }
    }

    private void bindParentClicks(final ParentViewHolder holder, boolean expanded) {
        View.OnClickListener toggle = v -> onParentClick(holder);
        View arrow = findArrow(holder);
        if (arrow != null) {
            arrow.animate().cancel();
            arrow.setRotation(expanded ? EXPANDED_ROTATION : 0f);
            arrow.setOnClickListener(toggle);
        }
        if (arrow == null || mParentAndIconExpandOnClick) {
            holder.itemView.setOnClickListener(toggle);
        } else if (arrow != holder.itemView) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    private View findArrow(ParentViewHolder holder) {
        return mCustomParentAnimationViewId == View.NO_ID ? null
                : holder.itemView.findViewById(mCustomParentAnimationViewId);
    }

    private void onParentClick(ParentViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            onParentItemClickListener(position);
        }
    }
}
