// Stand-in for the mdx mobile framework's MImageView: an image view that shows the image named
// by an object (a URL or a server path, see UILImageView).
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MImageView extends UILImageView {
	public MImageView(Context context) {
		super(context);
	}

	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** the display type the caller gives; the stand-in draws every type the same way */
	public void setType(int type) {
	}

	public void setObj(Object obj) {
		setUrlObj(obj == null ? null : obj.toString());
	}
}
