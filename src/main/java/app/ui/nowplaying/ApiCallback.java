package app.ui.nowplaying;

/**
 * The list callback under the name most screens use for it.
 */
public abstract class ApiCallback<T> extends ListCallback<T> {
}
