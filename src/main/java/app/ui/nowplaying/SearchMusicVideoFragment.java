/*
 * Runs a keyword search restricted to music videos, reusing the parent's list, adapter and event
 * handling. The keyword comes from the arguments, and paging calls the service's search instead of
 * the parent's loader.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import orion.app.R;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class SearchMusicVideoFragment extends MusicVideoListFragment3 {

  private String searchKeyword = null;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (getArguments() != null) {
      searchKeyword = getArguments().getString("searchKeyword");
    }
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  protected String getDefaultTitle() {
    return getString(R.string.MainTabFragment_Search);
  }

  @Override
  protected boolean hasSearchHeader() {
    return false;
  }

  @Override
  protected void loadPage(int retryPage) {
    // The loading flag drops overlapping page requests. An empty keyword ends paging at once,
    // without any request.
    if (loading) {
      return;
    }
    loading = true;
    if (TextUtils.isEmpty(searchKeyword)) {
      lastPage = true;
      loading = false;
      setRefreshing(false);
    } else {
      // retryPage counts from 1: retryPage 3 with pageSize 20 gives startIndex 40, and 0 or 1 both
      // give 0.
      int page = retryPage - 1;
      int startIndex = Math.max(page, 0) * pageSize;
      obtainService().search(getObjectType(), searchKeyword, startIndex, pageSize, null, callback);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    MusicVideoAdapter2 adapter = (MusicVideoAdapter2) listAdapter;
    List<MusicVideoEntry> list = adapter.getDataItems();
    if (!ListUtils.isEmpty(list)) {
      // Data rows start at list position 1 here rather than 2 as in the parent, so position 1 maps
      // to data index 0.
      if (position - 1< list.size()) {
        MusicVideoEntry entry = list.get(position - 1);
        AppSettings settings = AppSettings.getInstance();
        final boolean externalEnabled = settings.isExternalLinkEnabled();
        if (externalEnabled && entry.externalLinkEnabled && !TextUtils.isEmpty(entry.externalLink)) {
          EventBus.getInstance().post(new OpenExternalLinkEvent(context, entry.externalLink, entry.channelName));
          return;
        }
        ViewCounter.getInstance().updateViews(entry.id, entry.getObjectType());
        EventBus.getInstance().post(new OpenVideoEvent(context, list, position - 1, true));
      }
    }
  }
}
