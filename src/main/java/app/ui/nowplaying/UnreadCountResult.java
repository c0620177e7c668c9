package app.ui.nowplaying;

/**
 * A count answered by the backend, such as the user's unread notifications.
 */
public class UnreadCountResult {

    public int count;
}
