/*
 * Receives push payloads, parses each into a GcmResponse and acts on it only when the device token
 * inside it matches the one stored in AppConfig2. Control runs from onHandleIntent through
 * handleBundle to handleResponse. That method sends notification type "s" to handleServerCommand
 * and everything else to showNotification. A token mismatch instead posts an InvalidTokenEvent.
 * Results leave the service only as EventBus posts and system notifications, and a tapped
 * notification relaunches MainActivity carrying the parsed response for PushNavigator to route.
 */
package orion.app.pushnotification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import app.ui.nowplaying.AppConfig2;
import app.ui.nowplaying.EventBus;
import app.ui.nowplaying.Logger;
import app.ui.nowplaying.NotificationIds;

import orion.app.MainActivity;
import orion.app.R;
import orion.lib.core.AppContext;

/**
 * Handles incoming GCM messages: shows user notifications and dispatches server commands.
 */
public class GcmIntentService extends IntentService {

    /**
     * IntentService runs onHandleIntent on one worker thread, one intent at a time; the class name
     * becomes that thread's name.
     */
    public GcmIntentService() {
        super(GcmIntentService.class.getName());
    }

    /**
     * Only the "gcm" message type is acted on. Deleted-message notices, send-error notices and
     * unknown types fall through untouched, and an intent with an empty extras bundle is skipped
     * entirely.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

            String messageType = gcm.getMessageType(intent);
            if (!extras.isEmpty()) {
                switch (messageType) {
                    case "deleted_messages":
                        break;
                    case "send_error":
                        break;
                    case "gcm":
                        handleBundle(extras);
                        break;
                    default:
                        break;
                }
            }
            // Runs after the switch, so the receiver's wakeful hand-off for this intent is
            // released only once handling has finished.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void handleBundle(Bundle extras) {
        GcmResponse response = new GcmResponse(extras);
        handleResponse(response);
    }

    /**
     * Both tokens must be non-empty and equal ignoring case; a stored "abcd" and a received "ABCD"
     * match. Notification type "s" in any case marks a silent server command, and any other or
     * missing type becomes a visible notification.
     */
    private void handleResponse(GcmResponse gcmResponse) {
        String currentDeviceToken = AppConfig2.getInstance().getDeviceToken();
        String receivedDeviceToken = gcmResponse.deviceToken;

        Logger.log("+++++");
        Logger.log("Current Device Token:" + currentDeviceToken);
        Logger.log("Received Device Token:" + receivedDeviceToken);

        if (!TextUtils.isEmpty(receivedDeviceToken)
                && !TextUtils.isEmpty(currentDeviceToken)
                && receivedDeviceToken.equalsIgnoreCase(currentDeviceToken)) {
            Logger.log("-----");
            String notificationType = gcmResponse.notificationType;
            if (notificationType != null && notificationType.equalsIgnoreCase("s")) {
                handleServerCommand(gcmResponse);
            } else {
                showNotification(gcmResponse);
            }
        } else {
            Logger.log("Received token don't matched with current Device Token. Ignored this push notification");
            // An empty received token ends here without an event, since there is nothing to
            // remove.
            if (!TextUtils.isEmpty(receivedDeviceToken)){
                Logger.log("Remove invalid received Device Token:" + receivedDeviceToken);
                EventBus.getInstance().post(new InvalidTokenEvent(receivedDeviceToken));
            }
            Logger.log("-----");
        }
    }

