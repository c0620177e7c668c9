/*
 * Forwards each push broadcast, extras intact, to this app's GcmIntentService under a wake lock,
 * and reports success to the broadcast's sender.
 */
package orion.app.pushnotification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM broadcast and hands it to GcmIntentService under a wake lock, which the service
 * releases with completeWakefulIntent once it has handled the message.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // setComponent rewrites and returns this same intent, so the service receives the
        // message's extras unchanged.
        startWakefulService(context, intent.setComponent(service));
        // RESULT_OK becomes the result code that later receivers and the sender of an ordered
        // broadcast see.
        setResultCode(Activity.RESULT_OK);
    }
}
