/*
 * Feeds album rows to a list and, when it holds no albums, reports a single placeholder header row
 * instead. getCount decides that case and stores it in headerVisible. isEnabled, getItemViewType,
 * getView and findById then read that flag, so they depend on getCount having run for the current
 * contents. Data rows are GridViewAlbumItem views with a holder in their tag, and the more button
 * reports taps to itemClickListener.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import orion.app.R;
import orion.app.ui.common.GridViewAlbumItem;
import orion.app.ui.common.ListHeaderAdapter.ItemClickListener;
import orion.lib.services.album.AlbumEntry;

public class AlbumListAdapter2 extends ArrayAdapter<BaseEntry> {

	public static final int TYPE_DATA = 0;
	public static final int TYPE_HEADER = 1;
	
	/**
	 * getCount sets this on each call; it is true only while the header row stands in for an empty
	 * list.
	 */
	public boolean headerVisible = false;
	public ItemClickListener itemClickListener;
	
	public AlbumListAdapter2(Context context) {
		super(context, 0);
	}
	
	protected boolean hasHeader() {
		return true;
	}
	
	/**
	 * With 0 albums this returns 1 and marks the header visible; with 5 albums it returns 5 and
	 * clears the flag.
	 */
	public int getCount() {
		int count = super.getCount();
		if (hasHeader()) {
			if (count == 0) {
				this.headerVisible = true;
				return 1;
			}
			this.headerVisible = false;
		} else {
			this.headerVisible = count == 0;
		}
		
		return count;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only the placeholder row at position 0 is disabled, so it cannot be tapped.
		return !hasHeader() || position != 0 || !headerVisible;
	}
	
	@Override
	public int getViewTypeCount() {
		return hasHeader() ? 2 : 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return hasHeader() && position == 0 && headerVisible ? TYPE_HEADER : TYPE_DATA;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// header type
		if (hasHeader() && getItemViewType(position) == TYPE_HEADER) {
			// The header is inflated anew on every call and does not reuse convertView.
			v = createHeaderView(parent);
		} else {
			
			AlbumViewHolder holder = null;

			if (convertView != null) {
				holder = (AlbumViewHolder) convertView.getTag();
			}

			// A recycled view without a holder tag is replaced, since only views built here carry
			// an AlbumViewHolder.
			if (convertView == null || holder == null) {

				holder = new AlbumViewHolder();
				GridViewAlbumItem view = new GridViewAlbumItem(getContext());

				v = view;
				holder.titleView = view.title;
				holder.subtitleView = view.subTitle;
				holder.thumbnail = view.imageView;
				holder.moreImage = view.moreImageView;

				v.setTag(holder);
			}

			// Items must be AlbumEntry instances, or this cast fails.
			final AlbumEntry entry = (AlbumEntry) getItem(position);
			holder.titleView.setText(entry.title);
			holder.subtitleView.setText(entry.artistName);
			holder.thumbnail.setTag(position);
			String thumbUrl = entry.thumbnailUrl;
			// The image falls back in order: the primary URL, then the alternate URL,
			// then the default circle drawable.
			if (!TextUtils.isEmpty(thumbUrl)) {
				ImageLoader.getInstance().load(holder.thumbnail,
						thumbUrl, R.drawable.circle_default_drawable);
			} else {
				String alternateUrl = entry.alternateThumbnailUrl;
				if (!TextUtils.isEmpty(alternateUrl)) {
					ImageLoader.getInstance().load(holder.thumbnail,
							alternateUrl, R.drawable.circle_default_drawable);
				} else {
					holder.thumbnail
							.setImageResource(R.drawable.circle_default_drawable);
				}
			}
			
			// The more button appears only when a listener is set, and its click handler captures
			// this row's entry and position.
			holder.moreImage.setVisibility(itemClickListener != null ? View.VISIBLE
					: View.GONE);
			if (itemClickListener != null) {
				holder.moreImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.onItemMoreClick(entry, position);
					}
				});
			}
		}
		return v;

	}
	
	protected View createHeaderView(ViewGroup parent) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.common_empty_header_view_item, parent, false);
		v.setEnabled(false);
				
		return v;
	}
	
	public BaseEntry findById(String songId) {
		// While the header is showing, the list holds no albums, so there is nothing to match.
		if (headerVisible) {
			return null;
		}
		for (int i = 0; i < getCount(); i++) {
			BaseEntry song = getItem(i);
			// Ids match ignoring case, and songId must not be null.
			if (songId.equalsIgnoreCase(song.id)) {
				return song;
			}
		}
		return null;
	}
	
	public class AlbumViewHolder extends BaseViewHolder {
		public ImageView moreImage;
	}
}
