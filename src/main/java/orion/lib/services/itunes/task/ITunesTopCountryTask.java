/*
 * Builds the country list from the bundled country.plist asset rather than the network. Each
 * dictionary's Name, Flag and Id go to a CountryEntry's name, imageUrl and code. doInBackground
 * fills mResults and also returns it, and onPostExecute passes the task to the Callback2, which
 * reads getResult.
 */
package orion.lib.services.itunes.task;

import android.content.Context;

import app.ui.nowplaying.CallbackTask;
import app.ui.nowplaying.Callback2;
import app.ui.nowplaying.CountryEntry;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.PlistArray;
import app.ui.nowplaying.PlistDict;
import app.ui.nowplaying.PlistParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ITunesTopCountryTask extends CallbackTask<Void, Void, List<CountryEntry>, Callback2> {
    private Context mContext;
    private List<CountryEntry> mResults;

    public ITunesTopCountryTask(Context ctx, Callback2<ITunesTopCountryTask> callback) {
        super(callback);
        mContext = ctx;
    }

    @Override
    protected List<CountryEntry> doInBackground(Void... params) {
        // Created before parsing, so a failure partway through keeps the entries already added,
        // and the list is never null.
        mResults = new ArrayList<CountryEntry>();

        InputStream instream = null;
        try {
            instream = mContext.getResources().getAssets().open("country.plist");
            // The plist root must be an array; any other root type fails the cast and ends in the
            // catch with an empty list.
            PlistArray array = (PlistArray)PlistParser.parse(instream);
            if (null != array && array.size() > 0) {
                for(int i = 0; i < array.size(); i++) {
                    PlistDict dict = array.get(i);
                    CountryEntry countryEntry = new CountryEntry();
                    countryEntry.name = dict.getString("Name");
                    countryEntry.imageUrl = dict.getString("Flag");
                    countryEntry.code = dict.getString("Id");
                    mResults.add(countryEntry);
                }
            }
        }
        catch (Exception e) {
            Logger.d("Exception:" + e.getMessage());
        }
        finally {
            if(instream != null) {
                // Close errors are logged like read errors and do not change the result.
                try { instream.close(); } catch (IOException e) { Logger.d("Exception:" + e.getMessage()); }
            }
        }
        return mResults;
    }

    @Override
    protected void onPostExecute(List<CountryEntry> result) {
        if (mCallback != null) {
            if (null == mResults) {
                mResults = new ArrayList<CountryEntry>();
            }
            mCallback.onResult(this);
        }
    }

    public List<CountryEntry> getResult() {
        return mResults;
    }
}
