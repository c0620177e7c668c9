/*
 * Holds one download URL from a lyrics search answer.
 */
package orion.lib.services.song.model;

/**
 * Where the lyric of a song can be downloaded, as the lyrics search answers it.
 */
public class LyricInfo {

    public String url;
}
