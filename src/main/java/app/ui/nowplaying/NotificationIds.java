/*
 * Hands out ids from one atomic counter, so concurrent callers never get the same id.
 */
package app.ui.nowplaying;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for posted notifications, so that each message gets its own notification.
 */
public final class NotificationIds {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private NotificationIds() {
    }

    /**
     * A new id on each call within the process, counting up from 1.
     */
    public static int nextId() {
        // The value before the increment is returned, so the first call gives 1 and the second
        // gives 2.
        return NEXT.getAndIncrement();
    }
}
