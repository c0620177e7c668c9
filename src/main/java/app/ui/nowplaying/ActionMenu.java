/*
 * Builds AlertDialog lists and Ok/Cancel confirmations. The entry menu picks its rows from the
 * entry's type, always ends with Cancel, and sends the tapped title either to the caller's
 * callback or to perform, which turns like, share and download into event-bus posts. Rows are
 * matched by comparing resource strings, so every row the menu adds must use the same string that
 * perform or the caller tests for.
 */
package app.ui.nowplaying;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;
import orion.app.entity.DownloadEntity;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * The app's action lists and confirmations, shown as dialogs. Callbacks get the chosen title, so
 * callers compare it with the Menu_Option_Action strings.
 */
public final class ActionMenu {

    public interface ItemCallback {
        void onItemSelected(String title);
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    private ActionMenu() {
    }

    /**
     * Lists the titles; a tap closes the list and hands the title to the callback, if any.
     */
    public static void show(Context context, List<String> items, final ItemCallback callback) {
        // The array is final so the click listener can map the tapped index back to its title.
        final String[] titles = items.toArray(new String[items.size()]);
        new AlertDialog.Builder(context)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            // With a null callback a tap only closes the list.
                            callback.onItemSelected(titles[which]);
                        }
                    }
                })
                .show();
    }

    /**
     * Lists the actions that fit the entry, then Cancel:
     * <ul>
     * <li>a comment: Edit and Delete;</li>
     * <li>a download: Delete, which also deletes its file, and Remove;</li>
     * <li>a song, album or artist of the device's library, or a video stored on the device:
     * Delete, after Play Next and Add to Up Next for a song;</li>
     * <li>any other entry: Like or Unlike and the two share targets, then Download for a video.</li>
     * </ul>
     * Without a callback the menu carries out like, share and download itself, through the event
     * bus.
     */
    public static void show(final Context context, final Object entry, ItemCallback callback) {
        List<String> items = new ArrayList<String>();
        if (entry instanceof CommentEntry) {
            items.add(context.getString(R.string.Menu_Option_Action_Edit));
            items.add(context.getString(R.string.Menu_Option_Action_Delete));
        } else if (entry instanceof DownloadEntity) {
            items.add(context.getString(R.string.Menu_Option_Action_Delete));
            items.add(context.getString(R.string.Menu_Option_Action_Remove));
        } else if (entry instanceof SongEntry || entry instanceof AlbumEntry || entry instanceof ArtistEntry
                || entry instanceof MusicVideoEntry && ((MusicVideoEntry) entry).localId > 0) {
            if (entry instanceof SongEntry) {
                items.add(context.getString(R.string.Menu_Option_Action_Play_Next));
                items.add(context.getString(R.string.Menu_Option_Action_Add_To_UpNext));
            }
            items.add(context.getString(R.string.Menu_Option_Action_Delete));
        } else if (entry instanceof BaseEntry) {
            // liked decides the row, e.g. a liked entry shows Unlike; perform sends the opposite
            // of liked either way.
            items.add(context.getString(((BaseEntry) entry).liked
                    ? R.string.Menu_Option_Action_Unlike : R.string.Menu_Option_Action_Like));
            items.add(context.getString(R.string.Menu_Option_Action_ShareToTimeline));
            items.add(context.getString(R.string.Menu_Option_Action_ShareToFC));
            if (entry instanceof MusicVideoEntry) {
                items.add(context.getString(R.string.Menu_Option_Action_Download));
            }
        }
        // Cancel is a plain row; without a caller callback perform matches no branch for it, so it
        // only closes the list.
        items.add(context.getString(R.string.Menu_Option_Action_Cancel));

        show(context, items, callback != null ? callback : new ItemCallback() {
            @Override
            public void onItemSelected(String title) {
                perform(context, entry, title);
            }
        });
    }

    private static void perform(Context context, Object entry, String title) {
        // Entries that are not BaseEntry stop here, and titles such as Edit, Delete, Remove or
        // Play Next match no branch below, so without a caller callback those rows only close the
        // list.
        if (!(entry instanceof BaseEntry)) {
            return;
        }
        BaseEntry item = (BaseEntry) entry;
        if (title.equals(context.getString(R.string.Menu_Option_Action_Like))
                || title.equals(context.getString(R.string.Menu_Option_Action_Unlike))) {
            if (entry instanceof Parcelable) {
                // The event carries !item.liked, so tapping Unlike on a liked entry sends false;
                // an entry that is not Parcelable posts nothing.
                EventBus.getInstance().post(new ArtistSelectedEvent((Parcelable) entry, !item.liked, null));
            }
        } else if (title.equals(context.getString(R.string.Menu_Option_Action_ShareToTimeline))) {
            // The boolean picks the share target: false for the timeline row, true for the FC row.
            EventBus.getInstance().post(new ShareTimelineEvent(context, item, false));
        } else if (title.equals(context.getString(R.string.Menu_Option_Action_ShareToFC))) {
            EventBus.getInstance().post(new ShareTimelineEvent(context, item, true));
        } else if (title.equals(context.getString(R.string.Menu_Option_Action_Download))
                && entry instanceof MusicVideoEntry) {
            // The instanceof test repeats the menu's rule that only videos offer Download.
            EventBus.getInstance().post(new AddToDownloadEvent((MusicVideoEntry) entry));
        }
    }

    /**
     * Asks whether to unlike the artist, named in the question.
     */
    public static void show(Context context, ArtistEntry artist, ConfirmCallback callback) {
        // The Unlike string becomes the dialog title and the artist's name its message.
        show(context, context.getString(R.string.Menu_Option_Action_Unlike), artist.name, callback);
    }

    /**
     * Asks to confirm a deletion.
     */
    public static void confirm(Context context, ConfirmCallback callback) {
        show(context, context.getString(R.string.Menu_Option_Action_Delete), null, callback);
    }

    /**
     * Asks the question messageRes.
     */
    public static void confirm(Context context, int messageRes, ConfirmCallback callback) {
        // With a null title the dialog shows only the question text.
        show(context, null, context.getString(messageRes), callback);
    }

    /**
     * Shared by every confirmation: only Ok calls onConfirm, while Cancel or dismissing calls
     * nothing, so callback must not be null.
     */
    static void show(Context context, String title, String message, final ConfirmCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.Commons_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.Commons_Cancel, null)
                .show();
    }
}
