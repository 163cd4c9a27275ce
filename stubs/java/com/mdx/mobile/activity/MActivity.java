// Stand-in for the mdx mobile framework's MActivity: the base of the app's screens (life-cycle
// hooks, registration in Frame.HANDLES, requests to the portal server with a loading dialog).
package com.mdx.mobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.mdx.mobile.Frame;
import com.mdx.mobile.http.Loader;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.log.ToastShow;
import com.mdx.mobile.tasks.MException;

public class MActivity extends Activity {
	/** show a loading dialog while requests run */
	public boolean LoadShow = true;
	private String id;
	private int loading;
	private ProgressDialog dialog;
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initcreate(savedInstanceState);
		create(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pause();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		Frame.HANDLES.removeAll(this);
		if (dialog != null) dialog.dismiss();
		destroy();
		super.onDestroy();
	}

	protected void initcreate(Bundle savedInstanceState) {
	}

	protected void create(Bundle savedInstanceState) {
	}

	protected void resume() {
	}

	protected void pause() {
	}

	protected void destroy() {
	}

	/** registers this screen in Frame.HANDLES under id */
	public void setId(String id) {
		if (this.id != null) Frame.HANDLES.remove(this.id, this);
		this.id = id;
		Frame.HANDLES.add(id, this);
	}

	public void dataLoad() {
		dataLoad(null);
	}

	public void dataLoad(int[] ids) {
	}

	/** sends each request on a background thread; each reply comes to disposeMessage */
	public void loadData(Updateone... ups) {
		for (Updateone up : ups) {
			loading++;
			if (LoadShow && dialog == null) dialog = ProgressDialog.show(this, null, "加载中...", true, true);
			Loader.load(up, new Loader.Back() {
				public void reply(Son son, MException err) {
					if (destroyed) return;
					loading--;
					if (err != null) showError(err);
					if (son != null) {
						try {
							disposeMessage(son);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
					closeLoad();
				}
			});
		}
	}

	public void disposeMessage(Son son) throws Exception {
	}

	/** messages sent with Frame.HANDLES.sentAll */
	public void disposeMsg(int what, Object obj) {
	}

	public void showError(MException me) {
		ToastShow.Toast(this, me.getMessage());
	}

	/** hides the loading dialog once no request is running */
	public void closeLoad() {
		if (loading <= 0 && dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
