/*
 * Base for genre list fragments. Before the superclass setup runs, it reads the content type, ID
 * and title from the arguments. It then shows one unpaged list with no header, dividers or
 * selector. Choosing a genre through GenreAdapter.Listener opens BongdaVideoGridFragment with that
 * genre's ID and name. Choosing a video posts an OpenVideoEvent and records a view.
 */
package orion.app.ui.appbongda;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.OpenVideoEvent;
import app.ui.nowplaying.ListUtils;
import app.ui.nowplaying.ViewCounter;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.app.ui.common.ObjectListFragment;
import orion.lib.services.genre.GenreEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Base fragment that lists genres and opens the videos of a selected genre.
 */
public abstract class BongdaGenreBaseFragment extends ObjectListFragment<GenreEntry>
        implements GenreAdapter.Listener
{
    /**
     * These key strings are the same as BongdaVideoGridFragment's, which reads the bundle built in
     * onGenreSelected.
     */
    public static final String CONTENT_TITLE = "ContentTitle";
    public static final String CONTENT_TYPE = "ContentType";
    public static final String CONTENT_ID = "ContentId";
    /**
     * Defaults to 32 when the argument is missing, which the spinner subclass maps to the "sport"
     * category.
     */
    protected int contentType;
    protected String contentId;
    protected String contentTitle;

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected String getDefaultTitle()
    {
        // Falls back to the MV string when contentTitle is null or empty.
        return !TextUtils.isEmpty(contentTitle) ? contentTitle : getResources()
                .getString(R.string.MainTabFragment_MV);
    }

    @Override
    protected String getObjectType()
    {
        return "Genre";
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.Commons_No_Update);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Activity a = this.getActivity();
        if (a != null)
        {
            // Assigned before the superclass call. getArguments() must be non-null here, or these
            // lines throw.
            this.contentType = this.getArguments().getInt(CONTENT_TYPE, 32);
            this.contentId = this.getArguments().getString(CONTENT_ID);
            this.contentTitle = this.getArguments().getString(CONTENT_TITLE);
        }
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected boolean shouldAppendPage() {
        // The genre list is never extended with further pages.
        return false;
    };

    /**
     * ListView row clicks do nothing; selection arrives only through the GenreAdapter.Listener
     * callbacks below.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
            long l)
    {
    }

    @Override
    protected void setupListView(ListView listview) {
        super.setupListView(listview);
        // Zero divider height plus a transparent selector leaves rows with no separator and no
        // press highlight.
        listview.setDividerHeight(0);
        listview.setSelector(android.R.color.transparent);
    }

    @Override
    public void onMusicVideoSelected(MusicVideoEntry music)
    {
        // A video with episodes opens its whole episode list at index 0. Otherwise a one-item list
        // holding just the video is opened.
        if (!ListUtils.isEmpty(music.episodes))
        {
            EventBus.getInstance().post(
                    new OpenVideoEvent(hostActivity, music.episodes, 0, true));
        } else
        {
            List<MusicVideoEntry> nn = new ArrayList<MusicVideoEntry>();
            nn.add(music);
            EventBus.getInstance().post(
                    new OpenVideoEvent(hostActivity, nn, 0, true));
        }

        // The view is counted in both branches, after the event has been posted.
        ViewCounter.getInstance().updateViews(music.id, music.getObjectType());
    }

    @Override
    public void onGenreSelected(GenreEntry g)
    {

        // Genres with an empty ID are ignored, and no fragment is shown for them.
        if (!TextUtils.isEmpty(g.id))
        {
            Bundle bundle = new Bundle();
            bundle.putString(CONTENT_ID, g.id);
            bundle.putString(CONTENT_TITLE, g.name);
            // Show Genre's detail
            showFragment(BongdaVideoGridFragment.class, bundle);
        }
    }
}
