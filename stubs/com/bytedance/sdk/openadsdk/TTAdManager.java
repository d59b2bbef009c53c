package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the tt ad network's manager: it creates the stand-in loader. */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
