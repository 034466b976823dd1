package com.melredor.sdk.ball;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ball.utils.SystemUtils;
import com.solnomex.u8sdk.manlingsdk.util.ResourceHelper;

/**
 * The floating button over the game activity's content. x and y are its left and top offsets in
 * pixels. At rest it sits against the left edge, half transparent.
 */
public class FloatingView {

	private static FloatingView instance;
	private final Context context;
	private final FloatingMagnetView magnetView;
	private final ImageView floatImage;
	private final FrameLayout.LayoutParams layoutParams;

	private FloatingView(Context context) {
		this.context = context;
		magnetView = (FloatingMagnetView) LayoutInflater.from(context)
				.inflate(ResourceHelper.getIdentifier(context, "R.layout.ml_float_icon_view"), null);
		floatImage = (ImageView) magnetView.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_float_img"));
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		// The last position the user left it at (saved on release), else the middle of the screen.
		String savedY = MLSDK.getInstance().getCache("int_floatview_y");
		layoutParams.topMargin = savedY != null ? Integer.parseInt(savedY) : SystemUtils.getMaxHeight(context) / 2;
		layoutParams.leftMargin = 0;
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

	/** Adds the button to the activity's content, once. */
	public void show() {
		if (magnetView.getParent() == null && context instanceof Activity) {
			ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
			content.addView(magnetView, layoutParams);
		}
	}

	public void hide() {
		if (magnetView.getParent() != null) {
			((ViewGroup) magnetView.getParent()).removeView(magnetView);
		}
	}

	public ImageView getFloatImage() {
		return floatImage;
	}

	public int getX() {
		return layoutParams.leftMargin;
	}

	public void updateX(int x) {
		layoutParams.leftMargin = x;
		magnetView.setLayoutParams(layoutParams);
	}

	public void updateXY(int x, int y) {
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		magnetView.setLayoutParams(layoutParams);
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
