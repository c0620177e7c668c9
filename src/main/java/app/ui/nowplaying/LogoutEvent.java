package app.ui.nowplaying;

/**
 * Posted when the user logs out.
 */
public class LogoutEvent {
}
