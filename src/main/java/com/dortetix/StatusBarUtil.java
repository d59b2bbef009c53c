/*
 * Turns on the light-status-bar flag by OR-ing it into the decor view's current system UI flags,
 * leaving the other flags as they were.
 */
package com.dortetix;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {
    /**
     * Dark status-bar icons, for a light background.
     */
    public static void setLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
