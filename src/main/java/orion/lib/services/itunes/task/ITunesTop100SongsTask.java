/*
 * Downloads a country's top-songs XML feed, optionally narrowed to one genre, parses it into
 * SongEntry objects and reports back through Callback2, which reads them through getResult.
 * doInBackground fetches and cleans the body. parseResult fills mResults only after the handler
 * finishes. onPostExecute replaces a null mResults with an empty list before calling onResult.
 */
package orion.lib.services.itunes.task;

import android.text.TextUtils;

import app.ui.nowplaying.CallbackTask;
import app.ui.nowplaying.Callback2;
import app.ui.nowplaying.Constants;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.SongXmlHandler;
import app.ui.nowplaying.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import orion.lib.services.itunes.ITunesService;
import orion.lib.services.song.model.SongEntry;

public class ITunesTop100SongsTask extends CallbackTask<Void, Void, List<SongEntry>, Callback2> {
    private String countryCode;
    private String genreId;
    private List<SongEntry> mResults;

    public ITunesTop100SongsTask(String code, String genre, Callback2<ITunesTop100SongsTask> callback) {
        super(callback);
        countryCode = code;
        genreId = genre;
    }

    @Override
    protected List<SongEntry> doInBackground(Void... params) {
        String feedUrl;
        Formatter formatter = new Formatter();
        // A non-empty genreId adds a genre segment: code us with genre 14 gives
        // /us/rss/topsongs/limit=100/genre=14/xml after ENDPOINT.url. A null or empty genre gives
        // /us/rss/topsongs/limit=100/xml.
        if (!TextUtils.isEmpty(genreId)) {
            feedUrl = formatter.format(ITunesService.ENDPOINT.url + "/%s/rss/topsongs/limit=%d/genre=%s/xml", countryCode, 100, genreId).toString();
        } else {
            feedUrl = formatter.format(ITunesService.ENDPOINT.url + "/%s/rss/topsongs/limit=100/xml", countryCode).toString();
        }

        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(feedUrl));
            HttpEntity entity = response.getEntity();

            if(entity != null) {
                // The body is decoded explicitly as UTF-8, then turned back into bytes with
                // Constants.CHARSET in parseResult.
                String xml = EntityUtils.toString(entity, "UTF-8");

                if(!TextUtils.isEmpty(xml)) {
                    xml = xml.replaceAll("&#39;", "'");
                    parseResult(xml);
                }
            }
        }
        catch (Exception e) {
            // Failures are only logged, and mResults keeps whatever it held, so a failed fetch
            // reaches the callback as an empty list.
            Logger.log("Parser", "Exception:"+e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<SongEntry> result) {
        if (mCallback != null) {
            if (null == mResults) {
                mResults = new ArrayList<SongEntry>();
            }
            mCallback.onResult(this);
        }
    }

    public List<SongEntry> getResult() {
        return mResults;
    }

    public void parseResult(String xml) {
        InputStream instream = null;
        try {
            instream = new ByteArrayInputStream(xml.getBytes(Constants.CHARSET));
            SongXmlHandler handler = new SongXmlHandler();
            XmlParser parser = new XmlParser(handler);
            parser.parse(instream);
            // Assigned only after parsing completes, so a parse exception leaves mResults
            // untouched rather than half filled.
            mResults = handler.getSongs();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {

                }
            }
        }
    }
}
