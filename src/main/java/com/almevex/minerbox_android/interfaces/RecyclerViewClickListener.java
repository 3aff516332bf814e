/*
 * Declares a click callback given the clicked view and its position.
 */
package com.almevex.minerbox_android.interfaces;

import android.view.View;

public interface RecyclerViewClickListener {

    void onClick(View view, int position);
}
