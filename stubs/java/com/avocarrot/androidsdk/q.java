// Stand-in for the Avocarrot SDK's DynamicConfiguration (com.avocarrot.androidsdk.q as the app calls it),
// which no registry serves. No configuration is ever downloaded, so no setting has a value.
package com.avocarrot.androidsdk;

public class q {
    /** The settings (DynamicConfiguration.Settings). */
    public enum a {
        LOGGER
    }

    /** The setting's value in the section; null, as there is none. */
    public static String a(String section, a setting) {
        return null;
    }

    /** The setting's default value; null, as there is none. */
    public static String a(a setting) {
        return null;
    }
}
