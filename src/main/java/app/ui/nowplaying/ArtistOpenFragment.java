/*
 * A variant of the artist list that loads on creation, has no follow buttons, and opens an
 * artist's album list instead of the timeline.
 */
package app.ui.nowplaying;

import android.os.Bundle;

import orion.app.R;
import orion.lib.core.BaseFragment;
import orion.lib.services.artist.ArtistEntry;

public class ArtistOpenFragment extends ArtistListFragment2{

	@Override
	public String getDefaultTitle() {
		return getString(R.string.MainTabFragment_Select_Artists);
	}
	
	@Override
	protected boolean hasClickListener() {
		return false;
	}
	
	@Override
	protected boolean shouldAutoLoad() {
		return true;
	}
	
	@Override
	protected void openArtistTimeline(ArtistEntry entry) {
		Bundle bundle = getArguments();
		// The entry is added to this fragment's own arguments, which are then handed to the album
		// list.
		bundle.putParcelable("artistEntry", entry);
		BaseFragment fragment = new AlbumListFragment();
		fragment.setArguments(bundle);
		showFragment(fragment, false);
	}
}
