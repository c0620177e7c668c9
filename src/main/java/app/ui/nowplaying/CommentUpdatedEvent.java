/*
 * An immutable event that hands the saved comment and the posting context to its receivers.
 */
package app.ui.nowplaying;

import android.content.Context;

import orion.lib.services.likecomment.model.CommentEntry;

/**
 * Posted after a comment's text was changed on the backend; comment is the saved comment.
 */
public class CommentUpdatedEvent {

    public final Context context;
    public final CommentEntry comment;

    public CommentUpdatedEvent(Context context, CommentEntry comment) {
        this.context = context;
        this.comment = comment;
    }
}
