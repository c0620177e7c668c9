/*
 * Callback for a tapped link, given the link's address.
 */
package orion.lib.util.linkify;

/**
 * Hears taps on the links that Linkifier added.
 */
public interface LinkClickListener {

    void onLinkClick(String url);
}
