/*
 * Gives the holder a new AccessLogResource bound to the context supplied at construction.
 */
package app.ui.nowplaying;

public class AccessLogApiFactory extends BaseFactory {

    public AccessLogApiFactory(ApiContext context) {
        super(context);
    }

    @Override
    public ApiRequest create() {
        return new AccessLogResource(context);
    }
}
