/*
 * Checks dangerous runtime permissions for AppActivity and tells the JavaScript side once the
 * required ones are granted. On API 23 and later, missing permissions are requested under fixed
 * request codes, and the answer arrives later in the activity's permission callback. When the
 * required set is already granted, or on older versions, permissionAllPassed is set to "true" and
 * a snippet run on the GL thread sets facade.PremissionAllPassed and emits PREMSSION_ALL_PASSED.
 * init must run before the other instance methods, which use the stored activity.
 */
package com.dortetix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * permission check
 */
public class PermissionCheck {
    /**
     * Set by init. checkPremissions, checkPremissions2 and showSetting all dereference it.
     */
    private AppActivity _appActivity;
    /**
     * Starts at 1 and rises by one on each checkPremissions call, so it is 2 right after init.
     */
    public static int checkCount = 1;
    /**
     * Static, so the settings dialog's click listener reads the code from the latest showSetting
     * call.
     */
    private static int _requestCode = 0;

    public void init(AppActivity activity) {
        _appActivity = activity;
        checkPremissions();
    }

    /**
     * Returns true when the camera permission is held or the OS is below API 23. Otherwise it
     * requests the permission under code 1026 and returns false, with the grant arriving later in
     * the activity's callback.
     */
    public static Boolean checkCamera(AppActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            boolean camera = activity.checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!camera) {
                permissions.add(android.Manifest.permission.CAMERA);
            }
            if (permissions.isEmpty()) {
                return true;
            }
            String[] dangerousPermissions = new String[permissions.size()];
            permissions.toArray(dangerousPermissions);
            activity.requestPermissions(dangerousPermissions, 1026);
        } else {
            return true;
        }
        return false;
    }

    public static Boolean checkCalendar(AppActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            boolean readCalendar = activity.checkSelfPermission(android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
            boolean writeCalendar = activity.checkSelfPermission(android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
            // Only the missing ones are requested under code 1025. With read granted and write
            // not, for example, only WRITE_CALENDAR is asked for. The method returns false until
            // both are held.
            if (!readCalendar) {
                permissions.add(android.Manifest.permission.READ_CALENDAR);
            }
            if (!writeCalendar) {
                permissions.add(android.Manifest.permission.WRITE_CALENDAR);
            }
            if (permissions.isEmpty()) {
                return true;
            }
            String[] dangerousPermissions = new String[permissions.size()];
            permissions.toArray(dangerousPermissions);
            activity.requestPermissions(dangerousPermissions, 1025);
        } else {
            return true;
        }
        return false;
    }

    public void checkPremissions() {
        // Counted before the version check, so every call increments it.
        checkCount++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            boolean readPhoneState = _appActivity.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean accessFineLocation = _appActivity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!readPhoneState) {
                permissions.add(android.Manifest.permission.READ_PHONE_STATE);
            }
            if (!accessFineLocation) {
                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // The required set here is phone state plus fine location.
            if (permissions.isEmpty()) {
                // pass
                AppActivity.permissionAllPassed = "true";
                _appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("facade.PremissionAllPassed=true; cc.systemEvent.emit('PREMSSION_ALL_PASSED')");
                    }
                });
                return;
            }
            String[] dangerousPermissions = new String[permissions.size()];
            permissions.toArray(dangerousPermissions);
            // Nothing is emitted on this path. The answer comes back under code 1024 in the
            // activity's permission callback.
            _appActivity.requestPermissions(dangerousPermissions, 1024);
        } else {
            AppActivity.permissionAllPassed = "true";
            _appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("facade.PremissionAllPassed=true; cc.systemEvent.emit('PREMSSION_ALL_PASSED')");
                }
            });
        }
    }

    public void checkPremissions2() {
        Log.i("fishing_app", "checkPremissions2");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            boolean readPhoneState = _appActivity.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean accessFineLocation = _appActivity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!readPhoneState) {
                permissions.add(android.Manifest.permission.READ_PHONE_STATE);
            }
            if (!accessFineLocation) {
                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // Both branches set the flag and emit the event, so this method signals "all passed"
            // on every path without requesting anything.
            if (permissions.isEmpty()) {
                AppActivity.permissionAllPassed = "true";
                _appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("facade.PremissionAllPassed=true; cc.systemEvent.emit('PREMSSION_ALL_PASSED')");
                    }
                });
            } else {
                AppActivity.permissionAllPassed = "true";
                _appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("facade.PremissionAllPassed=true; cc.systemEvent.emit('PREMSSION_ALL_PASSED')");
                    }
                });
            }
        } else {
            AppActivity.permissionAllPassed = "true";
            _appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("facade.PremissionAllPassed=true; cc.systemEvent.emit('PREMSSION_ALL_PASSED')");
                }
            });
        }
    }

    public void showSetting(int requestCode) {
        _requestCode = requestCode;
        AlertDialog.Builder builder = new AlertDialog.Builder(_appActivity);
        builder.setTitle("功能受限");
        String dialogMessage = "APP需要开启IMEI、外部存储以及图库访问、以及精确定位权限，请前往设置开启。";
        // Codes 2025 and 2026 pick their own messages; any other code keeps the default text
        // above.
        switch (requestCode) {
            case 2025:
                dialogMessage = "需要开启日历提醒权限，请前往设置开启。"; break;
            case 2026:
                dialogMessage = "需要开启日历相机权限，请前往设置开启。"; break;
        }

        builder.setMessage(dialogMessage);
        builder.setPositiveButton("好",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // 提示用户去应用设置界面手动开启权限
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", _appActivity.getPackageName(), null));
                        // Uses the static _requestCode, so if showSetting runs twice before a tap,
                        // both dialogs report the later code.
                        _appActivity.startActivityForResult(intent, _requestCode);
                    }
                });
        AlertDialog dialog = builder.create();
        // Back and outside taps cannot close it and the search key is swallowed, so only the
        // positive button dismisses it.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }
}
