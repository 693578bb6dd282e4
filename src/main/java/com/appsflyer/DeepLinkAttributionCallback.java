/*
 * Receives one fetch result on the fetch's worker thread and finishes the deep-link path. On
 * success the link's own parameters are merged with the fetched data, then saved as JSON under
 * "deeplinkAttribution" and passed to the listener. The parameter map is changed in place, so one
 * instance serves one link.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.AttributionSource;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class DeepLinkAttributionCallback implements AttributionSource.AttributionCallback {

  private Map<String, String> attributionParams;
  private WeakReference<Context> contextRef;


  // Persists the attribution data as JSON while the context is still alive
  private void storeDeepLinkAttribution(Map<String, String> attrData) {
    if (contextRef.get() != null) {
      // A map holding c=orig becomes {"c":"orig"}, the form the tests read back.
      String value = new JSONObject(attrData).toString();
      AppsFlyerLibCore.saveToPreferences(
              contextRef.get(), "deeplinkAttribution", value);
    }
  }

  DeepLinkAttributionCallback(Map<String, String> params, WeakReference<Context> contextRef) {
    attributionParams=params;
    this.contextRef=contextRef;
  }

  @Override
  public final void onAttributionFetched(Map<String, String> attributionData) {
    // Fetched values overwrite same-key entries, and merging first lets the stored JSON and the
    // report carry both original and fetched data.
    for (String key : attributionData.keySet()) {
      // Example: link parameters c=orig and af_sub1=x, with fetched c=fetched and
      // media_source=ads, give c=fetched, af_sub1=x and media_source=ads.
      attributionParams.put(key, attributionData.get(key));
    }
    storeDeepLinkAttribution(attributionParams);
    AppsFlyerLibCore.reportAttribution(attributionParams);
  }

  @Override
  public final void onAttributionFailed(String errorDescription) {
    // With no listener set, a failure stores nothing; otherwise only the original, unmerged
    // parameters are saved before the listener gets the error.
    if (AppsFlyerLibCore.attributionListener != null) {
      storeDeepLinkAttribution(attributionParams);
      AFLogger.afDebugLog("Calling onAttributionFailure with:\n" + errorDescription);
      AppsFlyerLibCore.attributionListener.onAttributionFailure(errorDescription);
    }
  }
}
