/*
 * Binds photo albums to square grid cells, each showing a title and a cover image. When an album
 * has no cover URL yet, the cell shows a default drawable and asks `coverListener` for one. The
 * listener later hands back a photo through `updateCover`, which fills in the matching album's
 * cover and redraws the grid.
 */
package orion.app.ui.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.ui.nowplaying.BaseViewHolder;
import app.ui.nowplaying.ImageLoader;

import orion.app.R;
import orion.app.ui.common.GridViewSquareItem;
import orion.lib.services.photo.model.PhotoAlbumEntry;
import orion.lib.services.photo.model.PhotoEntry;

class PhotoAlbumAdapter extends ArrayAdapter<PhotoAlbumEntry> {

  /**
   * Implemented by the owning fragment, which receives the id of an album that has no cover URL.
   */
  public interface CoverListener {
    public void requestCover(String coverObjectId);
  }

  public CoverListener coverListener;

  public PhotoAlbumAdapter(Context context) {
    super(context, 0);
  }

  /**
   * Only the first album whose `objectId` equals the photo's `albumId` is updated, and the loop
   * stops there. A null photo, or one matching no album, changes nothing and triggers no redraw.
   */
  public void updateCover(PhotoEntry photoEntry) {
    if (photoEntry != null) {
      for (int i = 0; i < getCount(); i++) {
        PhotoAlbumEntry album = getItem(i);
        if (album.objectId.equals(photoEntry.albumId)) {
          album.coverUrl = photoEntry.imageUrl;
          notifyDataSetChanged();
          return;
        }
      }
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BaseViewHolder holder = null;

    // A recycled view is reused only when it carries a holder in its tag. Otherwise a new
    // `GridViewSquareItem` is built and tagged.
    if (convertView != null) {
      holder = (BaseViewHolder) convertView.getTag();
    }

    if (convertView == null || holder == null) {
      holder = new BaseViewHolder();

      GridViewSquareItem view = new GridViewSquareItem(getContext());
      holder.titleView = view.title;
      holder.thumbnail = view.imageView;
      convertView = view;

      convertView.setTag(holder);
    }

    final PhotoAlbumEntry entry = getItem(position);

    String imageUrl = entry.coverUrl;
    holder.thumbnail.setTag(position);
    holder.titleView.setText(entry.title);

    // An empty cover URL asks the listener again each time the cell is bound. Duplicate requests
    // are filtered by the listener, not here.
    if (!TextUtils.isEmpty(imageUrl)) {
      ImageLoader.getInstance().load(holder.thumbnail, imageUrl, R.drawable.circle_default_drawable);
    } else {
      holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
      if (coverListener != null) {
        coverListener.requestCover(entry.objectId);
      }
    }

    return convertView;
  }
}
