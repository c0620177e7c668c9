/*
 * Shows a staggered grid of photo albums that loads itself page by page. When the arguments carry
 * `toObjectId`, the album request is scoped to it. Each page's results go to the grid superclass,
 * and a like lookup is then run for them. The adapter reports albums that lack a cover through
 * `requestCover`. That method fetches the newest photo of the album and writes its image back
 * through `updateCover`. Album ids whose cover lookup came back empty or failed are remembered so
 * they aren't asked for again, until the first page is reloaded. Tapping an album counts a view
 * and opens its photos.
 */
package orion.app.ui.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.etsy.android.grid.StaggeredGridView;

import app.ui.nowplaying.ApiCallback;
import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.AlbumApiFactory;
import app.ui.nowplaying.IdCodec;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.PhotoRequestBuilder;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.ViewCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.app.ui.common.GridListFragment;
import orion.lib.services.photo.model.PhotoAlbumEntry;
import orion.lib.services.photo.model.PhotoEntry;

public class PhotoAlbumGridFragment extends GridListFragment implements PhotoAlbumAdapter.CoverListener {

  private ApiRequest albumService = new AlbumApiFactory(ServiceLocator.getInstance().getApiClient()).build();
  private ApiRequest photoService = new PhotoRequestBuilder(ServiceLocator.getInstance().getApiClient()).build();
  private String objectId;
  /**
   * Holds album ids whose cover lookup found no usable photo or failed. Successful lookups aren't
   * stored, because the album then has a cover URL and never asks again.
   */
  private final List<String> requestedAlbumIds = new ArrayList<String>();

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (getArguments() != null) {
      // `objectId` is read before the superclass runs, so it is already set if that call starts a
      // load.
      objectId = getArguments().getString("toObjectId");
    }

    super.onActivityCreated(savedInstanceState);
  }

  @Override
  protected boolean shouldAutoLoad() {
    return true;
  }

  @Override
  public String getTitle() {
    String title;
    if (getArguments() != null) {
      title = getArguments().getString("title");

      if (!TextUtils.isEmpty(title)) {
        return title;
      }
    }

    return getString(R.string.MainTabFragment_Photo);
  }

  @Override
  protected String getEmptyText() {
    return getString(R.string.Commons_No_Update);
  }

  @Override
  protected ArrayAdapter createAdapter() {
    // The adapter is created once, and this fragment registers itself as its cover listener.
    if (listAdapter != null) {
      return listAdapter;
    }

    listAdapter = new PhotoAlbumAdapter(getActivity());
    ((PhotoAlbumAdapter) listAdapter).coverListener = this;

    return listAdapter;
  }

  @Override
  protected StaggeredGridView createGridView(View view) {
    return (StaggeredGridView) view.findViewById(R.id.PhotoAlbumGridFragment_GridView);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.photo_album_grid_fragment;
  }

  @Override
  protected void reloadFirstPage() {
    // Clearing the remembered ids lets a reload retry cover lookups that failed before.
    requestedAlbumIds.clear();
    super.reloadFirstPage();
  }

  private final ApiCallback<PhotoAlbumEntry> albumCallback = new ApiCallback<PhotoAlbumEntry>() {
    @Override
    public void onSuccess(List<PhotoAlbumEntry> data) {
      onLoadSuccess(data);

      // The like lookup runs only after the page's data has been handed to the grid.
      loadLikesFor(data, "PhotoAlbum");
    }


    @Override
    public void onError(Throwable error) {
      onLoadError(error);
    }
  };

  @Override
  protected void setEmptyView(int currentPage) {
    // The `loading` flag stops a second request while one is running. It is set here and not
    // cleared in this class.
    if (!loading) {
      loading = true;

      // Pages count from 1. With `pageSize` 20, page 3 gives offset 40, and page 0 or 1 gives
      // offset 0.
      int offset = pageSize * Math.max(currentPage - 1, 0);
      // When `objectId` is empty, the related-entity argument is null. Otherwise it carries a root
      // object type and the encoded `objectId` under `rootObjectId`.
      JSONObject relatedEntity = (!TextUtils.isEmpty(objectId) ? JsonUtils.put(JsonUtils.wrap("Artist",
              "rootObjectType"), IdCodec.encode(objectId), "rootObjectId") : null);
      albumService.load(offset, pageSize, "created DESC", relatedEntity, null, albumCallback);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final PhotoAlbumEntry albumEntry = (PhotoAlbumEntry) listAdapter.getItem(position);
    // Albums without an `objectId` are ignored. Otherwise the view is counted before the album's
    // photos open.
    if (albumEntry != null && albumEntry.objectId != null) {
      ViewCounter.getInstance().updateViews(albumEntry.objectId, albumEntry.getObjectType());
      showFragment(PhotoInAlbumFragment.newInstance(albumEntry.objectId, albumEntry.title));
    }
  }

  @Override
  public void requestCover(final String albumId) {
    // Only ids not yet remembered as failed are requested. The request asks for one photo at
    // offset 0, newest first, so its image becomes the cover.
    if (!requestedAlbumIds.contains(albumId)) {
      JSONObject relatedEntity = JsonUtils.wrap(albumId, "albumId");
      photoService.load(0, 1, "created DESC", relatedEntity, null, new ApiCallback<PhotoEntry>() {

        @Override
        public void onSuccess(List<PhotoEntry> data) {
          if (!ListUtils.isEmpty(data)) {
            PhotoEntry entry = data.get(0);
            // A photo without an image URL counts the same as no photo: the album id is remembered
            // and no cover is set.
            if (entry.imageUrl != null) {
              PhotoAlbumAdapter adapter = (PhotoAlbumAdapter) listAdapter;
              if (adapter != null) {
                adapter.updateCover(entry);
              }
            } else {
              requestedAlbumIds.add(albumId);
            }
          } else {
            requestedAlbumIds.add(albumId);
          }
        }

        @Override
        public void onError(Throwable error) {
          requestedAlbumIds.add(albumId);
        }
      });
    }
  }
}
