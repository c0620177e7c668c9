/*
 * Forwards download requests to DownloadService and reports each download's progress, completion
 * and failure to a single shared listener, tagging every report with the caller's song id. The one
 * instance is held in the static field instance, and whoever sets listener last receives every
 * later report. When no listener is set, reports are dropped.
 */
package app.ui.nowplaying;

import android.content.Context;

import java.io.File;

public class DownloadManager {
    public static final DownloadManager instance = new DownloadManager();

    /**
     * Only one listener exists at a time; DownloadQueueFragment sets it in onCreate and clears it
     * in onDestroy.
     */
    public DownloadListener listener;

    private DownloadManager() {
        // Declare this singleton class
    }

    /**
     * songId is never sent to the service; each callback captures it, so that reports can be
     * matched back to the caller's row.
     */
    public void startDownload(final Context context, final String songId, final String downloadUrl, final String name, final String userId) {
        DownloadService.getInstance(context).downloadAs(downloadUrl, name, userId, new DownloadCallback() {
            @Override
            public void onProgress(int size, int percent) {
                if (listener != null)
                    listener.onProgress(songId, size, percent);
            }

            @Override
            public void onComplete(File file) {
                if (listener != null)
                    listener.onDownloadComplete(songId, file);
            }

            @Override
            public void onError(String errorMsg) {
                if (listener != null)
                    listener.onDownloadFailed(songId, errorMsg);
            }
        });
    }

    public void cancelDownload(Context context, String downloadUrl) {
        // Cancels the download by its URL, so downloadUrl must be the same value that was given to
        // startDownload.
        DownloadService.getInstance(context).cancel(downloadUrl);
    }

    /*
     * Event interface
     */
    public interface DownloadListener {
        void onProgress(String songId, int size, int percent);
        void onDownloadComplete(String songId, File file);
        void onDownloadFailed(String songId, String errorMsg);
    }
}
