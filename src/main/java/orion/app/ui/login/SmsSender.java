/*
 * Opens a messaging app addressed to the number in the sms_number resource, with a fixed body
 * prefilled, so the user can request an activation code. The userId only appears in the log.
 * Failures to start, such as no app handling smsto, are only logged.
 */
package orion.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ui.nowplaying.Logger;

import orion.app.R;

class SmsSender {

    public static void sendActivationSms(Context context, String userId) {
        try {
            // 電話番号の指定
            Logger.info("Send SMS to request activate code for userId:" + userId);
            String number = context.getResources().getString(R.string.sms_number);
            // スキーム名に気を付ける
            Uri smsUri = Uri.parse("smsto:" + number);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
            intent.putExtra("sms_body", "DK OFC");

            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("No Activity handle this intent: " + e);
        }
    }
}
