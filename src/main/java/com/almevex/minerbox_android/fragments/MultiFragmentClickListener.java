/*
 * Maps a click to one of eight static handlers in eight classes, with kind picking both the
 * handler and the cast applied to the Object target. Each instance must be created with the target
 * type its kind expects, because a wrong pairing fails only when the click arrives.
 */
package com.almevex.minerbox_android.fragments;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class MultiFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiFragmentClickListener(Object target, int kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {

        switch (kind) {
            case 0:
                AnalyticsFragment.onAnalyticsClick((AnalyticsFragment) target, view);
            return;
            case 1:
                ExplorersAlertDialog.onCloseClick((ExplorersAlertDialog) target, view);
            return;
            case 2:
                GraphSettingFragment.onSaveClick((GraphSettingFragment) target, view);
            return;
            case 3:
                // Unlike the other kinds, the target here is the AlertDialog itself. The handler
                // lives on ListWithDateFilterFragment but receives no fragment.
                ListWithDateFilterFragment.onDialogCancelClick((AlertDialog) target, view);
            return;
            case 4:
                OptionsBottomSheet.onOptionClick((OptionsBottomSheet) target, view);
            return;
            case 5:
                RequestNewFeatureFragment.onSendClick((RequestNewFeatureFragment) target, view);
            return;
            case 6:
                TypeListDialog.onCloseClick((TypeListDialog) target, view);
            return;
            // Kind 7 and every unlisted value go to the add-wallet handler.
            default:
                WalletInfoFragment.onAddWalletClick((WalletInfoFragment) target, view);
        }
    }
}
