/*
 * Starts attribution for a deep link: the link's query parameters become a map, the link URL is
 * fetched in the background, and a DeepLinkAttributionCallback merges, stores and reports the
 * result by calling back into saveToPreferences and reportAttribution. The listener is one static
 * field read when each fetch finishes, so whoever is registered then gets the report.
 */
package com.appsflyer;

import android.content.Context;
import android.net.Uri;

import com.appsflyer.internal.AttributionSource;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** Deep-link attribution: fetches the data behind a link, stores it and reports it. */
public class AppsFlyerLibCore {

    static AppsFlyerConversionListener attributionListener;

    public static void registerConversionListener(AppsFlyerConversionListener listener) {
        attributionListener = listener;
    }

    /** The link's query parameters are the original parameters that fetched data is merged into. */
    public static void performOnDeepLinking(Context context, Uri link) {
        // getQueryParameterNames gives each name once and getQueryParameter gives its first value,
        // so for ?c=a&c=b only c=a is kept.
        Map<String, String> params = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            params.put(name, link.getQueryParameter(name));
        }
        AttributionSource.fetch(link.toString(),
                new DeepLinkAttributionCallback(params, new WeakReference<>(context)));
    }

    static void saveToPreferences(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    static void reportAttribution(Map<String, String> attributionData) {
        if (attributionListener != null) {
            attributionListener.onAppOpenAttribution(attributionData);
        }
    }
}
