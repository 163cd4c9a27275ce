// Stand-in for the mdx mobile framework's MListView: a plain ListView.
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MListView extends ListView {
	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
