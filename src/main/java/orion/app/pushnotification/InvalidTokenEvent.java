/*
 * Carries one token string in an event object whose field cannot be reassigned; nothing here
 * checks it for null.
 */
package orion.app.pushnotification;

/**
 * Posted when a push message arrives for a device token other than the current one; token is that
 * stale token, which the backend is to forget.
 */
public class InvalidTokenEvent {

    public final String token;

    public InvalidTokenEvent(String token) {
        this.token = token;
    }
}
