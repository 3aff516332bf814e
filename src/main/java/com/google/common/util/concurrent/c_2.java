/*
 * Runnable that holds two objects and a mode and forwards them to a static method when run. Mode 0
 * calls AggregateFuture.x with the second object cast to a collection; any other mode calls
 * Callables.b with a Supplier and a Runnable. The constructor stores its first argument in b, and
 * run passes b first.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

public final class c_2 implements Runnable {
    public final int a;
    public final Object c;
    public final Object b;

    public c_2(Object future, Object runnable, int mode) {
        this.a = mode;
        this.b = future;
        this.c = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.a;
        Object runnable = this.c;
        Object future = this.b;
        switch (mode) {
            case 0:
                AggregateFuture.x((AggregateFuture) future, (ImmutableCollection) runnable);
                return;
            default:
                Callables.b((Supplier) future, (Runnable) runnable);
                return;
        }
    }
}
