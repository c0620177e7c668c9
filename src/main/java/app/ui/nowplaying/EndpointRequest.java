/*
 * Gives an ApiRequest its endpoint object, either built by reflection from a class or taken
 * ready-made, and binds it to the request's context before endpoint() hands it out.
 */
package app.ui.nowplaying;

/**
 * An ApiRequest on the endpoint class T, of which it makes its own instance on the given context.
 */
public abstract class EndpointRequest<T extends BaseApi> extends ApiRequest {

    protected T api;

    public EndpointRequest(ApiContext context, Class<T> endpointClass) {
        try {
            api = endpointClass.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(endpointClass + " needs a public constructor without arguments", e);
        }
        // The context is set only after construction, so the constructor of T cannot use it.
        api.context = context;
    }

    /**
     * For a model with no endpoint class of its own.
     */
    EndpointRequest(ApiContext context, T api) {
        this.api = api;
        api.context = context;
    }

    @Override
    BaseApi endpoint() {
        return api;
    }
}
