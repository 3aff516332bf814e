/*
 * Forwards a click to one of two static WhatToMineAdapter.ADViewHolder handlers, which receive
 * only the view: code 0 reaches onAdClick and any other code reaches onCloseAdClick.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

public final class AdClickListener implements View.OnClickListener {
    public final int type;

    public AdClickListener(final int type) {
        this.type = type;
    }

    @Override
    public void onClick(final View v) {
        switch (type) {
            case 0: WhatToMineAdapter.ADViewHolder.onAdClick(v); break;
            default: WhatToMineAdapter.ADViewHolder.onCloseAdClick(v);
        }
    }
}
