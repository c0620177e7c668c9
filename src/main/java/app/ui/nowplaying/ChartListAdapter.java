/*
 * Renders chart entries inside a list with a header, passing each row's content to ChartRenderer
 * according to the entry's object type. Rows reuse a container view held in ChartViewHolder.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.song.model.SongEntry;

public class ChartListAdapter extends ListHeaderAdapter<ChartItem> {

	@Override
	protected boolean isEmptyHeaderEnabled() {
		return true;
	}

	public ChartListAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected String getHeaderTitle() {
		return null;
	}
	
	@Override
	protected View getDataView(int position, View convertView, final ViewGroup parent) {
		View v = convertView;
		ChartViewHolder holder = null;

		if (convertView != null) {
			holder = (ChartViewHolder) convertView.getTag();
		}

		// A recycled view without a holder tag is inflated anew.
		if (convertView == null || holder == null) {
			holder = new ChartViewHolder();

			v = LayoutInflater.from(getContext()).inflate(R.layout.chart_view_item, parent, false);
			holder.container = (LinearLayout) v.findViewById(R.id.containerView);
			v.setTag(holder);
		}

		// Types are compared ignoring case. A song row passes no extra options, while an album row
		// passes -1, null and false. Any other type leaves the container as it was.
		final ChartItem chartItem = getItem(position);
		if ("Song".equalsIgnoreCase(chartItem.objectType)) {
			// The row position is passed on to the renderer along with the container.
			ChartRenderer.render(getContext(), holder.container, position,
					(SongEntry) chartItem.chartObject, null);
		} else if ("Album".equalsIgnoreCase(chartItem.objectType)) {
			ChartRenderer.render(getContext(), holder.container, position,
					(AlbumEntry) chartItem.chartObject, -1, null, false);
		}

		return v;
	}

	static class ChartViewHolder {
		ViewGroup container;
	}
}
