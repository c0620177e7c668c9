package app.ui.nowplaying;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;

/**
 * Parses an LRC string in the background.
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
                // getBytes() and InputStreamReader both use the platform default charset, so the
                // text decodes back unchanged.
                InputStream is = new ByteArrayInputStream(lyricsText.getBytes());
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
