/*
 * Works like ActWebView, but the header is hidden unless the "showhead" extra is exactly "show".
 */
package com.draderel.iappk.generalgateway.act;

import android.os.Bundle;
import android.view.View;

/**
 * 栏目网页：同 ActWebView，extra "showhead" 为 "show" 时才显示标题栏。
 */
public class ActInfoWebView extends ActWebView {

	@Override
	protected void create(Bundle savedInstanceState) {
		super.create(savedInstanceState);
		// Runs after super.create, so head is already set up.
		head.setVisibility("show".equals(getIntent().getStringExtra("showhead")) ? View.VISIBLE : View.GONE);
	}
}
