/*
 * A variant of the artist list that loads on creation, has no follow buttons, and turns a tapped
 * artist into the fragment built by ArtistPickHelper.fromEntry.
 */
package app.ui.nowplaying;

import orion.app.R;
import orion.lib.services.artist.ArtistEntry;

public class ArtistPickFragment extends ArtistListFragment2{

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
		showFragment(ArtistPickHelper.fromEntry(entry));
	}
}
