/*
 * request and post both go through send, which runs the connection on a shared pool thread, writes
 * the form for a POST and reads the body as UTF-8. deliver then hops to the main looper and calls
 * exactly one of onSuccess or onFailure. The url is escaped byte by byte, while form pairs are
 * encoded with URLEncoder.
 */
package com.example.sdtz.smapull.Tool;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET and form POST on a worker thread; the callback runs on the main thread. An I/O error, a
 * status outside 2xx or an exception thrown by onSuccess all end in onFailure.
 */
public class HttpClient {
    /**
     * A cached pool reuses idle threads and puts no cap on concurrent requests.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks may touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void request(String url, HttpCallback callback) {
        send(url, null, callback);
    }

    public void post(String url, Map params, HttpCallback callback) {
        StringBuilder form = new StringBuilder();
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            // Uses URLEncoder form encoding, so a space becomes + and a null value an empty field;
            // a map {a=1, b=x y} gives a=1&b=x+y, in the map's iteration order.
            form.append(form.length() == 0 ? "" : "&").append(encode(String.valueOf(key)))
                    .append('=').append(encode(value == null ? "" : String.valueOf(value)));
        }
        send(url, form.toString(), callback);
    }

    private void send(final String url, final String form, final HttpCallback callback) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // escape runs over the whole url, so any % signs and reserved characters
                    // already in it pass through unchanged.
                    HttpURLConnection connection = (HttpURLConnection) new URL(escape(url)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    // A null form means GET, the HttpURLConnection default; any non-null form,
                    // even an empty one, makes a POST.
                    if (form != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    int status = connection.getResponseCode();
                    // Integer division keeps only the hundreds digit: 204 / 100 = 2 passes, while
                    // 304 / 100 = 3 fails with "HTTP 304: " followed by the url.
                    if (status / 100 != 2) {
                        connection.disconnect();
                        deliver(callback, null, "HTTP " + status + ": " + url);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    deliver(callback, body.toString("UTF-8"), null);
                } catch (IOException | RuntimeException e) {
                    // RuntimeException is caught as well, so unexpected errors still reach
                    // onFailure instead of ending the worker task with no callback.
                    deliver(callback, null, e.toString());
                }
            }
        });
    }

    private static void deliver(final HttpCallback callback, final String body, final String error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                    return;
                }
                try {
                    callback.onSuccess(body);
                } catch (Exception e) {
                    // onSuccess may throw JSONException or ParseException by its signature; those
                    // and any RuntimeException become onFailure, with the exception's toString as
                    // the message.
                    callback.onFailure(e.toString());
                }
            }
        });
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Percent-encodes spaces and non-ASCII text (Chinese keywords) as UTF-8; the rest stays. */
    static String escape(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Printable ASCII from ! (33) to ~ (126) is kept; space (32), control bytes and every
            // non-ASCII byte, which is negative as a signed byte, are escaped.
            if (b > 32 && b < 127) {
                out.append((char) b);
            } else {
                // b & 0xff turns the signed byte back into 0 to 255, so the bytes E4 B8 AD become
                // %E4%B8%AD.
                out.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    public abstract static class HttpCallback {
        public abstract void onSuccess(String body) throws JSONException, ParseException;

        public void onFailure(String message) {
            Log.d("HttpClient", "request failed: " + message);
        }
    }
}
