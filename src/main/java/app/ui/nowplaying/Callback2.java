package app.ui.nowplaying;

/**
 * Callback is just a function as a callback which is similar with listener and event listener.
 */
public interface Callback2<CLAZZ> {
    /**
     * CallbackTask calls this with itself once it finishes.
     */
    void onResult(CLAZZ resultObject);
}
