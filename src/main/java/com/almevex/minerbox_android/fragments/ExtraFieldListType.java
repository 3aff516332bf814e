/*
 * Gson type token for ArrayList<ExtraField>, used to parse each type's fields.
 */
package com.almevex.minerbox_android.fragments;

import com.google.common.reflect.TypeToken;
import com.almevex.minerbox_android.models.ExtraField;

import java.util.ArrayList;

class ExtraFieldListType extends TypeToken<ArrayList<ExtraField>> {
}
