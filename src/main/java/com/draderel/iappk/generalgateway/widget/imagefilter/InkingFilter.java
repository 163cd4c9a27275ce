package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * 线稿: an ink drawing, dark lines where the luminance changes, white elsewhere.
 */
public class InkingFilter implements IImageFilter {
	@Override
	public Image process(Image in) {
		int w = in.width, h = in.height;
		int[] p = in.colorArray;
		int[] y = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			y[i] = Image.grey(p[i]);
		}
		for (int i = 0; i < p.length; i++) {
			int x = i % w, row = i / w;
			int dx = y[row * w + Math.min(x + 1, w - 1)] - y[row * w + Math.max(x - 1, 0)];
			int dy = y[Math.min(row + 1, h - 1) * w + x] - y[Math.max(row - 1, 0) * w + x];
			double v = 255 - 2 * (Math.abs(dx) + Math.abs(dy));
			p[i] = Image.rgb(p[i], v, v, v);
		}
		return in;
	}
}
