package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Stand-in for the gdt ad network's banner, which is not rebuilt: loading shows a plain placeholder
 * of one colour later on the main thread, or fails through onNoAD for an empty placement id. A tap
 * on it is a click. Nothing goes to a network and there is no click data.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked());
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(AdError.NO_POS_ID, "no pos id"));
                return;
            }
            setBackgroundColor(Color.rgb(179, 157, 219));
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public Map<String, Object> getExt() {
        return null;
    }

    public void destroy() {
        removeAllViews();
    }
}
