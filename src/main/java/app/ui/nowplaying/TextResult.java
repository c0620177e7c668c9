/*
 * A BaseEntry that carries a single string value.
 */
package app.ui.nowplaying;

/***
 * Carries text-based information to clients.
 *
 */
public class TextResult extends BaseEntry {
    public String value;
}
