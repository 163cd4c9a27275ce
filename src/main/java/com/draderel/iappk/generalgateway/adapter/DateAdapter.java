package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mdx.mobile.adapter.MAdapter;
import com.mdx.mobile.widget.UILImageView;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPColumns;

import java.util.List;

/**
 * Home grid cells of ActIndex: each column's icon and name.
 */
public class DateAdapter extends MAdapter<MPColumns.MsgColumnInfo> {

	public DateAdapter(Context context, List<MPColumns.MsgColumnInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.date_adapter, null);
		}
		MPColumns.MsgColumnInfo item = getItem(position);
		((UILImageView) convertView.findViewById(R.id.img)).setUrlObj(item.getImg());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
		return convertView;
	}
}
