/*
 * Reuses the album list adapter for music videos, with its header row turned off.
 */
package app.ui.nowplaying;

import android.content.Context;

public class DefaultMusicVideoAdapter extends AlbumListAdapter2 {

  public DefaultMusicVideoAdapter(Context context) {
    super(context);
  }

  @Override
  protected boolean hasHeader() {
    return false;
  }
}
