/*
 * Sends a click on a sort control of the mining-profitability screen to the algorithm or coin sort
 * handler on WhatToMineActivity.
 */
package com.almevex.minerbox_android.activities;

import android.view.View;

public final class WhatToMineClickListener implements View.OnClickListener {
    public final int mode;
    public final WhatToMineActivity activity;

    public WhatToMineClickListener(WhatToMineActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only mode 0 sorts by algorithm; all other values sort by coin.
        switch (mode) {
            case 0 -> WhatToMineActivity.onAlgoSortClick(activity, view);
            default -> WhatToMineActivity.onCoinSortClick(activity, view);
        }
    }
}
