/*
 * Lists charted artists loaded once through ArtistChartTask, under a header showing the artist
 * total and a toggle between the full and collapsed row layouts of ArtistListAdapter. The fragment
 * keeps its own collapsed flag for the toggle icon; it starts equal to the adapter's flag and both
 * flip together in onToggleClicked. Tapping an artist opens AlbumListFragment with the entry under
 * "artistEntry", which that fragment reads to list the artist's albums.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.app.ui.common.ObjectListFragment;
import orion.app.ui.main.ArtistTabFragment;
import orion.lib.services.artist.ArtistEntry;

public class ArtistListFragment extends ObjectListFragment<ArtistEntry> {

    protected View albumHeaderView;
    protected TextView headerTitle;
    protected ImageView toggleView;

    /**
     * Starts false like ArtistListAdapter.collapsed; true picks the list1 icon, false the list2
     * icon.
     */
    private boolean collapsed = false;

    public ArtistListFragment() {

    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected boolean shouldAppendPage() {
        return false;
    }

    @Override
    protected int getHeaderLayout() {
        return AppSettings.getInstance().useEmptyHeaderLayout() ? R.layout.album_header_item_empty : R.layout.album_header_item;
    }

    @Override
    protected void setupSearchHeader() {
        int layoutId = getHeaderLayout();
        albumHeaderView = inflater.inflate(layoutId, null, false);
        // The non-selectable header, after the base's spacer, makes data rows start at ListView position 2.
        listView.addHeaderView(albumHeaderView, null, false);
        listView.setHeaderDividersEnabled(false);

        // Stays hidden until updateHeader sees at least one artist.
        albumHeaderView.setVisibility(View.GONE);
        headerTitle = (TextView) albumHeaderView.findViewById(R.id.ListItem_Title);

        ImageView playButton = (ImageView) albumHeaderView.findViewById(R.id.ListItem_PlayImageView);
        playButton.setVisibility(View.GONE);

        ImageView shuffleButton = (ImageView) albumHeaderView.findViewById(R.id.ListItem_ShuffleImageView);
        shuffleButton.setVisibility(View.GONE);

        toggleView = (ImageView) albumHeaderView.findViewById(R.id.ListItem_ToggleImageView);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleClicked();
            }
        });
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter == null) {
            // Created once; onToggleClicked casts listAdapter to ArtistListAdapter and relies on
            // it being this adapter.
            listAdapter = new ArtistListAdapter(context);
        }

        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            if (toggleView != null) {
                // The icon follows the current flag, list1 for collapsed rows and list2 for full
                // rows.
                TabIconUtils.applyTabIcon(getActivity(), toggleView, collapsed ? R.drawable.ic_22_view_list1 : R.drawable.ic_22_view_list2);
            }

            // Finally, update header view
            updateHeader();
        }
    }

    @Override
    protected void loadPage(int page) {
        // Calls made while a load is running return at once; page is not used.
        if (loading) return;
        loading = true;

        // The task gets only a result callback; it reads getArtists() and sets lastPage after
        // passing them on.
        TaskExecutor.executeTask(new ArtistChartTask(new SimpleCallback<ArtistChartTask>() {
            @Override
            public void onResult(ArtistChartTask result) {
                List<ArtistEntry> entries = result.getArtists();
                onLoadSuccess(entries);

                updateHeader();

                lastPage = true;
            }
        }), new Void[0]);
    }

    @Override
    protected ApiRequest createLoader() {
        // No loader is returned; loadPage fetches the data.
        return null;
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.MainTabFragment_Artists);
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.empty_my_artists);
    }

    @Override
    protected String getObjectType() {
        return "Artist";
    }

    /**
     * Unlike AlbumListFragment, albumHeaderView is used without a null check, so setupHeader must have
     * run first.
     */
    private void updateHeader() {
        // update header view
        if (isAdded()) {
            if (listAdapter != null) {
                // For 40 artists, 40 is both the plural quantity and the format argument.
                int badgeItemCount = listAdapter.getCount();
                if (badgeItemCount > 0) {
                    albumHeaderView.setVisibility(View.VISIBLE);

                    String headerString = getResources().getQuantityString(
                            R.plurals.ArtistFragment_TotalArtist, badgeItemCount, badgeItemCount);
                    headerTitle.setText(headerString);
                } else {
                    albumHeaderView.setVisibility(View.GONE);
                }
            } else {
                albumHeaderView.setVisibility(View.GONE);
            }
        }
    }

    private void onToggleClicked() {
        // The fragment's flag and the adapter's flag flip together, and toggleCollapsed redraws
        // the rows.
        collapsed = !collapsed;
        TabIconUtils.applyTabIcon(getActivity(), toggleView, collapsed ? R.drawable.ic_22_view_list1 : R.drawable.ic_22_view_list2);

        ((ArtistListAdapter) listAdapter).toggleCollapsed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When the artist tabs exist, its unread count is refreshed before navigating.
        ArtistTabFragment mainFragment = ArtistTabFragment.getInstance();
        if (mainFragment != null) {
            mainFragment.fetchUnreadCount();
        }

        // Subtracts the header rows (the base's spacer and the title header), so position 2 opens entry 0.
        int fixedPosition = position - listView.getHeaderViewsCount();
        ArtistEntry entry = (ArtistEntry) getItemAt(fixedPosition);

        Bundle bundle = new Bundle();
        bundle.putParcelable("artistEntry", entry);
        // "artistEntry" is the key AlbumListFragment reads in onActivityCreated to take its artist
        // path.
        showFragment(AlbumListFragment.class, bundle);
    }

}
