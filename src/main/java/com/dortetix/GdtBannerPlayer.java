/*
 * Shows a banner ad from the com.qq.e SDK in a container placed over the activity content, and
 * reports outcomes to AdsPlayer. showBanner creates the banner view on first use, closeBanner only
 * hides the container, and removeBanner destroys the view so the next showBanner builds a new one.
 * View changes run on the UI thread, and the SDK callbacks below pass no-ad, close and click
 * events to the player.
 */
package com.dortetix;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dortetix.bricks.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class GdtBannerPlayer implements UnifiedBannerADListener {
    private UnifiedBannerView _bannerView;
    private RelativeLayout _bannerContainer;
    private Button _creativeButton;
    private AdsPlayer _player;
    private Activity _activity;
    /**
     * The container spans the full width and wraps its height. The inflated layout must contain
     * the banner_container frame that addBannerAd and removeBanner look up.
     */
    public void init(Activity activity, AdsPlayer player) {
        _activity = activity;
        _player = player;
        RelativeLayout.LayoutParams containerLp =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        _bannerContainer = new RelativeLayout(_activity.getApplicationContext());
        
		LayoutInflater.from(_activity.getBaseContext()).inflate(R.layout.activity_banner, _bannerContainer, true);
		activity.addContentView(_bannerContainer, containerLp);
    }

    public void showBanner() {
		Log.v("bricks_app", "showGdtBanner java:");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (_bannerView == null)
                	addBannerAd(GdtAdPlayer.BANNER_ID);
                _bannerContainer.setVisibility(View.VISIBLE);
            }
        });
    }

	public void closeBanner() {
		_activity.runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
			  	 _bannerContainer.setVisibility(View.GONE);
			  }
		  });
	}

    /**
     * bannerRemoved runs on the calling thread right after the Runnable is posted, so it can come
     * before the removal on the UI thread has happened.
     */
    public void removeBanner() {
		Log.v("bricks_app", "removeBanner java:");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_bannerView != null) {
                    _bannerView.removeAllViews();
                    ((FrameLayout) _bannerContainer.findViewById(R.id.banner_container)).removeView(_bannerView);
                    _bannerView.destroy();
                    _bannerView = null;
                }
            }
        });
        _player.bannerRemoved();
    }

    /**
     * Any previous view is destroyed before the new one is built with the app id, the position id
     * and this object as listener; loadAD then starts the request.
     */
    private UnifiedBannerView addBannerAd(String posId) {
            Log.v("bricks_app", "addBannerAd java:");
            if (_bannerView != null) {
                _bannerContainer.removeView(_bannerView);
                _bannerView.destroy();
            }

        _bannerView = new UnifiedBannerView(_activity, GdtAdPlayer.APP_ID, posId, this);
        try {
            // A NumberFormatException from setting the refresh interval is swallowed, so the
            // banner is still added and loaded.
            _bannerView.setRefresh(30);
        } catch (NumberFormatException e) {
        }
		Log.v("bricks_app", "gdt Banner created java:");
        FrameLayout bannerContainer = _bannerContainer.findViewById(R.id.banner_container);
        bannerContainer.addView(_bannerView, getUnifiedBannerLayoutParams());
        _bannerView.loadAD();
		Log.v("bricks_app", "gdt Banner added java:");
        return _bannerView;
    }



/**
 * Width is the screen width and the height keeps a 6.4:1 ratio; for example, 1080 px wide gives
 * round(168.75) = 169 px.
 */
private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
    Point screenSize = new Point();
    _activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
}

/**
 * A failed load is reported to the player as a removed banner.
 */
@Override
public void onNoAD(AdError error) {
    Log.v("bricks_app", String.format(Locale.getDefault(), "onNoAD for gdt banner, error code: %d, error msg: %s",
            error.getErrorCode(), error.getErrorMsg()));
    _player.bannerRemoved();
}


@Override
public void onADReceive() {
    Log.i("bricks_app", "onADReceive");
}

@Override
public void onADExposure() {
    Log.i("bricks_app", "onADExposure");
}

	/**
	 * A close also tells the player the banner is gone.
	 */
	@Override
public void onADClosed() {
    _player.bannerRemoved();
	Log.i("bricks_app", "onADClosed");
}


/**
 * The click URL comes from the SDK's extra map when there is one; otherwise an empty string is
 * logged.
 */
@Override
public void onADClicked() {

        Log.i("bricks_app",
                "onADClicked : " + (_bannerView.getExt() != null ? _bannerView.getExt().get("clickUrl") : ""));
	_player.bannerClicked();
}


@Override
public void onADLeftApplication() {
    Log.i("bricks_app", "onADLeftApplication");
}


@Override
public void onADOpenOverlay() {
    Log.i("bricks_app", "onADOpenOverlay");
}


@Override
public void onADCloseOverlay() {
    Log.i("bricks_app", "onADCloseOverlay");
}
    private void loadVideoAd(String posId, int count) {}



}
