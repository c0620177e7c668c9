/*
 * GenreListAdapter2 with an added public collapsed flag and no overridden behavior.
 */
package app.ui.nowplaying;

import android.content.Context;

public class GenreListAdapter3 extends GenreListAdapter2 {

    public boolean collapsed = false;

	public GenreListAdapter3(Context context) {
		super(context);
	}
}
