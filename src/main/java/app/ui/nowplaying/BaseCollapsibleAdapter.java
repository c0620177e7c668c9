/*
 * Shared base for artist list adapters: it fixes the item type to ArtistEntry and gives the header
 * the Artists title, leaving row layouts to subclasses.
 */
package app.ui.nowplaying;

import android.content.Context;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.lib.services.artist.ArtistEntry;

/**
 * Artist rows whose subclasses switch between a full and a collapsed layout.
 */
public abstract class BaseCollapsibleAdapter extends ListHeaderAdapter<ArtistEntry> {

    public BaseCollapsibleAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getString(R.string.MainTabFragment_Artists);
    }
}
