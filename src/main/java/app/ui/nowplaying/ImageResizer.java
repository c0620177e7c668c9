/*
 * Turns stored paths into URLs under one of two roots from ApiEndpoints: the media root for media
 * and live streams, the image root for scaled images. Every method leaves a value containing "://"
 * alone, and under adds a "/" before a path that lacks one.
 */
package app.ui.nowplaying;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the URLs of media and images kept on the app's own server. Values that the backend
 * stores as paths are turned into URLs under ApiEndpoints' media and image roots; absolute URLs
 * are left as they are.
 */
public final class ImageResizer {

    private ImageResizer() {
    }

    private static boolean isAbsolute(String url) {
        // Any "://" counts, wherever it is in the string.
        return url.contains("://");
    }

    private static String under(String root, String path) {
        // Example: root R with "a.jpg" or "/a.jpg" both give "R/a.jpg".
        return root + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * A media path such as "videos/a.mp4" becomes "&lt;media root&gt;/videos/a.mp4". Null, empty
     * and absolute values are returned unchanged.
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url) || isAbsolute(url)) {
            return url;
        }
        return under(ApiEndpoints.getInstance().getMediaUrl(), url);
    }

    // The app's title encoding is not decoded here: the title is returned as it is stored.
    public static String decode(String title) {
        return title;
    }

    /**
     * The stream of the live video with this id, "&lt;media root&gt;/live/&lt;id&gt;".
     */
    public static String liveUrl(String id) {
        // The id is joined as given, with no encoding.
        return under(ApiEndpoints.getInstance().getMediaUrl(), "live/" + id);
    }

    /**
     * The URL of the image at url scaled to width x height, cropped to fill them when crop is set.
     * An image path is served by the image root with w, h and crop parameters; an absolute URL,
     * whose host cannot scale it, is returned unchanged. An empty url gives fallback.
     */
    public static String buildUrl(String url, int width, int height, boolean crop, String fallback) {
        // Checked first, so a null url never reaches isAbsolute.
        if (TextUtils.isEmpty(url)) {
            return fallback;
        }
        if (isAbsolute(url)) {
            return url;
        }
        // Example: "p/a.jpg", 100, 80 with crop set gives "<image
        // root>/p/a.jpg?w=100&h=80&crop=1"; Uri encodes the parameter values.
        return Uri.parse(under(ApiEndpoints.getInstance().getImageUrl(), url)).buildUpon()
                .appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height))
                .appendQueryParameter("crop", crop ? "1" : "0")
                .build().toString();
    }
}
