/*
 * Each send runs fetch on a shared cached thread pool, catches any exception, then posts exactly
 * one result or error to the main looper. fetch builds the query string or JSON body from the
 * params map through toJson, reads the whole body, turns a status of 400 or more into an exception
 * and parses the rest with JSONTokener. No state is kept between calls beyond the executor.
 */
package app.ui.nowplaying;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends requests to the backend over HttpURLConnection on background threads and hands each
 * answer to its receiver on the main looper, where the screens touch their views.
 *
 * GET and DELETE carry their parameters in the query string, other verbs send them as a JSON
 * body. Maps, lists and JSON values in the query string go as JSON text, so a list filter is
 * sent as filter={"where":...,"order":...,"limit":...,"skip":...}. An answer with an HTTP error
 * status reaches onError as an HttpResponseException with that status.
 */
public class ApiClient {

    /**
     * Receives an answer that is one JSON object.
     */
    public interface JsonCallback {
        void onResult(JSONObject response);

        void onError(Throwable error);
    }

    /**
     * Receives a parsed answer: a JSONObject, a JSONArray, or null for an empty body.
     */
    public interface Receiver {
        void onResponse(Object json);

        void onError(Throwable error);
    }

    private static final int TIMEOUT_MS = 15000;

    /**
     * A cached pool starts a new thread when none is idle, so many requests at once run in
     * parallel rather than queuing.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Daemon threads never keep the process alive after the app is done.
            Thread thread = new Thread(runnable, "ApiClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    static void send(final String verb, final String url, final Map<String, Object> params, final Receiver receiver) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object json = null;
                Throwable failure = null;
                try {
                    // Any exception, from I/O, a timeout, an HTTP error status or unparsable JSON,
                    // is caught here and delivered to onError instead of escaping the worker
                    // thread.
                    json = fetch(verb, url, params);
                } catch (Exception e) {
                    failure = e;
                }
                // Copied into finals so the posted Runnable can read them.
                final Object answer = json;
                final Throwable error = failure;
                // Posting to the main looper makes receiver callbacks run on the UI thread, always
                // after send has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            receiver.onError(error);
                        } else {
                            receiver.onResponse(answer);
                        }
                    }
                });
            }
        });
    }

    private static Object fetch(String verb, String url, Map<String, Object> params) throws Exception {
        boolean paramsInQuery = "GET".equals(verb) || "DELETE".equals(verb);
        if (paramsInQuery && params != null && !params.isEmpty()) {
            // Appends with & when the URL already has a query, e.g. "/x?a=1" becomes
            // "/x?a=1&filter=..."; a null or empty map adds nothing.
            url += (url.contains("?") ? "&" : "?") + toQuery(params);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(verb);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (!paramsInQuery) {
                // Body verbs always send a body: a null params map becomes the empty object {}.
                byte[] body = (params == null ? "{}" : toJson(params).toString()).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // Below 400 the body comes from the input stream, otherwise from the error stream,
            // which may be null; read turns null into empty text.
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream()).trim();
            if (status >= 400) {
                // The status goes in the exception; its message is the error body, or the server's
                // reason phrase when the body is empty.
                throw new HttpResponseException(status, text.length() > 0 ? text : connection.getResponseMessage());
            }
            // nextValue reads only the first JSON value, which may be an object, an array or a
            // bare value such as a string.
            return text.length() == 0 ? null : new JSONTokener(text).nextValue();
        } finally {
            // The connection is released whether the request succeeds or throws.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }

    private static String toQuery(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Each value is converted first, so a filter map goes out as its JSON text, then
            // URL-encoded.
            Object value = toJson(param.getValue());
            // Null values are left out.
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Maps become JSON objects and collections JSON arrays, dates ISO 8601 text in UTC; other
     * values are kept.
     */
    static Object toJson(Object value) {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry field = (Map.Entry) entry;
                try {
                    // A null value leaves its key out.
                    json.put(String.valueOf(field.getKey()), toJson(field.getValue()));
                } catch (org.json.JSONException e) {
                    // A JSONException, e.g. from a NaN or infinite number, is rethrown unchecked
                    // so toJson needs no throws clause.
                    throw new IllegalArgumentException(e);
                }
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray json = new JSONArray();
            for (Object item : (Collection) value) {
                // Items are converted recursively, so a list of maps becomes an array of objects.
                json.put(toJson(item));
            }
            return json;
        }
        if (value instanceof Date) {
            return DateFormatter.formatIso((Date) value);
        }
        return value;
    }
}
