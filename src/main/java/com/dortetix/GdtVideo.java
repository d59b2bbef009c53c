/*
 * Wraps one gdt rewarded video: the constructor starts loading at once for the given placement id.
 * The SDK's callbacks come back to this object. Load and show are only logged. Completion, close
 * and error are passed to the `_player` of the owning GdtAdPlayer.
 */
package com.dortetix;

import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * One gdt rewarded video, loaded for its placement id at once. vid is that id, the one the script
 * hands to showAVideo and ignoreVideo.
 */
public class GdtVideo implements RewardVideoADListener {
    public String vid;
    private GdtAdPlayer _gdtPlayer;
    private RewardVideoAD _rewardVideoAD;

    public GdtVideo(GdtAdPlayer player, int type, String posId) {
        _gdtPlayer = player;
        vid = posId;
        // Loading starts as soon as the object is built, against the owner's activity and the
        // shared APP_ID.
        _rewardVideoAD = new RewardVideoAD(player._activity, GdtAdPlayer.APP_ID, posId, this);
        _rewardVideoAD.loadAD();
    }

    public void show() {
        _rewardVideoAD.showAD();
    }

    @Override
    public void onADLoad() {
        Log.i("parking_app", "gdt video loaded:" + vid);
    }

    @Override
    public void onADShow() {
        Log.i("parking_app", "gdt video shown:" + vid);
    }

    @Override
    public void onVideoComplete() {
        _gdtPlayer._player.videoComplete();
    }

    @Override
    public void onADClose() {
        _gdtPlayer._player.videoClosed();
    }

    @Override
    public void onError(AdError error) {
        Log.e("parking_app", "gdt video error:" + error.getErrorCode() + ", " + error.getErrorMsg());
        // Every error the SDK reports here is logged with its code and message, then reaches the
        // script as videoError.
        _gdtPlayer._player.videoError();
    }
}
