/*
 * Static helpers that each take a ListeningScheduledExecutorService and pass their other arguments
 * unchanged to one of its scheduling methods, returning the ScheduledFuture that method gives
 * back. None of them adds checks, so a null executor fails at the call itself.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class j_2 {
    public static ScheduledFuture a(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long delay, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.schedule_2(runnable, delay, timeUnit);
    }

    public static ScheduledFuture b(ListeningScheduledExecutorService listeningScheduledExecutorService, Callable callable, long delay, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.schedule_3(callable, delay, timeUnit);
    }

    /**
     * c passes a period to the fixed-rate method, while d below passes a delay to the fixed-delay
     * method; their argument lists are otherwise identical.
     */
    public static ScheduledFuture c(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.scheduleAtFixedRate_2(runnable, initialDelay, period, timeUnit);
    }

    public static ScheduledFuture d(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.scheduleWithFixedDelay_2(runnable, initialDelay, delay, timeUnit);
    }
}
