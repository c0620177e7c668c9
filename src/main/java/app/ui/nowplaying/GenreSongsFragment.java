/*
 * Shows the top songs of one genre for the configured country, fetched by ITunesTop100SongsTask in
 * a single unpaginated load. The genre title and id come from the fragment arguments. The header
 * built in setupSearchHeader stays hidden until updateHeaderCount finds rows, and its toggle
 * switches SongAdapter between full and collapsed rows. A tap posts an OpenMusicEvent carrying
 * every loaded song and the tapped index.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import orion.app.R;
import orion.lib.services.itunes.task.ITunesTop100SongsTask;
import orion.lib.services.song.model.SongEntry;

public class GenreSongsFragment extends BaseListFragment {
    /**
     * Argument keys read in onActivityCreated; callers put the genre's display title and id under
     * these.
     */
    public static final String GENRE_NAME = "genreTitle";
    public static final String GENRE_NUMBER = "genreId";

    /**
     * Starts false like SongAdapter.collapsed and flips together with it in toggleViewMode, so the
     * two stay equal; it decides which toggle icon is shown.
     */
    private boolean expanded = false;

    public String genreTitle;
    public String genreId;
    private View headerView;
    private TextView headerTitle;
    private ImageView toggleView;

    @Override
    public String getTitle() {
        // Falls back to the generic songs label when no genre title was passed or it is empty.
        return !TextUtils.isEmpty(genreTitle) ? genreTitle : getResources().getString(R.string.MainTabFragment_Songs);
    }

    @Override
    protected boolean showFilterGroup() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        return AppConfig2.getInstance().isMusyLayout2() ? R.layout.album_header_item_empty : R.layout.album_header_item;
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.empty_my_songs);
    }

    @Override
    protected void setupSearchHeader() {
        int headerLayoutid = getHeaderLayout();
        headerView = inflater.inflate(headerLayoutid, null, false);
        // Added to the ListView rather than the adapter and marked not selectable, so ListView
        // positions are offset by one header row while adapter counts are not.
        listView.addHeaderView(headerView, null, false);
        listView.setHeaderDividersEnabled(false);
        headerView.setVisibility(View.GONE);

        headerTitle = (TextView) headerView.findViewById(R.id.ListItem_Title);
        toggleView = (ImageView) headerView.findViewById(R.id.ListItem_ToggleImageView);

        // HIDE BUTTONS
        ImageView viewPlay = (ImageView) headerView.findViewById(R.id.ListItem_PlayImageView);
        viewPlay.setVisibility(View.GONE);
        ImageView viewShuffle = (ImageView) headerView.findViewById(R.id.ListItem_ShuffleImageView);
        viewShuffle.setVisibility(View.GONE);

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleViewMode();
            }
        });
    }

    @Override
    protected boolean isPaginated() {
        return false;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter == null) listAdapter = new SongAdapter(context);
        return listAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read before super runs so that anything the base setup starts already sees
        // genreTitle and genreId.
        if (getArguments() != null) {
            genreTitle = getArguments().getString(GENRE_NAME);
            genreId = getArguments().getString(GENRE_NUMBER);
        }
        super.onActivityCreated(savedInstanceState);
        // UPDATE HEADER
        updateHeaderCount();
        // UPDATE TOGGLE ICON
        int iconRes = expanded ? R.drawable.ic_22_view_list1 : R.drawable.ic_22_view_list2;
        TabIconUtils.applyTabIcon(getActivity(), toggleView, iconRes);
    }

    @Override
    protected void loadPage(int pageIndex) {
        if (!loading) {
            loading = true;
            // UPDATE DATA
            String countryCode = AppConfig2.getInstance().getCountryCode();
            // The country code is read at each load, so a country saved from CountryFragment
            // applies to the next load.
            ITunesTop100SongsTask task = new ITunesTop100SongsTask(countryCode, genreId, new SimpleCallback<ITunesTop100SongsTask>() {
                @Override
                public void onResult(ITunesTop100SongsTask task) {
                    List<SongEntry> songs = task.getResult();
                    onLoadSuccess(songs);
                    updateHeaderCount();
                    loaded = true;
                }
            });
            TaskExecutor.executeTask(task, new Void[]{});
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header rows to turn the ListView position into an adapter index: with one
        // header, a tap at position 3 reads item 2.
        SongEntry entry = (SongEntry) getItemAt(position - listView.getHeaderViewsCount());
        // POST
        List<SongEntry> songs = ((SongAdapter) listAdapter).getEntries();
        int indexToPlay = songs.indexOf(entry);
        // The whole loaded list and the tapped index are posted together, along with the screen
        // title.
        if (ListUtils.hasItems(songs)) {
            OpenMusicEvent event = new OpenMusicEvent(context, songs, indexToPlay, false, getTitle());
            EventBus.getInstance().post(event);
        }
    }

    private void updateHeaderCount() {
        if (isAdded()) {
            if (listAdapter != null) {
                // The adapter count excludes the header view, so 100 songs give the plural text
                // for 100; zero rows hide the header.
                int totalSubs = listAdapter.getCount();
                if (totalSubs > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    headerTitle.setText(getResources().getQuantityString(R.plurals.SongFragment_TotalSong, totalSubs, totalSubs));
                } else
                    headerView.setVisibility(View.GONE);
            } else
                headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the flag, swaps the icon to match, and has SongAdapter rebuild its rows in the other
     * layout.
     */
    private void toggleViewMode() {
        expanded = !expanded;
        int iconRes = expanded ? R.drawable.ic_22_view_list1 : R.drawable.ic_22_view_list2;
        TabIconUtils.applyTabIcon(getActivity(), toggleView, iconRes);
        ((SongAdapter) listAdapter).toggleCollapsed();
    }
}
