package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.draderel.iappk.generalgateway.widget.ItemInfoOne;
import com.draderel.iappk.generalgateway.widget.ItemInfoThree;
import com.draderel.iappk.generalgateway.widget.ItemInfoTwo;
import com.draderel.iappk.generalgateway.widget.ItemInfoWord;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfo;

import java.util.List;

/**
 * Info rows. Each item is one row already grouped by the caller: one info for show types 1 and
 * "other", up to three for type 2 (ItemInfoThree), up to two for type 3 (ItemInfoTwo).
 */
public class AdaInfoList extends MAdapter<MsgInfo[]> {
	private int type = 1;

	/**
	 * ItemFragment hands an empty List<Object[]>, ActInfoShow a List<MsgInfo[]>; rows added later
	 * are always MsgInfo[].
	 */
	@SuppressWarnings("unchecked")
	public AdaInfoList(Context context, List<? extends Object[]> list) {
		// The double cast compiles only through an unchecked conversion; a row of any other type
		// fails later, when getView reads it.
		super(context, (List<MsgInfo[]>) (List<?>) list);
	}

	public void setType(int type) {
		this.type = type;
		// Notifying redraws every row in the new layout.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgInfo[] row = getItem(position);
		switch (type) {
		case 1:
			// A recycled view may belong to another show type after setType, so the instanceof
			// test builds the matching row.
			if (!(convertView instanceof ItemInfoOne)) {
				convertView = new ItemInfoOne(getContext());
			}
			((ItemInfoOne) convertView).setValue(row[0]);
			break;
		case 2:
			if (!(convertView instanceof ItemInfoThree)) {
				convertView = new ItemInfoThree(getContext());
			}
			((ItemInfoThree) convertView).setItemValue(row, position);
			break;
		case 3:
			if (!(convertView instanceof ItemInfoTwo)) {
				convertView = new ItemInfoTwo(getContext());
			}
			((ItemInfoTwo) convertView).setItemValue(row, position);
			break;
		default:
			if (!(convertView instanceof ItemInfoWord)) {
				convertView = new ItemInfoWord(getContext());
			}
			((ItemInfoWord) convertView).setValue(row[0]);
			break;
		}
		return convertView;
	}
}
