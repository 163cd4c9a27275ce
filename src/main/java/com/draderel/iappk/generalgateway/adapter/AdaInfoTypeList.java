/*
 * Binds each info type to an ItemInfoType row built with the adapter's context.
 */
package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.draderel.iappk.generalgateway.widget.ItemInfoType;
import com.xcecs.wifi.probuffer.portal.MPInfoType.MsgInfoType;

import java.util.List;

/**
 * Info type rows of ActInfoType; the context must be that screen (ItemInfoType casts it).
 */
public class AdaInfoTypeList extends MAdapter<MsgInfoType> {

	public AdaInfoTypeList(Context context, List<MsgInfoType> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are built. A recycled row is always an ItemInfoType and just gets the
			// new type through setValue.
			convertView = new ItemInfoType(getContext());
		}
		((ItemInfoType) convertView).setValue(getItem(position));
		return convertView;
	}
}
