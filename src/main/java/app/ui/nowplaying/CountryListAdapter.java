/*
 * Lists countries, each with a name, a thumbnail and a check mark on the selected one, and reuses
 * row views through a holder stored in the view tag. The selection starts as the country code in
 * AppSettings and changes only through setSelectedCountry, which redraws every row.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import orion.app.R;

public class CountryListAdapter extends ArrayAdapter<CountryEntry> {

    private String selectedId;

    public CountryListAdapter(Context context) {
        super(context, 0);
        selectedId = AppSettings.getInstance().getCountryCode();
    }

    public void setSelectedCountry(CountryEntry entry) {
        // Changes only the adapter's selection; nothing here writes the code back to AppSettings.
        // entry must be non-null.
        selectedId = entry.code;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder holder = null;
        if (convertView != null) {
            holder = (CountryViewHolder) convertView.getTag();
        }
        // A recycled view with no holder in its tag is replaced by a fresh one, just as if no view
        // had been given.
        if (convertView == null || holder == null) {
            holder = new CountryViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.country_view_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.ListItem_CheckImageView);

            // The tinted check drawable is set once per inflated view, not on every bind.
            holder.checkIcon.setImageDrawable(TabIconUtils.getHighlightedTintDrawable(getContext(), R.drawable.ic_22_check));
            convertView.setTag(holder);
        }

        CountryEntry item = getItem(position);
        holder.titleView.setText(item.name);
        if (item.imageUrl != null) {
            ImageLoader.getInstance().load(holder.thumbnail, item.imageUrl, R.drawable.circle_default_drawable);
        } else {
            holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
        }
        // Codes match case-insensitively, and with no selected code no row shows the check.
        // INVISIBLE, not GONE, keeps the icon's space in every row.
        if (selectedId != null) {
            if (selectedId.equalsIgnoreCase(item.code)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class CountryViewHolder {
        ImageView thumbnail;
        ImageView checkIcon;
        TextView titleView;
    }
}
