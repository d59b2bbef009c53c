/*
 * Drives the tt ad network for the bridge, and init must run before any other method. It builds
 * the express and interaction players and adds the banner container over the activity's content.
 * Rewarded videos load asynchronously into videoMap by placement id and leave it when shown or
 * ignored. Every video, banner and error callback is reported to the shared AdsPlayer. Express and
 * interaction calls pass straight to their players, and showSplash lays a full-screen splash over
 * the content.
 */
package com.dortetix;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dortetix.bricks.R;

import java.util.HashMap;
import java.util.List;

/**
 * The tt network player: rewarded videos kept by their placement id, the banner, the splash, and
 * the express and interaction players it hands on to.
 */
public class TTAdPlayer {
	/**
	 * Static and writable, so each load uses whatever value was last written to these ids.
	 */
	public static String BANNER_ID = "YOUR_TT_BANNER_ID";
	public static String SPLASH_ID = "YOUR_TT_SPLASH_ID";
	public static String INTERACTION_ID = "YOUR_TT_INTERACTION_ID";
	public static String REWARD_VIDEO_ID = "YOUR_TT_VIDEO_ID";
	public static String EXPRESS_ID_V = "YOUR_TT_EXPRESS_ID_V";
	public static String EXPRESS_ID_N = "YOUR_TT_EXPRESS_ID_N";

	private Activity _activity;
	private TTAdNative _ttAdNative;
	private AdsPlayer _player;
	private TTExpressPlayer _expressPlayer;
	private TTInteractionPlayer _interactionPlayer;
	private RelativeLayout _bannerContainer;

	/**
	 * Filled only by the SDK's load callback and emptied by showAVideo and ignoreVideo, so it
	 * holds ads that are loaded but not yet used.
	 */
	public HashMap<String, TTRewardVideoAd> videoMap = new HashMap<>();

	public void init(Activity activity, TTAdNative ttAdNative, AdsPlayer player, ViewGroup expressRoot) {
		_activity = activity;
		_ttAdNative = ttAdNative;
		_player = player;
		_expressPlayer = new TTExpressPlayer(activity, expressRoot);
		_interactionPlayer = new TTInteractionPlayer(activity);

		RelativeLayout.LayoutParams containerLp =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The container is added to the content once, here; showBanner and closeBanner then only
		// toggle its visibility and swap the ad inside R.id.banner_container.
		_bannerContainer = new RelativeLayout(_activity.getApplicationContext());
		LayoutInflater.from(_activity.getBaseContext()).inflate(R.layout.activity_banner, _bannerContainer, true);
		activity.addContentView(_bannerContainer, containerLp);
	}

