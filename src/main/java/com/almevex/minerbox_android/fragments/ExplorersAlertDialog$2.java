/*
 * Captures Map<String, String> so Gson can parse details JSON into a map.
 */
package com.almevex.minerbox_android.fragments;

import com.google.common.reflect.TypeToken;

import java.util.Map;

class ExplorersAlertDialog$2 extends TypeToken<Map<String, String>> {
   public ExplorersAlertDialog$2() {
   }
}
