/*
 * Carries a copied list of MusicVideoEntry items and a start index, plus flags that are not final,
 * so a poster can set them after construction and before posting.
 */
package app.ui.nowplaying;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Asks for the videos to be played as a playlist from index.
 * <ul>
 * <li>continueCurrent keeps the current playlist going instead of starting this one.</li>
 * <li>seekPosition, when not negative, is the episode of the entry to play.</li>
 * <li>live marks a live stream.</li>
 * </ul>
 */
public class OpenVideoEvent {

    public final Context context;
    public final List<MusicVideoEntry> items;
    public final int index;
    public boolean playImmediately;
    public boolean continueCurrent;
    /**
     * -1 means no episode is chosen, and a value of 0 or more selects one.
     */
    public int seekPosition = -1;
    public boolean live;

    /**
     * The items, MusicVideoEntry objects, are copied, so later changes to the given list do not
     * reach the player.
     */
    public OpenVideoEvent(Context context, List items, int index, boolean playImmediately) {
        this.context = context;
        // A null list stays null rather than becoming empty, and the raw List is copied without a
        // type check on its elements.
        this.items = items == null ? null : new ArrayList<MusicVideoEntry>(items);
        this.index = index;
        this.playImmediately = playImmediately;
    }
}
