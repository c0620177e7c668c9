/*
 * Background job that sends one GET to a URL and ignores the response. Any exception is logged
 * rather than thrown, and the callback then receives the task itself whether or not the request
 * succeeded.
 */
package app.ui.nowplaying;

import android.text.TextUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PollTask extends CallbackTask<Void, Void, Void, Callback2> {

    private String url;

    public PollTask(String url, Callback2<PollTask> callback) {
        super(callback);

        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // An empty or null URL skips the request, yet onPostExecute still reports completion.
        if (!TextUtils.isEmpty(url)) {
            Logger.info("Poll url:" + url);
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                client.execute(get);

            } catch (Exception e) {
                Logger.error("Exception:" + e);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mCallback != null) {
            mCallback.onResult(this);
        }
    }
}
