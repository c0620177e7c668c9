/*
 * Shows a list of video collections taken from the app's fetched configuration and opens the
 * chosen one as a playlist. loadPage asks AppSettings for the config, turns each collection map
 * into a CategoryItem holding a title and a playlist id, and swaps the items into the shared
 * adapter. onItemClick reads that same adapter back by position. The loading flag stops a second
 * fetch from starting while one is pending, and refresh and the search header are switched off, so
 * the list is filled only through loadPage.
 */
package orion.app.ui.appbongda;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.ui.nowplaying.CategoryItem;
import app.ui.nowplaying.CategoryAdapter;
import app.ui.nowplaying.PlaylistFragment;
import app.ui.nowplaying.AppConfig;
import app.ui.nowplaying.AppSettings;
import app.ui.nowplaying.BaseListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import orion.app.R;

public class CollectionsFragment extends BaseListFragment implements AdapterView.OnItemClickListener {


    @Override
    public String getTitle() {
        return AppSettings.getInstance().isInternational() ? getString(R.string.MainTabFragment_Collections) : getString(R.string.MainTabFragment_CollectionsVN);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Returns the existing adapter, so repeated calls keep the single instance that loadPage
        // fills and onItemClick reads.
        if (this.listAdapter != null) {
            return this.listAdapter;
        }
        this.listAdapter = new CategoryAdapter(this.activity);
        return this.listAdapter;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean hasSearchHeader() {
        return false;
    }

    @Override
    protected void loadPage(int i) {
        // The page number is not used, so every call fetches the whole collection list.
        if (!this.loading) {
            this.loading = true;
            AppSettings.getInstance().fetchConfig(new AppSettings.ConfigCallback() {
                @Override
                public void onResult(boolean updated, AppConfig appConfig, Throwable e) {
                    // A missing config, a missing list and an empty list all end in the empty
                    // state, and the adapter keeps its current contents.
                    if (appConfig == null || appConfig.ytCollections == null || appConfig.ytCollections.size() == 0) {
                        CollectionsFragment.this.setEmptyState(true);
                    } else {
                        List<Map> list = appConfig.ytCollections;
                        List arrayList = new ArrayList();
                        for (Map map : list) {
                            // Each map must hold "name" and "playlistId" as strings, or the cast
                            // fails. For example, {name: "Goals", playlistId: "PL1"} becomes an
                            // item titled "Goals".
                            arrayList.add(new CategoryItem((String) map.get("name"), (String) map.get("playlistId")));
                        }
                        CollectionsFragment.this.listAdapter.clear();
                        CollectionsFragment.this.listAdapter.addAll(arrayList);
                        // View changes go through runOnUiThread, so they run on the UI thread
                        // whichever thread delivers the callback.
                        CollectionsFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CollectionsFragment.this.listAdapter.notifyDataSetChanged();
                                CollectionsFragment.this.setEmptyState(false);
                                CollectionsFragment.this.setLoadingVisible(false);
                                CollectionsFragment.this.setRefreshing(false);
                                CollectionsFragment.this.setFooterLoading(false);
                            }
                        });
                    }
                    // The flag is cleared in both branches, so a later loadPage can fetch again
                    // after either result.
                    CollectionsFragment.this.loading = false;
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryItem categoryItem = (CategoryItem) this.listAdapter.getItem(position);
        Bundle bundle = new Bundle();
        // PlaylistFragment receives the playlist id and title under the keys "playlistId" and
        // "playlistName".
        bundle.putString("playlistId", categoryItem.playlistId);
        bundle.putString("playlistName", categoryItem.title);
        showFragment(PlaylistFragment.class, bundle, true);
    }
}
