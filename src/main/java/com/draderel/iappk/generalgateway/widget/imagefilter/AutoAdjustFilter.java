package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * 锐色: auto levels, each colour channel stretched so that its darkest value becomes 0 and its
 * brightest 255.
 */
public class AutoAdjustFilter implements IImageFilter {
	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		// The extremes start inverted, so the first pixel sets both.
		int[] min = { 255, 255, 255 }, max = { 0, 0, 0 };
		for (int c : p) {
			int[] v = { Image.r(c), Image.g(c), Image.b(c) };
			for (int k = 0; k < 3; k++) {
				min[k] = Math.min(min[k], v[k]);
				max[k] = Math.max(max[k], v[k]);
			}
		}
		for (int i = 0; i < p.length; i++) {
			p[i] = Image.rgb(p[i], s(Image.r(p[i]), min[0], max[0]), s(Image.g(p[i]), min[1], max[1]),
					s(Image.b(p[i]), min[2], max[2]));
		}
		return in;
	}

	private static double s(int v, int min, int max) {
		// Example: red spanning 50..200 maps 125 to 75 * 255 / 150 = 127.5, stored as 127. A
		// channel with a single value is left as it is.
		return max > min ? (v - min) * 255.0 / (max - min) : v;
	}
}
