/*
 * Adapter for the media detail lists that keeps BaseArrayAdapter behavior but turns off the
 * visible item count.
 */
package app.ui.nowplaying;

import android.content.Context;

import orion.app.ui.common.BaseArrayAdapter;

public class AlbumAdapter2 extends BaseArrayAdapter {
	public AlbumAdapter2(final Context c) {
		super(c);
	}
	
    @Override
    protected boolean isItemCountVisible() {
        return false;
    }		
}
