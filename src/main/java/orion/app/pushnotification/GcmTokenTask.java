/*
 * Fetches a registration token for a sender id on a background thread and reports to a
 * SimpleCallback on the main thread; the callback reads getToken or error from the task it is
 * handed.
 */
package orion.app.pushnotification;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import app.ui.nowplaying.CallbackTask;
import app.ui.nowplaying.SimpleCallback;

/**
 * Requests a GCM registration token and reports the result to the callback.
 */
class GcmTokenTask extends CallbackTask<Void, Void, String, SimpleCallback<GcmTokenTask>> {
    public Throwable error;

    private final GoogleCloudMessaging gcm;
    private final String senderId;
    private String token;

    public GcmTokenTask(GoogleCloudMessaging gcm, String senderId, SimpleCallback<GcmTokenTask> callback) {
        super(callback);
        this.gcm = gcm;
        this.senderId = senderId;
    }

    /**
     * A failure is stored in error and an empty string is returned, so a failed fetch still
     * reaches onPostExecute.
     */
    @Override
    protected String doInBackground(Void... params) {
        String s = "";
        try {
            s = gcm.register(senderId);
        } catch (Throwable ex) {
            error = ex;
        }
        return s;
    }

    @Override
    protected void onPostExecute(String result) {
        onTokenFetched(result);
    }

    /**
     * The token is stored before the callback fires, so getToken works inside either callback;
     * after an error it holds "". With no callback, nothing is reported.
     */
    protected void onTokenFetched(String result){
        this.token= result;
        if(mCallback != null) {
            if (error != null) {
                mCallback.onFailure(this);
            } else {
                mCallback.onResult(this);
            }
        }
    }

    public String getToken(){
        return token;
    }
}
