/*
 * Reuses MusicVideoAdapter2's rows without a header and stamps a YouTube source label on each one
 * after the parent binds it.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import orion.app.R;

public class YouTubeVideoAdapter extends MusicVideoAdapter2 {
    public YouTubeVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected View getDataView(int position, View convertView, ViewGroup parent) {
        View _v = super.getDataView(position, convertView, parent);
        // SOURCE LABEL
        TextView subtitle2 = (TextView) _v.findViewById(R.id.ListItem_Subtitle3);
        // The label view is looked up on every bind and skipped when the row layout lacks
        // ListItem_Subtitle3.
        if (subtitle2 != null) {
            subtitle2.setVisibility(View.VISIBLE);
            subtitle2.setText(" YouTube ");
        }
        return _v;
    }
}
