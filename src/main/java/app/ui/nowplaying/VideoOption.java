package app.ui.nowplaying;

/**
 * One stream of a YouTube video that YouTubeLinkTask found: its address and what it holds.
 */
public class VideoOption {
    private VideoInfo info;
    private String url;

    public VideoOption(VideoInfo info, String url) {
        this.info = info;
        this.url = url;
    }

    public VideoInfo getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }
}
