/*
 * Routes ad requests to three per-network ad players, selected by a channel string ("tt", "gdt" or
 * "mtg"), and reports ad events back to the script side. The constructor posts two tasks to the UI
 * thread: the first adds a full-screen overlay layout and the coin layer, and the second
 * initialises the networks, each of which receives that overlay. The static entry points all
 * dispatch through the single instance kept in _player, so an instance must be constructed before
 * any of them is called. The callback methods switch to the GL thread and evaluate a handler on
 * the script 'Ads' component. initIDs fills the per-network static ad unit IDs from a JSON string.
 */
package com.dortetix;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsPlayer {
    /**
     * Single instance that every static method dispatches through; it is assigned by the
     * constructor and again by registerTTAds.
     */
    private static AdsPlayer _player;
    private Cocos2dxActivity _activity;

    /**
     * Created in initTTAd and handed to registerTTAds, which keeps the same object in _ttadNative.
     */
    public static TTAdNative mTTAdNative;
    private TTAdNative _ttadNative;

    /**
     * Full-screen overlay added to the activity's content; each ad player receives it in init.
     */
    private RelativeLayout _expressLayer;
    private FakeCoinLayer _coinLayer;

    private TTAdPlayer _ttAdPlayer;
    private GdtAdPlayer _gdtAdPlayer;
    private MtgAdPlayer _mtgPlayer;

    public TTAdManager ttAdManager;
    /**
     * Holds the last amount passed to generateFakeCoins until the posted UI task reads it.
     */
    private static int _fakeCoinAmount;

    public AdsPlayer(Cocos2dxActivity activity) {
        _activity = activity;
        // Tasks posted with runOnUiThread run in posting order, so this one creates _expressLayer
        // before the init task below passes it to the ad players.
        _activity.runOnUiThread(()->{
            // init express layer
            RelativeLayout.LayoutParams expressParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            _expressLayer = new RelativeLayout(_activity.getApplicationContext());
            // 添加到contentview当中
            _expressLayer.setLayoutParams(expressParams);
            // addContentView places the overlay on top of the existing content view without
            // replacing it.
            _activity.addContentView(_expressLayer, expressParams);

            // The coin layer is also created lazily by generateFakeCoins and hideFakeCoins, so
            // whichever runs first creates it.
            if (_coinLayer == null) {
                _coinLayer = new FakeCoinLayer(_activity);
            }
        });

        // Assigned synchronously, before the second task runs, because that task reaches the
        // instance through _player.
        _player = this;

        // Initialises in the order TT, GDT, MTG; the TT step also sets mTTAdNative.
        _activity.runOnUiThread(()->{
            // init ad
            _player.initTTAd();
            _player.initGdtAd();
            _player.initMtgAd();
        });
    }

    // 获取ID数据
    public static void initIDs(String ids) {
        Log.v("parking_app", "initIDs:");
        try {
            // Expects an object with keys "<channel>_gdt" and "<channel>_tt", where the prefix
            // comes from OsUtils.getChannelParams(), each holding "screen", "video", "flow1" and
            // "flow2" strings.
            JSONObject data = new JSONObject(ids);
            JSONObject gdt = data.getJSONObject(OsUtils.getChannelParams() + "_gdt");
            JSONObject tt = data.getJSONObject(OsUtils.getChannelParams() + "_tt");
            if (gdt == null) {
                return;
            }

            // A missing key throws JSONException, which the catch below logs; fields assigned
            // before it keep their new values. For example, if the gdt "flow2" is missing, the
            // first three GDT IDs are updated and every TT ID stays as it was.
            GdtAdPlayer.INTERSTI_ID = gdt.getString("screen");
            GdtAdPlayer.VIDEO_ID = gdt.getString("video");
            // Only the first entry of a comma list is kept: "a1,a2" gives "a1", and a value with
            // no comma is used whole.
            GdtAdPlayer.EXPRESS_ID1 = gdt.getString("flow1").split(",")[0];
            GdtAdPlayer.EXPRESS_ID2 = gdt.getString("flow2").split(",")[0];

            TTAdPlayer.INTERACTION_ID = tt.getString("screen");
            TTAdPlayer.REWARD_VIDEO_ID = tt.getString("video");
            TTAdPlayer.EXPRESS_ID_V = tt.getString("flow1").split(",")[0];
            TTAdPlayer.EXPRESS_ID_N = tt.getString("flow2").split(",")[0];

            Log.v("parking_app ", GdtAdPlayer.INTERSTI_ID + "."
                    + GdtAdPlayer.VIDEO_ID + "."
                    + GdtAdPlayer.EXPRESS_ID1 + "."
                    + GdtAdPlayer.EXPRESS_ID2 + "."

                    + TTAdPlayer.INTERACTION_ID + "."
                    + TTAdPlayer.REWARD_VIDEO_ID + "."
                    + TTAdPlayer.EXPRESS_ID_V + "."
                    + TTAdPlayer.EXPRESS_ID_N
                    );
        } catch (JSONException ex) {
            Log.e("parking_app", ex.getMessage());
        }
    }

    /**
     * Reads a raw resource as text through read, using UTF-8.
     */
    public static String getJson(Context context, int resourceId) {

        return AdsPlayer.read(context.getResources().openRawResource(resourceId));

    }
    //获取文件的正文内容,以字符输出
    public static String read(InputStream source)  {
        return read(source,"utf-8");
    }
    /**
     * Returns "" for a null stream or on a decode or I/O error. Every line, including the last,
     * gets a trailing "\n", so input "a\r\nb" yields "a\nb\n".
     */
    public static String read(InputStream source,String encoding){
        if (source == null) return "";
        String line;
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // An unknown encoding name throws UnsupportedEncodingException at this point.
            reader = new BufferedReader(new InputStreamReader(source, encoding));
            while ((line = reader.readLine()) != null) {
                sb.append(line+"\n");
            }
            source.close();
        }catch(UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return sb.toString();
    }

    private void initTTAd() {
        Log.v("fishing_app", "initTTAd java:");

        // The SDK must be initialised before getAdManager is used on the next lines.
        TTAdSdk.init(_activity,
                new TTAdConfig.Builder()
                        .appId("YOUR_TT_APP_ID")
                        .useTextureView(false) //不使用TextureView控件播放视频
                        .appName("最强方块大师")
                        .titleBarTheme(1) //落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //打开调试日志
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)
                        .build());

        ttAdManager = TTAdSdk.getAdManager();
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(_activity);
        // registerTTAds also reassigns _player and _activity, here with the same values.
        registerTTAds(_activity, mTTAdNative);
    }

    private void initGdtAd() {
        Log.v("fishing_app", "initGdtAd java:");
        registerGdtAds(_activity);
    }

    private void initMtgAd() {
        // The player receives this instance so that it can invoke the callback methods below.
        _mtgPlayer = new MtgAdPlayer();
        _mtgPlayer.init(_activity, this, _expressLayer);
    }

    /**
     * Replaces _ttAdPlayer with a fresh player on every call.
     */
    public void registerTTAds(Cocos2dxActivity activity, TTAdNative ttadNative) {
        _player = this;
        _activity = activity;
        _ttadNative = ttadNative;

        _ttAdPlayer = new TTAdPlayer();
        _ttAdPlayer.init(activity, ttadNative, this, _expressLayer);
    }

    public void registerGdtAds(Cocos2dxActivity activity) {
        Log.v("fishing_app", "registerGdtAds java:");
        _gdtAdPlayer = new GdtAdPlayer();
        _gdtAdPlayer.init(activity, this, _expressLayer);
    }

    ///////////////////////////// Ads ///////////////////////////

    public static void loadVideo(int width, int height, String channel, String adId) {
        Log.v("parking_app", "loadVideo java:" + channel);
        // A channel that matches no case does nothing; a null channel makes the switch throw
        // NullPointerException.
        switch(channel) {
            case "tt":
                _player._ttAdPlayer.loadVideo(width, height, adId);
                break;
            case "gdt":
                _player._gdtAdPlayer.loadVideo(width, height, adId);
                break;
            case "mtg":
                _player._mtgPlayer.loadVideo(width, height, adId);
                break;
        }
    }

    public static void ignoreVideo(String channel, String adId) {
        Log.v("parking_app", "showAVideo java:" + channel);

        switch(channel) {
            case "tt":
                _player._ttAdPlayer.ignoreVideo(adId);
                break;
            case "gdt":
                _player._gdtAdPlayer.ignoreVideo(adId);
                break;
            case "mtg":
                _player._mtgPlayer.ignoreVideo(adId);
                break;
        }
    }

    public static void showAVideo(String channel, String adId) {
        Log.v("fishing_app", "showAVideo java:" + channel);

        switch(channel) {
            case "tt":
                _player._ttAdPlayer.showAVideo(adId);
                break;
            case "gdt":
                _player._gdtAdPlayer.showAVideo(adId);
                break;
            case "mtg":
                _player._mtgPlayer.showAVideo(adId);
                break;
        }
    }

    public static void showABanner(String channel) {
        Log.v("fishing_app", "showABanner java:" + channel);
        // Keeps at most one banner showing by closing the other network's banner; "mtg" has no
        // banner case.
        switch(channel) {
            case "tt":
                _player._ttAdPlayer.showBanner();
                _player._gdtAdPlayer.closeBanner();
                break;
            case "gdt":
                _player._ttAdPlayer.closeBanner();
                _player._gdtAdPlayer.showBanner();
                break;
        }
    }

    public static void hideBanner(String channel) {
        Log.v("fishing_app", "hideBanner java:" + channel);
        // The channel argument is ignored, and both networks' banners are closed.
        _player._ttAdPlayer.closeBanner();
        _player._gdtAdPlayer.closeBanner();
    }

    public static void loadIntersti(String channel) {
        Log.v("fishing_app", "loadIntersti java:");
        // Always loads through GDT, whatever the channel.
        _player._gdtAdPlayer.loadIntersti();
    }

    public static void hideIntersti(String channel) {
        Log.v("fishing_app", "hideIntersti java:" + channel);
        switch(channel) {
            case "tt":
                break;
            case "gdt":
                break;
        }
    }

    public static void showExpress(String channel, float scaling) {
        Log.v("fishing_app", "showExpress java:" + channel);
        switch(channel) {
            case "tt":
                _player._ttAdPlayer.showExpress(scaling);
                break;
            case "gdt":
                _player._gdtAdPlayer.showExpress(scaling);
                break;
        }
    }

    public static void hideExpress(String channel) {
        Log.v("fishing_app", "hideExpress java:" + channel);

        // Both networks' express ads are hidden regardless of the channel.
        _player._ttAdPlayer.hideExpress();
        _player._gdtAdPlayer.hideExpress();
    }

    public static String checkLoadedExpress(String channel) {
        Log.v("fishing_app", "checkLoadedExpress java:" + channel);
        boolean loaded = false;
        // Returns the string "true" or "false" instead of a boolean. With "tt", TT is checked
        // first and then GDT, so TT not loaded but GDT loaded gives "true"; with "gdt" only GDT is
        // checked; any other channel gives "false".
        switch(channel) {
            case "tt":
                loaded = _player._ttAdPlayer.checkLoadedExpress();
                if (loaded) return "true";
                // 未加载时继续检查 gdt
            case "gdt":
                loaded = _player._gdtAdPlayer.checkLoadedExpress();
                if (loaded) return "true";
                break;
        }
        return "false";
    }

    public static void changeExpressPos(String channel, float y) {
        Log.v("fishing_app", "changeExpressPos java:" + channel);
        switch(channel) {
            case "tt":
                _player._ttAdPlayer.changeExpressPos(y);
                break;
            case "gdt":
                _player._gdtAdPlayer.changeExpressPos(y);
                break;
        }
    }

    public static void showInteraction(String channel) {
        Log.v("fishing_app", "showInteraction java:" + channel);
        switch(channel) {
            case "tt":
                // TT uses its interaction ad, while GDT maps to its interstitial.
                _player._ttAdPlayer.showInteraction();
                break;
            case "gdt":
                _player._gdtAdPlayer.showIntersti();
                break;
        }
    }

    /////////////////////// Callback //////////////////
    ///////////////////// Java -> JS //////////////////

    public void bannerRemoved() {
        Log.v("fishing_app", "bannerRemoved java");
        // Each callback switches to the GL thread before evaluating script through
        // Cocos2dxJavascriptJavaBridge.
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onBannerHide()");
            }
        });
    }

    public void videoClosed() {
        Log.v("fishing_app", "videoClosed java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onVideoClosed()");
            }
        });
    }

    public void videoComplete() {
        Log.v("fishing_app", "videoComplete java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onVideoComplete()");
            }
        });
    }

    public void videoSkiped() {
        Log.v("fishing_app", "videoSkiped java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onVideoSkiped()");
            }
        });
    }

    public void videoError() {
        Log.v("fishing_app", "videoError java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onVideoError()");
            }
        });
    }

    public void bannerClicked() {
        Log.v("fishing_app", "bannerClicked java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onBannerClick()");
            }
        });
    }

    public void showSplash() {
        Log.v("fishing_app", "showSplash java:");
        // Goes through _player rather than this, although the two refer to the same instance after
        // construction.
        _player._ttAdPlayer.showSplash();
    }
    ///////////////////////////// Fake Coins /////////////////////
    public static void generateFakeCoins(int amount) {
        Log.v("fishing_app", "generateFakeCoins");
        // Stored in a static field so that the posted UI task can read it.
        _fakeCoinAmount = amount;

        // View work is posted to the UI thread; the layer is created here if the constructor's
        // task has not created it yet.
        _player._activity.runOnUiThread(()->{
            if (_player._coinLayer == null) {
                _player._coinLayer = new FakeCoinLayer(_player._activity);
            }

            _player._coinLayer.show(_fakeCoinAmount);
        });
    }

    public static void hideFakeCoins() {
        Log.v("fishing_app", "hideFakeCoins");

        // Also creates the layer if none exists, so a hide that comes before any show still has a
        // layer to act on.
        _player._activity.runOnUiThread(()->{
            if (_player._coinLayer == null) {
                _player._coinLayer = new FakeCoinLayer(_player._activity);
            }

            _player._coinLayer.hide();
        });
    }
}
