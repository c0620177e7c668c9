/*
 * An ordered list that PlistParser fills through the package-private add and that callers read
 * back by index.
 */
package app.ui.nowplaying;

import java.util.ArrayList;
import java.util.List;

/**
 * A property-list array, as PlistParser reads it. Its items are read as dictionaries, the only
 * kind of item that the callers keep in one.
 */
public class PlistArray {
    private List<Object> items = new ArrayList<Object>();

    void add(Object item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public PlistDict get(int index) {
        // The cast throws ClassCastException for an item that is not a dictionary, such as a
        // string or a nested array.
        return (PlistDict) items.get(index);
    }
}
