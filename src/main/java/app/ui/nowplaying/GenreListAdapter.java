/*
 * Plain ArrayAdapter that binds each genre's name into a one-line row, reusing rows through a
 * holder kept in the view tag.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import orion.app.R;
import orion.lib.services.genre.GenreEntry;

public class GenreListAdapter extends ArrayAdapter<GenreEntry> {

    public GenreListAdapter(Context context) {
        // getView below inflates its own layout instead of the resource id passed here.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenreViewHolder holder = null;
        if (convertView != null) {
            holder = (GenreViewHolder) convertView.getTag();
        }

        // A view without a holder in its tag is replaced by a newly inflated row.
        if (convertView == null || holder == null) {
            holder = new GenreViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.genre_item_view, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);

            convertView.setTag(holder);
        }

        GenreEntry song = getItem(position);

        holder.title.setText(song.name);

        return convertView;
    }

    static class GenreViewHolder {
        TextView title;
    }

}
