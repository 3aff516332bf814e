/*
 * Routes a dialog button click to one of two static handlers, chosen by the integer fixed at
 * construction, and passes on both the dialog and the clicked button index.
 */
package com.almevex.minerbox_android;

import android.content.DialogInterface;

import com.almevex.minerbox_android.fragments.NotificationFragment;

    public final class DialogClickListener implements DialogInterface.OnClickListener {

        public final int action;

        public DialogClickListener ( int action )
        {
            this.action = action;
        }

        @Override
        public final void onClick ( DialogInterface dialog , int arg1 )
        {
            switch ( this . action )
            {
                case 0 :
                    Global . onQrDialogClick ( dialog , arg1 ) ;
                    break;
                // Action 0 is the only special case, so every other value, negative ones included,
                // ends here.
                default :

                    NotificationFragment . dismissDialog ( dialog , arg1 ) ;
                    break;
            }
        }
    }
