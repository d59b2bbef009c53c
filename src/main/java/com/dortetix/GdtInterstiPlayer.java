/*
 * Wraps a single unified interstitial ad for the current INTERSTI_ID and receives its callbacks.
 * init stores the activity and player and starts a load. load builds or reuses the ad through
 * getIAD and requests it on the UI thread, and show displays it on the UI thread. Each time an ad
 * opens a new load starts, and 500 ms later the window is switched back to fullscreen with the
 * navigation bar hidden. remove clears a banner container, if one is set, and reports to the
 * player.
 */
package com.dortetix;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Utils;

public class GdtInterstiPlayer implements UnifiedInterstitialADListener {

    private Button _creativeButton;
    private UnifiedInterstitialAD iad;
    private Activity _activity;
    private RelativeLayout _bannerContainer;
    private UnifiedBannerView _bannerView;
    private AdsPlayer _player;
    /**
     * Position id the current iad was built for; getIAD compares it with INTERSTI_ID to decide
     * whether to rebuild.
     */
    private String _iadPosId;
    public void init(Activity act, AdsPlayer player){
        _activity = act;
        _player = player;
        load();
    }

    public void load(){
        Log.v("fishing_app", "loadGdtIntersti java:");
        // getIAD runs on the calling thread; only loadAD is posted to the UI thread.
        getIAD();
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("fishing_app", "loadGdtIntersti java2:");
                if( GdtInterstiPlayer.this.iad != null ){
                    Log.v("fishing_app", "loadGdtIntersti java3:");
                    GdtInterstiPlayer.this.iad.loadAD();
                }

            }
        });
    }

    public void show(){
        Log.v("fishing_app", "showGdtIntersti java:");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("fishing_app", "showGdtIntersti java2:");
                GdtInterstiPlayer.this.showAD();
            }
        });


    }

    /**
     * An iad made for the current INTERSTI_ID is returned unchanged. Otherwise one is created for
     * APP_ID and INTERSTI_ID with this object as its listener.
     */
    private UnifiedInterstitialAD getIAD() {
        Log.v("fishing_app", "getIAD java:");
        if (this.iad != null && GdtAdPlayer.INTERSTI_ID.equals(_iadPosId)) {
            return this.iad;
        }
        // This branch is reached only when the id has changed: the old ad is closed and destroyed
        // before a new one replaces it.
        if (this.iad != null) {
            this.iad.close();
            //调用destroy()方法后，将不能再调用loadAD()、show()方法
            this.iad.destroy();
            this.iad = null;
        }
        if (this.iad == null) {
            _iadPosId = GdtAdPlayer.INTERSTI_ID;
            this.iad =
                    new UnifiedInterstitialAD(_activity, GdtAdPlayer.APP_ID, GdtAdPlayer.INTERSTI_ID, this);
        }
        Log.v("fishing_app", "gotIAD java:");
        return this.iad;
    }

    public void remove(){
        Log.v("fishing_app", "removeInters java:");

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_bannerContainer != null) {
                    _bannerContainer.removeAllViews();
                    _bannerContainer = null;
                }
            }
        });
        // bannerRemoved is called right away on the calling thread, without waiting for the posted
        // view cleanup.
        _player.bannerRemoved();
    }

    /**
     * 将插屏对象展示出来，此方法必须在UI线程调用
     */
    private void showAD() {
        if (this.iad != null) {
            //尽量在onAPDReceive回调之后进行展示
            this.iad.show(_activity);
        } else {
            Log.v("fishing_app", "请加载广告后再进行展示 ！");
        }
    }

    private void showAsPopup() {
        if (this.iad != null) {
            //尽量在onAPDReceive回调之后进行展示
            this.iad.showAsPopupWindow();
        } else {
            Log.v("fishing_app", "请加载广告后再进行展示 ！");
        }
    }

    private void close() {
        if (this.iad != null) {
            this.iad.close();
        } else {
            Log.v("fishing_app", "广告尚未加载 ！");
        }
    }

    /**
     * 插屏广告加载完毕，此回调后才可以调用show方法
     */
    @Override
    public void onADReceive() {
        // 如需获取ECPM，应该在ADReceive回调之后调用getECPM
        Log.v("fishing_app", "gdt insters广告加载成功 ！"
                + "eCPM = " + this.iad.getECPM()
                + " , eCPMLevel = " + this.iad.getECPMLevel());
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.v("fishing_app", String.format(Locale.getDefault(),
                "onNoAD for gdt intersti, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * 插屏广告视频素材下载完成，在这里回调的代表视频已经下载完成
     */
    @Override
    public void onVideoCached() {
    }

    /**
     * 插屏广告展示时调用
     */
    @Override
    public void onADOpened() {
        Log.i("fishing_app", "onInterstiADOpened");
        // Requests the next ad as soon as this one opens, so a later show has one ready.
        load();

        // The Handler binds to the looper of the thread running this callback. The timer fires
        // once after 500 ms, posts runnableUI to that handler and then cancels itself.
        final Handler handler = new Handler();
        final Timer timer = new Timer();
        final Runnable runnableUI=new Runnable(){
            public void run() {
                // Versions above Honeycomb and below KitKat get only hide-navigation and
                // fullscreen. KitKat and newer also get the layout, stable, immersive and
                // light-status-bar flags. Utils.hideVirtualButton runs in every case.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    Log.i("fishing_app", "onInterstiADOpened1");
                    GdtInterstiPlayer.this._activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //for new api versions.
                    Log.i("fishing_app", "onInterstiADOpened2");
                    View decorView = GdtInterstiPlayer.this._activity.getWindow().getDecorView();
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(uiOptions);
                }
                Utils.hideVirtualButton();
            }
        };
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //called after 500 ms
                handler.post(runnableUI);
                timer.cancel();
            }
        },500);
    }

    /**
     * 插屏广告曝光时调用
     */
    @Override
    public void onADExposure() {
        Log.i("fishing_app", "onInterstiADExposure");
    }

    /**
     * 插屏广告点击时调用
     */
    @Override
    public void onADClicked() {
        // 点击回调中可以获取如下扩展字段
        Map extraInfo = iad.getExt();
        // Logs the click url from the extra info map, or an empty string when the map is null.
        Log.i("fishing_app", "onInterstiADClicked : " + (extraInfo != null ? extraInfo.get("clickUrl") : ""));
    }

    /**
     * 插屏广告即将离开应用时调用
     */
    @Override
    public void onADLeftApplication() {
        Log.i("fishing_app", "onInterstiADLeftApplication");
    }

    /**
     * 插屏广告关闭时调用
     */
    @Override
    public void onADClosed() {
        Log.i("fishing_app", "onInterstiADClosed");
    }
}
