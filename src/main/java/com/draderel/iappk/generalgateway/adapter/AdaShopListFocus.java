package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Banner pages of ActStoreList: the same pager adapter as MyViewPagerAda.
 */
public class AdaShopListFocus extends MyViewPagerAda {

	/**
	 * Shares MyViewPagerAda's paging, with a list of prebuilt page views.
	 */
	public AdaShopListFocus(Context context, List<View> mList) {
		super(context, mList);
	}
}
