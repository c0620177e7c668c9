package app.ui.nowplaying;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up the playable address behind a media link (e.g. a musyapp.com or parseapp.co page) by
 * following its redirects. The callback gets onResult with url set to the address the link leads
 * to, or, when the link cannot be reached, onSuccess with backupUrl, the link as given.
 */
public class UrlTaskParams extends CallbackTask<Void, Void, Void, SimpleCallback<UrlTaskParams>> {
    private static final int MAX_REDIRECTS = 5;

    public String url;
    public String backupUrl;

    public UrlTaskParams(String link, SimpleCallback<UrlTaskParams> callback) {
        super(callback);
        this.backupUrl = link;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String address = backupUrl;
            for (int i = 0; i <= MAX_REDIRECTS; i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setInstanceFollowRedirects(false);
                int status = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (status >= 300 && status < 400 && location != null) {
                    // A relative Location is resolved against the address that gave it.
                    address = new URL(new URL(address), location).toString();
                } else {
                    if (status < 400) url = address;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error("Cannot look up " + backupUrl + ": " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mCallback != null) {
            if (url != null)
                mCallback.onResult(this);
            else
                mCallback.onSuccess(this);
        }
    }
}
