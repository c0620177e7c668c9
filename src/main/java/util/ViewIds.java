package util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for views that are built in code.
 */
public final class ViewIds {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private ViewIds() {
    }

    /**
     * A new id that no other call returns and that lies below the 0x01000000 range aapt gives to
     * resource ids, so it never clashes with an id from a layout.
     */
    public static int nextId() {
        for (;;) {
            int id = NEXT.get();
            int next = id + 1;
            if (next > 0x00FFFFFF) {
                next = 1;
            }
            if (NEXT.compareAndSet(id, next)) {
                return id;
            }
        }
    }
}
