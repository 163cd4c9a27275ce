package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * 黑白: every pixel becomes the grey of its luminance.
 */
public class BlackWhiteFilter implements IImageFilter {
	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		for (int i = 0; i < p.length; i++) {
			// The weights are 299, 587 and 114 per thousand. rgb keeps the alpha.
			int y = Image.grey(p[i]);
			p[i] = Image.rgb(p[i], y, y, y);
		}
		return in;
	}
}
