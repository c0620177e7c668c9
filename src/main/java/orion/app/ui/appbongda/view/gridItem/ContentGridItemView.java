/*
 * A genre section view: an inflated layout with a header title, an expand label and a grid of
 * music video cells. setData stores the GenreEntry, shows or hides the header and refills the
 * grid's MusicVideoGridAdapter. Tapping a cell reports that video through the listener, and
 * tapping the expand label reports the stored genre.
 */
package orion.app.ui.appbongda.view.gridItem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import app.ui.nowplaying.TabIconUtils;

import orion.app.R;
import orion.app.ui.appbongda.AppEvents;
import orion.lib.services.genre.GenreEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class ContentGridItemView extends FrameLayout {
    private View headerLayout;
    private TextView headerTextView;
    private GridView contentGridView;
    private TextView expandTextView;

    public GenreEntry contentData;
    public MusicVideoGridAdapter contentAdapter;

    /**
     * The listener is read at click time, so it can be replaced or set to null after construction;
     * null turns both click handlers into no-ops.
     */
    public AppEvents.Listener callback;

    public ContentGridItemView(Context context, AppEvents.Listener callback) {
        super(context);
        this.callback = callback;

        configureSubView(context);
    }

    private void configureSubView(Context context) {
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // search inside it.
        View view = inflate(context, R.layout.content_grid_item_view, this);
        this.headerLayout = view.findViewById(R.id.headerLayout);
        this.headerTextView = (TextView) view.findViewById(R.id.headerTextView);
        this.expandTextView = (TextView) view.findViewById(R.id.expandTextView);
        this.contentGridView = (GridView) view.findViewById(R.id.gridView);

        Drawable drawable = TabIconUtils.getHighlightedDrawable(context, R.drawable.ic_22_expand);
        // The expand icon goes on the label's right side only when a drawable comes back;
        // otherwise the label shows text alone.
        if (drawable != null) {
            expandTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            expandTextView.setCompoundDrawablePadding(5);
        }

        contentAdapter = new MusicVideoGridAdapter(context);
        contentGridView.setAdapter(contentAdapter);
        contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // A grid position maps straight to the adapter's item at the same index.
                    MusicVideoEntry entry = contentAdapter.getItem(position);
                    callback.onVideoSelected(entry);
                }
            }
        });
        expandTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // contentData stays null until setData has run, so a tap before that reports
                    // null.
                    callback.onGenreSelected(contentData);
                }
            }
        });
    }

    /**
     * data must be non-null because its fields are read without a check. The header row is hidden
     * whenever the genre name is empty.
     */
    public void setData(GenreEntry data) {
        this.contentData = data;

        if (!TextUtils.isEmpty(contentData.name)) {
            headerLayout.setVisibility(View.VISIBLE);
            headerTextView.setText(contentData.name);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        // Clearing first makes the grid show only this genre's videos instead of adding them to
        // the earlier ones.
        contentAdapter.clear();
        contentAdapter.addAll(contentData.musicVideos);
    }
}
