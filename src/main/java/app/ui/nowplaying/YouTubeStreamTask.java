/*
 * Resolves a YouTube video id to an HLS stream address off the main thread and reports the result
 * to a callback. The background step fetches the video-info response, parses its first line as a
 * query string and stores the decoded hlsvp value in streamUrl. Any failure leaves streamUrl null.
 * The post-execute step then calls the callback and picks which callback method to call by whether
 * streamUrl was found.
 */
package app.ui.nowplaying;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class YouTubeStreamTask extends CallbackTask {
    String videoId;
    public String streamUrl;

    @Override
    protected Object doInBackground(Object[] params) {
        return resolveStream();
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Void) o);
    }

    public YouTubeStreamTask(String videoId, SimpleCallback<YouTubeStreamTask> callback) {
        super(callback);
        this.videoId = videoId;
    }

    /**
     * The varargs are ignored, and the id comes from the constructor. An empty id or any thrown
     * exception is logged and leaves streamUrl null.
     */
    protected Void resolveStream(String... strings) {
        if (TextUtils.isEmpty(videoId)) {
            Logger.error("Invalid YouTube video Id");
        }else {
            try {
                streamUrl = getHlsUrl();
            } catch (Exception e) {
                Logger.error("Cannot get YouTube stream url:" + e.getMessage());
            }
        }
        return null;
    }

    protected void notifyResult(Void aVoid) {
        if (mCallback != null) {
            if (streamUrl != null)
                ((SimpleCallback<YouTubeStreamTask>) mCallback).onResult(this);
            else
                ((SimpleCallback<YouTubeStreamTask>) mCallback).onSuccess(this);
        }
    }

    /**
     * When set, the request goes over http instead of https, because the scheme prefix of the info
     * address is rewritten.
     */
    boolean useHttp;

    /** The video-info address; a run or test may point it at another server. */
    public static String VIDEO_INFO_URL = "https://www.youtube.com/get_video_info";

    String getHlsUrl() throws IOException, InterruptedException {
        // Example: videoId abc appends ?video_id=abc&el=player_embedded to the info address. The
        // id is inserted without encoding.
        String url = (useHttp ? VIDEO_INFO_URL.replace("https:", "http:") : VIDEO_INFO_URL) + "?video_id=" + videoId + "&el=player_embedded";
        String result = readFirstLine(url);
        if (!TextUtils.isEmpty(result)) {
            Map<String,String> query = parseQuery(result);
            if (query.containsKey("hlsvp"))
                return URLDecoder.decode(query.get("hlsvp"), "UTF-8");
        }
        return null;
    }

    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36";
    /**
     * Returns only the first line of the response body, or null on any error, which is logged. The
     * reader uses the platform's default charset.
     */
    String readFirstLine(String inputurl) {
        InputStream is = null;
        BufferedReader bufferedReader = null;
        String result = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            URL url = new URL(inputurl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setRequestProperty("User-Agent", USER_AGENT);

            is = new BufferedInputStream(httpUrlConnection.getInputStream());
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            result = bufferedReader.readLine();

        } catch (Exception e) {
            Logger.error("Exception " + e);
        }  finally {
            // The two streams are closed only when both were created, and the connection is
            // disconnected whenever it was opened.
            if(is!=null && bufferedReader!=null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if(httpUrlConnection != null)
                httpUrlConnection.disconnect();
        }

        return result;
    }


    public static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new HashMap<String, String>();
        // Example: a=1&b=x%20y&c gives a→1, b→"x y" and c→empty. A pair with a second '=', such as
        // d=e=f, keeps only e as the value.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            String[] keyAndValue = pair.split("=");
            String key = URLDecoder.decode(keyAndValue[0], "UTF-8");
            String val = "";
            if (keyAndValue.length > 1)
                val = URLDecoder.decode(keyAndValue[1], "UTF-8");
            MapUtils.put(query_pairs, key, val);
        }
        return query_pairs;
    }

}
