/*
 * Supplier holding a stripe count and a mode; get passes the count to Striped.c when the mode is 0
 * and to Striped.a otherwise.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class l_2 implements Supplier {
    public final int a;
    public final int b;

    /**
     * The count comes first and the mode second, the reverse of the field letters.
     */
    public l_2(int stripes, int mode) {
        this.a = mode;
        this.b = stripes;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        int mode = this.a;
        int stripes = this.b;
        switch (mode) {
            case 0:
                return Striped.c(stripes);
            default:
                return Striped.a(stripes);
        }
    }
}
