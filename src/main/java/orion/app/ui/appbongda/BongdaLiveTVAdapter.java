/*
 * Lists live TV entries as rows of BongdaLiveTVItemView, each showing a single thumbnail. getView
 * recycles rows through an ItemHolder stored in the view tag and picks the image URL from the
 * entry. getEntries collects the MusicVideoEntry items that the fragment plays from. Because
 * hasHeader() is false, every position is a data row.
 */
package orion.app.ui.appbongda;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.nowplaying.ImageLoader;
import app.ui.nowplaying.AlbumListAdapter2;
import app.ui.nowplaying.BaseViewHolder;

import java.util.ArrayList;

import orion.app.R;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class BongdaLiveTVAdapter extends AlbumListAdapter2 {
    public BongdaLiveTVAdapter(Context context) {
        super(context);
    }

    public ArrayList<MusicVideoEntry> getEntries() {
        ArrayList<MusicVideoEntry> list = new ArrayList<MusicVideoEntry>();

        if (getCount() > 0) {
            // The header slot is left out only when hasHeader() is true. Here it is false, so 5
            // items give len 5 and all five are scanned.
            int len = getCount() - (hasHeader() ? 1 : 0);
            for (int i = 0; i < len; ++i) {
                Object item = getItem(i);
                if (item != null && item instanceof MusicVideoEntry) {
                    list.add((MusicVideoEntry) item);
                }
            }
        }

        return list;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hasHeader() && getItemViewType(position) == 1) { // HEADER
            return createHeaderView(parent);
        }
        else { // ENTRY
            ItemHolder holder = null;
            if (convertView != null) {
                // A recycled view without an ItemHolder tag is replaced by a fresh item view
                // rather than reused.
                holder = (ItemHolder) convertView.getTag();
            }

            if (convertView == null || holder == null) {
                holder = new ItemHolder();
                final BongdaLiveTVItemView iv = new BongdaLiveTVItemView(getContext());
                holder.thumbnail = iv.imageView;
                convertView = iv;

                convertView.setTag(holder);
            }

            final MusicVideoEntry entry = (MusicVideoEntry) getItem(position);

            holder.thumbnail.setTag(Integer.valueOf(position));

            holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The placeholder is set before loading, so a recycled row does not keep the previous
            // entry's image while the new one loads.
            holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);


            // The subtitle field is tried first as the image URL, then posterUrl. If both are
            // empty, the placeholder stays.
            final String emblem = entry.subtitle;
            if (!TextUtils.isEmpty(emblem)) {
                ImageLoader.getInstance().load(holder.thumbnail, emblem, R.drawable.circle_default_drawable);
            } else {
                final String poster = entry.posterUrl;
                if (!TextUtils.isEmpty(poster)) {
                    ImageLoader.getInstance().load(holder.thumbnail, poster, R.drawable.circle_default_drawable);
                }
            }
        }
        return convertView;
    }

    public class ItemHolder extends BaseViewHolder {
    }

}
