/*
 * Sets the game up on creation: any deep link in the launch intent goes to attribution, and a
 * rewarded ad is created, given a RewardAdCall as listener and asked to load. A static instance,
 * the latest activity created, lets the static entry points called from script reach it; before
 * the first onCreate it is null. Messages back to the game are built as script text and run on the
 * GL thread.
 */
package org.cocos2dx.javascript;

import android.net.Uri;
import android.os.Bundle;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLibCore;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's activity. It owns the rewarded ad, and is the path from Java to the game's script.
 */
public class AppActivity extends Cocos2dxActivity {

    private static final String REWARDED_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private static AppActivity instance;
    private RewardAdCall rewardAdCall;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Uri deepLink = getIntent().getData();
        if (deepLink != null) {
            AppsFlyerLibCore.performOnDeepLinking(this, deepLink);
        }
        // The SDK starts by itself on the first ad request.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(REWARDED_AD_UNIT_ID, this);
        rewardAdCall = new RewardAdCall(this, rewardedAd);
        rewardedAd.setListener(rewardAdCall);
        rewardAdCall.loadVideoAd();
    }

    /** Called by the game's script, on the GL thread. */
    public static void showVideo() {
        instance.runOnUiThread(() -> instance.rewardAdCall.showVideo());
    }

    public void cocosCallback(final String script) {
        runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }

    /** data is a JSON value, or null. */
    public void sendMsg(String msg, String data) {
        // Example: sendMsg("userActivation", null) evaluates window.iOSSendMsg('userActivation',
        // null); because data goes in unquoted, it must already be script syntax.
        cocosCallback("window.iOSSendMsg('" + msg + "', " + data + ");");
    }

    public static void sendUserActivation() {
        instance.sendMsg("userActivation", null);
    }
}
