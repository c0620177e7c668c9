package orion.app.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.nowplaying.BaseEntry;
import app.ui.nowplaying.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.lib.services.song.model.SongEntry;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {

	public BaseArrayAdapter(Context context){
		// Layout resource 0 is passed, so rows are built in getView (here or in a subclass).
		super(context, 0);
	}

	protected static final int TYPE_GROUP = 0;
	protected static final int TYPE_SONG = 1;

	/**
	 * Told of taps on a row's more button.
	 */
	public ListHeaderAdapter.ItemClickListener itemListener;

	/**
	 * Whether a group row (an album or artist heading the songs below it) at position 0 is drawn
	 * as the list's header.
	 */
	protected boolean hasHeader() {
		return true;
	}

	/**
	 * Whether a group row shows how many songs follow it.
	 */
	protected boolean isItemCountVisible() {
		return true;
	}

	/**
	 * The items of one row type, TYPE_GROUP or TYPE_SONG, in list order.
	 */
	public List<T> getItemsOfType(int type) {
		List<T> items = new ArrayList<T>();
		for (int i = 0; i < getCount(); i++) {
			if (getItemViewType(i) == type) {
				items.add(getItem(i));
			}
		}
		return items;
	}

	/**
	 * The number of group rows (the albums or artists), without the songs under them.
	 */
	public int getDataCount() {
		return getItemsOfType(TYPE_GROUP).size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof SongEntry ? TYPE_SONG : TYPE_GROUP;
	}

	/**
	 * Song rows show title, artist and a more button; group rows show their title and, when
	 * enabled, the number of songs that follow them.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final T item = getItem(position);
		boolean song = getItemViewType(position) == TYPE_SONG;
		boolean header = !song && position == 0 && hasHeader();
		int layout = song ? R.layout.song_view_item : (header ? R.layout.common_header_view_item : R.layout.artist_local_view_item);
		View view = convertView;
		if (view == null || !Integer.valueOf(layout).equals(view.getTag())) {
			view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
			view.setTag(layout);
		}
		BaseEntry entry = (BaseEntry) item;
		TextView title = (TextView) view.findViewById(header ? R.id.GroupItem_Title : R.id.ListItem_Title);
		title.setText(entry.title);
		if (header) {
			return view;
		}
		TextView subtitle = (TextView) view.findViewById(R.id.ListItem_Subtitle);
		String text = song ? ((SongEntry) entry).artistName : null;
		if (!song && isItemCountVisible()) {
			int count = 0;
			for (int i = position + 1; i < getCount() && getItemViewType(i) == TYPE_SONG; i++) {
				count++;
			}
			text = getContext().getResources().getQuantityString(R.plurals.SongFragment_TotalSong, count, count);
		}
		subtitle.setText(text);
		subtitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		ImageView thumbnail = (ImageView) view.findViewById(R.id.ListItem_ThumbnailImageView);
		thumbnail.setImageResource(R.drawable.circle_default_drawable);
		String url = song ? ((SongEntry) entry).artworkUrl : null;
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().load(thumbnail, url, R.drawable.circle_default_drawable);
		}
		view.findViewById(R.id.ListItem_MoreImageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemMoreClick(item, position);
				}
			}
		});
		return view;
	}
}
