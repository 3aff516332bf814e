/*
 * Dispatches clicks from the filter screen to thirteen FilterFragment handlers picked by kind:
 * values 0 to 11 select explicit cases, and any other value closes the screen. Each case ends with
 * break, which acts like return here because nothing follows the switch.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;

public final class FilterClickListener implements View.OnClickListener {

    /**
     * Fixed per instance, so each button gets its own listener with its own kind.
     */
    public final int kind;
    public final FilterFragment fragment;

    public FilterClickListener(FilterFragment fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch(this.kind)
        {
            case 0:
            FilterFragment.onAlgorithmClick(this.fragment, view);
            break;

            case 1:
            FilterFragment.onCoinClick(this.fragment, view);
            break;

            case 2:
            FilterFragment.onPoolClick(this.fragment, view);
            break;

            case 3:
            FilterFragment.onHardwareClick(this.fragment, view);
            break;

            case 4:
            FilterFragment.onSortClick(this.fragment, view);
            break;

            case 5:
            FilterFragment.onApplyClick(this.fragment, view);
            break;

            case 6:
            FilterFragment.onResetClick(this.fragment, view);
            break;

            case 7:
            FilterFragment.onBackClick(this.fragment, view);
            break;

            case 8:
            FilterFragment.onPowerClick(this.fragment, view);
            break;

            case 9:
            FilterFragment.onHashrateClick(this.fragment, view);
            break;

            case 10:
            FilterFragment.onCurrencyClick(this.fragment, view);
            break;

            case 11:
            FilterFragment.onPeriodClick(this.fragment, view);
            break;

            // The default branch also absorbs out-of-range kinds, so kind 12 and kind -1 both run
            // the close handler.
            default:
            FilterFragment.onCloseClick(this.fragment, view);
        }
    }
}
