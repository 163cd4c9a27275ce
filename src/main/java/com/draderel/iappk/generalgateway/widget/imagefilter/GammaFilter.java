package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * Gamma correction: out = 255 * (in / 255) ^ (100 / gamma); gamma 100 leaves the picture as it is,
 * less darkens the mid tones, more lightens them.
 */
public class GammaFilter implements IImageFilter {
	private final int[] table = new int[256];

	/**
	 * The table is built once per instance, so process does only a lookup per channel. Gamma 200
	 * gives exponent 0.5: 64 → 255 * √(64/255) ≈ 127.
	 */
	public GammaFilter(int gamma) {
		for (int v = 0; v < 256; v++) {
			table[v] = Image.clamp(255 * Math.pow(v / 255.0, 100.0 / gamma));
		}
	}

	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		for (int i = 0; i < p.length; i++) {
			p[i] = Image.rgb(p[i], table[Image.r(p[i])], table[Image.g(p[i])], table[Image.b(p[i])]);
		}
		return in;
	}
}
