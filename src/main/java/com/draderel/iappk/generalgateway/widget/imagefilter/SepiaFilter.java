/*
 * Applies the sepia matrix per pixel, each channel a weighted sum of r, g and b. Image.rgb clamps
 * the sums and keeps alpha; for example, white's red sum is 1.351*255.
 */
package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * 复古: the classic sepia tone, warm browns.
 */
public class SepiaFilter implements IImageFilter {
	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		for (int i = 0; i < p.length; i++) {
			int r = Image.r(p[i]), g = Image.g(p[i]), b = Image.b(p[i]);
			p[i] = Image.rgb(p[i], r * .393 + g * .769 + b * .189, r * .349 + g * .686 + b * .168,
					r * .272 + g * .534 + b * .131);
		}
		return in;
	}
}
