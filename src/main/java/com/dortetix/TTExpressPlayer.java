/*
 * Keeps a queue of loaded express ads and shows them one at a time inside a RelativeLayout
 * supplied by the game. Loads go through the shared TTAdNative held by AdsPlayer. Each successful
 * load appends to _ttAds and emits EXPRESS_ADS_LOADED into the Cocos JavaScript runtime on the GL
 * thread. show takes the head of the queue, destroys the previously shown ad and renders the new
 * one. onRenderSuccess then centres the view horizontally at a height derived from offsetY, may
 * frame it with an animated rainbow border, and emits EXPRESS_ADS_RENDER; changePos moves a placed
 * view and hide removes it.
 */
package com.dortetix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dortetix.bricks.R;
import com.dortetix.ui.RainbowDrawable;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TTExpressPlayer {
	private TTAdNative _ttAdNative;
	private Activity _activity;
	private Context _context;
    private RelativeLayout    _parent;
	private TTNativeExpressAd _ttAd;
	/**
	 * Loaded ads not yet shown, with index 0 shown next; null until the first load delivers ads.
	 */
	private List<TTNativeExpressAd> _ttAds;
    private View  _container;
    /**
     * Chooses the slot for the next top-up in show: 0 requests EXPRESS_ID_N, 1 requests
     * EXPRESS_ID_V.
     */
    private int   _order = 0;
    /**
     * Height of the ad's top edge above the parent's bottom, in 750-unit design coordinates;
     * stored so a later render or changePos uses the last requested value.
     */
    private float offsetY = 0;
    /**
     * Rendered ad size from onRenderSuccess, treated as dp: parent pixels are divided by density
     * before this width is subtracted.
     */
    private float _adWidth = 0;
    private float _adHeight = 0;
    private View  _rainbow;
    private long  startTime = 0;
	/**
	 * Requests one ad from each slot at once, so up to two can be queued before the first show.
	 * The container must be a RelativeLayout, or the cast throws ClassCastException.
	 */
	public TTExpressPlayer(Activity activity, ViewGroup container) {
		_activity = activity;
		_context = _activity.getApplicationContext();
        _parent = (RelativeLayout)container;
		_ttAdNative = AdsPlayer.mTTAdNative;
        loadExpressAd(TTAdPlayer.EXPRESS_ID_N, 1);
        loadExpressAd(TTAdPlayer.EXPRESS_ID_V, 1);
	}


	/**
	 * True when at least one ad is queued. Otherwise it requests one ad from each slot again;
	 * loads are asynchronous, so true can only come on a later call after a load callback has run.
	 */
	public boolean checkLoaded() {
		if (_ttAds != null && _ttAds.size() >= 1) {
			return true;
		}
        loadExpressAd(TTAdPlayer.EXPRESS_ID_N, 1);
        loadExpressAd(TTAdPlayer.EXPRESS_ID_V, 1);
		return false;
	}
	/**
	 * View work is posted to the UI thread, so this can be called from the game thread.
	 */
	public void show(float y) {
		Log.e("bricks_app","TTExpressPlayer:show");
        offsetY = y;
        _ttAdNative = AdsPlayer.mTTAdNative;
        // With fewer than three ads queued, one more is requested, so each call tops the queue up
        // by at most one ad.
        if (_ttAds == null || _ttAds.size() < 3) {
			Log.e("bricks_app","TTExpressPlayer:show2:" + (_ttAds == null ? 0 : _ttAds.size()));
            // alternate between the two express slots when topping up the queue
            if(_order == 0) {
                loadExpressAd(TTAdPlayer.EXPRESS_ID_N, 1);
                _order = 1;
            } else {
                loadExpressAd(TTAdPlayer.EXPRESS_ID_V, 1);
                _order = 0;
            }

		}

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                if(_parent != null) {
                    _parent.setVisibility(View.VISIBLE);
                }
				 // With an empty queue nothing is rendered, but the container is still made
				 // visible and keeps whatever views it already holds.
				 if (_ttAds != null && _ttAds.size() > 0) {
					 if (_ttAd != null) {
						 // The ad being replaced is destroyed first, so no earlier ad is left
						 // undestroyed once _ttAd is reassigned.
						 _ttAd.destroy();
					 }
					 _ttAd = _ttAds.remove(0);
					 // The listener has to be bound before render, because placement only happens
					 // in onRenderSuccess.
					 bindAdListener(_ttAd);
					 _ttAd.render();
					 Log.e("bricks_app","TTExpressPlayer:show3:" + _ttAds.size());
				}
			}
		});
	}

    /**
     * Applies the same placement arithmetic as onRenderSuccess; with no ad view it only stores the
     * offset for the next render. Example: a 1080 x 1920 px parent at density 3 gives 360 dp and
     * scaleXY 1.44; a 300 dp ad gets x = (360 - 300) / 2 = 30 dp, set as 90 px, and offsetY 400
     * gives y = 1920 - 576 = 1344 px.
     */
    public void changePos(float y) {
        Log.e("bricks_app","TTExpressPlayer:changePos" + y);
        offsetY = y;
        if(_adView == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        float x = _parent.getWidth() / density;
        float sy = _parent.getHeight() / density;

        Log.e("bricks_app","screen:" + x + ":" + sy);
        float scaleXY = _parent.getWidth() / 750f;
        x = (x - _adWidth) / 2;
        // y is in pixels from the parent's top, so offsetY counts upward from the bottom edge.
        y = _parent.getHeight() - offsetY * scaleXY;
        Log.e("bricks_app","screen:" + x + ":" + y + ":" + scaleXY);

        // x is in dp and is converted to pixels here; y is already in pixels.
        _adView.setX(x * density);
        _adView.setY(y);
    }
  
	/**
	 * Clears _adView so changePos becomes a no-op until the next render; the ad object stays in
	 * _ttAd until the next show destroys it.
	 */
	public void hide() {
        Log.e("bricks_app","TTExpressPlayer:hide");
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                if(_parent != null) {
                    _parent.removeView(_rainbow);
					_parent.removeView(_adView);
                    _adView = null;
                    _rainbow = null;
                    _parent.setVisibility(View.GONE);
                }
			}
		});
	}

    /**
     * The placed ad's view, set in onRenderSuccess and cleared by hide.
     */
    private View _adView;
    private void loadExpressAd(String codeId, int adCount) {
        Log.e("bricks_app","loadExpressAd:" + codeId);
		AdSlot adSlot = new AdSlot.Builder()
			.setCodeId(codeId)
			.setSupportDeepLink(true)
            .setAdCount(adCount)
			.setImageAcceptedSize(600, 300)
			.setExpressViewAcceptedSize(280, 0)
			.build();

		// Load errors are only logged: the game gets no event and no retry is made.
		_ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e("bricks_app","loadNativeExpressAd error:" + code + ", " + message);
                }

				@Override
				public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
					if (ads == null || ads.size() == 0) {
						return;
					}
					// An empty or null queue is replaced by the delivered list itself; otherwise
					// the new ads are appended after those already waiting.
					if(_ttAds == null || _ttAds.size() == 0) {
						_ttAds = ads;
					} else {
						_ttAds.addAll(ads);
					}
					Log.e("bricks_app","onNativeExpressAdLoad:" + ads.size() + _ttAds.size());

					// Cocos JavaScript has to be evaluated on the GL thread, so the event is
					// posted there instead of being emitted from this callback.
					AppActivity._activity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit('EXPRESS_ADS_LOADED')");
						}
					});
				}
			});
    }
	/**
	 * Only render success and render failure do any work; click and show callbacks are empty.
	 */
	private void bindAdListener(TTNativeExpressAd ad) {


		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                	Log.e("bricks_app","render fail:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                	Log.e("bricks_app","render suc:" + width + ":" + height + "," + _parent.getWidth() + ":" + _parent.getHeight());
                    // Stored before the UI post, so placement, changePos and addRainbowView all
                    // read the rendered view and size.
                    _adView = view;
                    _adWidth = width;
                    _adHeight = height;

                    AppActivity._activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the previous ad view and rainbow frame before the new ones are
                            // added.
                            _parent.removeAllViews();
                            DisplayMetrics dm = new DisplayMetrics();
                            ((WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                            float density = dm.density;
                            float x = _parent.getWidth() / density;
                            float y = _parent.getHeight() / density;

                            Log.e("bricks_app","screen:" + x + ":" + y);
                            // Centres horizontally in dp: half of the width left over after the
                            // ad.
                            x = (x - _adWidth) / 2 ;
                            // layout is designed for a 750-unit wide screen
                            float scaleXY = _parent.getWidth() / 750f;

                            y = _parent.getHeight() - offsetY * scaleXY;
                            Log.e("bricks_app","screen:" + x + ":" + y + ":" + scaleXY);

                            _adView.setX(x * density);
                            _adView.setY(y);

                            if(!AppActivity.Pad_Solution) {
                                addRainbowView(_adView, _adWidth, _adHeight, density, _parent.getWidth() / density);
                            }
                            // Inserted at index 0, below the frame added just before, so the frame
                            // is drawn over the ad's edges.
                            _parent.addView(_adView, 0);
                        }
                    });
                    // This post and the UI-thread placement run on different threads, so the game
                    // may receive the event before the view is attached.
                    AppActivity._activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit('EXPRESS_ADS_RENDER')");
                        }
                    });

                }
            });
	}

	/**
	 * Frames the ad in a border 40 px wider and taller than the ad, centred on it and shifted 10
	 * dp left and up. Example at density 3 with a 300 x 100 dp ad in a 1080 px parent: the frame
	 * is 940 x 340 px, x = (1080 - 940) / 2 - 30 = 40 px, and y = ad y + 150 - 170 - 30, i.e. 50
	 * px above the ad.
	 */
	private void addRainbowView(View adView, float adWidth, float adHeight, float density, float screenWidth){
        // Inflated against the parent to get its layout params but left unattached; addView below
        // attaches it.
        _rainbow = LayoutInflater.from(_activity.getBaseContext()).inflate(R.layout.rainbow_frame, _parent, false);
		if(_rainbow == null) {
			return;
		}

        ViewGroup.LayoutParams params = _rainbow.getLayoutParams();
		int w = (int)(adWidth * density) + 40;
		int h = (int)(adHeight * density) + 40;
		params.height = h;
		params.width = w;
		_rainbow.setLayoutParams(params);
		_rainbow.setX((_parent.getWidth() - params.width) / 2 - 10 * density);
		_rainbow.setY(adView.getY() + adHeight * density / 2 - params.height / 2 - 10 * density);


		_parent.addView(_rainbow);
		Log.e("bricks_app", "_rainbow:" + _rainbow.getX() + ":" + _rainbow.getY() + ":" + _rainbow.getWidth() + ":" + _rainbow.getHeight());
		int[] radialColors = new int[]{Color.RED, Color.GREEN, Color.BLUE,
			Color.GREEN, Color.RED
		};
		float[] position = new float[]{0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f};

		RainbowDrawable.Builder builder = new RainbowDrawable.Builder();
		builder.setBackgroundColor(Color.parseColor("#01000000"))
				.setDuration(2000)
				.setRadius(2)
                .setStrokeWidth(15)
				.setGradientColorAndPosition(radialColors, position);
		_rainbow.setBackground(builder.build());
	}
}
