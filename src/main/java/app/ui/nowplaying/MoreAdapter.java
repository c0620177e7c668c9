/*
 * Renders the More menu's flat list of MoreItem entries. HEADER items are drawn as section titles,
 * and every other type becomes a tappable row with an icon, a title and an optional badge. Each
 * view caches its child views in a holder tag, and getView reuses a recycled view only when its
 * tag matches the holder type it needs.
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

public class MoreAdapter extends ArrayAdapter<MoreItem> {

  private static final int TYPE_HEADER = 0;
  private static final int TYPE_ROW = 1;

  public MoreAdapter(Context context) {
    super(context, 0);
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  /**
   * Any type other than HEADER, NOTIFICATION included, maps to the row layout.
   */
  @Override
  public int getItemViewType(int position) {
    MoreItem item = getItem(position);
    return item.type == MoreItem.HEADER ? TYPE_HEADER : TYPE_ROW;
  }

  /**
   * Section headers return false, so the list ignores taps on them.
   */
  @Override
  public boolean isEnabled(int position) {
    return (getItemViewType(position) == TYPE_ROW);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    final MoreItem item = getItem(position);
    if (getItemViewType(position) == TYPE_HEADER) {
      HeaderHolder holder = null;
      // A recycled view of the other layout carries the wrong holder type, so it is dropped and a
      // fresh header is inflated.
      if (view != null) {
        Object object = view.getTag();
        if (object != null && object instanceof HeaderHolder) {
          holder = (HeaderHolder) object;
        }
      }
      if (view == null || holder == null) {
        holder = new HeaderHolder();
        view = LayoutInflater.from(getContext()).inflate(R.layout.more_list_header_item, parent, false);
        holder.headerText = (TextView) view.findViewById(R.id.headerTextView);
        view.setTag(holder);
      }
      holder.headerText.setText(item.title);
    } else {
      RowHolder holder = null;
      if (view != null) {
        Object object = view.getTag();
        if (object != null && object instanceof RowHolder) {
          holder = (RowHolder) object;
        }
      }
      if (view == null || holder == null) {
        holder = new RowHolder();
        view = LayoutInflater.from(getContext()).inflate(R.layout.more_list_row_item, parent, false);
        holder.thumbnail = (ImageView) view.findViewById(R.id.MoreItem_ThumbnailImageView);
        holder.title = (TextView) view.findViewById(R.id.MoreItem_Title);
        holder.badge = (TextView) view.findViewById(R.id.MoreItem_BadgeTextView);
        view.setTag(holder);
      }

      final String imageUrl = item.imageUrl;
      final int imageDefaultRes = item.iconRes;
      // An iconRes of -1 means no icon. Otherwise the tinted icon shows first, and the URL load
      // below, if any, receives it as its third argument.
      if (imageDefaultRes != -1) {
        holder.thumbnail.setImageDrawable(TabIconUtils.getNormalTintDrawable(getContext(), imageDefaultRes));
      }
      if (!TextUtils.isEmpty(imageUrl)) {
        ImageLoader.getInstance().load(holder.thumbnail, item.imageUrl, imageDefaultRes);
      }
      holder.title.setText(item.title);

      // The badge appears only on NOTIFICATION items that have badge text. Every other row hides
      // it, so a recycled view loses any earlier badge.
      if (!TextUtils.isEmpty(item.badge) && item.type == MoreItem.NOTIFICATION) {
        holder.badge.setVisibility(View.VISIBLE);
        holder.badge.setText(item.badge);
      } else {
        holder.badge.setVisibility(View.GONE);
      }
    }
    return view;
  }

  static class HeaderHolder {
    TextView headerText;
  }

  static class RowHolder {
    ImageView thumbnail;
    TextView title;
    TextView badge;
  }
}
