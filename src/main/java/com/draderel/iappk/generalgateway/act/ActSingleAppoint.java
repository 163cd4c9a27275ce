/*
 * Forwards straight to ActSchedule as a single-item booking, passing the column id as infoid and
 * the title as infoTitle.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Intent;
import android.os.Bundle;

import com.mdx.mobile.activity.MActivity;

/**
 * 单项预约栏目：直接转到 ActSchedule（类型 "0"），预约对象为该栏目。
 */
public class ActSingleAppoint extends MActivity {

	@Override
	protected void create(Bundle savedInstanceState) {
		setId("ActSingleAppoint");
		// Missing extras are sent on as "".
		String columnId = getIntent().getStringExtra("columnId");
		String title = getIntent().getStringExtra("Title");
		Intent i = new Intent(this, ActSchedule.class);
		i.putExtra("scheduletype", ActSchedule.SCHEDULE_TYPE_SINGLE);
		i.putExtra("infoid", columnId != null ? columnId : "");
		i.putExtra("infoTitle", title != null ? title : "");
		startActivity(i);
		// Finishing at once keeps this screen, which has no layout, off the back stack.
		finish();
	}
}
