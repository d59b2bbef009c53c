/*
 * Keeps a queue of native express ads and shows one at a time inside a RelativeLayout supplied by
 * the caller. The constructor and checkLoaded request ads from two ids, and show also tops up the
 * queue. Loaded ads arrive in onADLoaded, which adds them to the queue and tells the Cocos2d-x
 * script side. show takes the head of the queue and renders it; onRenderSuccess then puts it in
 * the parent, centres it horizontally, sets its height from offsetY and adds a rainbow frame
 * around it. changePos moves the current view, and hide or the ad's own close callback removes and
 * destroys it.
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

import com.dortetix.bricks.R;
import com.dortetix.ui.RainbowDrawable;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GdtExpressPlayer implements NativeExpressAD.NativeExpressADListener {
    private Activity _activity;
    private RelativeLayout _parent;
    private View _container;
    /**
     * Queue of loaded ad views that have not been shown yet; show takes from its head and
     * onADLoaded adds to its tail. It stays null until the first non-empty load arrives.
     */
    private List<NativeExpressADView> _gdtAds;
    /**
     * View currently shown or being rendered; show destroys the previous one before replacing it,
     * and hide destroys it and resets it to null.
     */
    private NativeExpressADView _adView;
    /**
     * Frame view drawn around the ad, added by addRainbowView and removed by hide.
     */
    private View _rainbow;
    private int _order = 0;  //0: load EXPRESS_ID1 next, 1: load EXPRESS_ID2 next

    /**
     * Distance of the ad's top edge above the parent's bottom, in units where 750 span the
     * parent's width; show and changePos set it, and positioning reads it.
     */
    private float offsetY = 0;
    private float _adWidth = 0;
    private float _adHeight = 0;
    private long startTime = 0;

    public GdtExpressPlayer(Activity act, ViewGroup parent){
        _activity = act;
        _parent = (RelativeLayout)parent;
        // Preloads one ad from each id so the queue can fill before the first show.
        loadExpressAd(GdtAdPlayer.EXPRESS_ID1, 1);
        loadExpressAd(GdtAdPlayer.EXPRESS_ID2, 1);
    }

    /**
     * Returns true while at least one ad is queued. Otherwise it requests one ad per id, so every
     * false result adds two more requests.
     */
    public boolean checkLoaded(){
        if (_gdtAds != null && _gdtAds.size() >= 1){
            return true;
        }
        loadExpressAd(GdtAdPlayer.EXPRESS_ID1, 1);
        loadExpressAd(GdtAdPlayer.EXPRESS_ID2, 1);
        return false;
    }

    public void show(float off)
    {
        Log.e("bricks_app", "GdtExpressPlayer:show");
        offsetY = off;
        // Tops up the queue with one request whenever there is no current view or fewer than three
        // ads are queued, alternating between the two ids; e.g. with _order 0 this loads
        // EXPRESS_ID1 and sets _order to 1.
        if (_adView == null || _gdtAds == null || _gdtAds.size() < 3){
            Log.e("bricks_app", "GdtExpressPlayer:show2:" + (_gdtAds == null ? 0 : _gdtAds.size()));
            if (_order == 0){
                loadExpressAd(GdtAdPlayer.EXPRESS_ID1, 1);
                _order = 1;
            }else{
                loadExpressAd(GdtAdPlayer.EXPRESS_ID2, 1);
                _order = 0;
            }
        }
        // Before any ad has loaded there is nothing to show; the request above may fill the queue
        // for a later call.
        if (_gdtAds == null){
            return;
        }

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_parent != null){
                    _parent.setVisibility(View.VISIBLE);
                }
                // With an empty queue the parent is still made visible but no new ad is rendered.
                // Taking the head removes it from the queue, and render() leads to
                // onRenderSuccess, which attaches and positions the view.
                if (_gdtAds.size() > 0){
                    //select ad
                    if (_adView != null) {
                        _adView.destroy();
                    }
                    _adView = _gdtAds.remove(0);
                    _adView.render();
                    Log.e("bricks_app", "GdtExpressPlayer:show3:" + _gdtAds.size());
                }
            }
        });
    }

    public void changePos(float off)
    {
        Log.e("bricks_app", "GdtExpressPlayer:changePos" + off);
        offsetY = off;
        if (_adView == null) {
            return;
        }
        float density = _activity.getResources().getDisplayMetrics().density;
        // Uses the same centring as onRenderSuccess: convert the parent width to dp, centre the
        // 280 dp ad, then convert back to pixels. Only the ad view is moved.
        _adView.setX((_parent.getWidth() / density - _adWidth) / 2 * density);
        _adView.setY(_parent.getHeight() - offsetY * _parent.getWidth() / 750.0f);
    }

    public void hide()
    {
        Log.e("bricks_app", "GdtExpressPlayer:hide");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens when no ad is showing.
                if (_parent != null && _adView != null){
                    //remove all bundle ads
                    _parent.removeView(_rainbow);
                    _parent.removeView(_adView);
                    _adView.destroy();
                    _adView = null;
                    _rainbow = null;
                    _parent.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadExpressAd(String id, int count){
        Log.e("bricks_app", "gdt loadExpressAd:" + id);
        // 280x214 must match _adWidth/_adHeight in onRenderSuccess, which positions the view with
        // these sizes.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(_activity, new ADSize(280, 214), GdtAdPlayer.APP_ID, id, this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build()); // 本次拉回的视频广告，在用户看来是否为自动播放的
        // Each call builds a new loader with this object as its listener, so every result arrives
        // through onADLoaded or onNoAD.
        nativeExpressAD.loadAD(1); // 拉取广告数量
    }


    /**
     * Inflates a frame 40 px larger than the ad in each dimension, centres it on the parent
     * horizontally and on the ad vertically, then shifts it up and left by 10 dp. E.g. with
     * density 3 and a 1080 px wide parent the frame is 880x682 px, x = (1080-880)/2 - 30 = 70, and
     * its top sits 50 px above the ad (321 - 341 - 30).
     */
    private void addRainbowView(View container, float width, float height, float density, float screenWidth){
        _rainbow = LayoutInflater.from(_activity.getBaseContext()).inflate(R.layout.rainbow_frame, _parent, false);
        if (_rainbow == null) {
            return;
        }
        ViewGroup.LayoutParams params = _rainbow.getLayoutParams();
        float offLen = 10.f * density;  //端点原因补偿
        params.height = (int)(height * density) + 40;
        params.width = (int)(width * density) + 40;
        _rainbow.setLayoutParams(params);
        _rainbow.setX((_parent.getWidth() - params.width) / 2 - offLen);
        _rainbow.setY(container.getY() + (height * density) / 2 - params.height / 2 - offLen);
        _parent.addView(_rainbow);
        Log.e("bricks_app", "_rainbow:" + _rainbow.getX() + ":" + _rainbow.getY() + ":" + _rainbow.getWidth() + ":" + _rainbow.getHeight());

        RainbowDrawable.Builder builder = new RainbowDrawable.Builder();
        builder.setBackgroundColor(Color.parseColor("#01000000"));
        builder.setDuration(2000);
        builder.setRadius(2);
        builder.setStrokeWidth(15);
        builder.setGradientColorAndPosition( new int[]{Color.RED,Color.GREEN,Color.BLUE,Color.GREEN,Color.RED},
                new float[]{0.f,0.2f,0.4f,0.6f,0.8f,1.f} );
        _rainbow.setBackground(builder.build());
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(
                "AD_DEMO", String.format("onADError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // 保存广告
        Log.i("bricks_app", "onADLoaded: " + list.size());
        // An empty result changes nothing and sends no event.
        if (list == null || list.size() == 0) {
            return;
        }
        // The first non-empty list becomes the queue itself; later lists are appended to it.
        if (_gdtAds == null || _gdtAds.size() == 0){
            _gdtAds = list;
        } else {
            _gdtAds.addAll(list);
        }
        Log.e("bricks_app", "onNativeExpressAdLoad:" + list.size() + _gdtAds.size());

        // Tells the script side that ads are queued; evalString is run on the GL thread, so the
        // call is posted there.
        AppActivity._activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit('EXPRESS_ADS_LOADED')");
            }
        });
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i("fishing_app", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i("bricks_app", "onRenderSuccess");
        // Replaces _adView with the rendered view; show has normally already set it to this same
        // object.
        _adView = nativeExpressADView;
        AppActivity._activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // Clearing the parent also drops any rainbow frame left from an earlier ad before
                // the new view goes in.
                _parent.removeAllViews();
                _parent.addView(_adView, 0);
                Log.e("bricks_app", "render suc:" + _adView.getWidth() + ":" + _adView.getHeight() + "," + _parent.getWidth() + ":" + _parent.getHeight());
                _adWidth = 280;
                _adHeight = 214;

                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // Positions are worked out in dp and converted to pixels. With a 1080x1920 px
                // parent, density 3 and offsetY 500: w = 360, x = (360-280)/2 = 40 dp so
                // setX(120), rate = 1.44, and y = 1920 - 720 = 1200 px.
                float w = _parent.getWidth() / density;
                float h = _parent.getHeight() / density;
                Log.e("bricks_app", "screen:" + w + ":" + h);
                float x = (w - _adWidth) / 2;  //居中显示
                float rate = _parent.getWidth() / 750.0f;
                float y = _parent.getHeight() - offsetY * rate;
                Log.e("bricks_app", "screen:" + x + ":" + y + ":" + rate);

                _adView.setX(x * density);
                _adView.setY(y);

                // The frame is added only when Pad_Solution is false.
                if (!AppActivity.Pad_Solution){
                    addRainbowView(_adView, _adWidth, _adHeight, density, w);
                }
            }

        });

        // Emitted as soon as the UI work is posted, so it may reach the script before the view is
        // placed.
        AppActivity._activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit('EXPRESS_ADS_RENDER')");
            }
        });
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i("bricks_app", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i("bricks_app", "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i("bricks_app", "onADClosed");
        // Closing the ad with its own control hides and destroys it, just as an outside call to
        // hide does.
        hide();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i("bricks_app", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i("bricks_app", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i("bricks_app", "onADCloseOverlay");
    }
}
