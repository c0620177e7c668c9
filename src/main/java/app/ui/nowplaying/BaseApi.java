/*
 * Maps logical method names to HTTP routes and sends them through an ApiContext. request builds
 * the registry lazily on first use, looks up "<modelName>.<method>", fills the ":id" segment from
 * the params, and hands the verb, path and remaining params to context.send. The JsonCallback
 * overload also checks that the answer is a JSON object.
 */
package app.ui.nowplaying;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One backend model: its name, which prefixes the route keys, and the REST path of its
 * collection. Besides the routes that subclasses register, every model has the LoopBack ones that
 * ApiRequest uses: find, findById, create, upsert, updateAttributes and deleteById.
 */
public class BaseApi<T> {

    private final String modelName;
    private final String path;
    private ApiRegistry registry;
    /**
     * Package-private and not set by the constructor; it must be assigned before the first
     * request, which calls context.send.
     */
    ApiContext context;

    /**
     * Answers are always read into ApiResponse, so responseClass only names that.
     */
    public BaseApi(String modelName, String path, Class<T> responseClass) {
        this.modelName = modelName;
        this.path = path;
    }

    public BaseApi(String name) {
        this(name, name, null);
    }

    /**
     * Subclasses call this first and add their own routes to the registry it returns.
     */
    public ApiRegistry registerRoutes() {
        ApiRegistry registry = new ApiRegistry();
        String collection = "/" + getPath();
        registry.register(new ApiRoute(collection, "GET"), modelName + ".find");
        registry.register(new ApiRoute(collection + "/:id", "GET"), modelName + ".findById");
        registry.register(new ApiRoute(collection, "POST"), modelName + ".create");
        registry.register(new ApiRoute(collection, "PUT"), modelName + ".upsert");
        registry.register(new ApiRoute(collection + "/:id", "PUT"), modelName + ".updateAttributes");
        registry.register(new ApiRoute(collection + "/:id", "DELETE"), modelName + ".deleteById");
        return registry;
    }

    public String getModelName() {
        return modelName;
    }

    public String getPath() {
        return path;
    }

    /**
     * Sends the route registered as "<modelName>.<method>". The caller's params map is not
     * changed.
     */
    public void request(String method, Map<String, Object> params, ApiClient.Receiver receiver) {
        // Built lazily, so registerRoutes, which subclasses override, runs on a fully constructed
        // object rather than from this constructor.
        if (registry == null) {
            registry = registerRoutes();
        }
        ApiRoute route = registry.get(modelName + "." + method);
        if (route == null) {
            // An unknown method name fails at once, and nothing is sent.
            throw new IllegalArgumentException("No route registered for " + modelName + "." + method);
        }
        // The copy keeps the caller's map intact when "id" is removed below.
        Map<String, Object> values = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        String routePath = route.path;
        if (routePath.contains("/:id")) {
            try {
                // The id leaves the params, so it is sent only in the path. URLEncoder encodes for
                // forms, so the "+" it writes for a space becomes %20; for example, the id "a b/c"
                // becomes "a%20b%2Fc".
                routePath = routePath.replace(":id",
                        URLEncoder.encode(String.valueOf(values.remove("id")), "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                // Java platforms always support UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        context.send(route.verb, routePath, values, receiver);
    }

    /**
     * For routes that answer with one JSON object, handed over as it is.
     */
    public void request(String method, Map<String, Object> params, final ApiClient.JsonCallback callback) {
        request(method, params, new ApiClient.Receiver() {
            @Override
            public void onResponse(Object json) {
                // A null answer reaches the callback as null; any other non-object, such as a
                // JSONArray, becomes a JSONException that goes through onError below to
                // callback.onError.
                if (json != null && !(json instanceof JSONObject)) {
                    onError(new org.json.JSONException(modelName + " did not answer with an object: " + json));
                } else {
                    callback.onResult((JSONObject) json);
                }
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }
}
