package com.dortetix.ui;

import android.provider.Settings;
import android.text.TextUtils;

import com.dortetix.OsUtils;

public class DeviceId {
    /**
     * The device's ANDROID_ID, or OsUtils.getUniquePsuedoID() where the device gives none.
     */
    public static String GetIdStr() {
        String id = Settings.Secure.getString(OsUtils._activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? OsUtils.getUniquePsuedoID() : id;
    }
}
