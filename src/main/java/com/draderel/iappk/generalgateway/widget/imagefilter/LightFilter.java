package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * 光晕: a halo of light in the middle, brightest at the centre and gone at half way to the corners.
 */
public class LightFilter implements IImageFilter {
	private final double light = 120;

	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		for (int i = 0; i < p.length; i++) {
			// The added light is 120 at the centre and 60 at distance 0.25, and none is added from
			// 0.5 outwards.
			double add = light * Math.max(0, 1 - in.distance(i) * 2);
			p[i] = Image.rgb(p[i], Image.r(p[i]) + add, Image.g(p[i]) + add, Image.b(p[i]) + add);
		}
		return in;
	}
}
