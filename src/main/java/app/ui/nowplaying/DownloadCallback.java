/*
 * DownloadService calls these on the main thread: progress any number of times, then at most one
 * of the other two.
 */
package app.ui.nowplaying;

import java.io.File;

/**
 * Follows one DownloadService download: progress (bytes so far and percent), then either the
 * finished file or an error message.
 */
public interface DownloadCallback {

    void onProgress(int size, int percent);

    void onComplete(File file);

    void onError(String errorMsg);
}
