/*
 * Drives the appointment detail screen in two ways. One test reaches it from the list and cancels
 * a pending appointment, then checks the state label, the hidden cancel button, the toast and the
 * reloaded list. The other opens detail screens by appointment id for a refused and a scanned
 * appointment. open starts the screen with an appointId extra and waits for the label, and state
 * reads the label's text for both tests.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ActInfoAppointDetailTest extends PortalTest {

	@Test
	public void cancellingAPendingAppointment() {
		ActInfoAppoint screen = start(ActInfoAppoint.class);
		ListView list = (ListView) screen.findViewById(R.appointlist.listview);
		// The list fills asynchronously, so row 0 is clicked only once the first page of five rows
		// has arrived.
		waitFor(() -> ActInfoAppointTest.states(list).size() == 5);
		list.getAdapter().getView(0, null, list).findViewById(R.iteminfo.rl_content).performClick();
		ActInfoAppointDetail detail = follow(started());
		// The detail request is also asynchronous, so the state is awaited instead of asserted at
		// once.
		waitFor(() -> state(detail).equals("待审核"));
		assertTrue(texts(detail).contains("预约 : 老街面馆-牛肉面"));

		detail.findViewById(R.appointdetail.btn_cancel).performClick();
		waitFor(() -> state(detail).equals("已取消"));
		// Once the state reads 已取消, the cancel button is gone, so the same appointment cannot be
		// cancelled again from this screen.
		assertEquals(View.GONE, detail.findViewById(R.appointdetail.btn_cancel).getVisibility());
		assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
		// the list behind it reloads
		waitFor(() -> ActInfoAppointTest.states(list).size() == 5 && ActInfoAppointTest.states(list).get(0).equals("已取消"));
	}

	/** a refusal shows its reason; a used code shows the code; neither can be cancelled */
	@Test
	public void refusedAndScannedStates() {
		ActInfoAppointDetail refused = open("504");
		assertEquals("已拒绝", state(refused));
		assertTrue(texts(refused).contains("拒绝理由：当天已约满"));
		assertEquals(View.GONE, refused.findViewById(R.appointdetail.btn_cancel).getVisibility());

		ActInfoAppointDetail arrived = open("506");
		assertEquals("已到店", state(arrived));
		assertEquals(View.VISIBLE, arrived.findViewById(R.appointdetail.ll_code).getVisibility());
		assertEquals(View.GONE, arrived.findViewById(R.appointdetail.btn_cancel).getVisibility());
	}

	private static ActInfoAppointDetail open(String id) {
		ActInfoAppointDetail d = start(ActInfoAppointDetail.class, "appointId", id);
		// Until the detail reply arrives the state label is empty, so any text at all means the
		// screen has loaded.
		waitFor(() -> state(d).length() > 0);
		return d;
	}

	private static String state(Activity a) {
		return ((TextView) a.findViewById(R.appointdetail.tv_state)).getText().toString();
	}
}
