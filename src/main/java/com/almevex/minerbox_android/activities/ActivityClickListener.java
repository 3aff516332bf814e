/*
 * Routes a view click to a static handler on one of four activity classes, passing along one extra
 * value held since construction. The mode decides both the handler and the types that the activity
 * and the extra value are cast to.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ActivityClickListener implements View.OnClickListener {

    public final int mode;
    public final BaseActivity activity;
    /**
     * Its type must match the mode: LinearLayout for 0, String for 1, TextView for 2, String
     * otherwise.
     */
    public final Object argument;

    public ActivityClickListener(BaseActivity activity, Object argument, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        // The casts run only when the click arrives, so a wrong activity or argument type throws
        // ClassCastException at click time, not when the listener is built.
        switch (mode) {
            case 0:
                AccountsActivity.invokeRunningMessageHide((AccountsActivity)this.activity, (LinearLayout)this.argument, v);
                break;
            case 1:
                DetailsActivity.onQRCodeClick((DetailsActivity)this.activity, (String)this.argument, v);
                break;
            case 2:
                IncomeActivity.invokeHideZeroToggle((IncomeActivity)this.activity, (TextView)this.argument, v);
                break;
            default:
                ManageSubscriptionPopupActivity.openHelpLink((ManageSubscriptionPopupActivity)this.activity, (String)this.argument, v);
                break;
        }
    }
}
