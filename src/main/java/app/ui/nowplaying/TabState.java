/*
 * The states whose tint TabIconUtils resolves; DISABLE shares NORMAL's color.
 */
package app.ui.nowplaying;

public enum TabState {
    HIGHLIGHTED,NORMAL,DISABLE
}
