/*
 * Lists the entries returned by one StringUtils.loadAll call, reusing MediaDetailFragment's
 * AlbumAdapter2 list, and counts them in the header as albums. The header also carries a view
 * toggle, a play-all button and a shuffle-all button. setupSearchHeader builds the header,
 * onActivityCreated gives it icons, and updateHeaderCount shows or hides it after each load, error
 * or album deletion. Play and shuffle post PlayAllSongsEvent on the EventBus, while the toggle
 * climbs the parent fragments to switch the album view. The delete flows show a menu, then a
 * confirmation, then make the delete call, and change the list only when that call returns a
 * positive count.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.app.ui.main.MusicTabFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * Fragment list all albums
 */
public class AlbumFragment extends MediaDetailFragment {
    /**
     * Header views are assigned only in setupSearchHeader; the rest of the class assumes it has run.
     */
    private TextView headerTitle;
    private ImageView toggleImage;
    private View headerView;
    
    /**
     * Both get click listeners in setupSearchHeader and their icons in onActivityCreated.
     */
    protected ImageView playImage;
    protected ImageView shuffleImage;

    @Override
    protected boolean hasSearchHeader() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        // Both layouts must contain the title, toggle, play and shuffle IDs. setupSearchHeader sets
        // listeners on them without null checks.
        return AppSettings.getInstance().isCompactLayout() ? R.layout.album_header_item_empty : R.layout.album_header_item;
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.empty_my_albums);
    }

    @Override
    protected void setupSearchHeader() {
        int headerRes = getHeaderLayout();
        headerView = inflater.inflate(headerRes, null, false);
        // Added as non-selectable, so the header row does not act as a list item.
        listView.addHeaderView(headerView, null, false);
        listView.setHeaderDividersEnabled(false);

        // Starts hidden; updateHeaderCount shows it once the adapter reports at least one album.
        headerView.setVisibility(View.GONE);
        headerTitle = (TextView) headerView.findViewById(R.id.ListItem_Title);
        toggleImage = (ImageView) headerView.findViewById(R.id.ListItem_ToggleImageView);
        playImage = (ImageView) headerView.findViewById(R.id.ListItem_PlayImageView);
        shuffleImage = (ImageView) headerView.findViewById(R.id.ListItem_ShuffleImageView);

        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });
        
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false plays in order; the shuffle button below posts true for the same event.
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
    public String getTitle() {
        return getString(R.string.MainTabFragment_Albums);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // These icons go on views created in setupSearchHeader, so they must already exist here.
        super.onActivityCreated(savedInstanceState);
        
        TabIconUtils.applyTabIcon(getActivity(), toggleImage, R.drawable.ic_22_view_grid1);
        TabIconUtils.applyTabIcon(getActivity(), playImage, R.drawable.ic_22_play);
        TabIconUtils.applyTabIcon(getActivity(), shuffleImage, R.drawable.ic_22_shuffle);
        
        // Also run here so that a reused adapter which already holds data shows its count without
        // waiting for a new load.
        updateHeaderCount();
    }

    @Override
    protected void loadPage(int page) {
        // loading makes this run once, whatever page is asked for. loadAll fetches
        // everything in one call, so later page requests add nothing.
        if (!loading) {
            loading = true;
            StringUtils.loadAll(context, albumsCallback);
        }
    }

	/**
	 * Both outcomes refresh the header, but only success sets loaded, so an error leaves it
	 * unchanged.
	 */
	protected DataCallback<BaseEntry> albumsCallback = new DataCallback<BaseEntry>() {
        @Override
        public void onSuccess(List results) {
            onLoadSuccess(results);
            updateHeaderCount();
            loaded = true;
        }

        @Override
        public void onError(Exception e) {
            onLoadError(e);
            updateHeaderCount();
        }        	
    };
    
    private void updateHeaderCount() {
        // Skipped when detached, because getResources needs an attached fragment. Otherwise the
        // header is hidden unless there is data.
        if(isAdded()) {
        	if (listAdapter != null) {
	            // The cast holds because listAdapter comes from MediaDetailFragment.createAdapter,
	            // which builds an AlbumAdapter2. Example: getDataCount 5 shows the plural string
	            // for 5, and 0 hides the header.
	            int totalAlbums = ((AlbumAdapter2) listAdapter).getDataCount();
	            if (totalAlbums > 0) {
	                headerView.setVisibility(View.VISIBLE);
	                headerTitle.setText(getResources().getQuantityString(
	                        R.plurals.AlbumFragment_TotalAlbum, totalAlbums, totalAlbums));
	            } else {
	                headerView.setVisibility(View.GONE);
	            }
        	} else {
        		headerView.setVisibility(View.GONE);
        	}
        }
    }

    private void openDrawer() {
        // The toggle may sit directly under MusicTabsFragment or one level deeper inside
        // AlbumContainerFragment, so both parents are checked.
        Fragment fragment = getParentFragment();
        // Any parent other than these types leaves the toggle tap with no effect.
        if (fragment != null) {
            if (fragment instanceof MusicTabsFragment) {
                ((MusicTabsFragment)fragment).toggleAlbumView();
            } else if (fragment instanceof AlbumContainerFragment) {
                fragment = fragment.getParentFragment();
                if (fragment instanceof MusicTabsFragment) {
                    ((MusicTabsFragment)fragment).toggleAlbumView();
                } else if (fragment instanceof MusicTabFragment) {
                    MusicTabFragment mtf = (MusicTabFragment)fragment;
                	mtf.toggleAlbumView();
                }
            } else if (fragment instanceof MusicTabFragment) {
                MusicTabFragment mtf = (MusicTabFragment)fragment;
            	mtf.toggleAlbumView();
            }
        }
    }
    
	@Override
	public void confirmDeleteSong(final SongEntry it) {
		 // Only a Delete choice goes on, to a confirmation with no custom message; other menu
		 // choices are ignored here.
		 ActionDialog.showItemMenu(context, it, new ActionDialog.ItemCallback() {
            @Override
            public void onAction(final String action) {
                if (context.getResources().getString(R.string.Menu_Option_Action_Delete).equalsIgnoreCase(action)) {
		            ActionDialog.confirm(context, new ActionDialog.ConfirmCallback() {
		                @Override
		                public void onConfirm() {
		                	// A result above zero counts as deleted: the row is removed, and if
		                	// the adapter is then empty, the empty state is shown.
		                	if (StringUtils.deleteSong(context, it.id) > 0) {
			                	if (listAdapter != null) {
			                		listAdapter.remove(it);
			                		listAdapter.notifyDataSetChanged();
			                		if (listAdapter.getCount() == 0) {
			                			setEmptyState(true);
			                		}
			                	}
			                    if (getView() != null) {
			                        Snackbar.make(getView(), R.string.Commons_Done,
			                                Snackbar.LENGTH_SHORT).show();
			                    }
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
			            	   // On success the row is removed, the header count is recalculated,
			            	   // the list is reloaded from page one, and a RefreshEvent is posted
			            	   // for other subscribers.
			            	   if (StringUtils.deleteAlbum(context, it.id) > 0) {
				                	if (listAdapter != null) {
				                		listAdapter.remove(it);
				                		listAdapter.notifyDataSetChanged();
				                		updateHeaderCount();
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
