package app.ui.nowplaying;

/**
 * What one YouTube stream option holds: its container extension (e.g. "mp4"), its picture height
 * (-1 when the answer does not tell) and its size in bytes (0 when unknown).
 */
public class VideoInfo {
    public long fileSize;
    private String extension;
    private int height;

    public VideoInfo(String extension, int height, long fileSize) {
        this.extension = extension;
        this.height = height;
        this.fileSize = fileSize;
    }

    public String getExtension() {
        return extension;
    }

    public int getHeight() {
        return height;
    }
}
