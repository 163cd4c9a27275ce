/*
 * Fetches a column's sub-types, shows one ItemFragment at a time for the chosen type, and lets the
 * user switch types from a drop-down under the type button. The first dataLoad fetches the types;
 * once a fragment exists, dataLoad only reloads that fragment's list. ShowCustomView and
 * HideCustomView swap the page area for a full-screen video view and keep the view and its
 * callback on the current fragment, which onBackPressed checks first. When the column allows
 * contributions, a publish button leads to the release screen or to login.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.adapter.TextAdapter;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.draderel.iappk.generalgateway.widget.ItemFragment;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoType.MsgInfoType;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出分类：栏目的分类在弹出列表里切换，每次显示一个 ItemFragment（列表或网页）。
 */
public class FrameSortAg extends MActivity {

	/**
	 * Empty when the intent has no columnId. It is passed both to the type request and to every
	 * fragment.
	 */
	public String columnId = "";
	private String contribute = "";
	private String contributeCheck = "";

	private HeaderLayout head;
	private Button btn_type;
	private View main;
	private FrameLayout video;
	private PopupWindow popup;
	private List<MsgInfoType> types = new ArrayList<MsgInfoType>();
	/**
	 * Index into types of the type on show. The popup marks it and ignores a tap on it.
	 */
	private int current = 0;
	/**
	 * The fragment last put in the container. It stays null until the first response, which is how
	 * dataLoad tells a first load from a reload.
	 */
	private ItemFragment fragment;

	@Override
	protected void create(Bundle savedInstanceState) {
		setId("FrameSortAg");
		// 发布后 ActInfoRelease 让 "ActInfoShow" 重新加载
		Frame.HANDLES.add(ActInfoShow.TAG, this);
		setContentView(R.layout.act_frame_sort);
		if (getIntent().getStringExtra("columnId") != null) {
			columnId = getIntent().getStringExtra("columnId");
		}
		if (getIntent().getStringExtra("contribute") != null) {
			contribute = getIntent().getStringExtra("contribute");
		}
		if (getIntent().getStringExtra("contributeCheck") != null) {
			contributeCheck = getIntent().getStringExtra("contributeCheck");
		}
		String title = getIntent().getStringExtra("Title");
		head = (HeaderLayout) findViewById(R.id.head);
		head.setDefultBack(this);
		head.setTitle(title != null ? title : "");
		btn_type = (Button) findViewById(R.id.btn_type);
		main = findViewById(R.id.main);
		video = (FrameLayout) findViewById(R.id.video);
		btn_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
		// 与 ActInfoShow 相同：栏目允许投稿时显示发布按钮
		if (contribute.equals("1")) {
			head.setBtnRight2(R.drawable.btn_add_message_selector, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					// Both the user id and the verify value must be set to count as logged in.
					// Otherwise the login screen is told it came from FrameSortAg.
					if (!TextUtils.isEmpty(F.USER_ID) && !TextUtils.isEmpty(F.VERIFY)) {
						i.setClass(FrameSortAg.this, ActInfoRelease.class);
						i.putExtra("columnId", columnId);
						i.putExtra("contributeCheck", contributeCheck);
					} else {
						i.setClass(FrameSortAg.this, ActLogin.class);
						i.putExtra("jumptype", "FrameSortAg");
					}
					startActivity(i);
				}
			});
		}
		dataLoad(null);
	}

	@Override
	public void dataLoad(int[] ids) {
		if (fragment != null) {
			// 重新加载当前的列表（网页不变）
			if (fragment.webview == null) {
				fragment.dataLoad(null);
			}
			return;
		}
		// The request carries the fixed id "00" and the column; its answer arrives in
		// disposeMessage.
		loadData(new Updateone[] { new Updateone("MPInfoType", new String[][] {
				{ "id", "00" }, { "columnId", columnId } }) });
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (!son.getMetod().equals("MPInfoType")) return;
		// A response with no body counts as no types, which hides the type button. showType(0)
		// then runs with no type and gives the column-wide list.
		types = son.build == null ? new ArrayList<MsgInfoType>()
				: ((MsgInfoType.Builder) son.build).getChildTypeInfoList();
		btn_type.setVisibility(types.isEmpty() ? View.GONE : View.VISIBLE);
		showType(0);
	}

	/** 显示第 index 个分类；没有分类时显示整个栏目的列表 */
	private void showType(int index) {
		current = index;
		Bundle args = new Bundle();
		args.putString("columnId", columnId);
		// With types empty, 0 < 0 fails, so the fragment gets only columnId and the button text is
		// left unchanged. With three types and index 1, tid, link and the button text all come
		// from types.get(1).
		if (index < types.size()) {
			MsgInfoType t = types.get(index);
			args.putString("tid", t.getId());
			args.putString("link", t.getUrl());
			btn_type.setText(t.getName());
		}
		fragment = new ItemFragment();
		fragment.setArguments(args);
		// replace drops the previous fragment, so only one type's content is in the container at a
		// time.
		getFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
	}

	private void showPopup() {
		// A new popup is built on each open. The names follow the order of types, so a tapped
		// position is also the index into types.
		View view = LayoutInflater.from(this).inflate(R.layout.view_distance, null);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setBackgroundDrawable(getResources().getDrawable(R.color.popup_main_background));
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		List<String> names = new ArrayList<String>();
		for (MsgInfoType t : types) {
			names.add(t.getName());
		}
		TextAdapter adapter = new TextAdapter(this, names, R.color.shop_sort_check, R.color.shop_sort_uncheck);
		adapter.setTextSize(17);
		adapter.setSelectedPositionNoNotify(current);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				popup.dismiss();
				if (position != current) {
					showType(position);
				}
			}
		});
		((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
		popup.showAsDropDown(btn_type);
	}

	/** 网页视频全屏：ItemFragment 的 WebChromeClient 调用 */
	public void ShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// The video view fills the video container while main is hidden. The view and callback are
		// stored on the fragment so HideCustomView and back can undo this.
		video.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		video.setVisibility(View.VISIBLE);
		main.setVisibility(View.GONE);
		fragment.myView = view;
		fragment.myCallBack = callback;
	}

	public void HideCustomView() {
		if (fragment.myView == null) return;
		video.removeView(fragment.myView);
		video.setVisibility(View.GONE);
		main.setVisibility(View.VISIBLE);
		WebChromeClient.CustomViewCallback callback = fragment.myCallBack;
		// The fields are cleared before the callback runs, so a call that arrives while it runs
		// stops at the null check.
		fragment.myView = null;
		fragment.myCallBack = null;
		callback.onCustomViewHidden();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves full-screen video; only when no video is shown does it close the
		// screen.
		if (fragment != null && fragment.myView != null) {
			HideCustomView();
		} else {
			super.onBackPressed();
		}
	}
}
