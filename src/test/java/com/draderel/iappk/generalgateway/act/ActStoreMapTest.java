/*
 * Tests the shop map screen under Robolectric. Each test starts ActStoreMap with a column, a title
 * and the device position. It then waits until no loading dialog shows and the screen's marker
 * overlay holds the expected number of shops, and drives the map with taps. tap() turns a latitude
 * and longitude into view pixels around the map centre; the bubble it opens leads to a geo: view
 * intent. The category button opens a two-level popup list whose choice refilters the markers and
 * renames the button, and rows are read through their adapter.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPShop.MsgShopInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActStoreMapTest extends PortalTest {
	/**
	 * The screen under test; openMap sets it before each test, and
	 * shopWithoutPictureOpensItsBubble replaces it with a second start.
	 */
	private ActStoreMap map;
	/**
	 * The map view of the current screen; shops() and tap() read its overlays, centre, zoom and
	 * size.
	 */
	private MapView mv;

	/**
	 * The device position is set before start and matches the lat and lng extras, so the centre
	 * assertions can expect both.
	 */
	@Before
	public void openMap() {
		// the device stands between the shops 203 (31.22, 121.46) and 201 (31.2304, 121.4737)
		ActDrawWayTest.position(31.225, 121.465);
		// as ActStoreList starts it
		map = start(ActStoreMap.class, "Title", "美食商户", "columnId", "4", "lat", "31.225", "lng", "121.465");
		mv = (MapView) map.findViewById(R.act_storemap.MY_map);
	}

	@Test
	public void marksShopsWithPositionsAndNavigatesToTappedOne() {
		// the shop without a position (205) gets no marker
		waitFor(() -> idle() && shops() != null && shops().size() == 4);
		// centred on the device
		assertEquals(31225000, mv.getMapCenter().getLatitudeE6());
		assertEquals(121465000, mv.getMapCenter().getLongitudeE6());

		// Taps shop 203's position; tap() turns it into pixel offsets from the centre.
		tap(31.22, 121.46);
		// Robolectric keeps the newest popup window shown in the application, which is the bubble
		// just opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals(Arrays.asList("咖啡时光", "淮海路3号", "到这里去"), texts(pop.getContentView()));

		// The row with id linear carries the navigation entry; its click must start the view
		// intent and close the bubble.
		pop.getContentView().findViewById(R.id.linear).performClick();
		Intent navi = started();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		// The geo URI holds the shop's coordinates both as the point and as the query; only its
		// start is compared, with the full string as message.
		assertTrue(navi.getDataString(), navi.getDataString().startsWith("geo:31.22,121.46?q=31.22,121.46"));
		assertFalse(pop.isShowing());
	}

	/** a shop without pictures still opens its bubble */
	@Test
	public void shopWithoutPictureOpensItsBubble() throws Exception {
		// The new shop has no picture fields set; posting it before a fresh start makes the
		// column's list five shops long.
		postToServer("MPShopAdd", MsgShopInfo.newBuilder().setColumnId("4").setName("新店").setAddress("新路6号")
				.setLat("31.228").setLng("121.468").build());
		// A second start replaces the screen from openMap, so that the list it loads includes the
		// new shop.
		map = start(ActStoreMap.class, "Title", "美食商户", "columnId", "4", "lat", "31.225", "lng", "121.465");
		mv = (MapView) map.findViewById(R.act_storemap.MY_map);
		waitFor(() -> idle() && shops() != null && shops().size() == 5);
		tap(31.228, 121.468);
		assertEquals(Arrays.asList("新店", "新路6号", "到这里去"),
				texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
	}

	@Test
	public void categoryPopupFiltersMarkersAndNamesTheButton() {
		waitFor(() -> idle() && shops() != null && shops().size() == 4);
		Button sort = (Button) map.findViewById(R.act_storemap.btn_type);

		// top level: "全部" first, then the column's types; a type with children opens them
		sort.performClick();
		// The popup appears only after its request completes, so the wait needs both the dialog
		// gone and a popup present.
		waitFor(() -> idle() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The one popup holds the top-level list and the child list together.
		ListView top = (ListView) pop.getContentView().findViewById(R.id.listView);
		ListView child = (ListView) pop.getContentView().findViewById(R.id.childlistView);
		assertEquals(Arrays.asList("全部", "中餐", "西餐", "烘焙"), rows(top));
		// Row 1 (中餐) has children, so its click fills the child list and leaves the popup open.
		row(top, 1).performClick();
		assertEquals(Arrays.asList("全部", "面食", "本帮菜"), rows(child));
		// the parent's name reaches the map through Frame.HANDLES ("ActStoreMap", 100)
		waitFor(() -> "中餐".equals(map.mtitle));

		// the children's row 0 ("全部中餐", id 40) filters by the parent under the parent's name
		row(child, 0).performClick();
		// Picking a child closes the popup at once, before the filtered markers arrive.
		assertFalse(pop.isShowing());
		assertEquals("中餐", sort.getText().toString());
		waitFor(() -> idle() && shops().size() == 3);
		// mtitle is empty again once the filter has run, so the later wait for 中餐 sees a new
		// value.
		assertEquals("", map.mtitle);

		sort.performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		row((ListView) pop.getContentView().findViewById(R.id.listView), 1).performClick();
		waitFor(() -> "中餐".equals(map.mtitle));
		// Child row 2 is 本帮菜: the button takes the child's own name and two markers remain.
		row((ListView) pop.getContentView().findViewById(R.id.childlistView), 2).performClick();
		assertEquals("本帮菜", sort.getText().toString());
		waitFor(() -> idle() && shops().size() == 2);

		// "全部" drops the filter
		sort.performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Top row 0 is 全部: it needs no child choice, and the button falls back to 全部分类.
		row((ListView) pop.getContentView().findViewById(R.id.listView), 0).performClick();
		assertEquals("全部分类", sort.getText().toString());
		waitFor(() -> idle() && shops().size() == 4);
	}

	/** no request is running (MActivity shows its loading dialog while one is) */
	private static boolean idle() {
		// A dialog that was never shown counts as idle as well.
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing();
	}

	/**
	 * Returns the first overlay of the screen's own marker type, or null before the shops have
	 * arrived; callers test for null before size().
	 */
	private ItemizedOverlay shops() {
		for (Overlay o : mv.getOverlays()) {
			if (o instanceof ActStoreMap.MyOverlay) return (ItemizedOverlay) o;
		}
		return null;
	}

	/** the row a tap in the popup list lands on */
	private static View row(ListView list, int i) {
		// Asks the adapter for a new view of row i, which works even before the ListView lays out
		// its children; clicks reach the listeners the adapter set on that view.
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// A row with several text views adds several entries, in row order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(row(list, i)));
		return out;
	}

	/** a finger tap just above the foot of the marker at lat, lng */
	private void tap(double lat, double lng) {
		// Pixels per degree at this zoom: the world is 256 × 2^zoom pixels across 360 degrees,
		// e.g. zoom 15 gives 256 × 32768 / 360 ≈ 23301.
		double ppd = 256 * Math.pow(2, mv.getZoomLevel()) / 360;
		GeoPoint c = mv.getMapCenter();
		// Offsets are measured from the middle of the view; y is inverted below because screen
		// rows grow downward.
		float x = (float) (mv.getWidth() / 2f + (lng - c.getLongitudeE6() / 1e6) * ppd);
		// Moving 4 pixels up keeps the tap inside the marker's box, whose bottom edge sits on the
		// point and is excluded by Rect.contains.
		float y = (float) (mv.getHeight() / 2f - (lat - c.getLatitudeE6() / 1e6) * ppd) - 4;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form a single tap.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
