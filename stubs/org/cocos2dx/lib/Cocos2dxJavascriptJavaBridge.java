package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x JS bridge. The JS engine is not rebuilt: the script it is handed is
 * logged under the tag "JsBridge", so a run can read what the game's script was told.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("JsBridge", script);
    }
}
