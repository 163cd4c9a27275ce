// Stand-in for the mdx mobile framework's MAdapter: a BaseAdapter over its own copy of a list.
package com.mdx.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MAdapter<T> extends BaseAdapter {
	private final Context context;
	private final List<T> list;

	public MAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = new ArrayList<T>(list);
	}

	public Context getContext() {
		return context;
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(context);
	}

	/** the rows (used by PageListView to append a page) */
	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void AddAll(List<T> rows) {
		list.addAll(rows);
		notifyDataSetChanged();
	}
}
