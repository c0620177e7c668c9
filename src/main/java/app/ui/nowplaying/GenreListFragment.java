/*
 * Shows a fixed list of 24 genres, each a display name paired with an id string, and opens
 * GenreSongsFragment for the tapped one. loadPage builds the list in memory and passes it to
 * onLoadSuccess at once, so no request or loading flag is involved, then sets lastPage. The tapped
 * genre's name, and its id unless that is "0", go to the next fragment in a Bundle.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.app.ui.common.BaseListViewFragment;
import orion.lib.services.genre.GenreEntry;

public class GenreListFragment extends BaseListViewFragment {

    public GenreListFragment() {
        super();
    }

    protected boolean isSortable() {
        return true;
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.MainTabFragment_Genres);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (listAdapter == null) {
            listAdapter = new GenreListAdapter(context);
        }

        return listAdapter;
    }

    @Override
    protected void loadPage(int page) {
        // A new list is built on each call, so a repeated load hands the same 24 entries to
        // onLoadSuccess again.
        List<GenreEntry> genreList = new ArrayList<GenreEntry>();

        // Entries appear in this order; each id is passed through unchanged to GenreSongsFragment.
        genreList.add(new GenreEntry("Alternative", "20"));
        genreList.add(new GenreEntry("Anime", "29"));
        genreList.add(new GenreEntry("Blue", "2"));
        genreList.add(new GenreEntry("Children's Music", "4"));
        genreList.add(new GenreEntry("Christian & Gospel", "22"));
        genreList.add(new GenreEntry("Classical", "5"));
        genreList.add(new GenreEntry("Comedy", "3"));
        genreList.add(new GenreEntry("Country", "6"));
        genreList.add(new GenreEntry("Dance", "17"));
        genreList.add(new GenreEntry("Electronic", "7"));
        genreList.add(new GenreEntry("Fitness & Workout", "50"));
        genreList.add(new GenreEntry("Hip-Hop/Rap", "18"));
        genreList.add(new GenreEntry("Holiday", "8"));
        genreList.add(new GenreEntry("Instrumental", "53"));
        genreList.add(new GenreEntry("Jazz", "11"));
        genreList.add(new GenreEntry("Latino", "12"));
        genreList.add(new GenreEntry("Opera", "9"));
        genreList.add(new GenreEntry("Pop", "14"));
        genreList.add(new GenreEntry("R&B/Soul", "15"));
        genreList.add(new GenreEntry("Reggae", "24"));
        genreList.add(new GenreEntry("Rock", "21"));
        genreList.add(new GenreEntry("Singer/Songwriter", "10"));
        genreList.add(new GenreEntry("Soundtrack", "16"));
        genreList.add(new GenreEntry("World", "19"));

        onLoadSuccess(genreList);

        // Set after the list is delivered, since this single call is the whole data set.
        lastPage = true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position is used directly as the item index.
        GenreEntry genre = (GenreEntry) getItemAt(position);

        Bundle bundle = new Bundle();
        bundle.putString(GenreSongsFragment.GENRE_NAME, genre.name);
        // The id is compared with "0" ignoring case; the name is always sent, the id only when it
        // differs.
        if (!"0".equalsIgnoreCase(genre.id)) {
            bundle.putString(GenreSongsFragment.GENRE_NUMBER, genre.id);
        }
        showFragment(GenreSongsFragment.class, bundle);
    }

}
