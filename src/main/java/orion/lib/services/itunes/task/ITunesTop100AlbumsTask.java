/*
 * Downloads a country's top-albums XML feed, parses it into AlbumEntry objects and hands the task
 * back to a Callback2, which reads them through getResult. doInBackground builds the feed path
 * from ENDPOINT and countryCode, fetches the body, and has parseResult store the parsed list in
 * mResults. onPostExecute then replaces a null mResults with an empty list before calling
 * onResult.
 */
package orion.lib.services.itunes.task;

import android.text.TextUtils;

import app.ui.nowplaying.AlbumXmlHandler;
import app.ui.nowplaying.CallbackTask;
import app.ui.nowplaying.Callback2;
import app.ui.nowplaying.Constants;
import app.ui.nowplaying.Logger;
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

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.itunes.ITunesService;

public class ITunesTop100AlbumsTask extends CallbackTask<Void, Void, List<AlbumEntry>, Callback2> {
    private String countryCode;
    private List<AlbumEntry> mResults;

    public ITunesTop100AlbumsTask(String code, Callback2<ITunesTop100AlbumsTask> callback) {
        super(callback);
        countryCode = code;
    }

    @Override
    protected List<AlbumEntry> doInBackground(Void... params) {
        // With countryCode us, the path after ENDPOINT.url is
        // /us/rss/topalbums/limit=100/explicit=true/xml.
        String feedUrl = new Formatter().format(ITunesService.ENDPOINT.url + "/%s/rss/topalbums/limit=100/explicit=true/xml", countryCode).toString();

        try {
                HttpResponse response = new DefaultHttpClient().execute(new HttpGet(feedUrl));
                HttpEntity entity = response.getEntity();

                if(entity != null) {
                    // No charset is passed, so the body is decoded with the entity's declared
                    // charset or else the library's default.
                    String xml = EntityUtils.toString(entity);

                    if(!TextUtils.isEmpty(xml)) {
                        // Replaces each &#39; entity with a plain apostrophe before the text
                        // reaches the XML parser.
                        xml = xml.replaceAll("&#39;", "'");
                        parseResult(xml);
                    }
                }
        }
        catch (Exception e) {
            // Any network or parse failure is only logged, which leaves mResults unset, so the
            // caller later sees an empty list.
            Logger.log("Parser", "Exception:"+e);
        }
        // The return value goes unread; results reach the caller through mResults.
        return null;
    }

    @Override
    protected void onPostExecute(List<AlbumEntry> result) {
        if (mCallback != null) {
            if (null == mResults) {
                mResults = new ArrayList<AlbumEntry>();
            }
            mCallback.onResult(this);
        }
    }

    public List<AlbumEntry> getResult() {
        return mResults;
    }

    public void parseResult(String xml) {
        InputStream instream = null;
        try {
            instream = new ByteArrayInputStream(xml.getBytes(Constants.CHARSET));
            AlbumXmlHandler handler = new AlbumXmlHandler();
            XmlParser parser = new XmlParser(handler);
            parser.parse(instream);
            mResults = handler.getAlbums();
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
