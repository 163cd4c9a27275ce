package com.draderel.iappk.generalgateway.widget.imagefilter;

/**
 * One tile of the filter strip: its preview drawable, the filter, its name and whether it is the
 * selected one.
 */
public class FilterInfo {
	public int filterID;
	public IImageFilter filter;
	public String name;
	public boolean checked;

	/**
	 * Only stores the arguments; none is checked or copied.
	 */
	public FilterInfo(int filterID, IImageFilter filter, String name, boolean checked) {
		this.filterID = filterID;
		this.filter = filter;
		this.name = name;
		this.checked = checked;
	}
}
