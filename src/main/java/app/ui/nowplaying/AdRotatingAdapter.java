/*
 * Merges banner rows into another adapter's rows by arithmetic on positions alone: isAd spots a
 * banner slot, toBasePosition maps every other row to its index in the wrapped adapter, and each
 * list call is forwarded through that mapping. A private observer relays the wrapped adapter's
 * change notices, and banners are made lazily per slot and released by destroy.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Wraps a list adapter and puts an AdMob banner row at firstAdPosition and then after every
 * adInterval items. Positions are in the wrapped list's numbering; getItem is null for an ad row.
 */
public class AdRotatingAdapter extends BaseAdapter {
    private final Context context;
    private BaseAdapter baseAdapter;
    private int firstAdPosition = 10;
    private int adInterval = 10;
    /**
     * Banners keyed by the combined position of their slot, so a slot keeps its loaded banner
     * instead of reloading it on every scroll.
     */
    private final SparseArray<AdView> adViews = new SparseArray<AdView>();

    /**
     * Relaying these notices makes the list recount rows and ad slots when the wrapped data
     * changes.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public AdRotatingAdapter(Context context) {
        this.context = context;
    }

    public void setBaseAdapter(BaseAdapter adapter) {
        if (baseAdapter != null) {
            baseAdapter.unregisterDataSetObserver(observer);
        }
        baseAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        notifyDataSetChanged();
    }

    public void setFirstAdPosition(int position) {
        firstAdPosition = Math.max(0, position);
    }

    public void setAdInterval(int interval) {
        // Kept at 1 or more, which keeps the division in getAdCount from dividing by zero.
        adInterval = Math.max(1, interval);
    }

    private int getBaseCount() {
        return baseAdapter != null ? baseAdapter.getCount() : 0;
    }

    private int getAdCount() {
        int count = getBaseCount();
        // With the defaults, 20 items give 1 + 10 / 10 = 2 ads; 10 items give one ad after the
        // last item and 9 give none.
        return count < firstAdPosition ? 0 : 1 + (count - firstAdPosition) / adInterval;
    }

    private boolean isAd(int position) {
        // Slots are adInterval + 1 apart because adInterval items sit between two ads: with the
        // defaults, positions 10, 21, 32.
        return position >= firstAdPosition && (position - firstAdPosition) % (adInterval + 1) == 0;
    }

    /**
     * The wrapped adapter's index for a position that is not an ad row.
     */
    private int toBasePosition(int position) {
        if (position < firstAdPosition) {
            return position;
        }
        // Subtracts the ads at or before this position: with the defaults, position 22 has (22 -
        // 10) / 11 + 1 = 2 ads up to it and maps to item 20.
        return position - ((position - firstAdPosition) / (adInterval + 1) + 1);
    }

    @Override
    public int getCount() {
        return getBaseCount() + getAdCount();
    }

    @Override
    public Object getItem(int position) {
        return isAd(position) ? null : baseAdapter.getItem(toBasePosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isAd(position) ? -1 : baseAdapter.getItemId(toBasePosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return (baseAdapter != null ? baseAdapter.getViewTypeCount() : 1) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Banners take the last type number, one past the wrapped adapter's types, so the list
        // never offers a wrapped item's view as convertView for a banner.
        return isAd(position) ? getViewTypeCount() - 1 : baseAdapter.getItemViewType(toBasePosition(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return !isAd(position) && baseAdapter.isEnabled(toBasePosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isAd(position)) {
            return baseAdapter.getView(toBasePosition(position), convertView, parent);
        }
        // One banner per ad slot, loaded once and kept until destroy.
        AdView adView = adViews.get(position);
        if (adView == null) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(AppSettings.getInstance().getAdmobBannerId());
            adView.loadAd(new AdRequest.Builder().build());
            adViews.put(position, adView);
        }
        return adView;
    }

    public void destroy() {
        for (int i = 0; i < adViews.size(); i++) {
            adViews.valueAt(i).destroy();
        }
        adViews.clear();
        if (baseAdapter != null) {
            baseAdapter.unregisterDataSetObserver(observer);
        }
    }
}
