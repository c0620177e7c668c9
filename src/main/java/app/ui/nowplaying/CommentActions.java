/*
 * Helpers that send comment edits and deletions through a given ApiRequest. Editing first opens a
 * text dialog and calls update only once the user confirms a non-empty value. The caller's
 * callback is handed straight to the request, so results arrive there.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import orion.app.R;
import orion.lib.core.EmptyDialogCallback;
import orion.lib.services.likecomment.model.CommentEntry;

public class CommentActions {

    public static void showEditCommentDialog(Context context, final ApiRequest commentApi, final CommentEntry comment, final ApiCallback2<CommentEntry> callback) {
        DialogUtils.showTextFieldDialog(context,
                context.getResources().getString(R.string.Commons_Edit),
                comment.userName,
                -1,
                R.string.Commons_Update,
                R.string.Commons_Cancel, new EmptyDialogCallback() {
                    @Override
                    public boolean onValidate(String value, boolean negative) {
                        // Rejects the negative action and any empty input; TextUtils.isEmpty
                        // treats null and an empty string alike.
                        return !negative && !TextUtils.isEmpty(value);
                    }

                    @Override
                    public void onDialogInput(DialogInterface dialog, String input) {
                        // The request carries the comment's id, the new text under "message" and
                        // the entry's updatedDate under "modified".
                        Map<String, Object> params = new HashMap<>();
                        params.put("id", comment.id);
                        params.put("message", input);
                        params.put("modified", comment.updatedDate);
                        commentApi.update(params, callback);
                    }
                });
    }

    /**
     * Deletes by id alone; no other part of the entry is sent.
     */
    public static void deleteComment(ApiRequest commentApi, final CommentEntry comment, final ApiCallback2<CommentEntry> callback) {
        commentApi.delete(comment.id, callback);
    }
}
