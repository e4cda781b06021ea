/*
 * Static helpers that each take a ListeningScheduledExecutorService and pass one scheduling call,
 * with the same arguments, to its schedule_3, scheduleAtFixedRate_2, scheduleWithFixedDelay_2 or
 * schedule_2 method. The result comes back as a raw ScheduledFuture.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class b_2 {

public static ScheduledFuture $default$schedule(ListeningScheduledExecutorService service,
    Runnable command, long delay, TimeUnit unit) {
    return service.schedule_3(command, delay, unit);
}

public static ScheduledFuture $default$scheduleAtFixedRate(ListeningScheduledExecutorService service,
    Runnable command, long initialDelay, long period, TimeUnit unit) {
    return service.scheduleAtFixedRate_2(command, initialDelay, period, unit);
}

public static ScheduledFuture $default$scheduleWithFixedDelay(ListeningScheduledExecutorService service,
    Runnable command, long initialDelay, long delay, TimeUnit unit) {
    return service.scheduleWithFixedDelay_2(command, initialDelay, delay, unit);
}

/**
 * The Callable overload of the Runnable helper above. Java chooses between them by the static type
 * of the second argument.
 */
public static ScheduledFuture $default$schedule(ListeningScheduledExecutorService service,
    Callable callable, long delay, TimeUnit unit) {
    return service.schedule_2(callable, delay, unit);
}
}
