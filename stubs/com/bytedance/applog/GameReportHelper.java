package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's game report helper, which is not served here: it logs the event
 * it is given under the tag "GameReport" and sends nothing.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("GameReport", "register " + method + " " + isSuccess);
    }
}
