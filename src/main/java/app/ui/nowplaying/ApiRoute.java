/*
 * Immutable pair of path template and HTTP verb; ApiRegistry maps a route key to it, and
 * BaseApi.request reads both fields.
 */
package app.ui.nowplaying;

/**
 * One backend route: a path under the API root and its HTTP verb. A ":id" segment is filled from
 * the "id" parameter.
 */
public class ApiRoute {

    final String path;
    final String verb;

    public ApiRoute(String path, String verb) {
        this.path = path;
        this.verb = verb;
    }
}
