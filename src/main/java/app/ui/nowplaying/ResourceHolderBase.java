package app.ui.nowplaying;

/**
 * Common type of the holders that keep one shared request each.
 */
public abstract class ResourceHolderBase {
}
