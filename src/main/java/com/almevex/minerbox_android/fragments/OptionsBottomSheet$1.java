/*
 * Captures List<String> so Gson can parse the options JSON into a list.
 */
package com.almevex.minerbox_android.fragments;

import com.google.common.reflect.TypeToken;

import java.util.List;

class OptionsBottomSheet$1 extends TypeToken<List<String>> {
   public OptionsBottomSheet$1() {
   }
}
