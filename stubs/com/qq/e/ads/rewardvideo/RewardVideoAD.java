package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the gdt ad network's rewarded video, which is not rebuilt and plays nothing. A load
 * answers later on the main thread, onError for an empty placement id; a loaded video, shown,
 * reports shown, watched to the end and closed, as for a viewer who watches it through. Showing one
 * that is not loaded is an error.
 */
public class RewardVideoAD {
    public static final int NOT_LOADED = 4014;

    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> {
            loaded = posId != null && !posId.isEmpty();
            if (loaded) {
                listener.onADLoad();
            } else {
                listener.onError(new AdError(AdError.NO_POS_ID, "no pos id"));
            }
        });
    }

    public void showAD() {
        main.post(() -> {
            if (!loaded) {
                listener.onError(new AdError(NOT_LOADED, "not loaded"));
                return;
            }
            loaded = false;
            listener.onADShow();
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
