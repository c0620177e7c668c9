/*
 * Null-safe emptiness checks for any Collection, so callers need no separate null test; hasItems
 * is exactly the negation of isEmpty.
 */
package app.ui.nowplaying;

import java.util.Collection;

/**
 * Null-safe checks on lists.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * True when the collection holds at least one element.
     */
    public static boolean hasItems(Collection<?> list) {
        return !isEmpty(list);
    }
}
