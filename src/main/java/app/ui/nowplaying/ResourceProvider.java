/*
 * A factory callback, and each create call returns an ApiRequest.
 */
package app.ui.nowplaying;

/**
 * What the holders keep to build their request again.
 */
public interface ResourceProvider {

    ApiRequest create();
}
