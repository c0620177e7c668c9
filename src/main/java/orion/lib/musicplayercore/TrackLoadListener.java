/*
 * Listener with a single hook, fired after artwork loading finishes.
 */
package orion.lib.musicplayercore;

/**
 * Told when a track's artwork has arrived.
 */
public interface TrackLoadListener {
    void onArtworkLoaded();
}
