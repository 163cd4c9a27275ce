package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * 夜色: night-vision look, brightened luminance in green with dark scan lines.
 */
public class NightVisionFilter implements IImageFilter {
	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		for (int i = 0; i < p.length; i++) {
			// Odd rows are dimmed to 80%, which makes the scan lines. Red and blue are kept at a
			// fifth of green.
			double y = Image.grey(p[i]) * 1.3 * ((i / in.width) % 2 == 0 ? 1 : 0.8);
			p[i] = Image.rgb(p[i], y * 0.2, y, y * 0.2);
		}
		return in;
	}
}
