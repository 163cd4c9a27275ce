package com.draderel.iappk.generalgateway.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

/**
 * 标题栏: 左边返回按钮, 中间标题, 右边三个按钮 (1、2 图标, 3 文字)
 */
public class HeaderLayout extends RelativeLayout {

	private TextView tv_title;
	private Button btn_left;
	private Button btn_right1;
	private Button btn_right2;
	private Button btn_right3;

	public HeaderLayout(Context context) {
		super(context);
		initView();
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.header_layout, this);
		if (getBackground() == null) {
			setBackgroundColor(0xff2b8fd8);
		}
		tv_title = (TextView) findViewById(R.id.head_title);
		btn_left = (Button) findViewById(R.id.head_left);
		btn_right1 = (Button) findViewById(R.id.head_right1);
		btn_right2 = (Button) findViewById(R.id.head_right2);
		btn_right3 = (Button) findViewById(R.id.head_right3);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setTitleAndColor(String title, int color) {
		tv_title.setText(title);
		tv_title.setTextColor(color);
	}

	/** 返回按钮: 关闭当前界面 */
	public void setDefultBack(final Activity activity) {
		setLeftBtn(R.drawable.btn_title_white_back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public void setLeftBtn(int resId, OnClickListener listener) {
		show(btn_left, resId, listener);
	}

	public void setBtnRight1(int resId, OnClickListener listener) {
		show(btn_right1, resId, listener);
	}

	public void setBtnRight2(int resId, OnClickListener listener) {
		show(btn_right2, resId, listener);
	}

	/** an empty text keeps the button's word 确定 */
	public void setBtnRight3(String text, int resId, OnClickListener listener) {
		if (text.length() > 0) btn_right3.setText(text);
		show(btn_right3, resId, listener);
	}

	public void setBtnRightName(String text) {
		btn_right3.setText(text);
	}

	public void setSureBtn(String text, int resId, OnClickListener listener) {
		setBtnRight3(text, resId, listener);
	}

	private void show(Button btn, int resId, OnClickListener listener) {
		btn.setBackgroundResource(resId);
		btn.setOnClickListener(listener);
		btn.setVisibility(View.VISIBLE);
	}
}
