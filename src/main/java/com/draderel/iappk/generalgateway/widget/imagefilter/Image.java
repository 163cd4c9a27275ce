package com.draderel.iappk.generalgateway.widget.imagefilter;

import android.graphics.Bitmap;

/**
 * A picture being filtered: image is the source, colorArray its ARGB pixels that the filters
 * change, destImage the result once copyPixelsFromBuffer has written the pixels into it.
 */
public class Image {
	public Bitmap image;
	public Bitmap destImage;
	public int width, height;
	public int[] colorArray;

	public Image(Bitmap img) {
		image = img;
		width = img.getWidth();
		height = img.getHeight();
		// A mutable ARGB_8888 copy, so setPixels can write into it while image stays unchanged.
		destImage = img.copy(Bitmap.Config.ARGB_8888, true);
		// Row-major, one int per pixel, row stride equal to width.
		colorArray = new int[width * height];
		img.getPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public void copyPixelsFromBuffer() {
		destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		return destImage;
	}

	static int r(int c) {
		return (c >> 16) & 0xff;
	}

	static int g(int c) {
		return (c >> 8) & 0xff;
	}

	static int b(int c) {
		return c & 0xff;
	}

	/** Luminance 0..255. */
	static int grey(int c) {
		// Pure red gives 255 * 299 / 1000 = 76.
		return (r(c) * 299 + g(c) * 587 + b(c) * 114) / 1000;
	}

	/** The colour with c's alpha and the given parts, each clamped to 0..255. */
	static int rgb(int c, double r, double g, double b) {
		return (c & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
	}

	static int clamp(double v) {
		// Truncates towards zero, so 127.9 becomes 127.
		return v < 0 ? 0 : v > 255 ? 255 : (int) v;
	}

	/** Distance of pixel i from the centre: 0 at the centre, 1 at a corner. */
	double distance(int i) {
		// dx and dy run from -1 to 1 across the picture. Halving the sum makes a corner come out
		// as 1 and an edge midpoint as about 0.707.
		double dx = (i % width - width / 2.0) / (width / 2.0);
		double dy = (i / width - height / 2.0) / (height / 2.0);
		return Math.sqrt((dx * dx + dy * dy) / 2);
	}
}
