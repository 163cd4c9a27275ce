/*
 * Checks the appointment list. Rows arrive five at a time, and a drag on the reload view asks for
 * the next page until a short page of two rows ends the list with the end marker. It also checks
 * the status label of every row and that tapping row 0 starts the detail screen with that
 * appointment's id. states and drag are package helpers, and the detail test reuses states.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.draderel.iappk.generalgateway.widget.ItemInfoAppoint;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActInfoAppointTest extends PortalTest {

	/** 5 a page: scrolling to the end loads page 2, whose 2 rows end the list */
	@Test
	public void myAppointmentsShowEveryStatusAndEndOnAShortPage() {
		ActInfoAppoint screen = start(ActInfoAppoint.class);
		ListView list = (ListView) screen.findViewById(R.appointlist.listview);
		// Page one holds five rows, and the first drag brings page two, which makes seven.
		waitFor(() -> states(list).size() == 5);
		drag(screen.findViewById(R.appointlist.pullreloadview));
		waitFor(() -> states(list).size() == 7);
		// A second drag after the short page adds no row: the seven states are still asserted
		// below, and only the end marker appears.
		drag(screen.findViewById(R.appointlist.pullreloadview));
		waitFor(() -> texts(screen).contains("没有更多了"));
		assertEquals(Arrays.asList("待审核", "已同意", "已同意", "已拒绝", "已取消", "已到店", "未到店"), states(list));
		assertTrue(texts(screen).contains("预约 : 周末读书会"));

		list.getAdapter().getView(0, null, list).findViewById(R.iteminfo.rl_content).performClick();
		Intent detail = started();
		assertEquals(ActInfoAppointDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("501", detail.getStringExtra("appointId"));
	}

	/** the status label of every loaded row */
	static List<String> states(ListView list) {
		List<String> out = new ArrayList<>();
		// The adapter is null before the first page arrives, and the loop then returns an empty
		// list instead of throwing. Rows that are not ItemInfoAppoint are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row instanceof ItemInfoAppoint) out.add(texts(row.findViewById(R.iteminfo.tv_state)).get(0));
		}
		return out;
	}

	/** a finger moved up over v, from its bottom to its top */
	static void drag(View v) {
		// The drag starts 10 px above the bottom edge and ends 10 px below the top, so it stays
		// inside v. For a 500 px view it runs from y=490 to y=10.
		float from = v.getHeight() - 10, to = 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		// There are ten evenly spaced moves, 10 ms apart, and move i sits at from + (to -
		// from)·i/10. With from=490, move 5 lands at y=250. The up event at t+110 follows the last
		// move at t+100.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, to, 0));
	}
}
