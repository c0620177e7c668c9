/*
 * Shows each genre's name in a one-line row, inflating genre_item_view only when no reusable view
 * with a holder tag is given.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import orion.app.R;
import orion.lib.services.genre.GenreEntry;

public class GenreListAdapter2 extends orion.app.ui.common.BaseArrayAdapter<GenreEntry> {
    public GenreListAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int location, View contentView, ViewGroup parent) {
        GenreViewHolder holder = null;
        if (contentView != null) {
            holder = (GenreViewHolder) contentView.getTag();
        }
        // A recycled view without a holder tag is inflated again, as for a new row.
        if (contentView == null || holder == null) {
            // init ViewHolder data
            holder = new GenreViewHolder();
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.genre_item_view, parent, false);
            holder.title = (TextView) contentView.findViewById(R.id.ListItem_Title);

            contentView.setTag(holder);
        }

        final GenreEntry entry = getItem(location);

        // set title
        holder.title.setText(entry.name);

        return contentView;
    }

    /**
     * Holds the title view found at inflation so reused rows skip the lookup.
     */
    static class GenreViewHolder {
        TextView title;
    }
}
