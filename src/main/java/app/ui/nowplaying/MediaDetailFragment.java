/*
 * Lists songs for whichever entry its arguments carry: an album, an artist (or the all-artists
 * aggregate), or a genre. When none is set, it uses StringUtils.loadAll. The factory methods and
 * GenreFragment put the entry into the arguments, onActivityCreated copies it into fields, and
 * loadPage picks the matching StringUtils call, with songsCallback passing the results to
 * onLoadSuccess. Rows use AlbumAdapter2 with this fragment as item listener. The delete flows show
 * a menu, a confirmation and then the delete call, and change the list only when the call returns
 * a positive count.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.widget.ArrayAdapter;

import java.util.List;

import orion.app.R;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.genre.GenreEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * Fragment list items of Album, Artist (By Album)
 */
public class MediaDetailFragment extends BaseListFragment {
    /**
     * GENRE must match the "genre" key that GenreFragment puts in its bundle.
     */
    private static final String ARTIST = "ArtistExtra";
    private static final String GENRE = "genre";
    private ArtistEntry artistEntry;
    private GenreEntry genreEntry;

    public static MediaDetailFragment newArtistInstance(ArtistEntry artistEntry) {
        final MediaDetailFragment fragment = new MediaDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARTIST, artistEntry);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Album entries travel under the "mAlbum" key and are read back in onActivityCreated.
     */
    public static MediaDetailFragment newAlbumInstance(AlbumEntry albumEntry) {
        final MediaDetailFragment fragment = new MediaDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("mAlbum", albumEntry);
        fragment.setArguments(args);
        return fragment;
    }    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are copied into fields before super runs, so they are already set if the base
        // class calls loadPage or getDefaultTitle during it.
        if (getArguments() != null) {
            artistEntry = getArguments().getParcelable(ARTIST);
            album = getArguments().getParcelable("mAlbum");
            genreEntry = getArguments().getParcelable(GENRE);
        }
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter == null) {
            // Subclasses such as AlbumFragment inherit this, which is why they can cast
            // listAdapter to AlbumAdapter2.
            listAdapter = new AlbumAdapter2(context);
            ((AlbumAdapter2) listAdapter).itemListener = this;
        }
        return listAdapter;
    }

    // Hide album search
    @Override
    protected boolean hasSearchHeader() {
        	return false;
    }

    @Override
    protected String getDefaultTitle() {
        // Artist name first, then album title, then the generic songs label; a genre-only screen
        // gets the songs label.
        return artistEntry != null ? artistEntry.name : album != null ? album.title : getResources().getString(R.string.MainTabFragment_Songs);
    }
    
    @Override
    protected void reloadFirstPage() {
        // Empties the adapter and restarts at page 1; loadPage sends nothing while loading is
        // still set.
        currentPage = 1;
        listAdapter.clear();
        loadPage(currentPage);    	
    }
    
    @Override
    protected void loadPage(int page) {
        // Only the first call issues requests until loading is cleared.
        if (!loading) {
            loading = true;
            // Checked in the order album, artist, genre, so when several arguments are present the
            // album wins.
            if (album != null) {
                StringUtils.loadSongs(context, MediaType.Album, album.id, album, songsCallback);
            } else if (artistEntry != null) {
            	// The aggregate entry from ArtistFragment uses the overload that takes only the
            	// entry, not a media type and id.
            	if (artistEntry.isAllArtists) {
            		StringUtils.loadSongs(context, artistEntry, songsCallback);
            	} else {
            		StringUtils.loadSongs(context, MediaType.Artist, artistEntry.id, artistEntry, songsCallback);
            	}
            } else if (genreEntry != null) {
                StringUtils.loadSongs(context, MediaType.Genre, genreEntry.id, genreEntry, songsCallback);
            } else {
                StringUtils.loadAll(context, songsCallback);
            }
        }
    }

	protected DataCallback<BaseEntry> songsCallback = new DataCallback<BaseEntry>() {
        @Override
        public void onSuccess(List results) {
            onLoadSuccess(results);
            // Only a successful load marks the fragment loaded.
            loaded = true;
        }

        @Override
        public void onError(Exception e) {
            onLoadError(e);
        }        	
    };  
    
    @Override
    public void confirmDeleteSong(final SongEntry it) {
        ActionDialog.showItemMenu(context, it, new ActionDialog.ItemCallback() {
            @Override
            public void onAction(final String action) {
                // Play Next and Add to Up Next are accepted but trigger nothing here; only Delete
                // leads to a confirmation.
                if (getResources().getString(R.string.Menu_Option_Action_Play_Next).equalsIgnoreCase(action)) {
                	// do nothing
                } else if (getResources().getString(R.string.Menu_Option_Action_Add_To_UpNext).equalsIgnoreCase(action)) {
                	// do nothing
                } else if (getResources().getString(R.string.Menu_Option_Action_Delete).equalsIgnoreCase(action)) {
				   ActionDialog.confirm(context, R.string.Commons_RequireConfirmDeleteSong, 
				       new ActionDialog.ConfirmCallback() {
				           @Override
				           public void onConfirm() {
				        	   // A result above zero counts as success. The row is removed and the
				        	   // adapter refreshed without a reload, then a RefreshEvent is
				        	   // posted.
				        	   if (StringUtils.deleteSong(context, it.id) > 0) {
					                if (listAdapter != null) {
					        	    	listAdapter.remove(it);
						                refreshAdapter();
					                }
					                if (getView() != null) {
					                	Snackbar.make(getView(), R.string.Commons_CompletedDelete, Snackbar.LENGTH_SHORT).show();
					                }
					                EventBus.getInstance().post(new RefreshEvent());
				                } else {
				                	if (getView() != null) {
				                		Snackbar.make(getView(), R.string.Commons_Error, Snackbar.LENGTH_SHORT).show();
				                	}
				                }					               
				           }
				       });					    
                }
            }
        });	
	}    
    
	@Override
	public void confirmDeleteAlbum(final AlbumEntry it) {
		 ActionDialog.showItemMenu(context, it, new ActionDialog.ItemCallback() {
            @Override
            public void onAction(final String action) {
                if (context.getResources().getString(R.string.Menu_Option_Action_Delete).equalsIgnoreCase(action)) {
		           	ActionDialog.confirm(context, R.string.Commons_RequireConfirmDeleteAlbum, 
			       		new ActionDialog.ConfirmCallback() {
			               @Override
			               public void onConfirm() {
			            	   // On success the album row is removed, the adapter is refreshed,
			            	   // and the list is reloaded from page one before the RefreshEvent is
			            	   // posted.
			            	   if (StringUtils.deleteAlbum(context, it.id) > 0) {
				                	if (listAdapter != null) {
				                		listAdapter.remove(it);
				                		refreshAdapter();
				                		reloadFirstPage();
				                	}
				                    if (getView() != null) {
				                    	Snackbar.make(getView(),
					                            R.string.Commons_CompletedDelete, Snackbar.LENGTH_SHORT).show();
				                    }
				                    EventBus.getInstance().post(new RefreshEvent());
			                	} else {
			                		if (getView() != null) {
			                			Snackbar.make(getView(), R.string.Commons_Error, Snackbar.LENGTH_SHORT).show();
			                		}
			                	}					               
			               }
			           });					    
                }
            }
        });					
	}	    
}
