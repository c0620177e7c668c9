package app.ui.nowplaying;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

public class DeviceInfo {

    // Get os version
    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    // Get Brand Name
    public static String getBrand(){
        return capitalize(Build.BRAND);
    }


    // Get Serial
    public static String getSerial(){
        return capitalize(Build.SERIAL);
    }

    // Get wifi mac address
    public static String getWifiMacAddress(Context context) {
        // get mac address
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();


        // Sources are tried in order: wifi MAC, then Build.SERIAL, then ANDROID_ID, then an MD5 of
        // a random UUID. Each source is rejected when empty, "unknown" or "0123456789abcdef",
        // ignoring case; the wifi MAC is also rejected when it is the platform placeholder
        // "02:00:00:00:00:00". The last fallback yields a new value on every call.
        String macAddress;

        // get from wifi info
        if (wifiInfo != null && wifiInfo.getMacAddress() != null
                && !"unknown".equalsIgnoreCase(wifiInfo.getMacAddress())
                && !"0123456789abcdef".equalsIgnoreCase(wifiInfo.getMacAddress())
                && !"02:00:00:00:00:00".equals(wifiInfo.getMacAddress())) {
            macAddress = wifiInfo.getMacAddress();
            Logger.info("WifiMacAddress from MacAddress:" + macAddress);
        } else {
            // try the device serial number
            macAddress = getSerial();
            // getSerial capitalizes the value, so "unknown" arrives as "Unknown". The
            // case-insensitive compare still rejects it.
            if (!TextUtils.isEmpty(macAddress) && !"unknown".equalsIgnoreCase(macAddress)
                    && !"0123456789abcdef".equalsIgnoreCase(macAddress)) {
                Logger.info("WifiMacAddress from Build.SERIAL:" + macAddress);
            } else {
                try {
                    macAddress = Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    if (!TextUtils.isEmpty(macAddress) && !"unknown".equalsIgnoreCase(macAddress)
                            && !"0123456789abcdef".equalsIgnoreCase(macAddress)) {
                        Logger.info("WifiMacAddress from Secure.ANDROID_ID:" + macAddress);
                        return macAddress;
                    }
                } catch (Exception e) {
                    Logger.error("Cannot get WifiMacAddress from Secure.ANDROID_ID:" + e.getMessage());
                }
                // random UUID
                macAddress = md5(UUID.randomUUID().toString());
                Logger.info("WifiMacAddress from randomUUID:" + macAddress);
            }
        }
        return macAddress;
    }

    // Get Model
    public static String getModel(){
        return Build.MODEL;
    }

    /**
     * null or empty becomes "". Only the first character changes, e.g. "samsung" becomes
     * "Samsung".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * On any failure, the input string is returned unchanged. getBytes uses the platform default
     * charset.
     */
    private static String md5(String string) {
        String md5 = string;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            byte[] digest = md.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // No zero padding, so byte 0x0a adds "a" and 0xff adds "ff". The result is 16 to
                // 32 characters long.
                hexString.append(Integer.toHexString(0xFF & digest[i]));
            }
            md5 = hexString.toString().toLowerCase();
        } catch (Exception e) {
            // ignore
        }
        return md5;
    }
}
