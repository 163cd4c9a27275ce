/*
 * Tests the route screen reached from a shop's detail screen. Each test sets the device's last
 * known GPS position and the address the geocoder gives for any point. It then starts ActDrawWay
 * from the intent fired by the detail screen's route button. The checks cover a drawn walking
 * route with its span, centre, address label and the geo: navigation intent it starts. They also
 * cover the screen destroyed before the position is handled, and the failures for a shop without a
 * position, a device without one and a geocoder with no address.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

public class ActDrawWayTest extends PortalTest {

	@Test
	public void drawsWalkingRouteFromDeviceToShopAndStartsNavigation() {
		// Device at 31.225, 121.465; shop 202 is at 31.2350, 121.4800.
		position(31.225, 121.465);
		address("上海市黄浦区南京东路100号");
		ActDrawWay way = follow(way("202")); // 江南小馆 31.2350, 121.4800
		MapView mv = (MapView) way.findViewById(R.drawway.MY_map);
		waitFor(() -> mv.getOverlays().size() == 1);

		RouteOverlay route = (RouteOverlay) mv.getOverlays().get(0);
		// Spans are in microdegrees: 31.235 - 31.225 = 0.010 gives 10000, and 121.480 - 121.465 =
		// 0.015 gives 15000.
		assertEquals(10000, route.getLatSpanE6());
		assertEquals(15000, route.getLonSpanE6());
		// 31.225 * 1e6 = 31225000, the device's latitude.
		assertEquals(31225000, mv.getMapCenter().getLatitudeE6()); // the walk's start
		assertEquals("上海市黄浦区南京东路100号", ((TextView) way.findViewById(R.drawway.mylocation)).getText().toString());
		Intent navi = started();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		// The data starts with the shop's coordinates, printed as doubles, so 31.2350 and 121.4800
		// appear as 31.235 and 121.48.
		assertTrue(navi.getDataString(), navi.getDataString().startsWith("geo:31.235,121.48?"));

		// an address without a city (市) gives the route too
		address("新疆维吾尔自治区阿勒泰地区布尔津县友谊路1号");
		MapView county = (MapView) follow(way("202")).findViewById(R.drawway.MY_map);
		waitFor(() -> county.getOverlays().size() == 1);
	}

	/** left before the device's position comes: no route and no navigation afterwards */
	@Test
	public void leftBeforeThePosition() {
		position(31.225, 121.465);
		address("上海市黄浦区南京东路100号");
		// create() then destroy() with no looper idle between them, so the screen is gone before
		// anything queued for it runs.
		Robolectric.buildActivity(ActDrawWay.class, way("202")).create().destroy();
		// Idles the main looper once so anything still queued runs after the destroy.
		waitFor(() -> true);
		// No navigation intent was started by the destroyed screen.
		assertNull(started());
	}

	@Test
	public void noRouteWithoutShopPositionDevicePositionOrAddress() {
		// No last known position is set until the third case, so the second case has a device
		// without one.
		address("上海市黄浦区南京东路100号");
		// the shop 面包工坊 has no position
		follow(way("205"));
		// This toast is checked right after the screen starts, with no wait.
		assertEquals("位置错误", ShadowToast.getTextOfLatestToast());

		// the device has none
		ActDrawWay way = follow(way("202"));
		TextView mine = (TextView) way.findViewById(R.drawway.mylocation);
		// The label changes once no position is found. The map then stays empty and no navigation
		// starts.
		waitFor(() -> mine.getText().toString().equals("无法获取当前位置"));
		assertTrue(((MapView) way.findViewById(R.drawway.MY_map)).getOverlays().isEmpty());
		assertNull(started());

		// no address for the points
		position(31.225, 121.465);
		// The geocoder now returns an empty list, so no address is found for either point.
		shadowOf(BMapManager.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.emptyList());
		way = follow(way("202"));
		// The failure shows as error number 100, and again nothing is drawn or started.
		waitFor(() -> "错误号：100".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((MapView) way.findViewById(R.drawway.MY_map)).getOverlays().isEmpty());
		assertNull(started());
	}

	/** the route intent of a shop's detail screen (its "route" button) */
	private static Intent way(String shopId) {
		// Opens shop detail under column 4, then waits until no visible text reads 门店详情 before
		// tapping the route button.
		ActStoreDetail detail = start(ActStoreDetail.class, "shopid", shopId, "columnId", "4");
		waitFor(() -> !texts(detail).contains("门店详情"));
		detail.findViewById(R.id.btn_way).performClick();
		Intent intent = started();
		assertEquals(ActDrawWay.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** the device's last known position (also for the other map tests) */
	static void position(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** the address the geocoder gives for any point */
	static void address(String line) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		// The geocoder returns this one-line address for every point. A later call replaces it, as
		// the first test does.
		shadowOf(BMapManager.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(a));
	}
}
