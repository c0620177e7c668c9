/*
 * Lists genres from one StringUtils.loadList call through genresCallback. A tapped genre opens
 * MediaDetailFragment, with the entry passed under the "genre" key that MediaDetailFragment reads
 * as its GENRE argument.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

import orion.app.R;
import orion.lib.services.genre.GenreEntry;

/**
 * Fragment list all genres
 */
public class GenreFragment extends BaseListFragment {
    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.empty_my_genres);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	protected ArrayAdapter createAdapter() {
		if (listAdapter != null) {
			return listAdapter;
		}
		// Created once; later calls return the same adapter along with its rows.
		listAdapter = new GenreListAdapter3(context);
        return listAdapter;
	}

	@Override
	protected void loadPage(int page) {
        // One request per loading cycle; the page argument is not used.
        if (!loading) {
            loading = true;
            StringUtils.loadList(context, MediaType.Genre, 0, 0, genresCallback);
        }
	}

    protected DataCallback genresCallback = new DataCallback() {
        @Override
        public void onSuccess(List results) {
            onLoadSuccess(results);
            // Only a successful load marks the fragment loaded; errors go to onLoadError alone.
            loaded = true;
        }

        @Override
        public void onError(Exception e) {
            onLoadError(e);
        }
    };

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
	    // List positions count the search header; the header itself is ignored.
	    pos -= listView.getHeaderViewsCount();
	    if (pos >= 0) {
	        GenreEntry item = (GenreEntry) listAdapter.getItem(pos);
	        if (item != null) {
	            Bundle bundle = new Bundle();
	            bundle.putParcelable("genre", item);
	            showFragment(MediaDetailFragment.class, bundle);
	        }
	    }
	}
}
