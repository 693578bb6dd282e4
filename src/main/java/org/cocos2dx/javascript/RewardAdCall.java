/*
 * Wraps one rewarded ad and reports its outcomes to the game script as JavaScript strings passed
 * to cocosCallback. showVideo either shows a ready ad or sets needToShowVideo, which onAdLoaded
 * honours as soon as a load finishes. Hiding an ad always starts the next load. Failed loads are
 * retried through reloadVideoCount, which a successful load resets.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public class  RewardAdCall implements MaxRewardedAdListener {
    private MaxRewardedAd rewardedAd;
    /**
     * The constructor starts at 1 (loading), so showVideo starts no load of its own until a
     * failure sets 0.
     */
    private int loadState = 0;// 0 即没有在加载也没加载好， 1 正在加载 2加载好了
    private AppActivity appActivity;
    private int retryAttempt;
    public int reloadVideoCount = 0;
    /**
     * Set when a show is requested before the ad is ready, so that onAdLoaded shows it
     * immediately.
     */
    private boolean needToShowVideo = false;
    /**
     * Cleared before every show and set by onUserRewarded; onAdHidden reads it to send adCompleted
     * or adSkipped.
     */
    private boolean isReward = false;
    private static String TAG = "#yjr:";

    public RewardAdCall(AppActivity activity, MaxRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
        this.appActivity = activity;
        this.loadState = 1;
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        Log.i(TAG, "激励视频开始");
        needToShowVideo = false;
        appActivity.cocosCallback("window.iOSSendMsg('rewardVideoSuccess');");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        Log.i(TAG, "激励视频完成");
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        Log.i(TAG, "激励视频可以获得奖励");
        isReward = true;
        AppActivity.sendUserActivation();
    }


    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Resetting here gives later failures a fresh set of retries.
        reloadVideoCount = 0;
        String net = maxAd.getNetworkName();
        Log.i(TAG, "激励视频加载完成 net="+net+",needToShowVideo="+needToShowVideo);
        retryAttempt = 0;
        loadState = 2;

        if(needToShowVideo) {
            isReward = false;
            rewardedAd.showAd();
        }
    }

    public void showVideo(){
        Log.i(TAG, "展示视频");
        if(rewardedAd.isReady()) {
            needToShowVideo = false;
            isReward = false;
            rewardedAd.showAd();
        }
        else {
            appActivity.cocosCallback("window.iOSSendMsg('adNotReady');");
            Log.i(TAG, "视频未准备好 state = "+loadState);
            // If a load is already running (state 1), the pending-show flag is enough.
            if (loadState == 0){
                loadVideoAd();
            }
            needToShowVideo = true;
        }

    }


    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        Log.i(TAG, "视频广告隐藏" + isReward);
        // Reloading before the report lets the next ad preload while the game handles the result.
        loadVideoAd();
        if(isReward) {
            appActivity.cocosCallback("window.iOSSendMsg('adCompleted');");
        }else{
            appActivity.cocosCallback("window.iOSSendMsg('adSkipped');");
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        String adtype = "ClickAd_"+ maxAd.getNetworkName()+"_"+maxAd.getFormat().getLabel();
        Log.i(TAG, "点击激励视频："+adtype);
        AppActivity.getInstance().sendMsg(adtype,null);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.i(TAG, "视频广告展示失败 错误码" + error.getCode() + " net=" + error.getMessage());
        appActivity.cocosCallback("window.iOSSendMsg('adsVideoFail');");
        loadState = 0;
        reloadVideoAd();
        needToShowVideo = false;
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        Log.i(TAG, "onAdDisplayFailed：错误码"+ error.getCode() + " net=" + error.getMessage());
        loadState = 0;
        reloadVideoAd();
        // Unlike a load failure, this keeps the show pending, so the reloaded ad is shown once it
        // loads.
        needToShowVideo = true;
    }


    public void loadVideoAd() {
        Log.i(TAG, "加载激励视频");
        rewardedAd.loadAd();
        loadState = 1;
    }

    // 广告临时加载失败之后多次重新加载
    public void reloadVideoAd() {
        reloadVideoCount++;
        Log.i(TAG, "预加载激励视频:"+reloadVideoCount);
        // 重试次数小于等于3次
        if (reloadVideoCount < 4) {
            loadVideoAd();
        }
    }

}
