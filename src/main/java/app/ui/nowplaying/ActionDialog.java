/*
 * Forwards every call to ActionMenu and adapts its item callback to ItemCallback or
 * ActionCallback, which receive the tapped row's title unchanged. ConfirmCallback only renames
 * ActionMenu.ConfirmCallback, so the same object passes straight through to the confirmation
 * dialogs.
 */
package app.ui.nowplaying;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import orion.app.R;

/**
 * The action lists and confirmations of ActionMenu, under the callbacks the media screens use.
 */
public final class ActionDialog {

    public interface ItemCallback {
        void onAction(String action);
    }

    public interface ActionCallback {
        void onActionSelected(String action);
    }

    public interface ConfirmCallback extends ActionMenu.ConfirmCallback {
    }

    private ActionDialog() {
    }

    /**
     * The entry's actions, as ActionMenu lists them.
     */
    public static void showItemMenu(Context context, Object entry, final ItemCallback callback) {
        ActionMenu.show(context, entry, new ActionMenu.ItemCallback() {
            @Override
            public void onItemSelected(String title) {
                // The callback also gets the Cancel title when Cancel is tapped, so callers must
                // compare titles.
                callback.onAction(title);
            }
        });
    }

    /**
     * The entry's actions, carried out by the menu itself.
     */
    public static void show(Context context, Object entry) {
        // The null is typed as ItemCallback so the call binds to the entry overload, where a null
        // callback makes ActionMenu carry out like, share and download itself.
        ActionMenu.show(context, entry, (ActionMenu.ItemCallback) null);
    }

    public static void show(Context context, List<String> actions, final ActionCallback callback) {
        ActionMenu.show(context, actions, new ActionMenu.ItemCallback() {
            @Override
            public void onItemSelected(String title) {
                callback.onActionSelected(title);
            }
        });
    }

    /**
     * Offers Download and Cancel.
     */
    public static void show(Context context, ActionCallback callback) {
        List<String> actions = new ArrayList<String>();
        actions.add(context.getString(R.string.Menu_Option_Action_Download));
        actions.add(context.getString(R.string.Menu_Option_Action_Cancel));
        // The callback gets either the Download or the Cancel title and must compare it with these
        // strings.
        show(context, actions, callback);
    }

    public static void confirm(Context context, ConfirmCallback callback) {
        ActionMenu.confirm(context, callback);
    }

    public static void confirm(Context context, int messageRes, ConfirmCallback callback) {
        ActionMenu.confirm(context, messageRes, callback);
    }

    /**
     * Asks whether to log out.
     */
    public static void showLogoutConfirm(Context context, ConfirmCallback callback) {
        // The logout question is the dialog's title with no message; only Ok reaches the callback.
        ActionMenu.show(context, context.getString(R.string.UserFragment_Logout), null, callback);
    }
}
