package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * 淡雅: brighter and softer, brightness raised by a tenth and contrast lowered by a fifth.
 */
public class BrightContrastFilter implements IImageFilter {
	private final double brightness = 0.1, contrast = -0.2;

	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		for (int i = 0; i < p.length; i++) {
			p[i] = Image.rgb(p[i], f(Image.r(p[i])), f(Image.g(p[i])), f(Image.b(p[i])));
		}
		return in;
	}

	private double f(int v) {
		// The ends go to 0 → 51 and 255 → 255, and the middle 127.5 → 153, so blacks lift while
		// whites stay.
		return ((v / 255.0 - 0.5) * (1 + contrast) + 0.5 + brightness) * 255;
	}
}