    /**
     * GcmEvent is posted for every response that reaches this point, even when the message is
     * empty and no notification is shown.
     */
    private void showNotification(GcmResponse gcmResponse){
        EventBus.getInstance().post(new GcmEvent(gcmResponse));

        if (!TextUtils.isEmpty(gcmResponse.message)) {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotifyMgr != null) {
                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // These two extras are exactly what PushNavigator.handlePushIntent checks: the
                // boolean marks a push launch, and the parcelable carries the response in
                // GcmResponse's Parcel form.
                Bundle bundle = new Bundle();
                bundle.putBoolean("orion_push_intent", true);
                bundle.putParcelable("extras", gcmResponse);
                notificationIntent.putExtras(bundle);
                // One fresh id serves as both the PendingIntent request code and the notification
                // id. Distinct request codes keep each PendingIntent separate, so
                // FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier notification that
                // is still showing.
                int notificationId = NotificationIds.nextId();
                PendingIntent pLaunchMain = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                String title = AppContext.ErrorUtils.getAppName();
                String text = gcmResponse.message;
                NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setDefaults(1)
                        .setContentIntent(pLaunchMain);

                mNotifyMgr.notify(notificationId, mNotifyBuilder.build());
            }
        }
    }

    /**
     * Starts from code 0, int 0 and string null. One UpdateStatus is posted whenever action and
     * type are both non-null, even when no branch matches, so an unknown type or action reaches
     * subscribers as code 0. The action must be present even for types that never read it.
     */
    private void handleServerCommand(GcmResponse gcmResponse) {
        int updateStatusCode = 0;
        int updateStatusIntValue = 0;
        String updateStatusStringValue = null;

        String action = gcmResponse.action;
        String type = gcmResponse.eventType;
        String version = gcmResponse.version;

        if (action != null && type != null) {
            if (type.equalsIgnoreCase("v")) {
                if (action.equalsIgnoreCase("s")) {
                    Logger.log("User should update app");
                    // For actions "s" and "u" the version must parse as an int. A value such as
                    // "abc", or a missing version, logs the error and leaves the code at 0.
                    try {
                        int nVersion = Integer.parseInt(version);
                        // only versions newer than 2 trigger an update
                        updateStatusCode = (2 < nVersion) ? UpdateStatus.ST_SHOULD_UPDATE : 0;
                    } catch (NumberFormatException ex) {
                        Logger.error(ex.getMessage());
                    }
                } else if (action.equalsIgnoreCase("u")) {
                    Logger.log("User is forced update app");
                    try {
                        int nVersion = Integer.parseInt(version);
                        updateStatusCode = (2 < nVersion) ? UpdateStatus.ST_REQUIRED_UPDATE : 0;
                    } catch (NumberFormatException ex) {
                        Logger.error(ex.getMessage());
                    }
                } else if (action.equalsIgnoreCase("d")) {
                    Logger.log("User is forced download app");
                    updateStatusCode = UpdateStatus.ST_REQUIRED_DOWNLOAD;
                } else if (action.equalsIgnoreCase("c")) {
                    Logger.log("Close Force download box if showing");
                    updateStatusCode = UpdateStatus.ST_CLOSE_DOWNLOAD_REQUIRED;
                }
            } else if (type.equalsIgnoreCase("r")) {
                Logger.log("Update new role for current user:" + version);
                updateStatusCode = 5;
                updateStatusStringValue = version;
            } else if (type.equalsIgnoreCase("quc")) {
                Logger.log("Update queued users count");
                // A count that is missing or fails to parse still posts ST_QUEUE_USERS_COUNT with
                // the int value left at 0; the "bul" branch below behaves the same way.
                try {
                    int nCount = Integer.parseInt(version);

                    updateStatusCode = UpdateStatus.ST_QUEUE_USERS_COUNT;
                    updateStatusIntValue = nCount;
                } catch (NumberFormatException ex) {
                    Logger.error(ex.getMessage());
                    updateStatusCode = UpdateStatus.ST_QUEUE_USERS_COUNT;
                }
            } else if (type.equalsIgnoreCase("bul")) {
                Logger.log("Update beta users limit");
                try {
                    int nCount = Integer.parseInt(version);

                    updateStatusCode = UpdateStatus.ST_BETA_USERS_LIMIT;
                    updateStatusIntValue = nCount;
                } catch (NumberFormatException ex) {
                    Logger.error(ex.getMessage());
                    updateStatusCode = UpdateStatus.ST_BETA_USERS_LIMIT;
                }
            } else if (type.equalsIgnoreCase("rs")) {
                // Here the version field carries a status word, compared without case; "queued" or
                // any unrecognised word leaves the code at 0.
                if ("blocked".equalsIgnoreCase(version)) {
                    Logger.log("User is blocked");
                    updateStatusCode = UpdateStatus.ST_BLOCKED_USER;
                } else if ("joined".equalsIgnoreCase(version)) {
                    Logger.log("User is unblocked");
                    updateStatusCode = UpdateStatus.ST_JOINED;
                }else if ("queued".equalsIgnoreCase(version)) {
                    updateStatusCode = 0;
                }
            }
            UpdateStatus rs = new UpdateStatus(updateStatusCode, updateStatusIntValue, updateStatusStringValue);
            EventBus.getInstance().post(rs);
        }
    }
}
