package app.ui.nowplaying;

import android.os.AsyncTask;

/**
 * An extend of AsyncTask, hold callback.
 *
 * @param <PA>  see AsyncTask
 * @param <PR>  see AsyncTask
 * @param <V>   see AsyncTask
 * @param <TK> Type param which define callback type
 */
public abstract class CallbackTask<PA, PR, V, TK extends Callback2> extends AsyncTask<PA, PR, V> {
    /**
     * Current millis plus 0 to 999. Tasks created close together can get equal ids.
     */
    public long mId = System.currentTimeMillis() + (int) (Math.random() * 1000);
    public TK mCallback;

    public CallbackTask(TK callback) {
        this.mCallback = callback;
    }

    public CallbackTask() {
        this(null);
    }

    /**
     * Passes this task to the callback-object once done
     */
    @Override
    protected void onPostExecute(V result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            // Runs on the main thread. The callback gets the task itself, so results must be read
            // from it.
            mCallback.onResult(this);
        }
    }
}
