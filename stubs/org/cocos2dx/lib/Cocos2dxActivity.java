// Stand-in for the cocos2d-x engine's activity, which is not served here: no GL view, no engine.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /** The engine runs this on its GL thread; with no engine here it runs on the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        // Runs at once when called on the UI thread, whereas the engine queues the runnable for
        // its GL thread.
        runOnUiThread(runnable);
    }
}
