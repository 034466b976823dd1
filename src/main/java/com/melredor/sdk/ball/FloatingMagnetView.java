/*
 * A draggable floating button whose touches move its FloatingView host, opening a listener
 * callback on a quick tap. On each touch-down it sets the shared FloatingView image to full
 * opacity with a background chosen by the stored login mode, stops any pending or running snap,
 * records where the touch began, and sets the host's x to 80. While dragging, only the host's y
 * follows the finger, within a clamped band. On release the y is cached in the SDK, and tap
 * duration plus edgeSide choose between an immediate SnapAnimRunnable and a left or right snap
 * posted one second later.
 */
package com.melredor.sdk.ball;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ball.utils.SystemUtils;

public class FloatingMagnetView extends FrameLayout {
	public static final int MARGIN_EDGE = 13;
	private float downRawX;
	private float downRawY;
	private long downTime;
	private float downX;
	private float downY;
	private MLFloatClickListener clickListener;
	protected int mScreenWidth;
	private int maxHeight;

	private int viewWidth;
	private int viewHeight;
	private boolean magnetEnabled = true;
	
	private Handler handler = new Handler();
	/**
	 * Field initializers run after the super constructor returns, so getContext() already has the
	 * constructor's context here.
	 */
	private int statusBarHeight = SystemUtils.getStatusBarHeight(getContext());
	SharedPreferences prefs;

	public FloatingMagnetView(Context context) {
		this(context, null);
	}

	public FloatingMagnetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
		updateSize();
		if (context != null) {
			// prefs stays null for a null context; onTouchEvent checks for that before reading the
			// login mode.
			this.prefs = context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateSize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage().setAlpha(1f);
			// A stored loginMode of "korea_slg" selects the slg menu icon; a missing key reads as
			// "" and falls to the default icon.
			if (this.prefs != null && this.prefs.getString("loginMode", "").equals("korea_slg")) {
				if (FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage() != null) {
					FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage().setBackgroundResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon_menu_2_slg"));
					}
				} else if (FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage() != null) {
					FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage().setBackgroundResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon_menu_2"));
				}
			
			downTime = System.currentTimeMillis();
			downX = getX();
			downY = getY();
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			// Stops a snap animation left over from the last release, and a snap still waiting to
			// start, before this touch is tracked.
			handler.removeCallbacksAndMessages(null);
			if (animator!=null&&animator.isRunning()) {
				animator.cancel();
	
			}
			updateSize();
			Log.d("SDF0021", "mOriginalRawX:" + downRawX);
			// Raw x is the finger's absolute screen position, not the view's, so this tests where
			// the finger landed.
			if (downRawX <= 40) {
				edgeSide = 0;
			} else {
				edgeSide = 1;
			}
			FloatingView.get(MLSDK.getInstance().getContext()).updateX(80);
			
			break;
		case MotionEvent.ACTION_UP:
			long time = System.currentTimeMillis();
			// The host's x at release becomes the start value of whichever snap runs next.
			final int x = FloatingView.get(MLSDK.getInstance().getContext()).getX();
			// Stored as the decimal string of the truncated raw y, for example "512" for 512.7.
			MLSDK.getInstance().setCache("int_floatview_y", "" + (int)event.getRawY());
			float y = event.getRawY();
			Log.d("SDF0021", "ACTION_UP:" + String.valueOf(y));
			// Example: a 150 ms tap landing at raw x 300 gives edgeSide 1, so the listener fires
			// and a snap is posted at once. The same tap at raw x 20 gives edgeSide 0, so there is
			// no click and a left snap runs after 1000 ms.
			if ((time - downTime <= 200) && edgeSide == 1) {
				if (clickListener != null) {
					Log.e("test", "dealClickEvent");
					clickListener.onClick(this);
				} else {
					Log.e("test", "dealClickEvent is null");
				}
				this.handler.post(new SnapAnimRunnable(this, x));
			} else if (edgeSide == 0 ){
				this.handler.postDelayed(new LeftSnapRunnable(this, x), 1000);
			} else {
				this.handler.postDelayed(new RightSnapRunnable(this, x), 1000);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Centers the view on the finger, then clamps. With height 100 and raw y 50, y1 is 0
			// and becomes 80. With maxHeight 1920 and a status bar of 60, any y1 above 1800
			// becomes 1800.
			final float onViewY = event.getRawY() - getHeight()/2;
			int y1 = (int)onViewY;
			if (y1 < 80) {
				y1 = 80;
			}
			if (y1 > maxHeight - 2 * statusBarHeight) {
				y1 = maxHeight - 2 * statusBarHeight;
			}
			FloatingView.get(MLSDK.getInstance().getContext()).updateXY(80, y1);
			break;
		}
		// The gesture is consumed, so its move and up events come here too.
		return true;
	}

	public void setMagnetViewListener(MLFloatClickListener clickListener) {
		this.clickListener = clickListener;
	}

	// 0 when the touch started at the left edge (raw x <= 40), otherwise 1
	int edgeSide;
	/**
	 * Package-private so SnapAnimRunnable can store its animator and interpolator here;
	 * ACTION_DOWN cancels that animator.
	 */
	ValueAnimator animator;
	TimeInterpolator interpolator;

	protected void updateSize() {
		// Re-run on touch-down and on configuration change, so the drag limits follow the current
		// screen size after rotation.
		mScreenWidth = SystemUtils.getMaxWidth(getContext());
        maxHeight = SystemUtils.getMaxHeight(getContext());
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

}
