/*
 * Callbacks reporting a named task's success, with JSON text, or its failure.
 */
package com.almevex.minerbox_android.interfaces;

public interface OnTaskCompleted {
    void onTaskCompleted(String task, String resultInJson);

    void onTaskFailed(String task);
}
