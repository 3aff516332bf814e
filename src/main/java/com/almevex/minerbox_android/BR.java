/*
 * Fixed integer ids, 0 to 8, for data-binding variables; DataBinderMapperImpl maps the same
 * numbers back to these names.
 */
package com.almevex.minerbox_android;

public class BR {
    public static final int _all = 0;
    public static final int balance = 1;
    public static final int coin = 2;
    public static final int context = 3;
    public static final int details = 4;
    public static final int hsUnit = 5;
    public static final int payout = 6;
    public static final int pool = 7;
    public static final int worker = 8;
}
