/*
 * Names the ad back end that AdManager routes to; NONE means none.
 */
package app.ui.nowplaying;

public enum AdProvider {
    NONE, ADMOD, AIRPUSH
}
