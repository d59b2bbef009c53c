package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the tt ad network's splash ad: a placeholder view that ends by itself when its time
 * is over, or is skipped when tapped.
 */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;
    private final int showTime;

    TTSplashAd(View view, int showTime) {
        this.view = view;
        this.showTime = showTime;
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Runnable timeOver = listener::onAdTimeOver;
        main.postDelayed(timeOver, showTime);
        view.setOnClickListener(v -> {
            main.removeCallbacks(timeOver);
            listener.onAdSkip();
        });
    }
}
