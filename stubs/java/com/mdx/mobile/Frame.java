// Stand-in for the mdx mobile framework's Frame: the app context, the server address, the
// image setting and HANDLES, the registry of live screens by id.
package com.mdx.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mdx.mobile.activity.MActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Frame {
	/** the application, set by MApplication.onCreate */
	public static Context CONTEXT;
	/** base URL of the portal server, ending in "/"; set by MApplication.onCreate */
	public static String SERVER = "http://127.0.0.1:8080/";
	/** true: network images load only on Wi-Fi */
	public static boolean OnlyWifiLoadImage = false;

	public static final Handles HANDLES = new Handles();

	/** Screens registered with MActivity.setId(id), oldest first. */
	public static class Handles {
		private final Map<String, List<MActivity>> ids = new HashMap<String, List<MActivity>>();

		public void add(String id, MActivity act) {
			// screens of an earlier application instance are gone
			for (List<MActivity> l : ids.values()) {
				for (int i = l.size() - 1; i >= 0; i--) {
					if (l.get(i).getApplication() != act.getApplication()) l.remove(i);
				}
			}
			List<MActivity> l = ids.get(id);
			if (l == null) ids.put(id, l = new ArrayList<MActivity>());
			l.add(act);
		}

		public void remove(String id, MActivity act) {
			List<MActivity> l = ids.get(id);
			if (l != null) l.remove(act);
		}

		/** a destroyed screen leaves every id it was added under */
		public void removeAll(MActivity act) {
			for (List<MActivity> l : ids.values()) l.remove(act);
		}

		private List<MActivity> get(String id) {
			List<MActivity> l = ids.get(id);
			return l == null ? new ArrayList<MActivity>() : new ArrayList<MActivity>(l);
		}

		/** every live screen under id gets disposeMsg(what, obj) on the main thread */
		public void sentAll(final String id, final int what, final Object obj) {
			Handler h = new Handler(Looper.getMainLooper());
			for (final MActivity act : get(id)) {
				h.post(new Runnable() {
					public void run() {
						// still live (a destroyed screen has left HANDLES)
						if (get(id).contains(act)) act.disposeMsg(what, obj);
					}
				});
			}
		}

		/** finishes every screen under id */
		public void closeIds(String id) {
			for (MActivity act : get(id)) act.finish();
		}

		/** the newest screen under id loads again */
		public void reloadOne(String id) {
			List<MActivity> l = get(id);
			if (!l.isEmpty()) l.get(l.size() - 1).dataLoad(null);
		}
	}
}
