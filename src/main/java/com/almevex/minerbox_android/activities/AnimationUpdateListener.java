/*
 * Forwards each ValueAnimator frame, together with the stored view, to a static height handler in
 * WhatToMineActivity: the expand handler for type 0 and the collapse handler for any other type.
 */
package com.almevex.minerbox_android.activities;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    // selects which handler is invoked
    public final int type;
    /**
     * Passed unchanged to the handler on every animation frame.
     */
    public final View view;

    public AnimationUpdateListener(int i, View view) {
        this.type = i;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                WhatToMineActivity.animateExpandHeight(valueAnimator, this.view);
                return;
            default:
                WhatToMineActivity.animateCollapseHeight(valueAnimator, this.view);
                return;
        }
    }
}
