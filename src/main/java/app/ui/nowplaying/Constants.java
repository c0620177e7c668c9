/*
 * Holds app-wide static values; the private constructor keeps the class from being instantiated.
 */
package app.ui.nowplaying;

import java.nio.charset.Charset;

/**
 * Values shared across the app.
 */
public final class Constants {

    /** The charset of the feeds the app parses. */
    public static final Charset CHARSET = Charset.forName("UTF-8");

    private Constants() {
    }
}
