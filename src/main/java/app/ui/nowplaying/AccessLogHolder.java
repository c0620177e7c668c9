/*
 * Keeps one shared AccessLogResource in static fields. init must run with a factory before get is
 * called, because get rebuilds the resource from the stored factory, and a null factory throws on
 * create().
 */
package app.ui.nowplaying;

public class AccessLogHolder<T extends BaseEntry> extends ResourceHolderBase {

    private static AccessLogResource resource;
    private static ResourceProvider factory;

    public static void init(ResourceProvider factory) {
        AccessLogHolder.factory = factory;
        resource = (AccessLogResource) factory.create();
    }

    // Lazily recreates the resource from the last registered factory.
    public static AccessLogResource get() {
        if (resource == null) {
            init(factory);
        }
        return resource;
    }

}
