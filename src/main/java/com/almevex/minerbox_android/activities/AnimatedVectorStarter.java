/*
 * Starts an AnimatedVectorDrawableCompat when run, so the start can be posted to a view or handler
 * rather than called at once.
 */
package com.almevex.minerbox_android.activities;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class AnimatedVectorStarter implements Runnable {

    public final int mode;
    public final AnimatedVectorDrawableCompat drawable;

    public AnimatedVectorStarter(AnimatedVectorDrawableCompat drawable, int mode) {
        this.mode = mode;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        // Both branches call start(), so the mode does not change the behaviour.
        switch (mode) {
            case 0 -> drawable.start();
            default -> drawable.start();
        }
    }
}
