/*
 * Supplies one grid cell per PhotoEntry, each a GridViewPhotoItem whose image view shows the
 * photo's image URL through ImageLoader or a default drawable. getView stores the cell's position
 * as the thumbnail's tag and attaches one shared click listener, which reads that tag back and
 * forwards the position to the public listener field. Taps are dropped while that field is null.
 * getPhotos and findPhotoById read the adapter's current items for callers.
 */
package orion.app.ui.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.ui.nowplaying.BaseViewHolder;
import app.ui.nowplaying.ImageLoader;

import java.util.ArrayList;

import orion.app.R;
import orion.app.ui.common.GridViewPhotoItem;
import orion.lib.services.photo.model.PhotoEntry;

/**
 * Represent photo in an album.
 */
class PhotoAdapter extends ArrayAdapter<PhotoEntry> {

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    public OnPhotoClickListener listener;

    /**
     * One instance serves every cell, and the position comes only from the Integer tag, so a view
     * without one is ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PhotoAdapter.this.listener != null) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int pos = (Integer) tag;
                    PhotoAdapter.this.listener.onPhotoClick(pos);
                }
            }
        }
    };

    public PhotoAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Returns a new list on each call, so callers can keep or change it without touching the
     * adapter's items; an empty adapter gives an empty list.
     */
    public ArrayList<PhotoEntry> getPhotos() {
        ArrayList<PhotoEntry> photoEntries = new ArrayList<>();
        if (getCount() > 0) {
            for (int i = 0; i < getCount(); i++) {
                PhotoEntry photo = getItem(i);
                photoEntries.add(photo);
            }
        }
        return photoEntries;
    }

    /**
     * Case-insensitive and first match wins; entries with a null id are skipped, and a null
     * photoId matches nothing and yields null.
     */
    public PhotoEntry findPhotoById(String photoId) {
        for (int i = 0; i < getCount(); i++) {
            PhotoEntry photo = getItem(i);
            if (photo.id != null && photo.id.equalsIgnoreCase(photoId)) {
                return photo;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = null;
        if (convertView != null) {
            holder = (BaseViewHolder) convertView.getTag();
        }
        // A recycled view without a BaseViewHolder tag is replaced rather than reused.
        if (convertView == null || holder == null) {
            holder = new BaseViewHolder();
            GridViewPhotoItem photoItem = new GridViewPhotoItem(getContext());
            convertView = photoItem;
            holder.thumbnail = photoItem.imageView;
            convertView.setTag(holder);
        }

        PhotoEntry photo = getItem(position);

        // Set on every bind because recycled cells move to new positions, and the click listener
        // relies on this tag.
        holder.thumbnail.setTag(position);
        holder.thumbnail.setOnClickListener(clickListener);

        final String url = photo.imageUrl;
        // A null or empty URL shows the default drawable directly, replacing whatever image a
        // recycled cell still held.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance()
                    .load(holder.thumbnail, url, R.drawable.circle_default_drawable);
        } else {
            holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
        }

        return convertView;
    }
}
