/*
 * Downloads the artist chart feed over HTTP from doInBackground, parses the XML body with
 * ArtistXmlHandler through XmlParser, and then passes the task itself to the callback. The parsed
 * artists are kept in a field rather than returned as the task result, so the callback reads them
 * through getArtists. A failed fetch is only logged, and when a callback is set the list it sees
 * is empty rather than null.
 */
package app.ui.nowplaying;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import orion.lib.services.artist.ArtistEntry;

public class ArtistChartTask extends CallbackTask {
   /** The chart feed's address; a run or test may point it at another server. */
   public static String CHART_URL = "http://www.billboard.com/rss/charts/artist-100";

   private List<ArtistEntry> artists;

   public ArtistChartTask(Callback2 callback) {
      super(callback);
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.fetchArtists();
   }

   // The parsed artists are kept in the field; the task result itself is always null.
   protected List<ArtistEntry> fetchArtists(Void ... params) {
      InputStream stream = null;
      try {
         HttpClient client = new DefaultHttpClient();
         HttpEntity entity = client.execute(new HttpGet(CHART_URL)).getEntity();
         // A response without an entity ends the fetch early and leaves the artists field as it
         // was.
         if(entity == null) {
            return null;
         }

         String body = EntityUtils.toString(entity);
         if(TextUtils.isEmpty(body)) {
            return null;
         }

         // The body is turned back into bytes with Constants.CHARSET because the parser reads an
         // InputStream, not a String.
         stream = new ByteArrayInputStream(body.getBytes(Constants.CHARSET));
         ArtistXmlHandler handler = new ArtistXmlHandler();
         (new XmlParser(handler)).parse(stream);
         this.artists = handler.getArtists();
      } catch (Exception e) {
         Logger.log("Exception:" + e);
      } finally {
         // The stream exists only after a non-empty body was read, so it is closed only then;
         // close errors are ignored.
         if(stream != null) {
            try {
               stream.close();
            } catch (IOException ignored) {
            }
         }
      }

      return null;
   }

   public List<ArtistEntry> getArtists() {
      return this.artists;
   }

   @Override
   protected void onPostExecute(Object result) {
      this.deliverArtists((List)result);
   }

   protected void deliverArtists(List<ArtistEntry> result) {
      if(this.mCallback != null) {
         // A failed or empty fetch becomes an empty list here, so the callback can iterate
         // getArtists without a null check.
         if(this.artists == null) {
            this.artists = new ArrayList();
         }

         this.mCallback.onResult(this);
      }

   }
}
