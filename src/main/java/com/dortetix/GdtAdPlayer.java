/*
 * Gathers the banner, interstitial, express and video ad players behind one object and forwards
 * calls to them. init() must run first, because it creates the sub-players and stores the activity
 * and the AdsPlayer callback they share. Videos are kept in videoMap by id until they are shown or
 * ignored.
 */
package com.dortetix;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;

public class GdtAdPlayer {
	/**
	 * The ad ids are public and mutable, and loadVideo overwrites VIDEO_ID.
	 */
	public static String APP_ID = "YOUR_GDT_APP_ID";
	public static String BANNER_ID = "YOUR_GDT_BANNER_ID";
	public static String EXPRESS_ID1 = "YOUR_GDT_EXPRESS_ID1";
	public static String EXPRESS_ID2 = "YOUR_GDT_EXPRESS_ID2";
	public static String VIDEO_ID = "YOUR_GDT_VIDEO_ID";
	public static String INTERSTI_ID = "YOUR_GDT_INTERSTI_ID";

    private static Dictionary<String, String> AD_IDS = new Hashtable<>();

    private GdtBannerPlayer _bannerPlayer;
    private GdtInterstiPlayer _interstiPlayer;
    private GdtExpressPlayer _expressPlayer;
    public AdsPlayer _player;
    public Activity _activity;

    public HashMap<String, GdtVideo> videoMap = new HashMap<>();
    public void init(Activity activity, AdsPlayer player,ViewGroup expressRoot) {
        _activity = activity;
        _player = player;

        _bannerPlayer = new GdtBannerPlayer();
        _bannerPlayer.init(activity, player);

        _interstiPlayer = new GdtInterstiPlayer();
		_interstiPlayer.init(activity, player);
		_expressPlayer = new GdtExpressPlayer(_activity,expressRoot);
    }

    /**
     * Creates count videos, taking the i-th comma-separated code when there is one. Past the end
     * of the list, the last VIDEO_ID is used again, so count 3 with codes "a,b" loads a, b and b.
     */
    public void loadVideo(int type, int count,String codes) {
		String[] adids = codes.split(",");
        for (int i = 0; i < count; i++) {
			if(adids.length>i && adids[i]!=null)
			{
				VIDEO_ID = adids[i];
			}
            GdtVideo v = new GdtVideo(this, type, VIDEO_ID);
            videoMap.put(v.vid, v);
        }
    }

    /**
     * The entry is removed after lookup, so each video id can be shown once; an unknown id only
     * logs.
     */
    public void showAVideo(String vid) {
		Log.v("parking_app", "showGdtVideo java:" + vid);
        GdtVideo v = videoMap.get(vid);
        if (v != null)
            v.show();
        videoMap.remove(vid);
    }

    public void ignoreVideo(String vid) {
        videoMap.remove(vid);
    }
	public void showBanner() {
		_bannerPlayer.showBanner();
	}

    public void closeBanner() {
        _bannerPlayer.closeBanner();
    }

    public void removeBanner() {
        _bannerPlayer.removeBanner();
    }

	public void showIntersti() {
		_interstiPlayer.show();
    }

    public void removeIntersti() {
		_interstiPlayer.remove();
	}

    public void loadIntersti() {
		_interstiPlayer.load();
	}
	
	public void showExpress(float y) {
		_expressPlayer.show(y);
    }

    public void hideExpress() {
		_expressPlayer.hide();
	}
	

    public void changeExpressPos(float y) {
		_expressPlayer.changePos(y);
	}

	public boolean checkLoadedExpress() {
		return _expressPlayer.checkLoaded();
	}

}
