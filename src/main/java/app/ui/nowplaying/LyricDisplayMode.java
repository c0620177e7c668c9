package app.ui.nowplaying;

/**
 * Various modes that the lyrics display can be in.
 */
public enum LyricDisplayMode {

    /**
     * Declaration order fixes each constant's ordinal(), so reordering changes those values.
     */
    LINE,

    LYRIC,

    KARAOKE
}
