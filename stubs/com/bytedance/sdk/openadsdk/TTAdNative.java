package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tt ad network's loader. The ad network is not rebuilt and nothing goes to a
 * network: as the SDK does, each answer comes later on the main thread. A load for a placement id
 * gives the number of ads asked for, each a plain placeholder view of the asked size; an empty id
 * fails through the listener's onError.
 */
public class TTAdNative {
    public static final int ERROR_NO_CODE_ID = 40001;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(144, 202, 249));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(255, 183, 77));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(206, 147, 216));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        main.post(() -> {
            if (isEmpty(slot)) {
                listener.onError(ERROR_NO_CODE_ID, "no code id");
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            }
        });
    }

    /** The splash shows for timeout milliseconds, then ends by itself. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        main.post(() -> {
            if (isEmpty(slot)) {
                listener.onError(ERROR_NO_CODE_ID, "no code id");
            } else {
                View splash = placeholder(Color.rgb(26, 35, 126), ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onSplashAdLoad(new TTSplashAd(splash, timeout));
            }
        });
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, int color) {
        main.post(() -> {
            if (isEmpty(slot)) {
                listener.onError(ERROR_NO_CODE_ID, "no code id");
                return;
            }
            // A height of 0 asks the SDK to size the ad itself: the placeholder is 4:3.
            float height = slot.expressHeight > 0 ? slot.expressHeight : slot.expressWidth * 3 / 4;
            float density = context.getResources().getDisplayMetrics().density;
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                View view = placeholder(color, Math.round(slot.expressWidth * density), Math.round(height * density));
                ads.add(new TTNativeExpressAd(view, slot.expressWidth, height));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    private static boolean isEmpty(AdSlot slot) {
        return slot.codeId == null || slot.codeId.isEmpty();
    }

    /** A view of one solid colour, laid out at the given size in pixels. */
    private View placeholder(int color, int width, int height) {
        View view = new View(context);
        view.setBackgroundColor(color);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }
}
