/*
 * A plain map from method key to route; registering the same key again replaces the earlier route,
 * and an unknown key gives null.
 */
package app.ui.nowplaying;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of one endpoint, each under the key "<modelName>.<method>" that request() looks up.
 */
public class ApiRegistry {

    private final Map<String, ApiRoute> routes = new HashMap<String, ApiRoute>();

    public void register(ApiRoute route, String methodKey) {
        routes.put(methodKey, route);
    }

    ApiRoute get(String methodKey) {
        return routes.get(methodKey);
    }
}
