/*
 * Passes the same four layouts and four text views, in a fixed order, to the WhatToMineActivity
 * profit tab handler for type 0 or to the revenue tab handler for any other type.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class WhatToMineClickListener2 implements View.OnClickListener {
    // selects which handler is invoked
    public final int type;
    public final WhatToMineActivity activity;
    /**
     * The four layouts and four texts keep the constructor order and reach the handlers in that
     * same order, so swapping arguments at construction changes which view each handler treats as
     * first.
     */
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final LinearLayout thirdLayout;
    public final LinearLayout fourthLayout;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fourthText;

    /**
     * Type is the last of ten arguments, after the activity, the four layouts and the four text
     * views.
     */
    public WhatToMineClickListener2(WhatToMineActivity whatToMineActivity, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, TextView textView, TextView textView2, TextView textView3, TextView textView4, int i) {
        this.type = i;
        this.activity = whatToMineActivity;
        this.firstLayout = linearLayout;
        this.secondLayout = linearLayout2;
        this.thirdLayout = linearLayout3;
        this.fourthLayout = linearLayout4;
        this.firstText = textView;
        this.secondText = textView2;
        this.thirdText = textView3;
        this.fourthText = textView4;
    }

    @Override
    public final void onClick(View view) {
        // Both branches pass an identical argument list with the clicked view last; only the
        // handler differs.
        switch (this.type) {
            case 0:
                WhatToMineActivity.onProfitTabClick(this.activity, this.firstLayout, this.secondLayout, this.thirdLayout, this.fourthLayout, this.firstText, this.secondText, this.thirdText, this.fourthText, view);
                return;
            default:
                WhatToMineActivity.onRevenueTabClick(this.activity, this.firstLayout, this.secondLayout, this.thirdLayout, this.fourthLayout, this.firstText, this.secondText, this.thirdText, this.fourthText, view);
                return;
        }
    }
}
