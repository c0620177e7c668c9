/*
 * Shows artists through ArtistListAdapter2 and, on a row tap, opens BaseAlbumListFragment for that
 * artist. The adapter is created once and reused, and this fragment becomes its listener only when
 * hasClickListener() reports true.
 */
package orion.app.ui.appbongda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.ui.nowplaying.ArtistListAdapter2;
import app.ui.nowplaying.BaseAlbumListFragment;
import app.ui.nowplaying.ArtistListFragment2;
import app.ui.nowplaying.ActivityLogFragment;

import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.artist.ArtistEntry;

public class ArtistListFragment extends ArtistListFragment2 {

    @Override
    protected ArrayAdapter createAdapter() {
        // Returning the existing adapter keeps the list bound to one instance across repeated
        // calls.
        if (listAdapter != null) {
            return listAdapter;
        }

        listAdapter = new ArtistListAdapter2(context);

        if (hasClickListener()) {
            ((ArtistListAdapter2)listAdapter).listener = this;
        }

        return listAdapter;
    }

    @Override
    public void  onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions are shifted by two, so row 2 maps to adapter item 0. The bundle carries
        // the artist id under toObjectId, the name as title, and isTimelineOfArtistDetail set to
        // true.
        ArtistEntry entry = (ArtistEntry) listAdapter.getItem(i - 2);
        if (entry != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("toObjectId", entry.id);
            bundle.putBoolean("isTimelineOfArtistDetail", true);
            bundle.putString("title", entry.name);

            Intent intent = new Intent(context, SimpleFragmentActivity.class);

            intent.putExtra("frmtClzz", ActivityLogFragment.class);
            intent.putExtra("title", entry.name);
            intent.putExtras(bundle);

            showFragment(BaseAlbumListFragment.class, bundle, true);
        }
    }

}
