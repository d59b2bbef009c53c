/*
 * Loads mtg rewarded videos and keeps each handler by unit id until the script shows or drops it.
 * init must run first, since it supplies the activity the handlers are built with and the
 * AdsPlayer every callback reports to. This object is the one listener for all handlers.
 * Completion, close, skip and error therefore go to the same AdsPlayer whichever handler fired.
 */
package com.dortetix;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.HashMap;

/**
 * The mtg network player: rewarded videos kept by their unit id, as GdtAdPlayer keeps its own.
 */
public class MtgAdPlayer implements RewardVideoListener {
	/**
	 * Holds the last unit id loadVideo used; when codes has fewer entries than count, the
	 * remaining handlers reuse it.
	 */
	public static String VIDEO_ID = "YOUR_MTG_VIDEO_ID";

	private Activity _activity;
	private AdsPlayer _player;

	public HashMap<String, MTGRewardVideoHandler> videoMap = new HashMap<>();

	public void init(Activity activity, AdsPlayer player, ViewGroup layer) {
		_activity = activity;
		_player = player;
	}

	public void loadVideo(int type, int count, String codes) {
		String[] adids = codes.split(",");
		// Example: codes "a,b" with count 3 loads ids a, b and b; the third handler is stored
		// under "b" and replaces the second.
		for (int i = 0; i < count; i++) {
			if (adids.length > i && adids[i] != null) {
				VIDEO_ID = adids[i];
			}
			MTGRewardVideoHandler handler = new MTGRewardVideoHandler(_activity, VIDEO_ID);
			handler.setRewardVideoListener(this);
			handler.load();
			// put replaces any handler already stored under the same id, so the map keeps the
			// latest one.
			videoMap.put(VIDEO_ID, handler);
		}
	}

	public void showAVideo(String vid) {
		Log.v("parking_app", "showMtgVideo java:" + vid);
		// Removing before showing means a handler is shown at most once; a later call with the
		// same id finds nothing and does nothing.
		MTGRewardVideoHandler handler = videoMap.remove(vid);
		if (handler != null)
			handler.show();
	}

	public void ignoreVideo(String vid) {
		videoMap.remove(vid);
	}

	@Override
	public void onVideoLoadSuccess(String unitId) {
		Log.i("parking_app", "mtg video loaded:" + unitId);
	}

	@Override
	public void onVideoLoadFail(String errorMsg) {
		Log.e("parking_app", "mtg video load fail:" + errorMsg);
		_player.videoError();
	}

	@Override
	public void onAdShow() {
		Log.i("parking_app", "mtg video shown");
	}

	@Override
	public void onVideoComplete(String unitId) {
		_player.videoComplete();
	}

	@Override
	public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
		// A close before the video was fully seen reports videoSkiped first; videoClosed follows
		// in both cases.
		if (!isCompleteView) {
			_player.videoSkiped();
		}
		_player.videoClosed();
	}

	@Override
	public void onShowFail(String errorMsg) {
		Log.e("parking_app", "mtg video show fail:" + errorMsg);
		_player.videoError();
	}
}
