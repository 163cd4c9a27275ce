package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * LOMO: stronger colours, each pixel pushed away from its grey by half again.
 */
public class SaturationModifyFilter implements IImageFilter {
	private final double factor = 1.5;

	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		for (int i = 0; i < p.length; i++) {
			int y = Image.grey(p[i]);
			// Grey pixels stay unchanged. With r 200 and grey 100, r becomes 250. Anything past
			// 255 is clamped.
			p[i] = Image.rgb(p[i], y + (Image.r(p[i]) - y) * factor, y + (Image.g(p[i]) - y) * factor,
					y + (Image.b(p[i]) - y) * factor);
		}
		return in;
	}
}
