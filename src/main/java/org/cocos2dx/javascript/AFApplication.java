package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLibCore;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

import java.util.Map;

/**
 * Starts Adjust once per process in onCreate, before any activity exists, so the first activity's
 * resume is already seen by the lifecycle callbacks registered below.
 */
public class AFApplication  extends Application {

	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
	private static final String TAG = "#yjr:";
	private static final String AF_TAG= "yjr_Appsflyer";
    @Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before content providers and onCreate so that SDK classes can be resolved when the
		// app is split across several dex files.
		MultiDex.install(this);
	}

    @Override
	public void onCreate() {
		super.onCreate();
		initAdjust();
		initAppsFlyer();
	}

	/** The deep-link attribution listener. It only logs, like the Adjust listeners. */
	private void initAppsFlyer(){
			AppsFlyerLibCore.registerConversionListener(new AppsFlyerConversionListener() {
				@Override
				public void onConversionDataSuccess(Map<String, Object> conversionData) {
					Log.d(AF_TAG, "conversion data: " + conversionData);
				}

				@Override
				public void onConversionDataFail(String errorMessage) {
					Log.d(AF_TAG, "error getting conversion data: " + errorMessage);
				}

				@Override
				public void onAppOpenAttribution(Map<String, String> attributionData) {
					for (String attrName : attributionData.keySet()) {
						Log.d(AF_TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
					}
				}

				@Override
				public void onAttributionFailure(String errorMessage) {
					Log.d(AF_TAG, "error onAttributionFailure : " + errorMessage);
				}
			});
	}

	/**
	 * All listeners must be set on the config before Adjust.onCreate, which takes the config. The
	 * listeners only log and change no app state.
	 */
	private void initAdjust(){
			// Replace {Your App Token} with your app token and this with
			// your Adjust environment.
			String appToken = "YOUR_ADJUST_APP_TOKEN";
			String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
			// The environment value decides whether the SDK reports to Adjust's production or
			// sandbox backend.
			AdjustConfig config = new AdjustConfig(this, appToken, environment);
			// Set your app secret.
			long secretId = 1;
			long info1 = 0;
			long info2 = 0;
			long info3 = 0;
			long info4 = 0;
			config.setAppSecret(secretId, info1, info2, info3, info4);
			// Change the log level.
			config.setLogLevel(LogLevel.DEBUG);
			// Enable sending in the background.
			config.setSendInBackground(true);
			// Set your attribution callback listener.
			config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
				@Override
				public void onAttributionChanged(AdjustAttribution attribution) {
					Log.d(TAG, "Attribution callback called!");
					Log.d(TAG, "Attribution: " + attribution.toString());
				}
			});
			// Set your event tracking success listener.
			config.setOnEventTrackingSucceededListener(
					new OnEventTrackingSucceededListener() {
						@Override
						public void onFinishedEventTrackingSucceeded(
								AdjustEventSuccess eventSuccessResponseData) {
							Log.d(TAG, "Event success callback called!");
							Log.d(TAG, "Event success data: " + eventSuccessResponseData.toString());
						}
					});
			// Set your event tracking failure listener.
			config.setOnEventTrackingFailedListener(
					new OnEventTrackingFailedListener() {
						@Override
						public void onFinishedEventTrackingFailed(
								AdjustEventFailure eventFailureResponseData) {
							Log.d(TAG, "Event failure callback called!");
							Log.d(TAG, "Event failure data: " + eventFailureResponseData.toString());
						}
					});
			// Set your session tracking success listener.
			config.setOnSessionTrackingSucceededListener(
					new OnSessionTrackingSucceededListener() {
						@Override
						public void onFinishedSessionTrackingSucceeded(
								AdjustSessionSuccess sessionSuccessResponseData) {
							Log.d(TAG, "Session success callback called!");
							Log.d(TAG, "Session success data: " + sessionSuccessResponseData.toString());
						}
					});
			// Set your session tracking failure listener.
			config.setOnSessionTrackingFailedListener(
					new OnSessionTrackingFailedListener() {
						@Override
						public void onFinishedSessionTrackingFailed(
								AdjustSessionFailure sessionFailureResponseData) {
							Log.d(TAG, "Session failure callback called!");
							Log.d(TAG, "Session failure data: " + sessionFailureResponseData.toString());
						}
					});
			// Set a listener for deferred deep links.
			config.setOnDeeplinkResponseListener(
					new OnDeeplinkResponseListener() {
						@Override
						public boolean launchReceivedDeeplink(Uri deeplink) {
							Log.d(TAG, "Deferred deep link callback called!");
							Log.d(TAG, "Deep link URL: " + deeplink);
							// Indicate you want to launch the deep link (default)
							// by returning true.
							return true;
						}
					});
			// Initialise the SDK.
			Adjust.onCreate(config);
			// Register activity lifecycle callbacks.
			registerActivityLifecycleCallbacks(new AFApplication.AdjustLifecycleCallbacks());
	}

	/**
	 * Static so that it keeps no reference to the Application. It is registered for every activity
	 * of the app, so onResume and onPause reach Adjust from each screen, not only the main one.
	 */
	private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Adjust.onPause();
		}

		// Irrelevant methods.
		@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
		@Override public void onActivityStarted(Activity activity) { }
		@Override public void onActivityStopped(Activity activity) { }
		@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
		@Override public void onActivityDestroyed(Activity activity) { }
	}
}
