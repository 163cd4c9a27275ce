// Stand-in for the mdx mobile framework's AbDisplayUtil: dp to pixels.
package com.mdx.mobile.utils;

import android.content.Context;
import android.util.TypedValue;

public class AbDisplayUtil {
	public static float dip2px(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
