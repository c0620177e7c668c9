/*
 * Draws each MoreItem as a title plus an optional right-hand text taken from its badge, recycling
 * rows through a RowHolder tag; every row is disabled, so the list shows information without
 * reacting to taps.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import orion.app.R;

public class MoreListAdapter extends ArrayAdapter<MoreItem>
{
    public MoreListAdapter(Context context)
    {
        super(context, 0);
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Returning false for every position makes the ListView treat all rows as neither
        // clickable nor selectable.
        return false;
    }

    static class RowHolder
    {
        TextView title;
        TextView subtitle;
    }


    @SuppressWarnings("InflateParams")
    @Override
    public View getView(int positon, View convertView, ViewGroup parent)
    {
        final MoreItem item = getItem(positon);

        RowHolder holder = null;

        if (convertView != null)
        {
            Object tag = convertView.getTag();
            // A tag of any other type leads to a fresh inflate instead of a failing cast.
            if (tag != null && tag instanceof RowHolder)
                holder = (RowHolder) tag;
        }

        if (convertView == null || holder == null)
        {
            holder = new RowHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.more_list_row_item_2, parent, false);

            holder.title = (TextView) convertView.findViewById(R.id.MoreItem_Title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.MoreItem_SubRightTitle);

            convertView.setTag(holder);
        }

        holder.title.setText(item.title);

        // An empty or null badge hides the subtitle, which also keeps a recycled row's old value
        // out of view.
        if (!TextUtils.isEmpty(item.badge))
        {
            holder.subtitle.setText(item.badge);
            holder.subtitle.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.subtitle.setVisibility(View.GONE);
        }

        return convertView;

    }
}
