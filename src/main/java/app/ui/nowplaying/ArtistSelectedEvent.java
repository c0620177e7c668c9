/*
 * Immutable event: the constructor sets its three final fields once, so a handler reads the same
 * entry, direction and callback that the poster sent; callback may be null.
 */
package app.ui.nowplaying;

import android.os.Parcelable;

/**
 * Asks for an entry to be liked (liked true) or unliked on the backend. The callback, when given,
 * hears how the request ended, so the poster can undo its optimistic change.
 */
public class ArtistSelectedEvent {

    public interface Callback {
        void onSuccess();

        void onFailure(Throwable error);
    }

    public final Parcelable entry;
    public final boolean liked;
    public final Callback callback;

    public ArtistSelectedEvent(Parcelable entry, boolean liked, Callback callback) {
        this.entry = entry;
        this.liked = liked;
        this.callback = callback;
    }
}
