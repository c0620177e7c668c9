/*
 * Lists RankingItem entries one per row, inflating rows from genre_item_view and writing only each
 * item's title into its ListItem_Title text; the url is not read here.
 */
package orion.app.ui.appbongda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import orion.app.R;

/**
 * One league name per row.
 */
public class RankingAdapter extends ArrayAdapter<RankingItem> {

    public RankingAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list offers none to recycle; a recycled row is reused
        // with its title replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.genre_item_view, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.ListItem_Title);
        title.setText(getItem(position).title);
        return convertView;
    }
}
