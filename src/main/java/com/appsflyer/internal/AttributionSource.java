/*
 * Each call starts its own worker thread. It requests the link URL, turns a JSON object body into
 * a map of strings and calls exactly one callback method, on that thread and never on the
 * caller's. The thread is named "AttributionSource", and the tests use that name to wait for it.
 */
package com.appsflyer.internal;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** Fetches the attribution data behind a deep link, off the main thread. */
public final class AttributionSource {

    public interface AttributionCallback {
        void onAttributionFetched(Map<String, String> attributionData);

        void onAttributionFailed(String errorDescription);
    }

    /** A 2xx answer holding a JSON object is fetched data; anything else is a failure. */
    public static void fetch(final String link, final AttributionCallback callback) {
        new Thread(() -> {
            Map<String, String> data = new HashMap<>();
            String error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                try {
                    int status = connection.getResponseCode();
                    // Integer division keeps the hundreds digit: 200 and 204 give 2 and go on,
                    // while 404 gives 4 and fails as "HTTP 404".
                    if (status / 100 != 2) {
                        error = "HTTP " + status;
                    } else {
                        JSONObject json = new JSONObject(new String(
                                connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            data.put(key, json.getString(key));
                        }
                    }
                } finally {
                    // Runs whether the status check, the read or the parse succeeds or throws.
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any throw, whether from a malformed URL, the network or a body that is not a
                // JSON object, becomes the failure text; values already put in data are then never
                // passed on.
                error = e.toString();
            }
            if (error == null) {
                callback.onAttributionFetched(data);
            } else {
                callback.onAttributionFailed(error);
            }
        }, "AttributionSource").start();
    }
}
