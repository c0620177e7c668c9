/*
 * Caches one InstallationResource in static state. init stores the factory and builds the
 * resource, and get rebuilds the resource from that factory whenever the cached one is null. For
 * this reason init must be called before get.
 */
package app.ui.nowplaying;

public class InstallationHolder<T extends BaseEntry> extends ResourceHolderBase {

    private static InstallationResource resource;
    private static ResourceProvider factory;

    public static void init(ResourceProvider factory) {
        InstallationHolder.factory = factory;
        resource = (InstallationResource) factory.create();
    }

    // Lazily recreates the resource from the last registered factory.
    public static InstallationResource get() {
        if (resource == null) {
            init(factory);
        }
        return resource;
    }

}
