/*
 * Routes schedule row button taps. Match info goes to the fragment, and watch either plays the
 * entry directly or first asks which episode to play.
 */
package orion.app.ui.appbongda;

import app.ui.nowplaying.ActionMenu;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.OpenVideoEvent;
import app.ui.nowplaying.ViewCounter;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.lib.services.musicvideo.model.EpisodeVideoEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

class ScheduleItemListener implements BongdaScheduleAdapter.ItemActionListener {
    final BongdaScheduleFragment fragment;

    ScheduleItemListener(BongdaScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWatchClick(int position) {
        // The position comes from the button tag set at bind time.
        MusicVideoEntry entry = (MusicVideoEntry) fragment.listAdapter.getItem(position);

        // Example: three episodes give a four-item menu ending in Cancel. Picking the second opens
        // index 1, and Cancel's index 3 is ignored. One episode or none plays at once with index
        // -1.
        if (entry != null && entry.episodes != null && entry.episodes.size() > 1) {
            ArrayList<String> list = new ArrayList<String>();
            for (EpisodeVideoEntry episodeVideoEntry : entry.episodes)
                list.add(episodeVideoEntry.channelName);
            list.add(fragment.getResources().getString(R.string.Commons_Cancel));

            ActionMenu.show(fragment.context, list, new EpisodePickCallback(this, list, entry));
        } else {
            openVideo(entry, -1);
        }
    }

    /**
     * Wraps the single entry in a one-item list and asks for the picked episode through
     * seekPosition. The view is counted after the event is posted.
     */
    void openVideo(MusicVideoEntry entry, int pickedIndex) {
        List<MusicVideoEntry> entries;
        entries = new ArrayList<MusicVideoEntry>();
        entries.add(entry);

        final OpenVideoEvent event = new OpenVideoEvent(fragment.context, entries, 0, true);
        // -1 comes from the path with at most one episode, where no pick was made.
        event.seekPosition = pickedIndex;
        event.playImmediately = true;

        EventBus.getInstance().post(event);

        ViewCounter.getInstance().updateViews(entry.id,
                entry.getObjectType());
    }

    @Override
    public void onMatchInfoClick(int position) {
        // Delegates so that a row tap and the button open match info the same way.
        fragment.openMatchInfo(position);
    }
}
