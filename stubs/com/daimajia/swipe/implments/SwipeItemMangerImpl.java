// Stand-in for the item manager of AndroidSwipeLayout (not served), written from this app's adapters: it
// remembers which positions are open (one at a time in Single mode, the default), keeps the swipe layouts
// bound to positions in step when rows are re-bound, and closes them on request. In Single mode
// getOpenItems() holds one entry, the open position or INVALID_POSITION.
package com.daimajia.swipe.implments;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Open state lives only in mOpenPosition (Single) or mOpenPositions (Multiple), and the shown
 * layouts are told about it. bindView hooks one shared listener onto each layout the first time
 * the layout is seen, and it sets mBinding so that the open or close calls it makes itself do not
 * feed back into that state. Unlike the library's manager, which works through its adapter and
 * redraws rows through a data-set change, this stub takes no adapter and opens or closes the bound
 * layouts directly.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    public static final int INVALID_POSITION = -1;

    private Attributes.Mode mMode = Attributes.Mode.Single;
    private int mOpenPosition = INVALID_POSITION;
    private final Set<Integer> mOpenPositions = new LinkedHashSet<>();
    private final Map<SwipeLayout, Integer> mShownLayouts = new LinkedHashMap<>();
    private boolean mBinding;

    private final SwipeLayout.SwipeListener mStateListener = new SimpleSwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (!mBinding && mMode == Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = mShownLayouts.get(layout);
            if (!mBinding && position != null) {
                markOpen(position);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = mShownLayouts.get(layout);
            if (!mBinding && position != null) {
                markClosed(position);
            }
        }
    };

    public SwipeItemMangerImpl() {
    }

    /** Ties a row's swipe layout to its position and shows the position's open state. */
    public void bindView(SwipeLayout layout, int position) {
        if (!mShownLayouts.containsKey(layout)) {
            layout.addSwipeListener(mStateListener);
        }
        mShownLayouts.put(layout, position);
        mBinding = true;
        try {
            if (isOpen(position)) {
                layout.open();
            } else {
                layout.close();
            }
        } finally {
            mBinding = false;
        }
    }

    private void markOpen(int position) {
        if (mMode == Attributes.Mode.Single) {
            mOpenPosition = position;
        } else {
            mOpenPositions.add(position);
        }
    }

    private void markClosed(int position) {
        if (mMode == Attributes.Mode.Single) {
            if (mOpenPosition == position) {
                mOpenPosition = INVALID_POSITION;
            }
        } else {
            mOpenPositions.remove(position);
        }
    }

    @Override
    public void openItem(int position) {
        markOpen(position);
        for (SwipeLayout layout : new ArrayList<>(mShownLayouts.keySet())) {
            Integer shown = mShownLayouts.get(layout);
            if (shown != null && shown == position) {
                layout.open();
            }
        }
    }

    @Override
    public void closeItem(int position) {
        markClosed(position);
        for (SwipeLayout layout : new ArrayList<>(mShownLayouts.keySet())) {
            Integer shown = mShownLayouts.get(layout);
            if (shown != null && shown == position) {
                layout.close();
            }
        }
    }

    @Override
    public void closeAllExcept(SwipeLayout keep) {
        for (SwipeLayout layout : new ArrayList<>(mShownLayouts.keySet())) {
            if (layout != keep) {
                layout.close();
            }
        }
    }

    @Override
    public void closeAllItems() {
        mOpenPosition = INVALID_POSITION;
        mOpenPositions.clear();
        for (SwipeLayout layout : new ArrayList<>(mShownLayouts.keySet())) {
            layout.close();
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        if (mMode == Attributes.Mode.Single) {
            return Collections.singletonList(mOpenPosition);
        }
        return new ArrayList<>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (Map.Entry<SwipeLayout, Integer> entry : mShownLayouts.entrySet()) {
            if (isOpen(entry.getValue())) {
                open.add(entry.getKey());
            }
        }
        return open;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        if (mShownLayouts.remove(layout) != null) {
            layout.removeSwipeListener(mStateListener);
        }
    }

    @Override
    public boolean isOpen(int position) {
        if (mMode == Attributes.Mode.Single) {
            return position != INVALID_POSITION && mOpenPosition == position;
        }
        return mOpenPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mMode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        mOpenPosition = INVALID_POSITION;
        mOpenPositions.clear();
        for (SwipeLayout layout : new ArrayList<>(mShownLayouts.keySet())) {
            layout.close();
        }
    }
}
