/*
 * Builds a new AlbumListFragment on each call and passes it the artist as a Parcelable argument
 * under the "artistEntry" key.
 */
package app.ui.nowplaying;

import android.os.Bundle;

import orion.lib.services.artist.ArtistEntry;

/**
 * Opens a picked artist as the other artist lists do: the artist's albums.
 */
public class ArtistPickHelper {

    public static AlbumListFragment fromEntry(ArtistEntry entry) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putParcelable("artistEntry", entry);
        fragment.setArguments(args);
        return fragment;
    }
}
