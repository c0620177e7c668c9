/*
 * Fetches a top-100 XML feed for a country, parses it with MusicVideoXmlHandler into
 * MusicVideoEntry objects and reports through Callback2, which reads them through getResult. The
 * feed path is built from ENDPOINT and countryCode. Each &#39; in the body is replaced by an
 * apostrophe, and parseResult stores the handler's list in mResults. Errors are only logged, and
 * onPostExecute turns a null mResults into an empty list before calling onResult.
 */
package orion.lib.services.itunes.task;

import android.text.TextUtils;

import app.ui.nowplaying.CallbackTask;
import app.ui.nowplaying.Callback2;
import app.ui.nowplaying.Constants;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.MusicVideoXmlHandler;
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
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class ITunesTop100VideosTask extends CallbackTask<Void, Void, List<MusicVideoEntry>, Callback2> {
    private String countryCode;
    private List<MusicVideoEntry> mResults;

    public ITunesTop100VideosTask(String code, Callback2<ITunesTop100VideosTask> callback) {
        super(callback);
        countryCode = code;
    }

    @Override
    protected List<MusicVideoEntry> doInBackground(Void... params) {
        // With countryCode gb, the path after ENDPOINT.url is /gb/rss/topsongs/limit=100/xml.
        String feedUrl = new Formatter().format(ITunesService.ENDPOINT.url + "/%s/rss/topsongs/limit=100/xml", countryCode).toString();

        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(feedUrl));
            HttpEntity entity = response.getEntity();

            if(entity != null) {
                String xml = EntityUtils.toString(entity);

                if(!TextUtils.isEmpty(xml)) {
                    xml = xml.replaceAll("&#39;", "'");
                    parseResult(xml);
                }
            }
        }
        catch (Exception e) {
            Logger.log("Parser", "Exception:"+e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<MusicVideoEntry> result) {
        // When a callback is set, mResults is non-null by the time onResult runs, so getResult
        // needs no null check there.
        if (mCallback != null) {
            if (null == mResults) {
                mResults = new ArrayList<MusicVideoEntry>();
            }
            mCallback.onResult(this);
        }
    }

    public List<MusicVideoEntry> getResult() {
        return mResults;
    }

    public void parseResult(String xml) {
        InputStream instream = null;
        try {
            // The string is turned back into bytes with Constants.CHARSET for the parser, and the
            // stream is closed in finally even if parsing throws.
            instream = new ByteArrayInputStream(xml.getBytes(Constants.CHARSET));
            MusicVideoXmlHandler handler = new MusicVideoXmlHandler();
            XmlParser parser = new XmlParser(handler);
            parser.parse(instream);
            mResults = handler.getMusicVideos();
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
