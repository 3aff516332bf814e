/*
 * Adds two custom drawable states, subscribed and pending subscription, to a ConstraintLayout so
 * state-list backgrounds can change with them. Their starting values come from the layout's XML
 * attributes. The setters change a flag and call refreshDrawableState, which makes the framework
 * rebuild the state set through onCreateDrawableState.
 */
package com.almevex.minerbox_android.viewAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.almevex.minerbox_android.R;

public class CustomConstraintLayout extends ConstraintLayout {

    /**
     * Single-element state sets that are merged into the view's drawable state while the matching
     * flag is on.
     */
    private static final int[] STATE_SUBSCRIBED = {R.attr.state_subscribed};

    private static final int[] STATE_PENDING_SUBSCRIPTION = {R.attr.state_pending_subscription};

    private boolean mIsSubscribed = false;

    private boolean mIsPendingSubscription = false;



    public CustomConstraintLayout(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        // Index i in the TypedArray matches ATTRS[i], so each attribute id is compared to find
        // which flag it sets. Attributes left out of the XML default to false.
        final int[] ATTRS = R.styleable.CustomConstraintLayout;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        for (int i = 0; i < ATTRS.length; i++) {
            if (ATTRS[i] == R.attr.state_subscribed)
                mIsSubscribed = a.getBoolean(i, false);
            else if (ATTRS[i] == R.attr.state_pending_subscription)
                mIsPendingSubscription = a.getBoolean(i, false);
        }
        a.recycle();
        // Applies the flags read from XML, so the first drawing already shows them.
        refreshDrawableState();
    }

    @Override
    public final int[] onCreateDrawableState(final int extraSpace) {
        // Two extra slots are reserved, one for each custom state, so merging still fits when both
        // flags are true.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (mIsSubscribed)
            View.mergeDrawableStates(drawableState, STATE_SUBSCRIBED);
        if (mIsPendingSubscription)
            View.mergeDrawableStates(drawableState, STATE_PENDING_SUBSCRIPTION);
        return drawableState;
    }

    /**
     * Replaces the flag and refreshes, so the background updates immediately.
     */
    public void setPendingSubscription(final boolean isPendingSubscription) {
        mIsPendingSubscription = isPendingSubscription;
        refreshDrawableState();
    }


    public void setSubscribed(final boolean subscribed) {
        mIsSubscribed = subscribed;
        refreshDrawableState();
    }



    @Override
    public void addOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }
}
