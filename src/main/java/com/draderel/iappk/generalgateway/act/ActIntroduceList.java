/*
 * Reuses the friendly-link list and its request unchanged and only replaces the header title.
 */
package com.draderel.iappk.generalgateway.act;

import android.os.Bundle;

/**
 * 应用推荐：与友情链接同一画面，取全应用的链接（不带栏目）。
 */
public class ActIntroduceList extends ActFriendlyLink {

	@Override
	protected void create(Bundle savedInstanceState) {
		super.create(savedInstanceState);
		// Set after super.create, so it overrides the "Title" extra.
		head.setTitle("应用推荐");
	}
}
