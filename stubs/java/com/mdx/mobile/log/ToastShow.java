// Stand-in for the mdx mobile framework's ToastShow: a short toast.
package com.mdx.mobile.log;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {
	public static void Toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
