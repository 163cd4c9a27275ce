package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;

import com.draderel.iappk.generalgateway.act.ActProductInfoAdd;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgPropertyInfo;

import java.util.List;

/**
 * Property rows of ActProductInfoAdd: the shop's rows, with values pushed to this host.
 */
public class AdaProductPropertyList extends AdaShopPropertyList {

	public AdaProductPropertyList(Context context, List<MsgPropertyInfo> list) {
		super(context, list);
	}

	@Override
	protected void setProperty(MsgPropertyInfo info) {
		((ActProductInfoAdd) getContext()).setProperty(info);
	}
}
