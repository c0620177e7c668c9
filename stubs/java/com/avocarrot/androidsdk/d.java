// Stand-in for the Avocarrot SDK's AvocarrotInstream (com.avocarrot.androidsdk.d as the app calls it),
// which no registry serves: wraps the app's list adapter and, as no ad is ever filled, shows its rows only.
package com.avocarrot.androidsdk;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class d extends BaseAdapter {
    private final BaseAdapter adapter;

    public d(BaseAdapter adapter, Context context, String apiKey, String placementKey) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** Console logging of the SDK at the level. */
    public void a(boolean enabled, String level) {
    }

    /** Sandbox mode. */
    public void a(boolean sandbox) {
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
