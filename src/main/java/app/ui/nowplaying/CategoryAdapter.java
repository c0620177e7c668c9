/*
 * Shows each CategoryItem as one row of the more_list_row_item_2 layout with only its title, and
 * the subtitle view hidden. Rows are recycled through a CategoryViewHolder kept in the view's tag,
 * so findViewById runs once per inflated row.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import orion.app.R;

public class CategoryAdapter extends ArrayAdapter<CategoryItem> {

    public CategoryAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryItem model = getItem(position);
        CategoryViewHolder holder = null;
        // A recycled view is reused only if its tag holds a CategoryViewHolder; any other view is
        // replaced by a fresh inflation.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof CategoryViewHolder) {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        if (convertView == null || holder == null) {
            holder = new CategoryViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            convertView = mInflater.inflate(R.layout.more_list_row_item_2, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.MoreItem_Title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.MoreItem_SubRightTitle);
            convertView.setTag(holder);
        }
        holder.titleView.setText(model.title);
        // Hidden on every bind, so a recycled row never shows a subtitle.
        holder.subtitleView.setVisibility(View.GONE);
        return convertView;
    }

    static class CategoryViewHolder {
        TextView titleView;
        TextView subtitleView;
    }
}
