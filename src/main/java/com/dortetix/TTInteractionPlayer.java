/*
 * Loads and shows one interstitial-style express ad on demand. show requests one ad from the
 * shared TTAdNative in AdsPlayer. The load callback binds listeners and renders the first ad, and
 * render success shows it over the stored activity. Nothing is cached between calls, so each show
 * does a fresh load, and failures are only logged.
 */
package com.dortetix;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class TTInteractionPlayer {
	private TTAdNative _ttAdNative;
	private Activity _activity;
	private Context _context;
	private TTNativeExpressAd _ad;
	private View _adView;
	/**
	 * Only stores the activity; the ad client is fetched at each show, so it need not exist yet.
	 */
	public TTInteractionPlayer(Activity activity) {
		_activity = activity;
		_context = _activity.getApplicationContext();

	}

	public void show() {
		Log.e("fishing_app","TTInteractionPlayer:show");
		// Read again on every call, so the current shared instance is always used.
		_ttAdNative = AdsPlayer.mTTAdNative;
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(TTAdPlayer.INTERACTION_ID)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(350, 350)
				.setImageAcceptedSize(640, 320)
				.build();
		_ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.e("fishing_app","loadInteractionAd error:" + message);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				Log.e("fishing_app","onInteractionAdLoad loaded:");
				if (ads == null || ads.size() == 0) {
					return;
				}
				// Only the first delivered ad is used; it stays in _ad until the next show
				// replaces it.
				_ad = ads.get(0);
				bindAdListener(_ad);
				_ad.render();
			}
		});
	}

	private void bindAdListener(final TTNativeExpressAd ad) {


		ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
			}

			@Override
			public void onAdShow(View view, int type) {
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				Log.e("fishing_app"," Interaction render fail:" + msg + ":" + code);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				Log.e("fishing_app","Interaction render success:");

				// Showing waits for rendering to succeed; on render failure nothing is displayed.
				ad.showInteractionExpressAd(_activity);
			}

			@Override
			public void onAdDismiss() {

			}

		});
		// The download listener is attached only to ads whose interaction type is download, and
		// all of its callbacks are empty.
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {

			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {

			}

			@Override
			public void onInstalled(String fileName, String appName) {

			}
		});
	}

}
