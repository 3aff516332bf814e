/*
 * Captures List<PoolPayout> as a Gson type token so payout JSON parses into PoolPayout objects.
 */
package com.almevex.minerbox_android.fragments;

import com.google.gson.reflect.TypeToken;
import com.almevex.minerbox_android.models.PoolPayout;

import java.util.List;

class ListWithDateFilterFragment$2 extends TypeToken<List<PoolPayout>> {
   public ListWithDateFilterFragment$2() {
   }
}
