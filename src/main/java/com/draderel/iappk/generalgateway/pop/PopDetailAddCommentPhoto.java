package com.draderel.iappk.generalgateway.pop;

import android.view.View;

import com.draderel.iappk.generalgateway.act.ActCommentsList;

/**
 * ActCommentsList 的图片来源弹出框
 */
public class PopDetailAddCommentPhoto extends PopPhoto {

	private final ActCommentsList host;

	public PopDetailAddCommentPhoto(ActCommentsList host, View parent) {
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
