package com.draderel.iappk.generalgateway.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

/**
 * 选择图片来源的弹出框: 拍照 / 从相册选择 / 取消; 选择后交给宿主, 带上 setType 设置的类型
 */
public abstract class PopPhoto implements View.OnClickListener {

	private final View parent;
	private final PopupWindow popup;
	private int type;

	public PopPhoto(Context context, View parent) {
		this.parent = parent;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_photo, null);
		view.findViewById(R.id.pop_paizhao).setOnClickListener(this);
		view.findViewById(R.id.pop_bengdi).setOnClickListener(this);
		view.findViewById(R.id.pop_cancel).setOnClickListener(this);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void show() {
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		popup.dismiss();
	}

	@Override
	public void onClick(View v) {
		hide();
		if (v.getId() == R.id.pop_paizhao) {
			onPaiZhao(type);
		} else if (v.getId() == R.id.pop_bengdi) {
			onBengDi(type);
		}
	}

	/** 拍照 */
	protected abstract void onPaiZhao(int type);

	/** 本地相册 */
	protected abstract void onBengDi(int type);
}
