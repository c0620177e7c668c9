package app.ui.nowplaying;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.net.URL;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;

/**
 * Downloads the LRC text at a URL and parses it in the background.
 */
public class LyricsParseTask extends CallbackTask {

    String lyricsText;
    private LrcParser parsedLyrics;

    @Override
    protected Object doInBackground(Object[] params) {
        return parseLyrics((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((LrcParser)result);
    }

    public LyricsParseTask(String lrcString, SimpleCallback<LyricsParseTask> callback) {
        super(callback);
        lyricsText = lrcString;
    }

    protected LrcParser parseLyrics(Void... ignore) {
        // parse the lyrics text line by line
        if (!TextUtils.isEmpty(lyricsText)) {
            try {
                // the argument is the lyric URL; the LRC text it serves is what gets parsed
                InputStream is = new URL(lyricsText).openStream();
                Reader r = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(r);
                LrcParser parser = new LrcParser(br);
                parser.parse();
                // This is set only after parse() completes, so an IOException leaves it null.
                parsedLyrics = parser;
            } catch (MalformedURLException e) {
                Logger.log("MalformedURLException: " + e);
            } catch (IOException e) {
                Logger.log("IOException: " + e);
            }
        }

        // Callers read the outcome from parsedLyrics, not from this return value.
        return null;
    }

    public LrcParser getParsedLyrics() {
        return parsedLyrics;
    }

    protected void notifyResult(LrcParser result) {
        if (mCallback!=null) {
            if (parsedLyrics!=null) {
                ((SimpleCallback<LyricsParseTask>)mCallback).onResult(this); //some item
            } else {
                ((SimpleCallback<LyricsParseTask>)mCallback).onSuccess(this);  //no data
            }
        }
    }
}
