/*
 * Logs SDK events at four ordered levels. It prints them to the Android log when console logging
 * is enabled, and separately sends them as JSON to a remote endpoint. Each log call creates a
 * fresh instance. print filters against the static level set by enable, while propagate filters
 * against a level string from a configuration lookup and builds a map of level, message, stack
 * trace, client and device fields plus caller extras. That JSON goes to one shared single-thread
 * executor, so posts run off the caller's thread one at a time, and network failures are
 * swallowed.
 */
package app.ui.nowplaying;

import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class EventLogger {

    /**
     * Shared by all instances; its single worker means posts never overlap and run in submission
     * order.
     */
    static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Declaration order is the severity order, ALL lowest and ERROR highest, because both filters
     * compare ordinals with compareTo.
     */
    public enum LogLevel {
        ALL("ALL"),
        INFO("INFO"),
        WARN("WARN"),
        ERROR("ERROR");

        private String label;

        LogLevel(String label) {
            this.label = label;
        }
    }

    protected static boolean enabled = false;
    protected static LogLevel level = null;

    public static void disable() {
        enabled = false;
    }

    /**
     * Any name other than ERROR, WARN or INFO, including lowercase forms, falls back to ALL, so
     * valueOf cannot fail here; a null name throws on equals. level is assigned before enabled.
     */
    public static void enable(String levelName) {

        if (!levelName.equals("ERROR") && !levelName.equals("WARN") && !levelName.equals("INFO")) {
            levelName = "ALL";
        }

        level = LogLevel.valueOf(levelName);
        enabled = true;
    }

    public static void log(LogLevel level, String message) {
        // Passes one empty extra, which propagate stores under the "extra" key.
        log(level, message, null, null, "");
    }

    public static void log(LogLevel level, String message, String caller, Throwable throwable, String... extra) {
        log(false, level, message, caller, throwable, extra);
    }

    public static void log(boolean skipConsole, LogLevel level, String message, String caller, Throwable throwable, String... extra) {
        // Null or empty messages are dropped before both the console and the remote path.
        if (!TextUtils.isEmpty(message)) {
            EventLogger logger = new EventLogger();

            if (!skipConsole) {
                logger.print(level, message, throwable);
            }
            logger.propagate(level, message, caller, throwable, extra);
        }
    }

    void print(LogLevel level, String message, Throwable throwable) {

        if (!enabled) {
            return;
        }

        // Example: with level WARN, an INFO message gives ordinal 1 minus 2, negative, so it is
        // skipped, while ERROR passes.
        if (level.compareTo(EventLogger.level) < 0) {
            return;
        }

        String t = "";

        if (throwable != null) {
            t = throwable.toString();
        }

        switch (level) {
            case ERROR:
                Log.e("Avocarrot", "[ERROR]: " + message + " : " + t);
                break;
            case WARN:
                Log.w("Avocarrot", "[WARN]:  " + message + " : " + t);
                break;
            case INFO:
                Log.i("Avocarrot", "[INFO]:  " + message + " : " + t);
                break;
            case ALL:
            default:
                Log.d("Avocarrot", "[ALL]:   " + message + " : " + t);
                break;
        }
    }


    void propagate(LogLevel inputLevel, String message, String caller, Throwable throwable, String... extra) {

        try {

            // The remote threshold comes from this lookup, falling back to the second form when
            // empty, and does not depend on enable or disable.
            String levelStr = com.avocarrot.androidsdk.q.a("GENERAL", com.avocarrot.androidsdk.q.a.LOGGER);

            if (TextUtils.isEmpty(levelStr)) {
                levelStr = com.avocarrot.androidsdk.q.a(com.avocarrot.androidsdk.q.a.LOGGER);
            }

            LogLevel expectedLevel = null;

            // An unknown or null name makes valueOf throw; the empty catch leaves expectedLevel
            // null, so nothing is sent.
            try {
                expectedLevel = LogLevel.valueOf(levelStr);
            } catch (Exception e) {
            }

            if (expectedLevel == null) {
                return;
            }

            if (inputLevel.compareTo(expectedLevel) < 0) {
                return;
            }

            Map map = new HashMap<>();
            map.put("level", inputLevel.toString());
            map.put("message", message);
            map.put("stacktrace", Log.getStackTraceString(throwable));

            com.avocarrot.androidsdk.c client = com.avocarrot.androidsdk.c.b();

            if (client != null) {

                map.put("apiKey", client.f());
                map.put("sandbox", client.h() ? "TRUE" : "FALSE");
                map.put("sdk", com.avocarrot.androidsdk.c.d());

                com.avocarrot.androidsdk.p device = client.c();

                if (device != null) {
                    map.put("buildVersion", device.d());
                    map.put("deviceModel", device.e());
                    map.put("os", device.c());
                    map.put("package", device.l());
                    map.put("appName", device.k());
                    map.put("appVersion", device.m());
                }
            }

            if (caller != null) {
                map.put("caller", caller);
            }

            // extra holds key/value pairs; an unpaired trailing value is stored under "extra"
            if (extra != null) {

                int length = extra.length;

                // Extras are added last, so a key such as "level" or "message" overwrites the
                // standard field. Example: {"a","1","b"} yields a=1 and extra=b.
                for (int i = 0; i < length; i += 2) {
                    if (i + 1 < length) {
                        map.put(extra[i], extra[i + 1]);
                    } else {
                        map.put("extra", extra[i]);
                    }
                }

            }

            postAsync(new JSONObject(map));

        } catch (Exception e) {
            // Goes through print, so this notice appears only when console logging is enabled at
            // ALL or INFO.
            print(LogLevel.INFO, "Could not propagate event to remote endpoint: ", e);
        }
    }

    void postAsync(final JSONObject jsonObject) {

        executor.submit(new Runnable() {
            @Override
            public void run() {
                post("https://sdklogs.avocarrot.com", jsonObject);
            }
        });
    }

    void post(String url, JSONObject jsonObject) {

        try {

            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            try {
                con.setRequestProperty("Content-Type", "application/json");
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // Only the read timeout is set; connecting uses the connection's default timeout.
                con.setReadTimeout(10000);

                Writer wr = new OutputStreamWriter(
                        con.getOutputStream());
                wr.write(jsonObject.toString());
                wr.flush();
                wr.close();

                // Reading the response code makes the request complete; the status and body are
                // ignored.
                con.getResponseCode();

            } catch (Exception e) {
                return;
            } finally {
                // Also runs after the early return in the catch, so the connection is released on
                // failure.
                con.disconnect();
            }
        } catch (Exception ignore) {
        }

    }

}
