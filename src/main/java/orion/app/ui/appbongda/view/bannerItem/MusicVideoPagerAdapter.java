/*
 * Feeds a ViewPager one page per MusicVideoEntry, each page a PagerItemView showing a cover image,
 * and passes a tapped page's entry to the AppEvents.Listener. setItems replaces the whole list.
 * Because getItemPosition always answers POSITION_NONE, the pager then destroys and rebuilds every
 * page from the new list.
 */
package orion.app.ui.appbongda.view.bannerItem;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.ui.nowplaying.ImageLoader;

import java.util.ArrayList;

import orion.app.R;
import orion.app.ui.appbongda.AppEvents;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<MusicVideoEntry> items = new ArrayList<MusicVideoEntry>();
    private AppEvents.Listener callback;

    public MusicVideoPagerAdapter(Context context, AppEvents.Listener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged drop all current pages, so no
        // stale page survives a setItems call.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough here.
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((PagerItemView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagerItemView view = new PagerItemView(context);
        final MusicVideoEntry entry = items.get(position);

        // The placeholder shows until the load finishes, and it stays when subtitle holds no URL.
        view.imageView.setImageResource(R.drawable.circle_default_drawable);
        String backgroundImageUrl = entry.subtitle;
        if (!TextUtils.isEmpty(backgroundImageUrl)) {
            ImageLoader.getInstance().load(view.imageView, backgroundImageUrl, R.drawable.circle_default_drawable);
        }
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked on each tap, so a null listener makes taps do nothing.
                if (callback != null) {
                    callback.onVideoSelected(entry);
                }
            }
        });
        return view;
    }

    public void setItems(ArrayList<MusicVideoEntry> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }
}
