package app.ui.nowplaying;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the stream options of one YouTube video from the video-info answer of www.youtube.com and
 * hands them, keyed by itag, to onExtractionComplete on the main thread. execute takes the video
 * id. The result is null when the answer could not be read and empty when it lists no stream.
 */
public abstract class YouTubeLinkTask extends AsyncTask<String, Void, SparseArray<VideoOption>> {
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36";

    /**
     * Answers already read in this process, by video id. Used only while useCache is set.
     */
    private static final Map<String, String> answerCache = Collections.synchronizedMap(new HashMap<String, String>());

    private String videoId;
    private boolean includeWebFormats = true;
    private boolean parseManifest;
    private boolean useCache = true;
    private boolean verbose;

    /**
     * The context is taken for the callers' convenience; reading the answer does not need it.
     */
    public YouTubeLinkTask(Context context) {
    }

    public abstract void onExtractionComplete(String videoId, SparseArray<VideoOption> options);

    /**
     * When false, WebM streams are left out.
     */
    public void setIncludeWebFormats(boolean includeWebFormats) {
        this.includeWebFormats = includeWebFormats;
    }

    /**
     * When true, the adaptive (DASH) streams are read too, besides the muxed ones.
     */
    public void setParseManifest(boolean parseManifest) {
        this.parseManifest = parseManifest;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    protected SparseArray<VideoOption> doInBackground(String... params) {
        videoId = params[0];
        try {
            String answer = useCache ? answerCache.get(videoId) : null;
            if (answer == null) {
                answer = readAnswer(YouTubeStreamTask.VIDEO_INFO_URL + "?video_id=" + videoId + "&el=player_embedded");
                if (useCache) answerCache.put(videoId, answer);
            }
            Map<String, String> info = YouTubeStreamTask.parseQuery(answer);
            SparseArray<VideoOption> options = new SparseArray<VideoOption>();
            readStreams(info.get("url_encoded_fmt_stream_map"), options);
            if (parseManifest) {
                readStreams(info.get("adaptive_fmts"), options);
            }
            return options;
        } catch (Exception e) {
            Logger.error("Cannot read YouTube streams of " + videoId + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<VideoOption> options) {
        onExtractionComplete(videoId, options);
    }

    /**
     * A stream list is comma-separated, each stream a query string with itag, url, type (e.g.
     * "video/mp4; codecs=...") and, where known, size ("1280x720"), quality_label ("720p"),
     * quality ("hd720") and clen (bytes). Streams whose address needs a deciphered signature are
     * skipped.
     */
    private void readStreams(String list, SparseArray<VideoOption> options) throws Exception {
        if (TextUtils.isEmpty(list)) return;
        for (String stream : list.split(",")) {
            Map<String, String> fields = YouTubeStreamTask.parseQuery(stream);
            String url = fields.get("url");
            String type = fields.get("type");
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(type) || !fields.containsKey("itag") || fields.containsKey("s")) continue;
            if (fields.containsKey("sig")) url += "&signature=" + fields.get("sig");

            // "video/x-flv" gives "flv", "video/3gpp" gives "3gp".
            String extension = type.split(";")[0];
            extension = extension.substring(extension.indexOf('/') + 1).replace("x-", "").replace("3gpp", "3gp");
            if (!includeWebFormats && "webm".equals(extension)) continue;

            long fileSize = fields.containsKey("clen") ? Long.parseLong(fields.get("clen")) : 0;
            VideoOption option = new VideoOption(new VideoInfo(extension, readHeight(fields), fileSize), url);
            options.put(Integer.parseInt(fields.get("itag")), option);
            if (verbose) Logger.d("YouTube stream " + fields.get("itag") + ": " + type + " " + option.getInfo().getHeight());
        }
    }

    private static int readHeight(Map<String, String> fields) {
        String size = fields.get("size");
        if (!TextUtils.isEmpty(size) && size.contains("x")) {
            return Integer.parseInt(size.substring(size.indexOf('x') + 1));
        }
        String label = fields.get("quality_label");
        if (!TextUtils.isEmpty(label) && label.indexOf('p') > 0) {
            return Integer.parseInt(label.substring(0, label.indexOf('p')));
        }
        String quality = fields.get("quality");
        if ("small".equals(quality)) return 240;
        if ("medium".equals(quality)) return 360;
        if ("large".equals(quality)) return 480;
        if (quality != null && quality.startsWith("hd")) return Integer.parseInt(quality.substring(2));
        return -1;
    }

    private static String readAnswer(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestProperty("User-Agent", USER_AGENT);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder answer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                answer.append(line);
            }
            reader.close();
            return answer.toString();
        } finally {
            connection.disconnect();
        }
    }
}
