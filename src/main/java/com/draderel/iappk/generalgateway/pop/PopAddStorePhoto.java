package com.draderel.iappk.generalgateway.pop;

import android.view.View;

import com.draderel.iappk.generalgateway.act.ActStoreAdd;

/**
 * ActStoreAdd 的图片来源弹出框
 */
public class PopAddStorePhoto extends PopPhoto {

	private final ActStoreAdd host;

	public PopAddStorePhoto(ActStoreAdd host, View parent) {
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
