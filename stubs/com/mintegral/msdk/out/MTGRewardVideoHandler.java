package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the mtg ad network's rewarded video, which is not rebuilt and plays nothing. A load
 * answers later on the main thread, onVideoLoadFail for an empty unit id; a loaded video, shown,
 * reports shown, watched to the end and closed as complete; showing one that is not loaded fails.
 */
public class MTGRewardVideoHandler {
    private final String unitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean loaded;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            loaded = unitId != null && !unitId.isEmpty();
            if (loaded) {
                listener.onVideoLoadSuccess(unitId);
            } else {
                listener.onVideoLoadFail("no unit id");
            }
        });
    }

    public void show() {
        main.post(() -> {
            if (!loaded) {
                listener.onShowFail("not loaded");
                return;
            }
            loaded = false;
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            listener.onAdClose(true, "reward", 1);
        });
    }
}
