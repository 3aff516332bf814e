/*
 * Starts an AnimatedVectorDrawable when run, letting the start be posted for later execution.
 */
package com.almevex.minerbox_android.activities;

import android.graphics.drawable.AnimatedVectorDrawable;

public final class SplashAnimationRunnable implements Runnable {

    public final int mode;
    public final AnimatedVectorDrawable drawable;

    public SplashAnimationRunnable(AnimatedVectorDrawable drawable, int mode) {
        this.mode = mode;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        // Both branches start the drawable, so the mode has no effect here.
        switch (mode) {
            case 0 -> drawable.start();
            default -> drawable.start();
        }
    }
}
