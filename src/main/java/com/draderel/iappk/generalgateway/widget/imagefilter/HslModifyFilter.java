package com.draderel.iappk.generalgateway.widget.imagefilter;

import android.graphics.Color;

/**
 * Colours the picture with one hue (degrees, 0..360), keeping each pixel's saturation and
 * brightness: 300 gives wine reds and purples, 80 lime greens.
 */
public class HslModifyFilter implements IImageFilter {
	private final float hue;

	public HslModifyFilter(float hue) {
		this.hue = hue;
	}

	@Override
	public Image process(Image in) {
		int[] p = in.colorArray;
		float[] hsv = new float[3];
		for (int i = 0; i < p.length; i++) {
			Color.colorToHSV(p[i], hsv);
			// Only the hue is replaced. A grey pixel has saturation 0 and stays grey.
			hsv[0] = hue;
			// HSVToColor gives an opaque colour, so the pixel's own alpha is put back.
			p[i] = (p[i] & 0xff000000) | (Color.HSVToColor(hsv) & 0xffffff);
		}
		return in;
	}
}
