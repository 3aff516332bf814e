/*
 * Captures the generic type List<String> so Gson can turn a JSON array into a list of strings.
 */
package com.almevex.minerbox_android.fragments;

import com.google.common.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
}
