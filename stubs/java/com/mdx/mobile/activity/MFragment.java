// Stand-in for the mdx mobile framework's MFragment: MActivity's contract for a Fragment.
package com.mdx.mobile.activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.mdx.mobile.http.Loader;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.log.ToastShow;
import com.mdx.mobile.tasks.MException;

public class MFragment extends Fragment {
	/** show a loading dialog while requests run */
	public boolean LoadShow = true;
	private int loading;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		create(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		pause();
	}

	@Override
	public void onDestroy() {
		if (dialog != null) dialog.dismiss();
		destroy();
		super.onDestroy();
	}

	protected void create(Bundle savedInstanceState) {
	}

	protected void resume() {
	}

	protected void pause() {
	}

	protected void destroy() {
	}

	public void dataLoad(int[] ids) {
	}

	/** sends each request on a background thread; each reply comes to disposeMessage */
	public void loadData(Updateone... ups) {
		for (Updateone up : ups) {
			loading++;
			if (LoadShow && dialog == null && getActivity() != null)
				dialog = ProgressDialog.show(getActivity(), null, "加载中...", true, true);
			Loader.load(up, new Loader.Back() {
				public void reply(Son son, MException err) {
					if (getActivity() == null) return;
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

	public void showError(MException me) {
		ToastShow.Toast(getActivity(), me.getMessage());
	}

	/** hides the loading dialog once no request is running */
	public void closeLoad() {
		if (loading <= 0 && dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
