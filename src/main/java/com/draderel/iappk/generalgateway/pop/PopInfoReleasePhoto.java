package com.draderel.iappk.generalgateway.pop;

import android.view.View;

import com.draderel.iappk.generalgateway.act.ActInfoRelease;

/**
 * ActInfoRelease 的图片来源弹出框
 */
public class PopInfoReleasePhoto extends PopPhoto {

	private final ActInfoRelease host;

	public PopInfoReleasePhoto(ActInfoRelease host, View parent) {
		super(host, parent);
		this.host = host;
	}

	@Override
	protected void onPaiZhao(int type) {
		host.onPaiZhao(type);
	}

	@Override
	protected void onBengDi(int type) {
		host.onBengDi(type);
	}
}
