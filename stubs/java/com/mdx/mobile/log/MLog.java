// Stand-in for the mdx mobile framework's MLog: debug log.
package com.mdx.mobile.log;

import android.util.Log;

public class MLog {
	public static void D(String msg) {
		Log.d("MLog", msg);
	}
}
