package com.ml.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap: EasyBlur.with(ctx).bitmap(b).radius(r).scale(s).policy(p).blur(). The source is
 * first shrunk by the scale factor, which makes the blur cheaper and wider, then box-blurred with
 * the given radius. The source bitmap is left untouched.
 */
public class EasyBlur {

	public enum BlurPolicy {
		/** Blur in Java on the bitmap's pixels. */
		FAST_BLUR
	}

	private Bitmap bitmap;
	private int radius = 5;
	private int scale = 1;
	private BlurPolicy policy = BlurPolicy.FAST_BLUR;

	private EasyBlur() {
	}

	public static EasyBlur with(Context context) {
		return new EasyBlur();
	}

	public EasyBlur bitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		return this;
	}

	public EasyBlur radius(int radius) {
		this.radius = radius;
		return this;
	}

	public EasyBlur scale(int scale) {
		this.scale = scale;
		return this;
	}

	public EasyBlur policy(BlurPolicy policy) {
		this.policy = policy;
		return this;
	}

	/**
	 * Returns a new, blurred bitmap at the scaled-down size.
	 */
	public Bitmap blur() {
		if (bitmap == null) {
			throw new IllegalStateException("no bitmap to blur");
		}
		int s = scale < 1 ? 1 : scale;
		int w = Math.max(1, bitmap.getWidth() / s);
		int h = Math.max(1, bitmap.getHeight() / s);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		Bitmap out = scaled.copy(Bitmap.Config.ARGB_8888, true);
		if (scaled != bitmap && scaled != out) {
			scaled.recycle();
		}
		if (radius < 1) {
			return out;
		}
		int[] pix = new int[w * h];
		out.getPixels(pix, 0, w, 0, 0, w, h);
		boxBlur(pix, w, h, radius);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/** One horizontal and one vertical running-sum pass, each channel averaged over 2r+1 pixels. */
	private static void boxBlur(int[] pix, int w, int h, int r) {
		int[] tmp = new int[pix.length];
		for (int y = 0; y < h; y++) {
			blurLine(pix, tmp, y * w, 1, w, r);
		}
		for (int x = 0; x < w; x++) {
			blurLine(tmp, pix, x, w, h, r);
		}
	}

	private static void blurLine(int[] src, int[] dst, int start, int step, int len, int r) {
		int div = 2 * r + 1;
		long a = 0, red = 0, g = 0, b = 0;
		for (int i = -r; i <= r; i++) {
			int c = src[start + clamp(i, len) * step];
			a += (c >>> 24) & 0xff;
			red += (c >> 16) & 0xff;
			g += (c >> 8) & 0xff;
			b += c & 0xff;
		}
		for (int i = 0; i < len; i++) {
			dst[start + i * step] = (int) ((a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div));
			int out = src[start + clamp(i - r, len) * step];
			int in = src[start + clamp(i + r + 1, len) * step];
			a += ((in >>> 24) & 0xff) - ((out >>> 24) & 0xff);
			red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
			g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
			b += (in & 0xff) - (out & 0xff);
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
