package app.ui.nowplaying;

/**
 * The number of the user's unread notifications.
 */
public class UserNotificationCountEvent {

    public final int count;

    public UserNotificationCountEvent(int count) {
        this.count = count;
    }
}
