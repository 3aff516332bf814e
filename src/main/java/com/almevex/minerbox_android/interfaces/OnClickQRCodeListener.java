/*
 * Declares a factory that turns a URL string into a View click handler.
 */
package com.almevex.minerbox_android.interfaces;

import android.view.View;

public interface OnClickQRCodeListener {

    View.OnClickListener onClickQrCodeScanner(String url);
}
