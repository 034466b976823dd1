package com.ml.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Keeps the input fields in the screen's normal font. Password-type fields otherwise fall back
 * to a monospace face, so their hint and text would look different from the other fields.
 */
public class FontsUtil {

	public static void setFonts(Context context, TextView view) {
		Typeface current = view.getTypeface();
		int style = current != null ? current.getStyle() : Typeface.NORMAL;
		view.setTypeface(Typeface.create(Typeface.DEFAULT, style));
	}
}
