/*
 * Draws biography rows in two layouts: the biography text as a single text view, and every other
 * item as a label and value pair. getItemViewType picks the layout, and getView builds or reuses
 * the matching holder, so the type codes must agree with getViewTypeCount.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import orion.app.R;

public class BioListAdapter extends ArrayAdapter<BioItem> {
	
	public BioListAdapter(Context context) {
		super(context, 0);
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returns 1 for biography rows and 0 otherwise; both values must stay below
		// getViewTypeCount, which is 2 here.
		return getItem(position).type == BioItem.BIO_BIOGRAPHY ? 1 : 0;
	}
	
	static class BioRowViewHolder {
		TextView leftView;
		TextView rightView;
	}
	
	static class BioTextViewHolder {
		TextView titleView;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (getItemViewType(position) == 0) {
			BioRowViewHolder holder = null;
			if (convertView != null) {
				holder = (BioRowViewHolder) convertView.getTag();
			}

			// A view without a holder tag is inflated anew; ListView recycles views only within
			// the same type, so the tag cast matches.
			if (convertView == null || holder == null) {
				holder = new BioRowViewHolder();
				v = LayoutInflater.from(getContext()).inflate(R.layout.bio_list_view_item, parent, false);
				holder.leftView = (TextView) v.findViewById(R.id.ListItem_LeftTitle);
				holder.rightView = (TextView) v.findViewById(R.id.ListItem_RightTitle);
				
				v.setTag(holder);
			}
			
			final BioItem bioItem = getItem(position);
			holder.leftView.setText(bioItem.label);
			holder.rightView.setText(bioItem.value);
		}
		// biography item
		else {
			BioTextViewHolder holder = null;
			if (convertView != null) {
				holder = (BioTextViewHolder) convertView.getTag();
			}

			if (convertView == null || holder == null) {
				holder = new BioTextViewHolder();
				v = LayoutInflater.from(getContext()).inflate(R.layout.bio_biography_list_view_item, parent, false);
				holder.titleView = (TextView) v.findViewById(R.id.ListItem_Title);
				v.setTag(holder);
			}
			
			final BioItem bioItem = getItem(position);
			// Only the value is shown; the label is not used for the biography row.
			holder.titleView.setText(bioItem.value);
		}
		
		return v;
	}
}
