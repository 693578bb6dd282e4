/*
 * Checks that the app's Application class starts Adjust and forwards activity lifecycle events to
 * it. Adjust's static methods are mocked, so no SDK call runs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.*;

import android.app.Activity;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AFApplicationTest {

    @Test
    public void appStartsAdjustAndHandsItEveryResumeAndPause() {
        AFApplication app = (AFApplication) RuntimeEnvironment.getApplication();
        try (MockedStatic<Adjust> adjust = mockStatic(Adjust.class)) {
            // Robolectric created the application and ran its onCreate before the test, so the
            // forwarding set up then must reach the Adjust that is now mocked.
            Robolectric.buildActivity(Activity.class).setup().pause();
            adjust.verify(Adjust::onResume);
            adjust.verify(Adjust::onPause);

            ArgumentCaptor<AdjustConfig> config = ArgumentCaptor.forClass(AdjustConfig.class);
            // onCreate runs again inside the mock so that the AdjustConfig it passes to
            // Adjust.onCreate can be captured.
            app.onCreate();
            adjust.verify(() -> Adjust.onCreate(config.capture()));
            // The captured config's listeners are called directly in place of the SDK, and the
            // deep-link listener must answer true.
            config.getValue().onAttributionChangedListener.onAttributionChanged(new AdjustAttribution());
            assertTrue(config.getValue().onDeeplinkResponseListener.launchReceivedDeeplink(Uri.parse("game://x")));
        }
        assertTrue(ShadowLog.getLogsForTag("#yjr:").stream().anyMatch(l -> l.msg.equals("Attribution callback called!")));
        assertTrue(ShadowLog.getLogsForTag("#yjr:").stream().anyMatch(l -> l.msg.equals("Deep link URL: game://x")));
    }
}
