/*
 * Fits the shared list base to albums: it names the "Album" object type and the title, creates one
 * AlbumListAdapter lazily and reuses it, and turns row taps into onAlbumSelected, which subclasses
 * can override.
 */
package app.ui.nowplaying;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import orion.app.R;
import orion.lib.services.album.AlbumEntry;

/**
 * Albums on the server, of the artist in "toObjectId" or all, narrowed by what is typed in the
 * header. A tap opens the album's songs. The iTunes, device and search album lists extend it.
 */
public class BaseAlbumListFragment extends BaseListFragment {

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_Albums);
    }

    @Override
    protected String getObjectType() {
        return "Album";
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter == null) {
            listAdapter = new AlbumListAdapter(context);
        }
        return listAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so with one header a tap at position 1 is the
        // first item; rows that are not albums are ignored.
        Object item = getItemAt(position - listView.getHeaderViewsCount());
        if (item instanceof AlbumEntry) {
            onAlbumSelected((AlbumEntry) item);
        }
    }

    /**
     * Opens the album's songs.
     */
    protected void onAlbumSelected(AlbumEntry album) {
        // Records a view of the album before its track list opens.
        ViewCounter.getInstance().updateViews(album.id, album.getObjectType());
        showFragment(BaseTrackListFragment.createAlbumFragment(album));
    }
}
