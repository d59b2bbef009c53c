package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dortetix.AdsPlayer;
import com.dortetix.CalendarReminderUtils;
import com.dortetix.OsUtils;
import com.dortetix.PermissionCheck;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The start: sets the bridge's classes going and routes the answers to their permission requests.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity _activity;
    // On a large or xlarge screen the pad layout is used, which skips the rainbow frame.
    public static boolean Pad_Solution = false;
    public static String permissionAllPassed = "false";

    private PermissionCheck _permissionCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Pad_Solution = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        new OsUtils(this);
        CalendarReminderUtils.init(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", OsUtils.getChannelParams(), UMConfigure.DEVICE_TYPE_PHONE, "");
        new AdsPlayer(this).showSplash();

        _permissionCheck = new PermissionCheck();
        _permissionCheck.init(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results mean the request was cancelled, as when another was still open.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        switch (requestCode) {
            case 1024:
                _permissionCheck.checkPremissions2();
                break;
            case 1025:
                if (granted) {
                    CalendarReminderUtils.addCalendarEventAgain();
                } else {
                    _permissionCheck.showSetting(2025);
                }
                break;
            case 1026:
                if (!granted) {
                    _permissionCheck.showSetting(2026);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen that showSetting(2025) opened.
        if (requestCode == 2025) {
            CalendarReminderUtils.addCalendarEventAgain();
        }
    }
}
