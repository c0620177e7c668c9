/*
 * Lists music videos through the ObjectListFragment paging base, and opens a tapped video or its
 * external link through EventBus events. An optional video id in the arguments is fetched as a
 * single item after the first page reloads, then opened directly. The fragment stays registered on
 * the EventBus for its lifetime, so comment and like count events can adjust the matching list
 * entries.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.app.ui.common.ListHeaderAdapter;
import orion.app.ui.common.ObjectListFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoListFragment3 extends ObjectListFragment<MusicVideoEntry> {

  public static final String MUSIC_VIDEO_ID = "musicVideoId";

  private String pendingVideoId;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // The id is read before super, so it is already set if the base class reloads the first page
    // during its setup.
    if (getArguments() != null) {
      pendingVideoId = getArguments().getString(MUSIC_VIDEO_ID);
    }
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration is needed for the @Subscribe handlers below, and it is paired with the
    // unregister in onDestroy.
    EventBus.getInstance().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getInstance().unregister(this);
  }

  @Override
  protected String getDefaultTitle() {
    return getString(R.string.MainTabFragment_MV);
  }

  @Override
  protected String getObjectType() {
    return "MusicVideo";
  }

  @Override
  protected ArrayAdapter createAdapter() {
    // The adapter is built once and reused. Setting this fragment as its listener turns on the
    // more button in every row.
    if (listAdapter != null) {
      return listAdapter;
    }
    listAdapter = new MusicVideoAdapter2(context);
    ((MusicVideoAdapter2) listAdapter).listener = this;
    return listAdapter;
  }

  @Override
  protected ApiRequest createLoader() {
    // The loader is built lazily, once, and is shared by paging and by loadVideoDetail.
    if (loader == null) {
      MusicVideoRequestBuilder builder = new MusicVideoRequestBuilder(ServiceLocator.getInstance().getApiClient());
      loader = builder.build();
    }
    return loader;
  }

  @Override
  protected void reloadFirstPage() {
    super.reloadFirstPage();
    // pendingVideoId is cleared only when the detail request returns an entry, so an empty or
    // failed result is retried on the next reload.
    if (pendingVideoId != null) {
      loadVideoDetail(pendingVideoId);
    }
  }

  private void loadVideoDetail(final String videoId) {
    String filterId = IdCodec.decode(videoId);
    JSONObject filter = JsonUtils.wrap(filterId, "id");
    final ApiRequest request = createLoader();

    // Asks for one item from index 0, restricted by the id filter, and opens that entry as a
    // one-item list.
    int startIndex = 0;
    int pageSize = 1;
    request.load(startIndex, pageSize, null, filter, null, new ListCallback<MusicVideoEntry>() {
      @Override
      public void onSuccess(List<MusicVideoEntry> itemList) {
        if (!ListUtils.isEmpty(itemList)) {
          pendingVideoId = null;
          MusicVideoEntry entry = itemList.get(0);
          final List<MusicVideoEntry> selectedItems = new ArrayList<>();
          selectedItems.add(entry);
          ViewCounter.getInstance().updateViews(entry.id, entry.getObjectType());
          EventBus.getInstance().post(new OpenVideoEvent(context, selectedItems, 0, true));
        }
      }

      @Override
      public void onError(Throwable error) {
        Logger.d("Load music video detail has error:" + error);
      }
    });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    MusicVideoAdapter2 adapter = (MusicVideoAdapter2) listAdapter;
    List<MusicVideoEntry> list = adapter.getDataItems();
    if (!ListUtils.isEmpty(list)) {
      // The first two list positions are not data rows, so position 2 maps to data index 0.
      if (position - 2 < list.size()) {
        MusicVideoEntry entry = list.get(position - 2);
        AppSettings settings = AppSettings.getInstance();
        final boolean externalEnabled = settings.isExternalLinkEnabled();
        // The external link wins only when the app setting, the entry's own flag and a non-empty
        // link all agree. The in-app player is then skipped.
        if (externalEnabled && entry.externalLinkEnabled && !TextUtils.isEmpty(entry.externalLink)) {
          EventBus.getInstance().post(new OpenExternalLinkEvent(context, entry.externalLink, entry.channelName));
          return;
        }
        ViewCounter.getInstance().updateViews(entry.id, entry.getObjectType());
        // The whole data list is passed with the tapped index, so the open event carries the
        // surrounding videos too.
        EventBus.getInstance().post(new OpenVideoEvent(context, list, position - 2, true));
      }
    }
  }

  /**
   * Updates the comment count of the matching music video in the list.
   */
  @Subscribe
  public void changedCommentCountEvent(CommentCountEvent commentEvent) {
    if (listAdapter != null) {
      String objectId = commentEvent.objectId;
      String className = commentEvent.objectType;
      if (objectId == null || className == null || !className.equalsIgnoreCase("MusicVideo")) {
        return;
      }
      // Subclasses bring their own ListHeaderAdapter (the football schedule's), so the lookup
      // goes through the base adapter.
      ListHeaderAdapter<MusicVideoEntry> adapter = (ListHeaderAdapter<MusicVideoEntry>) listAdapter;
      final MusicVideoEntry entryToUpdate = adapter.findItem(objectId);
      if (entryToUpdate != null) {
        // An added comment increments the count and a removed one decrements it. The adapter is
        // then notified so the list redraws.
        int commented = commentEvent.added ? 1 : -1;
        entryToUpdate.commentCount += commented;
        listAdapter.notifyDataSetChanged();
      }
    }
  }

  @Subscribe
  public void changedLikeCountEvent(LikeCountEvent likeEvent) {
    if (listAdapter != null) {
      String objectId = likeEvent.objectId;
      String className = likeEvent.className;
      // Only like events for objects of type MusicVideo, compared ignoring case, touch this list.
      if (objectId == null || className == null || !className.equalsIgnoreCase("MusicVideo")) {
        return;
      }
      ListHeaderAdapter<MusicVideoEntry> adapter = (ListHeaderAdapter<MusicVideoEntry>) listAdapter;
      final MusicVideoEntry entryToUpdate = adapter.findItem(objectId);
      if (entryToUpdate != null) {
        int commented = likeEvent.added ? 1 : -1;
        entryToUpdate.likeCount += commented;
        listAdapter.notifyDataSetChanged();
      }
    }
  }
}
