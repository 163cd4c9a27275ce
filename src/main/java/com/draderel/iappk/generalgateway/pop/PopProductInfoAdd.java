package com.draderel.iappk.generalgateway.pop;

import android.view.View;

import com.draderel.iappk.generalgateway.act.ActProductInfoAdd;

/**
 * ActProductInfoAdd 的图片来源弹出框
 */
public class PopProductInfoAdd extends PopPhoto {

	private final ActProductInfoAdd host;

	public PopProductInfoAdd(ActProductInfoAdd host, View parent) {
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
