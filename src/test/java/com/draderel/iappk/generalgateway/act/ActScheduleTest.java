/*
 * Exercises the booking form three ways: from a shop's product row, with only the date wheel
 * changed, and through its input checks. Each test sets a device position and waits for the form
 * to record one, fills contact and time, and submits. It then reads the server's reservations with
 * an HTTP POST to confirm what was stored. givePosition is also used by the shop list tests.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.mdx.mobile.Frame;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPResList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

public class ActScheduleTest extends PortalTest {

	@Test
	public void bookingAProductOfAShopReachesTheServer() throws Exception {
		givePosition(31.2304, 121.4737);
		ActStoreDetail shop = start(ActStoreDetail.class, "shopid", "201", "columnId", "4");
		waitFor(() -> texts(shop).contains("牛肉面"));
		((ViewGroup) shop.findViewById(R.id.lay_products)).getChildAt(0).findViewById(R.id.btn_book).performClick();
		ActSchedule form = follow(started());
		// Submit needs F.location set, since a null there shows the location-failure toast (see
		// formChecksSendNothing), so the test waits for it first.
		waitFor(() -> F.location != null);
		// The heading joins shop name, product and each property of product 牛肉面 with " - ".
		assertEquals("老街面馆-牛肉面 - 价格 : 18元 - 规格 : 大碗", text(form, R.act_schedule.scheduleinfo));

		fill(form, "13800138000");
		((EditText) form.findViewById(R.act_schedule.edittextremark)).setText("两位");
		form.findViewById(R.act_schedule.submit).performClick();
		waitFor(form::isFinishing);
		assertEquals("预约提交成功", ShadowToast.getTextOfLatestToast());
		// Reservations come newest first, so index 0 is the one just sent; a new booking is
		// expected to carry status 0.
		MPResList.MsgResInfo row = reservations().get(0);
		assertEquals("老街面馆-牛肉面 0 两位", row.getInfo() + " " + row.getStatus() + " " + row.getRemark());
		// The stored time must equal the text in the time field, so the form sends exactly what it
		// displays.
		assertEquals(text(form, R.act_schedule.edittexttime), row.getResTime());
	}

	/** the wheels count from the moment they show: 确定 at once is now, too early; a later day alone books at the shown time */
	@Test
	public void dateWheelAloneBooks() throws Exception {
		givePosition(31.2304, 121.4737);
		ActSchedule form = start(ActSchedule.class, "scheduletype", "0", "infoid", "5", "infoTitle", "在线预约");
		waitFor(() -> F.location != null);
		((EditText) form.findViewById(R.act_schedule.edittextlinkman)).setText("王先生");
		((EditText) form.findViewById(R.act_schedule.edittextphone)).setText("13800138000");
		form.findViewById(R.act_schedule.buttontime).performClick();
		form.findViewById(R.act_schedule.btnSure).performClick();
		assertEquals("预约时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
		// The rejected pick leaves the time field empty instead of keeping the early time.
		assertEquals("", text(form, R.act_schedule.edittexttime));

		form.findViewById(R.act_schedule.buttontime).performClick();
		((ViewGroup) ((ViewGroup) form.findViewById(R.dialog_datatime.datepicker)).getChildAt(0)).getChildAt(0).performClick();
		form.findViewById(R.act_schedule.btnSure).performClick();
		Calendar day = Calendar.getInstance();
		// Calendar months are zero-based, so one is added; the fields are not padded, e.g. month
		// index 2 gives 3 and day 5 stays 5, not 05.
		day.add(Calendar.DAY_OF_MONTH, 1);
		String time = text(form, R.act_schedule.edittexttime);
		// Hour and minute are only checked to be digits, since they come from the clock when the
		// wheels opened.
		assertEquals(true, time.matches(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + " \\d+:\\d+"));
		form.findViewById(R.act_schedule.submit).performClick();
		waitFor(form::isFinishing);
		assertEquals(time, reservations().get(0).getResTime());
	}

	/** a bad phone number or no position: a toast and nothing sent; type "0" shows the title only */
	@Test
	public void formChecksSendNothing() throws Exception {
		givePosition(31.2304, 121.4737);
		ActSchedule single = start(ActSchedule.class, "scheduletype", "0", "infoid", "5", "infoTitle", "在线预约");
		waitFor(() -> F.location != null);
		assertEquals("在线预约", text(single, R.act_schedule.scheduleinfo));
		// Six digits fall short of the seven-digit minimum.
		fill(single, "123456");
		single.findViewById(R.act_schedule.submit).performClick();
		assertEquals("联系电话不能少于7位", ShadowToast.getTextOfLatestToast());

		fill(single, "13800138000");
		// Clearing the location after the phone is valid leaves the position check as the only
		// rule that can fail.
		F.location = null;
		single.findViewById(R.act_schedule.submit).performClick();
		assertEquals("定位失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// Idling the main looper runs any posted work, so a late finish or send would show before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(single.isFinishing());
		// The list must still hold 7 entries, the number expected with no booking from this test,
		// so neither failed submit reached the server.
		assertEquals(7, reservations().size());
	}

	/** a device position, as the location stand-in reads it */
	static void givePosition(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		// Fine-location permission is granted first; without it a location read would be refused.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// The fix is stamped with the current time and set as the GPS provider's last known
		// location.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** a contact, and a time picked on the wheels: the day and the hour one step on, confirmed */
	private static void fill(Activity a, String phone) {
		((EditText) a.findViewById(R.act_schedule.edittextlinkman)).setText("王先生");
		((EditText) a.findViewById(R.act_schedule.edittextphone)).setText(phone);
		a.findViewById(R.act_schedule.buttontime).performClick();
		// Steps the date wheel then the time wheel once each, so the pick lies one day and one
		// hour past the moment the wheels opened and passes the no-earlier-than-now check.
		for (int wheel : new int[] { R.dialog_datatime.datepicker, R.dialog_datatime.timepicker }) {
			// the first child of a wheel's plain layout is its "next" button
			((ViewGroup) ((ViewGroup) a.findViewById(wheel)).getChildAt(0)).getChildAt(0).performClick();
		}
		a.findViewById(R.act_schedule.btnSure).performClick();
		// The field reads a four-digit year, then month, day, hour and minute without padding.
		assertEquals(true, text(a, R.act_schedule.edittexttime).matches("\\d{4}-\\d+-\\d+ \\d+:\\d+"));
	}

	/** the server's reservations, newest first */
	static List<MPResList.MsgResInfo> reservations() throws Exception {
		// Each call opens a fresh POST to MPResList at Frame.SERVER and parses the whole body as a
		// MsgResList; no request body is written.
		HttpURLConnection c = (HttpURLConnection) new URL(Frame.SERVER + "MPResList").openConnection();
		c.setRequestMethod("POST");
		return MPResList.MsgResList.parseFrom(c.getInputStream()).getListList();
	}
}
