package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.draderel.iappk.generalgateway.widget.ItemInfoProperty;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgPropertyInfo;

import java.util.List;

/**
 * Property rows of ActInfoRelease; each ItemInfoProperty pushes its value to the host's
 * setProperty (it casts its context to ActInfoRelease).
 */
public class AdaInfoPropertyList extends MAdapter<MsgPropertyInfo> {

	public AdaInfoPropertyList(Context context, List<MsgPropertyInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgPropertyInfo item = getItem(position);
		// A row already showing this item keeps what the user typed.
		if (convertView != null && convertView.getTag() == item) {
			return convertView;
		}
		ItemInfoProperty row = new ItemInfoProperty(getContext());
		row.setVaule(item);
		row.setTag(item);
		return row;
	}
}
