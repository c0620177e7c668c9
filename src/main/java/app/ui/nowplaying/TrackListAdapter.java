/*
 * Base array adapter with its header switched off; AlbumTrackListFragment uses it for an album's
 * tracks.
 */
package app.ui.nowplaying;

import android.content.Context;

import orion.app.ui.common.BaseArrayAdapter;

public class TrackListAdapter extends BaseArrayAdapter {

    public TrackListAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

}
