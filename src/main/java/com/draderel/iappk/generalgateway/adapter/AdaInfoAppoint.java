/*
 * Binds each reservation record to an ItemInfoAppoint row.
 */
package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.draderel.iappk.generalgateway.widget.ItemInfoAppoint;
import com.xcecs.wifi.probuffer.portal.MPResList;

import java.util.List;

/**
 * Appointment rows of ActInfoAppoint.
 */
public class AdaInfoAppoint extends MAdapter<MPResList.MsgResInfo> {

	public AdaInfoAppoint(Context context, List<MPResList.MsgResInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Every row is built as an ItemInfoAppoint, so a recycled view can be cast and
			// refilled with setValue for the new position.
			convertView = new ItemInfoAppoint(getContext());
		}
		((ItemInfoAppoint) convertView).setValue(getItem(position));
		return convertView;
	}
}
