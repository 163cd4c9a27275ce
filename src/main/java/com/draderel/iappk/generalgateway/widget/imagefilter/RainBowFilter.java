package com.draderel.iappk.generalgateway.widget.imagefilter;

import android.graphics.Color;

/**
 * 梦幻: a rainbow laid over the picture, its hue running from left to right.
 */
public class RainBowFilter implements IImageFilter {
	private final double mix = 0.3;

	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		int[] bow = new int[in.width];
		for (int x = 0; x < in.width; x++) {
			// The hue is 0 at the left edge and nears 360 at the right. It is computed once per
			// column, not once per pixel.
			bow[x] = Color.HSVToColor(new float[] { 360f * x / in.width, 1f, 1f });
		}
		for (int i = 0; i < p.length; i++) {
			int c = bow[i % in.width];
			// The blend is 70% pixel and 30% rainbow: red 100 under rainbow red 255 gives 70 +
			// 76.5 = 146.
			p[i] = Image.rgb(p[i], Image.r(p[i]) * (1 - mix) + Image.r(c) * mix,
					Image.g(p[i]) * (1 - mix) + Image.g(c) * mix, Image.b(p[i]) * (1 - mix) + Image.b(c) * mix);
		}
		return in;
	}
}
