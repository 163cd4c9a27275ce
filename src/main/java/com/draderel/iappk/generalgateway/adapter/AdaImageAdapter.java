package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.widget.imagefilter.FilterInfo;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import java.util.List;

/**
 * Filter strip of ActStreamCamera: preview and name of each FilterInfo, the checked one framed.
 * getItem gives the tile's filter, which the caller casts to IImageFilter.
 */
public class AdaImageAdapter extends BaseAdapter {
	private Context context;
	private List<FilterInfo> list;

	public AdaImageAdapter(Context context, List<FilterInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the filter object, not the FilterInfo, so a caller can't read the name or
		// checked state through getItem.
		return list.get(position).filter;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Marks only the tile at pos as checked. */
	public void changeStatus(int pos) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).checked = i == pos;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ada_image_adapter, null);
		}
		FilterInfo item = list.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		img.setImageResource(item.filterID);
		// Recycled tiles keep their old background, so it is reset on every bind.
		img.setBackgroundColor(item.checked ? Color.parseColor("#ff9900") : Color.TRANSPARENT);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
		return convertView;
	}
}
