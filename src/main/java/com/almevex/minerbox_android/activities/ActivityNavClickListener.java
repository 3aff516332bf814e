/*
 * Routes a view click to a static handler on one of nine activity classes, chosen by mode, so a
 * single listener class can serve buttons across many screens.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class ActivityNavClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Must be an instance of the activity class that the mode casts it to; a mismatch throws
     * ClassCastException on click.
     */
    public final AppCompatActivity activity;

    public ActivityNavClickListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Modes 0 to 7 each name one handler; 8 and any other value fall through to
        // WorkersGroupsActivity's sort-arrow handler.
        switch (mode) {
            case 0 -> AddAccountActivity.onSubmitClick((AddAccountActivity) activity, v);
            case 1 -> CoinInfoActivity.invokeDetailClick((CoinInfoActivity) activity, v);
            case 2 -> EditAccountActivity.onCopyEmptyClick((EditAccountActivity) activity, v);
            case 3 -> IncomeActivity.invokeAddAccountClick((IncomeActivity) activity, v);
            case 4 -> LoginActivity.hideError((LoginActivity) activity, v);
            case 5 -> SignUpActivity.onRegisterClick((SignUpActivity) activity, v);
            case 6 -> SplashActivity.onRetryClick((SplashActivity) activity, v);
            case 7 -> WorkersActivity.onSortArrowClick((WorkersActivity) activity, v);
            default -> WorkersGroupsActivity.onSortArrowClick((WorkersGroupsActivity) activity, v);
        }
    }
}
