/*
 * A process-wide instance with a single worker thread. downloadAs wraps each request in a
 * Download, records it under its URL and queues it, and Download.run streams the response into the
 * file, reporting through post on the main thread. The URL map and each Download's cancelled flag
 * are the state shared between threads. cancel only sets the flag, which the worker checks at the
 * start, on every read and again on the main thread before each callback.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP into a folder, one at a time in the order they were asked for.
 * Callbacks arrive on the main thread: progress whenever the percent changes (0 while the length
 * is unknown), then the finished file or an error message. A cancelled download stops, loses its
 * partial file and reports nothing more. Downloads are keyed by URL.
 */
public class DownloadService {

    private static DownloadService instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, Download> downloads = new ConcurrentHashMap<String, Download>();

    private DownloadService() {
    }

    /**
     * synchronized keeps two threads from creating two instances.
     */
    public static synchronized DownloadService getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadService();
        }
        return instance;
    }

    /**
     * Saves under the last path segment of the URL.
     */
    public void download(String url, String directory, DownloadCallback callback) {
        // A URL with no last path segment, such as one ending in a slash, gets a time-based name
        // instead.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "download_" + System.currentTimeMillis();
        }
        downloadAs(url, name, directory, callback);
    }

    public void downloadAs(String url, String name, String directory, DownloadCallback callback) {
        Download download = new Download(url, new File(directory, name), callback);
        // A second request for the same URL cancels the earlier one. That one, queued or running,
        // stops at its next check and reports nothing, and the new one runs after it.
        Download previous = downloads.put(url, download);
        if (previous != null) {
            previous.cancelled = true;
        }
        executor.execute(download);
    }

    public void cancel(String url) {
        if (url == null) {
            return;
        }
        Download download = downloads.remove(url);
        if (download != null) {
            download.cancelled = true;
        }
    }

    private class Download implements Runnable {
        final String url;
        final File file;
        final DownloadCallback callback;
        volatile boolean cancelled;

        Download(String url, File file, DownloadCallback callback) {
            this.url = url;
            this.file = file;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A download cancelled while still queued exits without touching the network.
            if (cancelled) {
                return;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // The length is -1 when the server sends none, and then the percent stays 0.
                long total = connection.getContentLength();
                File folder = file.getParentFile();
                // A missing folder is created. Failing to create it counts as an I/O error and is
                // reported through onError.
                if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("Cannot create folder " + folder);
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int size = 0;
                    int lastPercent = -1;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        if (cancelled) {
                            break;
                        }
                        out.write(buffer, 0, count);
                        size += count;
                        // The multiplication is done in long so that large sizes do not overflow
                        // before dividing. For a 20000-byte file, reads of 8192 bytes give 40,
                        // then 81, then 100. Progress is posted only when the percent changes, so
                        // an unknown length yields a single post of 0.
                        int percent = total > 0 ? (int) (size * 100L / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postProgress(size, percent);
                        }
                    }
                } finally {
                    // Closing in finally releases both streams when the loop is cancelled or a
                    // read fails.
                    out.close();
                    in.close();
                }
                if (cancelled) {
                    file.delete();
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(file);
                    }
                });
            } catch (final IOException e) {
                // The partial file is removed on any I/O failure. When the exception has no
                // message, its text is reported instead.
                file.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                    }
                });
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // The entry is removed only if it still maps to this download, so a newer request
                // for the same URL keeps its place.
                downloads.remove(url, this);
            }
        }

        private void postProgress(final int size, final int percent) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(size, percent);
                }
            });
        }

        /**
         * Runs on the main thread unless the download has been cancelled by then.
         */
        private void post(final Runnable runnable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is read again once the callback reaches the main thread, which
                    // drops progress already queued when cancel was called.
                    if (!cancelled) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
