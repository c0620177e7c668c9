/*
 * Wraps one push message's parsed response in an event object; the field cannot be reassigned
 * after construction.
 */
package orion.app.pushnotification;

/**
 * Posted for each push message that is shown to the user.
 */
public class GcmEvent {

    public final GcmResponse response;

    public GcmEvent(GcmResponse response) {
        this.response = response;
    }
}
