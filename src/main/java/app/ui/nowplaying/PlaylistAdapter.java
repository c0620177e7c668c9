/*
 * Turns a list of Song objects into playlist rows, drawing LocalSongEntry items as non-clickable
 * group headers and every other item as a song row. Song rows are recycled through a ViewHolder
 * and restyled on each bind. The row whose URL matches PlayerController's current song, ignoring
 * case, gets the focus color, and editMode decides between the playing flag and a drag handle. A
 * listener in itemMoreListener receives the row's song when its more button is clicked.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import orion.app.R;
import orion.lib.musicplayercore.PlayerController;
import orion.lib.musicplayercore.Song;

public class PlaylistAdapter extends ArrayAdapter<Song> {
	
	/**
	 * ListView requires view types in 0 to getViewTypeCount() − 1, so these two values must stay 0
	 * and 1 while the count is 2.
	 */
	private final int typeHeader = 0;
	private final int typeItem = 1;

	private Context context;

	private boolean editMode;

	
	public PlaylistAdapter(Context context) {
		super(context, R.layout.mp_nowplaying_list_item);
		this.context = context;
	}

	/**
	 * Triggers a full rebind, so every visible row updates its drag handle and playing flag.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount () {
		return super.getCount();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Song song = getItem(position);
		if(song instanceof LocalSongEntry) return typeHeader;//header
		return typeItem;//item
	}

	/**
	 * Header rows are disabled, so the list does not let them be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		return !(type==typeHeader);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(type == typeHeader) return buildHeaderView(position, convertView, parent);
		return buildItemView(position, convertView, parent);

	}

	/**
	 * A new header view is inflated on every call, and convertView is ignored; it shows the
	 * entry's groupTitle.
	 */
	private View buildHeaderView(int position, View convertView, ViewGroup viewGroup){
		View headerView = LayoutInflater.from(getContext()).inflate(R.layout.common_header_view_item, viewGroup, false);
		LocalSongEntry header = (LocalSongEntry)getItem(position);
		TextView titleView = (TextView)headerView.findViewById(R.id.GroupItem_Title);
		titleView.setText(header.groupTitle);
		return headerView;
	}

	private View buildItemView(int position, View convertView, ViewGroup viewGroup){
		final ViewHolder holder;
		final Song song;
		// Static setup, such as the icons and hiding the more button, runs only when a row is
		// first inflated; recycled rows reuse the holder from the tag.
		if(convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.mp_nowplaying_list_item, viewGroup, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.NowPlayingListFragment_Title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.NowPlayingListFragment_Subtitle);
			holder.icon = (ImageView) convertView.findViewById(R.id.NowPlayingListFragment_Icon);
			holder.playingFlag = (ImageView)convertView.findViewById(R.id.NowPlayingListFragment_PlayingFlag);
			holder.moreButton = (ImageView)convertView.findViewById(R.id.NowPlayingListFragment_MoreImageView);
			holder.dragHandle = (ImageView)convertView.findViewById(R.id.NowPlayingListFragment_DragImageView);
			holder.moreButton.setVisibility(View.GONE);
			TabIconUtils.applyTabIcon(getContext(), holder.moreButton, R.drawable.ic_16_more);
			holder.playingFlag.setImageDrawable(TabIconUtils.getHighlightedDrawable(getContext(), R.drawable.ic_22_equalizer));
			holder.dragHandle.setImageDrawable(TabIconUtils.getNormalDrawable(getContext(), R.drawable.ic_22_reorder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		song = getItem(position);
		// prepare is called on every bind, before the title, album and artist are read.
		song.prepare(context);

		//highlight current playing item
		Song currentSong = PlayerController.getInstance().getCurrentSong();

		int textColor = R.color.color4;// default text color

		// The drag handle is visible exactly when editMode is on. The playing flag is visible only
		// on the current song's row outside edit mode. A current song with a null URL highlights
		// no row.
		if(currentSong != null && currentSong.getUrl() != null && currentSong.getUrl().equalsIgnoreCase(song.getUrl())) {
			textColor = R.color.color1;// focus text color
			if(editMode) {
				holder.playingFlag.setVisibility(View.GONE);
				holder.dragHandle.setVisibility(View.VISIBLE);
			}else {
				holder.playingFlag.setVisibility(View.VISIBLE);
				holder.dragHandle.setVisibility(View.GONE);
			}
		}else {
			holder.playingFlag.setVisibility(View.GONE);
			if(editMode) {
				holder.dragHandle.setVisibility(View.VISIBLE);
			}else {
				holder.dragHandle.setVisibility(View.GONE);
			}
		}

		//Text color
		holder.titleView.setTextColor(getContext().getResources().getColor(textColor));
		holder.subtitleView.setTextColor(getContext().getResources().getColor(textColor));
		//Text
		String title = song.getTitle();
		holder.titleView.setText(title);
		holder.subtitleView.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(song.getAlbum())) {
			holder.subtitleView.setText(song.getAlbum());
		} else if (!TextUtils.isEmpty(song.getArtist())) {
			holder.subtitleView.setText(song.getArtist());
		} else {
			holder.subtitleView.setVisibility(View.GONE);
			// The text is also cleared, so a recycled row keeps no stale subtitle.
			holder.subtitleView.setText("");
		}

		// The listener is replaced on each bind, so a recycled row reports the song it now shows;
		// with no itemMoreListener set, clicks are ignored.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (itemMoreListener != null) {
					itemMoreListener.onMoreClick(song);
				}
			}
		});

		//Thumbnail
		String imageUrl = ((YouTubeSongEntry) song).artworkUrl;
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoader.getInstance().load(holder.icon, imageUrl, R.drawable.circle_default_drawable);
		}else {
			imageUrl = ((YouTubeSongEntry) song).thumbnailUrl;
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoader.getInstance().load(holder.icon, imageUrl, R.drawable.circle_default_drawable);
			} else {
				holder.icon.setImageResource(R.drawable.circle_default_drawable);
			}
		}

		return convertView;
	}
	


	public interface OnItemMoreClickListener {
		void onMoreClick(Song song);
	}

	public OnItemMoreClickListener itemMoreListener;
	



	/**
	 * Caches a row's child views in its tag, so rebinding skips findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView titleView;
		TextView subtitleView;
		ImageView playingFlag;
		ImageView moreButton;
		ImageView dragHandle;
	}
}
