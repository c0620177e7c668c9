// Stand-in for the Avocarrot SDK's client, Avocarrot (com.avocarrot.androidsdk.c as the app calls it),
// which no registry serves. The SDK is never started here, so there is no client instance.
package com.avocarrot.androidsdk;

public abstract class c {
    /** The running client; null, since the SDK is never started. */
    public static c b() {
        return null;
    }

    /** The SDK version. */
    public static String d() {
        return "stand-in";
    }

    /** The API key. */
    public abstract String f();

    /** Whether the client runs in sandbox mode. */
    public abstract boolean h();

    /** The device the client runs on. */
    public abstract p c();
}
