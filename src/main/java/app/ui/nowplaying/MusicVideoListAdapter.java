package app.ui.nowplaying;

import android.content.Context;

/**
 * Row adapter for music videos that keeps all inherited binding but has no header row.
 */
public class MusicVideoListAdapter extends MusicVideoAdapter2 {

    public MusicVideoListAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

}
