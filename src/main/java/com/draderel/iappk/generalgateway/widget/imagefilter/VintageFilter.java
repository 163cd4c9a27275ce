package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * 哥特: an old photograph, faded warm colours and corners darkened.
 */
public class VintageFilter implements IImageFilter {
	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		for (int i = 0; i < p.length; i++) {
			// dark is 1 at the centre and 0.3 at the corners. A black pixel at the centre becomes
			// 35, 25, 20.
			double d = in.distance(i), dark = 1 - 0.7 * d * d;
			p[i] = Image.rgb(p[i], (Image.r(p[i]) * 0.85 + 35) * dark, (Image.g(p[i]) * 0.8 + 25) * dark,
					(Image.b(p[i]) * 0.6 + 20) * dark);
		}
		return in;
	}
}
