/*
 * Lists all artists from one StringUtils.loadList call. Whenever the result is non-empty, an
 * aggregate "All Artists" entry is placed first. A header shows the artist count, a list/collapsed
 * toggle, and play-all and shuffle-all buttons. setupSearchHeader builds the header,
 * onActivityCreated applies icons and the count, and artistsCallback passes results to
 * onLoadSuccess before the count is refreshed; the count subtracts one for the aggregate entry.
 * Tapping a row opens a MediaDetailFragment for that artist. A row's more button, reported through
 * onItemMoreClick, offers a confirmed delete.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.lib.services.artist.ArtistEntry;

/**
 * Fragment list all artists
 */
public class ArtistFragment extends BaseListFragment {
    private TextView headerTitle;
    private ImageView toggleImage;
    /**
     * Whether rows use the collapsed layout. toggleListMode flips it together with
     * ArtistListAdapter3.collapsed, so both start false and stay in step.
     */
    private boolean listMode = false;
    /**
     * Header row added to the list in setupSearchHeader; hidden until updateHeaderCount finds at
     * least one row.
     */
    private View albumHeaderView;    	

    protected ImageView playImage;
    protected ImageView shuffleImage;
    
    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    /**
     * Enable search mode by default for artist list screen
     */
    @Override
    protected boolean hasSearchHeader() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        // Each layout must provide the title, toggle, play and shuffle IDs, because
        // setupSearchHeader attaches listeners to them unchecked.
        return AppSettings.getInstance().isCompactLayout() ? R.layout.album_header_item_empty : R.layout.album_header_item;
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.empty_my_artists);
    }
    
    @Override
    protected void setupSearchHeader() {
        int headerRes = getHeaderLayout();
        albumHeaderView = inflater.inflate(headerRes, null, false);
        // Non-selectable, yet it still takes list position 0, which onItemClick corrects for.
        listView.addHeaderView(albumHeaderView, null, false);
        listView.setHeaderDividersEnabled(false);

        albumHeaderView.setVisibility(View.GONE);
        headerTitle = (TextView) albumHeaderView.findViewById(R.id.ListItem_Title);
        toggleImage = (ImageView) albumHeaderView.findViewById(R.id.ListItem_ToggleImageView);
        playImage = (ImageView) albumHeaderView.findViewById(R.id.ListItem_PlayImageView);
        shuffleImage = (ImageView) albumHeaderView.findViewById(R.id.ListItem_ShuffleImageView);
        
        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleListMode();
            }
        });
        
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new PlayAllSongsEvent(false));
            }
        });
        
        shuffleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getInstance().post(new PlayAllSongsEvent(true));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, which is expected to have called setupSearchHeader so the header fields are
        // set.
        updateHeaderCount();
        // enable tab icons
        TabIconUtils.applyTabIcon(getActivity(), toggleImage, listMode ? R.drawable.ic_22_view_list1 : R.drawable.ic_22_view_list2);
		TabIconUtils.applyTabIcon(getActivity(), playImage, R.drawable.ic_22_play);
		TabIconUtils.applyTabIcon(getActivity(), shuffleImage, R.drawable.ic_22_shuffle);
    }

	@Override
	protected ArrayAdapter createAdapter() {
		// Returns the existing adapter so that a recreated view keeps the same adapter instance
		// and its collapsed state.
		if (listAdapter != null) {
			return listAdapter;
		}
		// Created once and given this fragment as its listener, so more-button taps on rows arrive
		// in onItemMoreClick.
		listAdapter = new ArtistListAdapter3(context);
		((ArtistListAdapter3) listAdapter).listener = this;
		return listAdapter;
	}

    @Override
    protected void loadPage(int page) {
        if (!loading) {
            loading = true;
            // Loads the full artist list once; later page requests are ignored while loading
            // is set.
            StringUtils.loadList(context, MediaType.Artist, 0, 0, artistsCallback);
        }
    }

	protected DataCallback artistsCallback = new DataCallback() {
        @Override
        public void onSuccess(List results) {
        	// Results that arrive after the fragment is detached are dropped, since getResources
        	// needs an attached fragment.
        	if (isAdded()) {
	            if (!ListUtils.isEmpty(results)) {
	                // Prepend an aggregate entry covering all artists
	                ArtistEntry e = new ArtistEntry();
	                e.name = getResources().getString(R.string.All_Artists);
	                e.isAllArtists = true;
	                e.artists = results;
	                
	                // Sums the album and song counts of every ArtistEntry in the results, skipping
	                // other types. Example: artists with 2 albums/10 songs and 1 album/4 songs
	                // give 3 albums and 14 songs.
	                int totalAlbums = 0;
	                int totalSongs = 0;
	                for (Object obj : results) {
	                	if (obj instanceof ArtistEntry) {
		                    ArtistEntry artist = (ArtistEntry)obj;
		                    totalAlbums += artist.albumCount;
		                    totalSongs += artist.songCount;
	                	}
	                }
	                e.albumCount = totalAlbums;
	                e.songCount = totalSongs;

	                // Inserted at index 0 of the same list handed to onLoadSuccess, so n artists
	                // load as n + 1 entries.
	                results.add(0, e);
	            }

	            onLoadSuccess(results);
	            updateHeaderCount();
	            // Only success sets loaded; onError leaves it as it was.
	            loaded = true;
        	}
        }

        @Override
        public void onError(Exception e) {
        	if (isAdded()) {
	            onLoadError(e);
	            updateHeaderCount();
        	}
        }        	
    };

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
	    pos--; // 1st item is the list header
	    if (pos < 0) return;
	    // Index 0 is the aggregate entry. For it, MediaDetailFragment takes its all-artists
	    // loading path because isAllArtists is set.
	    ArtistEntry item = (ArtistEntry) listAdapter.getItem(pos);
	    if (item != null) {
	        showFragment(MediaDetailFragment.newArtistInstance(item));
	    }
    }
	
	private void updateHeaderCount() {
        if(isAdded()) {
        	if (listAdapter != null) {
	            // The count includes the aggregate row, hence the minus one below. Example: 4 rows
	            // means 3 artists. An empty load adds no aggregate, so the count is 0 and the
	            // header hides.
	            int totalArtists = listAdapter.getCount();
	            if (totalArtists > 0) {
	                albumHeaderView.setVisibility(View.VISIBLE);
	                headerTitle.setText(getResources().getQuantityString(
	                        R.plurals.ArtistFragment_TotalArtist, totalArtists-1, totalArtists-1));
	            } else {
	                albumHeaderView.setVisibility(View.GONE);
	            }
        	} else {
                albumHeaderView.setVisibility(View.GONE);
        	}
        }
    }

    /**
     * Flips listMode, swaps the toggle icon to match, then has the adapter switch layouts and
     * re-bind its rows.
     */
    private void toggleListMode() {
        listMode = !listMode;
        TabIconUtils.applyTabIcon(getActivity(), toggleImage, listMode ? 
        		R.drawable.ic_22_view_list1 : R.drawable.ic_22_view_list2);
        ((ArtistListAdapter3) listAdapter).toggleCollapsed();
    }   
    
    @Override
    public void onItemMoreClick(final Object it, int position) {
        // Delete asks for confirmation and deletes by id. On a positive result it removes the row,
        // refreshes the adapter and count, reloads from page one and posts a RefreshEvent. Any
        // other result only shows an error snackbar, and only while the view exists.
        if (it instanceof ArtistEntry) {
		    ActionDialog.showItemMenu(context, (ArtistEntry)it, new ActionDialog.ItemCallback() {
                @Override
	            public void onAction(final String action) {
	                if (action.equalsIgnoreCase(context.getResources().getString(R.string.Menu_Option_Action_Delete))) {
				        ActionDialog.confirm(context, R.string.Commons_RequireConfirmDeleteArtist, 
				            new ActionDialog.ConfirmCallback() {
				                @Override
				                public void onConfirm() {
					                if (StringUtils.deleteArtist(context, ((ArtistEntry)it).id) > 0) {
						                if (listAdapter != null) {
					        	    		listAdapter.remove(it);
						                	refreshAdapter();
						                	updateHeaderCount();
						                	reloadFirstPage();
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
    }   	
}
