/*
 * Handles a pick from the episode menu by mapping the chosen label back to an episode index and
 * asking ScheduleItemListener to open the video at that index.
 */
package orion.app.ui.appbongda;

import app.ui.nowplaying.ActionMenu;

import java.util.ArrayList;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

class EpisodePickCallback implements ActionMenu.ItemCallback {
    final ScheduleItemListener owner;
    final ArrayList episodeNames;
    final MusicVideoEntry entry;

    EpisodePickCallback(ScheduleItemListener owner, ArrayList episodeNames, MusicVideoEntry entry) {
        this.owner = owner;
        this.episodeNames = episodeNames;
        this.entry = entry;
    }

    // the trailing cancel entry has no matching episode and is ignored
    @Override
    public void onItemSelected(String name) {
        // indexOf finds the first match, so duplicate channel names resolve to the earliest
        // episode.
        int index = episodeNames.indexOf(name);
        if (index < entry.episodes.size()) {
            owner.openVideo(entry, index);
        }
    }
}
