/*
 * Shows one page at a time of an album's photos, or a group's photos, in a staggered grid backed
 * by PhotoAdapter. newInstance stores either an album id or a group with its id in the arguments.
 * onActivityCreated copies them into fields, and setEmptyView turns them into an albumId filter
 * for photoLoader, whose callback hands results to onLoadSuccess. The fragment is registered on
 * EventBus between onCreate and onDestroy, so comment-count and delete events update the loaded
 * items in place. Taps on a photo post a PhotoClickEvent carrying a copy of all loaded photos and
 * the tapped position.
 */
package orion.app.ui.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.etsy.android.grid.StaggeredGridView;

import app.ui.nowplaying.ApiRequest;
import app.ui.nowplaying.PhotoRequestBuilder;
import app.ui.nowplaying.CommentCountEvent;
import app.ui.nowplaying.DeletePhotoEvent;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.IdCodec;
import app.ui.nowplaying.JsonUtils;
import app.ui.nowplaying.ListCallback;
import app.ui.nowplaying.PhotoClickEvent;
import app.ui.nowplaying.ServiceLocator;
import app.ui.nowplaying.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.R;
import orion.app.ui.common.GridListFragment;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.photo.model.PhotoEntry;

/**
 * The user photo in album.
 */
public class PhotoInAlbumFragment extends GridListFragment
        implements PhotoAdapter.OnPhotoClickListener {

    public static final String EXTRA_ALBUM = "album";
    public static final String EXTRA_GROUP = "group";
    public static final String EXTRA_ALBUM_ID = "albumId";
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_TITLE = "title";

    /**
     * Filled from the arguments in onActivityCreated; either id may be null, depending on which
     * newInstance built the fragment.
     */
    private String albumId, groupId, title;

    private ApiRequest photoLoader = new PhotoRequestBuilder(
            ServiceLocator.getInstance().getApiClient()).build();

    /**
     * On success the page goes to onLoadSuccess first, then loadLikesFor is asked for the same
     * photos with the "Photo" type; errors go only to onLoadError.
     */
    private final ListCallback<PhotoEntry> photoCallback = new ListCallback<PhotoEntry>() {

        @Override
        public void onSuccess(List<PhotoEntry> photos) {
            onLoadSuccess(photos);
            loadLikesFor(photos, "Photo");
        }

        @Override
        public void onError(Throwable e) {
            onLoadError(e);
        }
    };

    public static PhotoInAlbumFragment newInstance(String albumId, String albumName) {
        PhotoInAlbumFragment fragment = new PhotoInAlbumFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ALBUM_ID, albumId);
        args.putString(EXTRA_TITLE, albumName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the group itself as a Parcelable so tap events can carry it; the album-based factory
     * stores none, and Bundle.getParcelable then gives those events null.
     */
    public static PhotoInAlbumFragment newInstance(GroupEntry group, String groupId, String title) {
        PhotoInAlbumFragment fragment = new PhotoInAlbumFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_GROUP, group);
        args.putString(EXTRA_GROUP_ID, groupId);
        args.putString(EXTRA_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read before the superclass call, so the fields are already set when that call runs.
        Bundle args = getArguments();
        if (args != null) {
            albumId = args.getString(EXTRA_ALBUM_ID);
            groupId = args.getString(EXTRA_GROUP_ID);
            title = args.getString(EXTRA_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    public String getTitle() {
        // Falls back to the generic photo tab name when no title argument was given.
        return title != null ? title : getString(R.string.MainTabFragment_Photo);
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.Commons_No_Update);
    }

    @Override
    protected void setEmptyView(int pageNo) {
        // The loading flag keeps a second request from starting while one is still pending.
        if (!loading) {
            loading = true;

            JSONObject filterGroup = null;
            JSONObject filterAlbum = null;
            if (!TextUtils.isEmpty(albumId)) {
                filterAlbum = JsonUtils.wrap(albumId, "albumId");
            }

            if (!TextUtils.isEmpty(groupId)) {
                String groupPhotosAlbumId, groupPhotosId;
                groupPhotosAlbumId = "groupphotos_";
                groupPhotosId = groupPhotosAlbumId + IdCodec.encode(groupId);
                filterGroup = JsonUtils.wrap(groupPhotosId, "albumId");
            }

            // When both ids are present the group filter wins and the album id is ignored; with
            // neither, the filter stays null.
            JSONObject filter = filterGroup != null ? filterGroup : filterAlbum;

            // Pages are 1-based: pageNo 1 gives skip 0, pageNo 3 with a pageSize of 20 gives skip
            // 40, and pageNo 0 is clamped to skip 0.
            int skip = Math.max(pageNo - 1, 0);
            skip *= pageSize;

            // The "created DESC" sort returns the newest photos first.
            photoLoader.load(skip, pageSize, "created DESC", filter, null, photoCallback);
        }
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // The adapter is created once and reused, and this fragment becomes its click listener so
        // cell taps reach onPhotoClick.
        if (listAdapter != null) {
            return listAdapter;
        } else {
            listAdapter = new PhotoAdapter(getActivity());
            ((PhotoAdapter) listAdapter).listener = this;
            return listAdapter;
        }
    }

    @Override
    protected StaggeredGridView createGridView(View contentView) {
        return (StaggeredGridView) contentView.findViewById(R.id.PhotoInAlbumGridFragment_GridView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.photos_in_album_grid_fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<PhotoEntry> photos =
                new ArrayList<PhotoEntry>(((PhotoAdapter) listAdapter).getPhotos());
        // The group comes straight from the arguments and is null for a fragment built from an
        // album id.
        EventBus.getInstance().post(new PhotoClickEvent((GroupEntry) getArguments().getParcelable(EXTRA_GROUP), photos, position));
    }

    @Subscribe
    public void changedCommentCountEvent(CommentCountEvent event) {
        if (listAdapter != null) {
            String changedId = event.objectId;
            // Only photo events matter, with the type compared case-insensitively; a changed id
            // not among the loaded photos is ignored.
            if (event.objectType.equalsIgnoreCase("Photo")) {
                PhotoEntry item;
                item = ((PhotoAdapter) listAdapter).findPhotoById(changedId);
                if (item != null && item.id.equalsIgnoreCase(changedId)) {
                    // An added comment raises the count by one, and any other event lowers it by
                    // one, before the grid is redrawn.
                    item.commentCount = item.commentCount + (event.added ? 1 : -1);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPhotoClick(int position) {
        // Posts the same event as onItemClick, so a tap on the thumbnail and a tap on the grid
        // item behave alike.
        ArrayList<PhotoEntry> photos =
                new ArrayList<PhotoEntry>(((PhotoAdapter) listAdapter).getPhotos());
        EventBus.getInstance().post(new PhotoClickEvent((GroupEntry) getArguments().getParcelable(EXTRA_GROUP), photos, position));
    }

    @Subscribe
    public void deletePhotoEntryEvent(DeletePhotoEvent deleteEvent) {
        // Removes the matching entry, if any, and refreshes the grid; an unknown id changes
        // nothing.
        PhotoEntry photoEntry = ((PhotoAdapter) listAdapter).findPhotoById(deleteEvent.photoId);
        if(photoEntry != null){
            listAdapter.remove(photoEntry);
            listAdapter.notifyDataSetChanged();
        }
    }
}
