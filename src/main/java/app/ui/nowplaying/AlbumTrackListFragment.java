/*
 * Shows the track list of one album. The album travels as a Parcelable under "mAlbum", set by
 * newInstance and read back in onActivityCreated before the base setup runs. loadPage asks
 * ITunesService for the tracks once, and a tap posts an OpenMusicEvent with the adapter's type-1
 * items and the tapped index.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.itunes.ITunesService;
import orion.lib.services.itunes.ITunesServiceCallback;

public class AlbumTrackListFragment extends BaseListFragment {

    public static AlbumTrackListFragment newInstance(AlbumEntry album) {
        AlbumTrackListFragment fragment = new AlbumTrackListFragment();

        Bundle args = new Bundle();
        args.putParcelable("mAlbum", album);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected boolean hasSearchHeader() {
        return false;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter == null) {
            listAdapter = new TrackListAdapter(context);
        }

        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before super.onActivityCreated so the album is set for anything the base class
            // starts from there.
            album = getArguments().getParcelable("mAlbum");
        }

        super.onActivityCreated(savedInstanceState);

        // Records a view for the album id under "ITunesAlbum"; album must be non-null here, so the
        // fragment needs the argument written by newInstance.
        ViewCounter.getInstance().updateViews(album.id, "ITunesAlbum");
    }

    @Override
    protected void reloadFirstPage() {
        // Restarts at page 1 with the loading indicator hidden.
        currentPage = 1;

        setLoadingVisible(false);
        loadPage(currentPage);
    }

    @Override
    protected void loadPage(int page) {
        // Calls made while a request is running are ignored.
        if (loading) return;
        loading = true;

        ITunesService.singleton.getTrackListForAlbum(album, new ITunesServiceCallback<BaseEntry>() {
            @Override
            public void loadedItems(List<BaseEntry> items) {
                onLoadSuccess(items);

                // lastPage is set only on success, so the whole track list arrives in one
                // response.
                lastPage = true;
            }

            @Override
            public void onFailed(Throwable error) {
                onLoadError(error);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TrackListAdapter adapter = (TrackListAdapter) listAdapter;
        List<BaseEntry> tracks = adapter.getItemsOfType(1);
        if (!ListUtils.isEmpty(tracks)) {
            Object item = getItemAt(position);
            int itemIndex;

            // An AlbumEntry row starts playback at index 0; any other row is found in tracks by
            // equals, and an item absent from it gives -1.
            if (item instanceof AlbumEntry) {
                itemIndex = 0;
            } else {
                itemIndex = tracks.indexOf(item);
            }

            EventBus.getInstance().post(new OpenMusicEvent(context, tracks, itemIndex, false, getTitle()));
        }
    }

}