	public void loadVideo(int type, int count, String codes) {
		String[] adids = codes.split(",");
		for (int i = 0; i < count; i++) {
			if (adids.length > i && adids[i] != null) {
				REWARD_VIDEO_ID = adids[i];
			}
			// Copied into a final local because the listener runs later, when REWARD_VIDEO_ID may
			// already hold the next code.
			final String vid = REWARD_VIDEO_ID;
			AdSlot adSlot = new AdSlot.Builder().setCodeId(vid).setAdCount(1).build();
			_ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
				@Override
				public void onError(int code, String message) {
					Log.e("bricks_app", "loadRewardVideoAd error:" + code + ", " + message);
					// A failed load reaches the script as videoError at once, before any show is
					// asked for.
					_player.videoError();
				}

				@Override
				public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
					// Example: codes "t2" with count 2 loads "t2" twice, and the second ad to
					// arrive replaces the first under that key.
					videoMap.put(vid, ad);
				}
			});
		}
	}

	public void showAVideo(String vid) {
		Log.v("bricks_app", "showTTVideo java:" + vid);
		// An id that is still loading, failed or was already shown finds nothing, and the call
		// returns quietly.
		TTRewardVideoAd ad = videoMap.remove(vid);
		if (ad == null) {
			return;
		}
		// The listener is set just before this one show, so its callbacks report close,
		// completion, error and skip for this ad.
		ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
			@Override
			public void onAdShow() {
				Log.i("bricks_app", "tt video shown");
			}

			@Override
			public void onAdClose() {
				_player.videoClosed();
			}

			@Override
			public void onVideoComplete() {
				_player.videoComplete();
			}

			@Override
			public void onVideoError() {
				_player.videoError();
			}

			@Override
			public void onSkippedVideo() {
				_player.videoSkiped();
			}
		});
		ad.showRewardVideoAd(_activity);
	}

	public void ignoreVideo(String vid) {
		videoMap.remove(vid);
	}

	public void showBanner() {
		Log.v("bricks_app", "showTTBanner java:");
		// The visibility change is posted to the UI thread, and the ad load below starts without
		// waiting for it.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_bannerContainer.setVisibility(View.VISIBLE);
			}
		});
		float density = _activity.getResources().getDisplayMetrics().density;
		// Width in dp, so 1080 px at density 3 asks for 360 dp wide and 360 / 6.4 = 56.25 dp high.
		float width = _activity.getResources().getDisplayMetrics().widthPixels / density;
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(BANNER_ID)
				.setAdCount(1)
				.setExpressViewAcceptedSize(width, width / 6.4f)
				.build();
		_ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.e("bricks_app", "loadBannerExpressAd error:" + code + ", " + message);
				// Both a failed load and a failed render report bannerRemoved.
				_player.bannerRemoved();
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// A null or empty list ends here with no callback to the script.
				if (ads == null || ads.size() == 0) {
					return;
				}
				TTNativeExpressAd ad = ads.get(0);
				ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						_player.bannerClicked();
					}

					@Override
					public void onAdShow(View view, int type) {
					}

					@Override
					public void onRenderFail(View view, String msg, int code) {
						Log.e("bricks_app", "banner render fail:" + code);
						_player.bannerRemoved();
					}

					@Override
					public void onRenderSuccess(View view, float width, float height) {
						_activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								FrameLayout bannerContainer = _bannerContainer.findViewById(R.id.banner_container);
								// Clearing the frame before adding keeps one banner in it however
								// often showBanner runs; the swap is posted to the UI thread.
								bannerContainer.removeAllViews();
								bannerContainer.addView(view);
							}
						});
					}
				});
				// Nothing appears until render succeeds and onRenderSuccess puts the view in the
				// frame.
				ad.render();
			}
		});
	}

	/**
	 * Only hides the container; the last banner stays in its frame until the next render replaces
	 * it.
	 */
	public void closeBanner() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_bannerContainer.setVisibility(View.GONE);
			}
		});
	}

	public void showExpress(float y) {
		_expressPlayer.show(y);
	}

	public void hideExpress() {
		_expressPlayer.hide();
	}

	public boolean checkLoadedExpress() {
		return _expressPlayer.checkLoaded();
	}

	public void changeExpressPos(float y) {
		_expressPlayer.changePos(y);
	}

	public void showInteraction() {
		_interactionPlayer.show();
	}

	/**
	 * The splash view is laid over the content until it is skipped or its time is over.
	 */
	public void showSplash() {
		Log.v("bricks_app", "showTTSplash java:");
		// 1080×1920 is the accepted image size; the 3000 passed with the listener is the load
		// timeout in milliseconds.
		AdSlot adSlot = new AdSlot.Builder().setCodeId(SPLASH_ID).setImageAcceptedSize(1080, 1920).build();
		_ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
			@Override
			public void onError(int code, String message) {
				// On failure nothing has been added, so the content is left as it was.
				Log.e("bricks_app", "loadSplashAd error:" + code + ", " + message);
			}

			@Override
			public void onSplashAdLoad(TTSplashAd ad) {
				final View splash = ad.getSplashView();
				// Added last, so it covers everything already in the content view.
				_activity.addContentView(splash, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// Skip and time-over each detach the splash view from whatever parent holds it.
				ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
					@Override
					public void onAdSkip() {
						((ViewGroup) splash.getParent()).removeView(splash);
					}

					@Override
					public void onAdTimeOver() {
						((ViewGroup) splash.getParent()).removeView(splash);
					}
				});
			}
		}, 3000);
	}
}
