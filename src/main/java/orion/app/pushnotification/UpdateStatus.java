package orion.app.pushnotification;

/**
 * Immutable status value. action holds one of the ST_ codes 1 to 9; this class does not check it.
 * value and message are stored as given.
 */
public class UpdateStatus {

    public static final int ST_SHOULD_UPDATE = 1;
    public static final int ST_REQUIRED_UPDATE = 2;
    public static final int ST_REQUIRED_DOWNLOAD = 3;
    public static final int ST_CLOSE_DOWNLOAD_REQUIRED = 4;
    public static final int ST_USER_ROLE = 5;
    public static final int ST_QUEUE_USERS_COUNT = 6;
    public static final int ST_BETA_USERS_LIMIT = 7;
    public static final int ST_BLOCKED_USER = 8;
    public static final int ST_JOINED = 9;


    public final int action;
    public final int value;
    public final String message;

    public UpdateStatus(int action, int value, String message) {
        this.action = action;
        this.value = value;
        this.message = message;
    }
}
