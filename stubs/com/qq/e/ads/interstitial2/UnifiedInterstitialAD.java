package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Stand-in for the gdt ad network's interstitial, which is not rebuilt: a load answers later on the
 * main thread (onNoAD for an empty placement id), and a loaded ad opens as a dialog with a plain
 * placeholder. Nothing goes to a network; there is no price and no click data.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = posId != null && !posId.isEmpty();
            if (loaded) {
                listener.onADReceive();
            } else {
                listener.onNoAD(new AdError(AdError.NO_POS_ID, "no pos id"));
            }
        });
    }

    public void show(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        View view = new View(activity);
        view.setBackgroundColor(Color.rgb(165, 214, 167));
        view.setMinimumWidth(600);
        view.setMinimumHeight(600);
        view.setOnClickListener(v -> listener.onADClicked());
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onADClosed());
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void showAsPopupWindow() {
        show(activity);
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        loaded = false;
    }

    /** The stand-in has no price: -1. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public Map<String, Object> getExt() {
        return null;
    }
}
