/*
 * Album list adapter that keeps all of its parent's behavior but reports that it has no header
 * row.
 */
package app.ui.nowplaying;

import android.content.Context;

public class AlbumAdapter extends AlbumListAdapter2 {
    @Override
    protected boolean hasHeader() {
        return false;
    }

    public AlbumAdapter(Context context) {
        super(context);
    }
}
