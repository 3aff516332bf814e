/*
 * Captures the type List<String> so Gson can parse explorer JSON into a list.
 */
package com.almevex.minerbox_android.fragments;

import com.google.common.reflect.TypeToken;

import java.util.List;

class ExplorersAlertDialog$1 extends TypeToken<List<String>> {
   public ExplorersAlertDialog$1() {
   }
}
