// Stand-in for the mdx mobile framework's UILImageView: an ImageView that loads its image
// through Universal Image Loader (set up by MApplication). A value without a scheme is a path
// on the portal server: Frame.SERVER + path.
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mdx.mobile.Frame;
import com.mdx.mobile.utils.AbDeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class UILImageView extends ImageView {

	public UILImageView(Context context) {
		super(context);
	}

	public UILImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The stand-in has one image address, the server's, so this changes nothing. */
	public void setUseCDN(boolean useCDN) {
	}

	public void setUrlObj(String url) {
		setUrlObj(url, null);
	}

	/** size: the size to decode the image at (null: the view's size) */
	public void setUrlObj(String url, ImageSize size) {
		if (url != null && url.length() > 0 && !url.contains("://")) url = Frame.SERVER + url;
		// network images only on Wi-Fi when the setting says so
		if (Frame.OnlyWifiLoadImage && url != null && url.startsWith("http")
				&& !"WIFI".equals(AbDeviceUtil.getNetWorkSubType(getContext()))) return;
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) return;
		if (size == null) loader.displayImage(url, this);
		else loader.displayImage(url, this, size);
	}
}
