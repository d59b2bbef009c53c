/*
 * Shows three tappable coin views at random spots over an activity's content, labelled 1, 3 and
 * the rest of the coin count. The constructor adds a full-screen RelativeLayout to the activity.
 * show() inflates the coin layout into it on first use and places the coins again on every call,
 * and hide() hides them.
 */
package com.dortetix;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetix.bricks.R;

import java.util.ArrayList;

public class FakeCoinLayer 
{
    private Activity _activity;
    private View _coinLayer;
    private RelativeLayout _parent;
    public FakeCoinLayer(Activity activity) {
		_activity = activity;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		_parent = new RelativeLayout(_activity.getApplicationContext());
		_parent.setLayoutParams(lp);
		_activity.addContentView(_parent, lp);
    }
	  
	/**
	 * Touching a coin fades it to transparent over 200 ms; returning false leaves the touch
	 * unconsumed.
	 */
	private void addClick() {
		for (int i = 1; i <= 3; i++) {
			int id = R.id.coin_1;
			if (i == 2)
				id = R.id.coin_2;
			if (i == 3)
				id = R.id.coin_3;

			_coinLayer.findViewById(id).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

				v.animate().alpha(0).setDuration(200).start();
				return false;
				}
		  });
	    }
    }
    /**
     * For coins = 10 the labels read 1, 3 and 6. Each coin's x lies between 150 and width minus
     * 150. Coin 1 may sit anywhere between 50 and height minus 50, while the others stay in the
     * lower half, above a 200 px bottom margin.
     */
    public void show(int coins) {
		Log.v("fishing_app","coin layer show");
        if (_coinLayer == null) {
            _coinLayer = LayoutInflater.from(_activity.getBaseContext()).inflate(R.layout.fake_coin_layer, _parent, false);
            _parent.addView(_coinLayer);
			addClick();
        }

		ArrayList<Point> points =new ArrayList<Point>();
        place:
        for (int i = 1; i <= 3; i++) {
            float r1 =  (float) Math.random()  ;
			float r2 =   (float)Math.random() ;
			int id = R.id.coin_1;
			if(i==2)
				id = R.id.coin_2;
			if(i==3)
				id = R.id.coin_3;
			 // Resetting alpha undoes the fade left by an earlier tap.
			 _coinLayer.findViewById(id).setAlpha(1);
			_coinLayer.findViewById(id).setVisibility(View.VISIBLE);
			float tx = (_parent.getWidth()-300) * r1 + 150 ;
			float ty = _parent.getHeight()/2+(_parent.getHeight()/2-200) * r2;
			if(i<=1)
				ty = (_parent.getHeight()-100) * r2 + 50 ;
		// 与已放置的金币距离过近时回退计数
		if(points.size()>0)
		{
			int aLength =  points.size();
			for (int h = 0; h < aLength; h++) {
				float px = points.get(h).x;
				float py = points.get(h).y;
				float dx = px - tx;
				float dy = py - ty;
				// 3500 is the squared minimum distance, about 59 px; a coin placed closer than
				// that decrements i and the same coin is retried with new random values.
				if(dx*dx+ dy*dy < (100*35))
				{
					i-=1;
					continue place;
				}
			}
		}
		points.add(new Point((int)tx,(int)ty)) ;
            _coinLayer.findViewById(id).setX(tx);
            _coinLayer.findViewById(id).setY(ty);
			
			
			int labelId = R.id.labelCoin1;
			if(i==2)
				labelId = R.id.labelCoin2;
			if(i==3)
				labelId =R.id.labelCoin3;
			String txt = "1";
			if(i==2)
				txt = "3";
			if(i==3)
				txt = "" + (coins - 4);

			((TextView)_coinLayer.findViewById(labelId)).setText(txt);
            // setY above resets the translation, so each call starts the 300 ms, 50 px drop from
            // the newly placed position.
            _coinLayer.findViewById(id).animate().translationYBy(50).setDuration(300).start();
        }
    }


    /**
     * Does nothing before the first show().
     */
    public void hide() {
        if (_coinLayer == null)
            return;
        for (int i = 1; i <= 3; i++) {
			int id = R.id.coin_1;
			if(i==2)
				id = R.id.coin_2;
			if(i==3)
				id = R.id.coin_3;
            _coinLayer.findViewById(id).setVisibility(View.GONE);
        }
    }
}
