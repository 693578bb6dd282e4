/*
 * Each test starts a fresh AppActivity with MaxRewardedAd.getInstance mocked to return one mock
 * ad. It captures the listener the activity sets on that ad and checks the first loadAd, which
 * every later loadAd count includes. Messages to the game are read from the bridge's log. The
 * static mock is closed after each test, since Mockito allows only one per class on a thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import android.app.Activity;

import com.applovin.mediation.*;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays AppLovin's side by calling the listener that AppActivity sets on its rewarded ad. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private final MaxRewardedAd ad = mock(MaxRewardedAd.class);
    private final MaxAd maxAd = mock(MaxAd.class);
    private final MaxError error = mock(MaxError.class);
    private MockedStatic<MaxRewardedAd> ads;
    private MaxRewardedAdListener listener;

    @Before
    public void startGame() {
        ads = mockStatic(MaxRewardedAd.class);
        ads.when(() -> MaxRewardedAd.getInstance(anyString(), any(Activity.class))).thenReturn(ad);
        Robolectric.buildActivity(AppActivity.class).setup();
        ArgumentCaptor<MaxRewardedAdListener> captor = ArgumentCaptor.forClass(MaxRewardedAdListener.class);
        verify(ad).setListener(captor.capture());
        listener = captor.getValue();
        verify(ad).loadAd();
    }

    @After
    public void close() {
        ads.close();
    }

    /** The messages that the game got, from the scripts that the engine stand-in logs. */
    private static List<String> sent() {
        // Each script is window.iOSSendMsg('name', data); so splitting on the quote puts the name
        // at index 1, as in adNotReady.
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
                .map(l -> l.msg.split("'")[1]).collect(Collectors.toList());
    }

    @Test
    public void showVideoShowsAReadyAdOrTheNextOneToLoad() {
        when(ad.isReady()).thenReturn(true);
        AppActivity.showVideo();
        verify(ad).showAd();

        when(ad.isReady()).thenReturn(false);
        AppActivity.showVideo();
        assertEquals(List.of("adNotReady"), sent());
        // This is still the single load from onCreate: a show that is not ready waits for the next
        // load instead of starting one, and onAdLoaded then shows it.
        verify(ad).loadAd();
        listener.onAdLoaded(maxAd);
        verify(ad, times(2)).showAd();
    }

    @Test
    public void loadFailuresReloadThreeTimesSinceTheLastSuccess() {
        for (int i = 0; i < 4; i++) {
            listener.onAdLoadFailed("unit", error);
        }
        assertEquals(4, sent().stream().filter("adsVideoFail"::equals).count());
        // Four failures send four adsVideoFail messages but only three reloads, for 1 + 3 = 4
        // loads in all.
        verify(ad, times(4)).loadAd();

        AppActivity.showVideo();
        // Once the reload limit is reached, a show starts a load of its own, unlike the not-ready
        // show in the first test.
        verify(ad, times(5)).loadAd();
        listener.onAdLoaded(maxAd);
        listener.onAdLoadFailed("unit", error);
        // A successful load resets the count, so the next failure reloads again.
        verify(ad, times(6)).loadAd();
    }

    @Test
    public void hiddenReloadsAndTellsWhetherTheUserWasRewarded() {
        when(ad.isReady()).thenReturn(true);
        AppActivity.showVideo();
        listener.onRewardedVideoStarted(maxAd);
        listener.onUserRewarded(maxAd, mock(MaxReward.class));
        listener.onAdHidden(maxAd);
        // Hiding reloads, so the count is the onCreate load plus this one.
        verify(ad, times(2)).loadAd();
        AppActivity.showVideo();
        listener.onAdHidden(maxAd);
        // The rewarded round yields the first three messages, and the second hide, with no reward,
        // yields adSkipped alone.
        assertEquals(List.of("rewardVideoSuccess", "userActivation", "adCompleted", "adSkipped"), sent());
    }

    @Test
    public void displayFailureReloadsAndKeepsTheShowPending() {
        listener.onAdDisplayFailed(maxAd, error);
        // A display failure reloads and keeps a show pending, so the next load shows the ad
        // without a new showVideo.
        verify(ad, times(2)).loadAd();
        listener.onAdLoaded(maxAd);
        verify(ad).showAd();
    }

    @Test
    public void clickTellsTheGameTheNetworkAndFormat() {
        when(maxAd.getNetworkName()).thenReturn("AppLovin");
        when(maxAd.getFormat()).thenReturn(MaxAdFormat.REWARDED);
        listener.onAdClicked(maxAd);
        assertEquals(List.of("ClickAd_AppLovin_" + MaxAdFormat.REWARDED.getLabel()), sent());
    }
}
