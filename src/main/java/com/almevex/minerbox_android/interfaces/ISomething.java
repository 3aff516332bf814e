/*
 * Declares one callback method with no arguments and no result.
 */
package com.almevex.minerbox_android.interfaces;

public interface ISomething {

    void doSomething();
}
