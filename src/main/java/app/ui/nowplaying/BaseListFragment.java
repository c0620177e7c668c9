/*
 * A song list filled from the server's search, a page at a time: loadPage asks the service for the
 * query, the offset and an optional root id, and onLoadSuccess first lets the superclass take the
 * page, then looks for a pending song to play. Taps turn the adapter's rows into a song list and
 * post an OpenMusicEvent with the tapped index. The more button goes to per-type hooks that
 * subclasses override.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.app.ui.common.ObjectListFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * Songs on the server, found through the global search: those of the album in "mAlbum", or of the
 * artist in "toObjectId", or all, narrowed by what is typed in the header. A tap plays the list from
 * the tapped song, and "songId" names a song to play once it is listed. The song lists of the
 * device, YouTube and SoundCloud extend it with their own loading.
 */
public class BaseListFragment extends ObjectListFragment<BaseEntry> {

    /**
     * The album whose songs are listed. When it is set, its id replaces objectId as the search
     * root. A subclass may set it before onActivityCreated, which then leaves it alone.
     */
    protected AlbumEntry album;

    /**
     * Set once the screen's setup has run.
     */
    protected boolean initialized;

    /**
     * Id of a song to start once it appears in a loaded page. It is cleared when found, so it
     * plays only once.
     */
    private String songToPlay;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Filled from the arguments only while still null, so a subclass that built its own
            // album first keeps it.
            if (album == null) {
                album = args.getParcelable("mAlbum");
            }
            songToPlay = args.getString("songId");
        }
        // The arguments are read first so that album and songToPlay are already set while the
        // superclass's setup runs.
        super.onActivityCreated(savedInstanceState);
        initialized = true;
    }

    /**
     * Until a page has loaded, a rebuilt view loads again.
     */
    @Override
    protected boolean isFirstLoad() {
        return !loaded;
    }

    @Override
    public String getTitle() {
        return getTitlePrefix() + super.getTitle();
    }

    /**
     * Put before the title.
     */
    protected String getTitlePrefix() {
        return "";
    }

    /**
     * Whether the header starts hidden: while nothing has been searched.
     */
    protected boolean shouldHideHeader() {
        return TextUtils.isEmpty(searchQuery);
    }

    protected void setHeaderVisible(boolean visible) {
        if (headerView != null) {
            headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected String getDefaultTitle() {
        return album != null && !TextUtils.isEmpty(album.title) ? album.title : getString(R.string.MainTabFragment_Songs);
    }

    @Override
    protected String getObjectType() {
        return "Song";
    }

    /**
     * False for lists that arrive whole, so no further page is asked for.
     */
    protected boolean isPaginated() {
        return true;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter == null) {
            listAdapter = new SongListAdapter(context);
            ((SongListAdapter) listAdapter).listener = this;
        }
        return listAdapter;
    }

    @Override
    protected ApiRequest createLoader() {
        return obtainService();
    }

    @Override
    protected void loadPage(int page) {
        // The loading flag drops any request made while one is still out, so the same page is not
        // asked for twice.
        if (!loading) {
            loading = true;
            // The album's id wins over objectId. An empty root is sent as null, so the search then
            // spans all songs.
            String rootId = album != null ? album.id : objectId;
            // Pages count from 1, so the offset is (page - 1) * pageSize: with pageSize 20, page 1
            // starts at 0 and page 3 at 40. Page 0 is clamped to offset 0, and a null query is
            // sent as empty.
            obtainService().search(getObjectType(), searchQuery != null ? searchQuery : "", Math.max(page - 1, 0) * pageSize,
                    pageSize, TextUtils.isEmpty(rootId) ? null : IdCodec.encode(rootId), callback);
        }
    }

    @Override
    protected void onLoadSuccess(List data) {
        super.onLoadSuccess(data);
        if (!isPaginated()) {
            lastPage = true;
        }
        // getSongs covers every row listed so far. If the song is not among them, songToPlay stays
        // set and is looked for again after the next page.
        if (songToPlay != null) {
            List<SongEntry> songs = getSongs();
            for (int i = 0; i < songs.size(); i++) {
                if (songToPlay.equals(songs.get(i).id)) {
                    songToPlay = null;
                    EventBus.getInstance().post(new OpenMusicEvent(context, songs, i, false, getTitle()));
                    break;
                }
            }
        }
    }

    /**
     * The listed songs in list order; other rows are left out.
     */
    public List<SongEntry> getSongs() {
        List<SongEntry> songs = new ArrayList<SongEntry>();
        for (int i = 0; listAdapter != null && i < listAdapter.getCount(); i++) {
            Object item = listAdapter.getItem(i);
            if (item instanceof SongEntry) {
                songs.add((SongEntry) item);
            }
        }
        return songs;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<SongEntry> songs = getSongs();
        // List positions include header rows, so they are subtracted: with one header, a tap at
        // position 3 is adapter item 2. The item is then found in the songs-only list, so a tap on
        // a non-song row gives -1 and does nothing.
        int index = songs.indexOf(getItemAt(position - listView.getHeaderViewsCount()));
        if (index >= 0) {
            EventBus.getInstance().post(new OpenMusicEvent(context, songs, index, false, getTitle()));
        }
    }

    /**
     * A row's more button: songs and albums get their own actions, anything else the common ones.
     */
    @Override
    public void onItemMoreClick(Object item, int position) {
        if (item instanceof SongEntry) {
            confirmDeleteSong((SongEntry) item);
        } else if (item instanceof AlbumEntry) {
            confirmDeleteAlbum((AlbumEntry) item);
        } else {
            super.onItemMoreClick(item, position);
        }
    }

    /**
     * The actions of a song row. Lists whose songs can be deleted offer that.
     */
    public void confirmDeleteSong(SongEntry song) {
        super.onItemMoreClick(song, 0);
    }

    /**
     * The actions of an album row. Lists whose albums can be deleted offer that.
     */
    public void confirmDeleteAlbum(AlbumEntry album) {
        super.onItemMoreClick(album, 0);
    }
}
