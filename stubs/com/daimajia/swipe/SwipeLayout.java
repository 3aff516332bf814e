// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout, not served), written from this app's
// adapters: a FrameLayout whose last child is the surface and whose child before it is the bottom view.
// The bottom view sits against the right edge; opening slides the surface left by the bottom view's width,
// by a horizontal swipe or by open(), and close() or a swipe back slides it home. Listeners hear the start,
// the moves and the end of each change; setSwipeEnabled(false) turns the swipe off.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /** What a swipe layout tells its listeners. */
    public interface SwipeListener {
        /**
         * Unlike the library's SwipeListener, this interface has no onHandRelease callback, so a
         * listener here never hears the finger lift; it hears only the onOpen or onClose that
         * follows.
         */
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);
    }

    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final int mTouchSlop;
    private boolean mSwipeEnabled = true;
    private boolean mOpen;
    private boolean mHidBottom;
    private float mOffset;
    private boolean mDragging;
    private boolean mDragOpens;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mSwipeListeners.remove(listener);
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    /** The surface: the last child. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The bottom view: the child before the surface. */
    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    /** Slides the bottom view into sight. */
    public void open() {
        // The surface jumps straight to the open offset in this stub, with no animation, unlike
        // the library's open(), which slides it there smoothly by default.
        if (mOpen && !mDragging) {
            return;
        }
        dispatchStartOpen();
        mOpen = true;
        setOffset(-getDragDistance());
        dispatchOpen();
    }

    /** Slides the surface back over the bottom view. */
    public void close() {
        // Like open(), this stub sets the closed offset at once, where the library's close()
        // animates the surface back by default.
        if (!mOpen && !mDragging && mOffset == 0) {
            return;
        }
        dispatchStartClose();
        mOpen = false;
        setOffset(0);
        dispatchClose();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int width = bottomView.getMeasuredWidth();
            int end = right - left - getPaddingRight();
            // This stub lays the bottom view only against the right edge and drags only leftwards,
            // unlike the library, which also supports bottom views on the left, top and bottom
            // edges.
            bottomView.layout(end - width, bottomView.getTop(), end, bottomView.getBottom());
        }
        if (!mDragging) {
            applyOffset(mOpen ? -getDragDistance() : 0);
        }
    }

    private void setOffset(float offset) {
        applyOffset(offset);
        View surface = getSurfaceView();
        int left = surface == null ? 0 : surface.getLeft() + (int) offset;
        int top = surface == null ? 0 : surface.getTop();
        for (SwipeListener listener : listeners()) {
            listener.onUpdate(this, left, top);
        }
    }

    private void applyOffset(float offset) {
        mOffset = offset;
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        // While closed the bottom view is hidden, so it takes no touch through the surface.
        View bottom = getBottomView();
        if (bottom != null) {
            if (offset == 0 && bottom.getVisibility() == VISIBLE) {
                bottom.setVisibility(INVISIBLE);
                mHidBottom = true;
            } else if (offset != 0 && mHidBottom) {
                bottom.setVisibility(VISIBLE);
                mHidBottom = false;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && shouldStartDrag(ev)) {
                    beginDrag();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    endDrag();
                    return true;
                }
                return false;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && shouldStartDrag(ev)) {
                    beginDrag();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    float distance = getDragDistance();
                    float offset = Math.max(-distance, Math.min(0, mStartOffset + ev.getX() - mDownX));
                    setOffset(offset);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    endDrag();
                    return true;
                }
                super.onTouchEvent(ev);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = mOffset;
        mDragging = false;
    }

    /** A move starts a drag when it is mostly horizontal, past the slop, and towards the other state. */
    private boolean shouldStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (getDragDistance() == 0 || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        return mOpen ? dx > 0 : dx < 0;
    }

    private void beginDrag() {
        mDragging = true;
        mDragOpens = !mOpen;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (mDragOpens) {
            dispatchStartOpen();
        } else {
            dispatchStartClose();
        }
    }

    /** On release the layout settles open when more than half the bottom view shows. */
    private void endDrag() {
        mDragging = false;
        boolean open = -mOffset > getDragDistance() / 2f;
        mOpen = open;
        setOffset(open ? -getDragDistance() : 0);
        if (open) {
            dispatchOpen();
        } else {
            dispatchClose();
        }
    }

    private List<SwipeListener> listeners() {
        return new ArrayList<>(mSwipeListeners);
    }

    private void dispatchStartOpen() {
        for (SwipeListener listener : listeners()) {
            listener.onStartOpen(this);
        }
    }

    private void dispatchOpen() {
        for (SwipeListener listener : listeners()) {
            listener.onOpen(this);
        }
    }

    private void dispatchStartClose() {
        for (SwipeListener listener : listeners()) {
            listener.onStartClose(this);
        }
    }

    private void dispatchClose() {
        for (SwipeListener listener : listeners()) {
            listener.onClose(this);
        }
    }
}
