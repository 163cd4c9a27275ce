package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * 浪漫: feathered edges, the picture fading into white from the middle out to the corners.
 */
public class FeatherFilter implements IImageFilter {
	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		for (int i = 0; i < p.length; i++) {
			// t is 0 up to distance 0.4 and 1 at the corners. Squaring makes the fade start
			// gently: distance 0.7 gives 0.5², a quarter of the way to white.
			double t = Math.min(1, Math.max(0, (in.distance(i) - 0.4) / 0.6));
			t = t * t;
			p[i] = Image.rgb(p[i], Image.r(p[i]) + (255 - Image.r(p[i])) * t,
					Image.g(p[i]) + (255 - Image.g(p[i])) * t, Image.b(p[i]) + (255 - Image.b(p[i])) * t);
		}
		return in;
	}
}
