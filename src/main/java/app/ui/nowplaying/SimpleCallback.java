package app.ui.nowplaying;

/**
 * Implement Callback2 as a callback. It's just function as a callback which is similar with listener and event listener.
 *
 * @param <CLAZZ> Type of callback param
 */
public class SimpleCallback<CLAZZ> implements Callback2<CLAZZ> {
    /**
     * Empty by default.
     * @param resultObject the object passed to callback
     */
    public void onSuccess(CLAZZ resultObject) {

    }

    /**
     * Does nothing by default. Subclasses override it to react.
     */
    @Override
    public void onResult(CLAZZ resultObject) {

    }

    /**
     * Does nothing by default. Tasks report a failure here.
     */
    public void onFailure(CLAZZ resultObject) {

    }

}
