/*
 * Settings screen with two entries: a checkbox saved as "onlywifi" in the "user_info" preferences,
 * and a link to ActStyle. It makes no server request.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mdx.mobile.activity.MActivity;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

/**
 * 设置：仅 Wi-Fi 加载图片（"user_info" 的 "onlywifi"，F.getInfo 读取），更换首页背景
 */
public class ActSetting extends MActivity {

	@Override
	protected void initcreate(Bundle savedInstanceState) {
		setId("ActSetting");
		setContentView(R.layout.act_setting);
		super.initcreate(savedInstanceState);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		HeaderLayout head = (HeaderLayout) findViewById(R.id.head);
		head.setDefultBack(this);
		head.setTitle("设置");
		final SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		CheckBox cb_onlywifi = (CheckBox) findViewById(R.id.cb_onlywifi);
		// Set before the listener is attached, so showing the stored value does not write it back.
		cb_onlywifi.setChecked(F.getInfo(this));
		cb_onlywifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved on every change; F.getInfo reads the new value the next time it is called.
				sp.edit().putBoolean("onlywifi", isChecked).commit();
			}
		});
		findViewById(R.id.tv_style).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActSetting.this, ActStyle.class));
			}
		});
	}
}
