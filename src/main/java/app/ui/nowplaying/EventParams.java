/*
 * A plain holder for one event: a type string such as the EVENT_ constants, an id and a payload,
 * all kept in public mutable fields.
 */
package app.ui.nowplaying;

public class EventParams {
    public static final String EVENT_OPEN = "open";
    public static final String EVENT_PLAY = "play";
    public static final String EVENT_TOGGLE_BEAT = "toggleBeat";
    public static final String EVENT_CREATE_GCM_TOKEN = "createGCMToken";
    public String eventType;
    public String eventId;
    public String payload;

    public EventParams(String eventType, String eventId, String payload) {
        this.eventType = eventType;
        this.eventId = eventId;
        this.payload = payload;

    }

}
