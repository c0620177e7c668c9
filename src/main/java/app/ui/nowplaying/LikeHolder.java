/*
 * Caches one LikeResource in static fields. init records the factory and builds the resource, and
 * get rebuilds it from that factory when the cache is null, so init must run first.
 */
package app.ui.nowplaying;

public class LikeHolder<T extends BaseEntry> extends ResourceHolderBase {

    private static LikeResource resource;
    private static ResourceProvider factory;

    public static void init(ResourceProvider factory) {
        LikeHolder.factory = factory;
        resource = (LikeResource) factory.create();
    }

    // Lazily recreates the resource from the last registered factory.
    public static LikeResource get() {
        if (resource == null) {
            init(factory);
        }
        return resource;
    }

}
