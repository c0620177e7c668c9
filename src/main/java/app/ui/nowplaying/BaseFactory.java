/*
 * Base for request factories: subclasses implement create and build on the protected context that
 * the constructor stored.
 */
package app.ui.nowplaying;

/**
 * Builds the ApiRequest of one backend collection on the context it was given.
 */
public abstract class BaseFactory implements ResourceProvider {

    protected ApiContext context;

    public BaseFactory(ApiContext context) {
        this.context = context;
    }

    /**
     * Each call builds a new request.
     */
    @Override
    public abstract ApiRequest create();
}
