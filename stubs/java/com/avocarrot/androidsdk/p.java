// Stand-in for the Avocarrot SDK's DeviceInfo (com.avocarrot.androidsdk.p as the app calls it), which
// no registry serves: the getters that the app reads.
package com.avocarrot.androidsdk;

public interface p {
    /** The OS version. */
    String c();

    /** The build version. */
    String d();

    /** The device model. */
    String e();

    /** The app name. */
    String k();

    /** The package name. */
    String l();

    /** The app version. */
    String m();
}
