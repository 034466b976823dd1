package com.melredor.sdk.ball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ball.utils.SystemUtils;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

/**
 * The floating button in a window of its own over the game activity, so that it receives every
 * event of a gesture in screen coordinates. x and y are its left and top offsets in pixels. At
 * rest it sits against the left edge, half transparent.
 */
public class FloatingView {

	private static FloatingView instance;
	private final Context context;
	private final FloatingMagnetView magnetView;
	private final ImageView floatImage;
	private final WindowManager windowManager;
	private final WindowManager.LayoutParams layoutParams;

	private FloatingView(Context context) {
		this.context = context;
		magnetView = (FloatingMagnetView) LayoutInflater.from(context)
				.inflate(ResourceHelper.getIdentifier(context, "R.layout.ml_float_icon_view"), null);
		floatImage = (ImageView) magnetView.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_float_img"));
		// The activity's window manager gives this application window the activity's token.
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// The last position the user left it at (saved on release), else the middle of the screen.
		String savedY = MLSDK.getInstance().getCache("int_floatview_y");
		layoutParams.y = savedY != null ? Integer.parseInt(savedY) : SystemUtils.getMaxHeight(context) / 2;
		layoutParams.x = 0;
		setResting();
	}

	/** The floating button of this activity; a new one when the activity changed. */
	public static FloatingView get(Context context) {
		if (instance == null || instance.context != context) {
			instance = new FloatingView(context);
		}
		return instance;
	}

	public void setClickListener(MLFloatClickListener listener) {
		magnetView.setMagnetViewListener(listener);
	}

	/** Opens the button's window over the activity, once. */
	public void show() {
		if (magnetView.getParent() == null && context instanceof Activity) {
			windowManager.addView(magnetView, layoutParams);
		}
	}

	public void hide() {
		if (magnetView.getParent() != null) {
			windowManager.removeView(magnetView);
		}
	}

	public ImageView getFloatImage() {
		return floatImage;
	}

	public int getX() {
		return layoutParams.x;
	}

	public void updateX(int x) {
		updateXY(x, layoutParams.y);
	}

	/** Moves the window while it is shown; a hidden button keeps the position for its next show. */
	public void updateXY(int x, int y) {
		layoutParams.x = x;
		layoutParams.y = y;
		if (magnetView.getParent() != null) {
			windowManager.updateViewLayout(magnetView, layoutParams);
		}
	}

	/** The resting look: the idle icon at half opacity (the pressed icon is set on touch). */
	void setResting() {
		boolean slg = context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE)
				.getString("loginMode", "").equals("korea_slg");
		floatImage.setBackgroundResource(ResourceHelper.getIdentifier(context,
				slg ? "R.drawable.icon_menu_1_slg" : "R.drawable.icon_menu_1"));
		floatImage.setAlpha(0.5f);
	}
}
