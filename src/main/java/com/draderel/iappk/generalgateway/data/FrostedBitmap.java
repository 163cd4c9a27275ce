package com.draderel.iappk.generalgateway.data;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Frosted glass: blurs a bitmap in Java, for devices without RenderScript's blur.
 */
public class FrostedBitmap {

	/**
	 * A blurred copy of sentBitmap: two box blurs of the given radius (pixels), one across and one
	 * down, each pixel the mean of the 2 * radius + 1 pixels around it. The source is left as it is.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blur(pix, tmp, w, h, 1, w, radius);
		blur(tmp, pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Box blur of lines of length len (step between pixels of a line), count lines (step between
	 * lines lineStep), in to out; the edge pixels repeat beyond the ends.
	 */
	private static void blur(int[] in, int[] out, int len, int count, int step, int lineStep, int r) {
		int div = 2 * r + 1;
		for (int l = 0; l < count; l++) {
			int base = l * lineStep;
			long a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int c = in[base + Math.min(Math.max(i, 0), len - 1) * step];
				a += c >>> 24;
				red += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (int) (a / div) << 24 | (int) (red / div) << 16 | (int) (g / div) << 8
						| (int) (b / div);
				int cOut = in[base + Math.max(i - r, 0) * step];
				int cIn = in[base + Math.min(i + r + 1, len - 1) * step];
				a += (cIn >>> 24) - (cOut >>> 24);
				red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				b += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}
}
