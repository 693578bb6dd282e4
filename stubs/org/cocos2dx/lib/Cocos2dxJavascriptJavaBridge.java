// Stand-in for the cocos2d-x engine's script bridge, which is not served here: no script engine runs
// the script, so it is only logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    /**
     * This is a native method in the engine; here it is a plain Java method that never fails and
     * always returns 0.
     */
    public static int evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", script);
        return 0;
    }
}
