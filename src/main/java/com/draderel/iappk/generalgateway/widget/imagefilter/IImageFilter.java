package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * A photo filter: transforms the pixels of an Image and returns it.
 */
public interface IImageFilter {
	/**
	 * The filters here change imageIn.colorArray in place and return the same object.
	 */
	Image process(Image imageIn);
}
