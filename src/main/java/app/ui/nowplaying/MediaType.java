/*
 * Selects what MediaLoader.load reads: Song, Album, Artist, Genre or MusicVideo rows.
 */
package app.ui.nowplaying;

/**
 * Kinds of media that MediaLoader reads from the device.
 */
public enum MediaType {
    Song,
    Album,
    Artist,
    Genre,
    MusicVideo
}
