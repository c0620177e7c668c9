/*
 * Turns a list of MusicVideoEntry into ItemView grid cells and recycles cells through a ViewHolder
 * kept in each view's tag. Each bind puts the channel name in the title and shows or hides the
 * subtitle according to the published text. It loads the cover from subtitle and falls back to
 * imageUrl.
 */
package orion.app.ui.appbongda.view.gridItem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.ui.nowplaying.ImageLoader;

import orion.app.R;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoGridAdapter extends ArrayAdapter<MusicVideoEntry> {
    public MusicVideoGridAdapter(Context context) {
        // Resource id 0 is never inflated here, because getView builds its ItemView cells itself.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    protected View bindView(final int position, View convertView, ViewGroup parent) {
        View result = convertView;
        ViewHolder h = null;
        if (result != null) {
            h = (ViewHolder) result.getTag();
        }

        // A recycled view with no holder in its tag is not reused; a fresh ItemView takes its
        // place.
        if (result == null || h == null) {
            h = new ViewHolder();
            result = new ItemView(getContext());
            h.itemView = (ItemView) result;
            result.setTag(h);
        }

        MusicVideoEntry entry = getItem(position);

        // Image view
        h.itemView.imageView.setTag(position);

        // Title
        h.itemView.title.setText(entry.channelName);
        if (!TextUtils.isEmpty(entry.publishedText)) {
            h.itemView.subTitle.setText(entry.publishedText);
            h.itemView.subTitle.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a recycled cell keeps none of the earlier
            // entry's text.
            h.itemView.subTitle.setText("");
            h.itemView.subTitle.setVisibility(View.GONE);
        }

        // Cover image
        h.itemView.imageView.setImageResource(R.drawable.circle_default_drawable);
        // subtitle is the preferred image URL. imageUrl is loaded only when
        // subtitle is empty.
        String backgroundImageUrl = entry.subtitle;
        // Because the placeholder was set just above, a recycled cell whose entry has neither URL
        // shows the placeholder rather than the previous entry's cover.
        if (!TextUtils.isEmpty(backgroundImageUrl)) {
            ImageLoader.getInstance().load(h.itemView.imageView, backgroundImageUrl, R.drawable.circle_default_drawable);
        } else {
            String backgroundUrl = entry.imageUrl;
            if (!TextUtils.isEmpty(backgroundUrl)) {
                ImageLoader.getInstance().load(h.itemView.imageView, backgroundUrl, R.drawable.circle_default_drawable);
            }
        }

        return result;
    }

    static class ViewHolder {
        ItemView itemView;
    }
}
