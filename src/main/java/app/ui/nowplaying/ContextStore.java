package app.ui.nowplaying;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a context together with a map of named values.
 */
public class ContextStore {
    final Context context;
    /**
     * Plain HashMap with no synchronization. Holds values of any type.
     */
    final Map<String, Object> params = new HashMap();

    public ContextStore(Context context) {
        this.context = context;
    }
}
