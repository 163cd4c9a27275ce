/*
 * Opens the shop list of column 4 at a given device position and checks its rows, the filter and
 * sort popups, and paging. A popup is found as the latest one recorded by the application shadow,
 * and a choice is made by clicking the adapter's row view. names reads shop rows from the adapter
 * and skips other items. expect waits until they equal the given order, which the server decides.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPShop.MsgShopInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActStoreListTest extends PortalTest {

	@Test
	public void shopsOfTheColumnWithBanner() {
		ActStoreList screen = open(31.2304, 121.4737);
		ListView list = (ListView) screen.findViewById(R.act_store.list);
		expect(list, "老街面馆", "江南小馆", "咖啡时光", "海鲜大排档", "面包工坊");
		// Distances are measured from the standing point: 老街面馆 sits at it, 0.00km, and another
		// shop is 0.79km away.
		assertTrue(texts(screen).containsAll(Arrays.asList("美食商户", "老街面馆 招牌牛肉面", "老街1号", "0.00km", "本帮菜", "0.79km")));

		// Adapter positions count header views, so the first shop sits at getHeaderViewsCount(),
		// after the banner.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent detail = started();
		assertEquals(ActStoreDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("201 4", detail.getStringExtra("shopid") + " " + detail.getStringExtra("columnId"));
	}

	/** the server filters and sorts as the menus ask (standing at 海鲜大排档) */
	@Test
	public void filtersAndSortOrders() {
		ActStoreList screen = open(31.26, 121.50);
		ListView list = (ListView) screen.findViewById(R.act_store.list);
		expect(list, "老街面馆", "江南小馆", "咖啡时光", "海鲜大排档", "面包工坊");

		PopupWindow distances = open(screen, R.act_store.radiodistance);
		assertEquals(Arrays.asList("全部", "1KM", "3KM", "5KM", "10KM"), texts(distances.getContentView()));
		// Position 3 of 全部, 1KM, 3KM, 5KM, 10KM is 5KM; from 海鲜大排档 that leaves three shops.
		choose(distances, R.id.listView, 3);
		expect(list, "老街面馆", "江南小馆", "海鲜大排档");

		PopupWindow sorts = open(screen, R.act_store.radiosort);
		assertEquals("好评优先", texts(sorts.getContentView()).get(2));
		// The 5KM filter stays on, so the sort only reorders the same three shops.
		choose(sorts, R.id.listView, 1);
		expect(list, "海鲜大排档", "江南小馆", "老街面馆");

		PopupWindow types = open(screen, R.act_store.radioclassify);
		assertEquals(Arrays.asList("全部", "中餐", "西餐", "烘焙"), texts(types.getContentView()));
		choose(types, R.id.listView, 1);
		// A parent type opens its child list; child 2 is 本帮菜, whose name then labels the type
		// button.
		choose(types, R.id.childlistView, 2);
		assertEquals("本帮菜", texts(screen.findViewById(R.act_store.radioclassify)).get(0));
		expect(list, "海鲜大排档", "江南小馆");

		choose(open(screen, R.act_store.radiodistance), R.id.listView, 0);
		choose(open(screen, R.act_store.radioclassify), R.id.listView, 0);
		// Distance and type are reset to 全部 before choosing position 2, 好评优先, so all five shops
		// come back in that order.
		choose(open(screen, R.act_store.radiosort), R.id.listView, 2);
		expect(list, "咖啡时光", "老街面馆", "江南小馆", "海鲜大排档", "面包工坊");
	}

	/** 12 shops a page; a pull at the bottom appends the next, and a short or empty page ends the list */
	@Test
	public void pagingEndsOnAShortPage() throws Exception {
		// Seven shops plus the five seed shops make 12, exactly one full page, so no end row shows
		// yet.
		for (int i = 1; i <= 7; i++) postToServer("MPShopAdd", MsgShopInfo.newBuilder().setColumnId("4").setName("新店" + i).build());
		ActStoreList screen = open(31.2304, 121.4737);
		ListView list = (ListView) screen.findViewById(R.act_store.list);
		waitFor(() -> names(list).size() == 12);
		assertEquals(0, list.getFooterViewsCount()); // the "no more" row

		// 12 shops in all: the next page is empty and ends the list
		View pull = screen.findViewById(R.act_store.pullReloadView);
		// The next page is empty, so the end footer appears and the loading text goes away.
		pullAtTheBottom(list, pull);
		waitFor(() -> list.getFooterViewsCount() == 1);
		assertFalse(texts(pull).contains("正在加载..."));

		// one more shop, and a pull at the top: the list goes on again
		postToServer("MPShopAdd", MsgShopInfo.newBuilder().setColumnId("4").setName("新店8").build());
		// Scrolling to row 0 and waiting until the list can't scroll up puts the drag at the top,
		// where it must reload and clear the end footer.
		list.setSelection(0);
		waitFor(() -> !list.canScrollVertically(-1));
		ActInfoShowTest.touch(pull, 0, 30, 120, 240, 240);
		waitFor(() -> list.getFooterViewsCount() == 0);
		pullAtTheBottom(list, pull);
		// 13 shops: the first page keeps 12 and the second holds only 新店8, a short page that ends
		// the list again.
		waitFor(() -> names(list).size() == 13);
		assertEquals("老街面馆 新店8", names(list).get(0) + " " + names(list).get(12));
		assertEquals(1, list.getFooterViewsCount());
	}

	/** drags the list up to its last row, then once more */
	private static void pullAtTheBottom(ListView list, View pull) {
		// At most 20 drags are made while the list can still scroll down, so a list that never
		// reaches its end cannot loop forever.
		for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
			ActInfoAppointTest.drag(pull);
			waitFor(() -> true);
		}
		// This extra drag, made once the bottom is reached, is what asks for the next page.
		ActInfoAppointTest.drag(pull);
	}

	/** the list as ActIndex opens it for seed column 4, standing at lat, lng */
	private static ActStoreList open(double lat, double lng) {
		ActScheduleTest.givePosition(lat, lng);
		return start(ActStoreList.class, "columnId", "4", "Title", "美食商户");
	}

	/** taps a menu button and returns the popup it opens */
	private static PopupWindow open(ActStoreList screen, int button) {
		// The popup from before the tap is kept so the wait can tell a newly opened one apart; a
		// reused popup object would never end the wait.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		screen.findViewById(button).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void choose(PopupWindow pop, int listId, int position) {
		ListView lv = (ListView) pop.getContentView().findViewById(listId);
		lv.getAdapter().getView(position, null, lv).performClick();
		// Idling the main looper runs what the click posted before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the shop names of the list's rows */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each name is read from the tv_name view the adapter builds, so it checks what a row
			// shows rather than the model.
			if (a.getItem(i) instanceof MsgShopInfo) out.add(texts(a.getView(i, null, list).findViewById(R.id.tv_name)).get(0));
		}
		return out;
	}

	private static void expect(ListView list, String... names) {
		// The lists must match in full, so both the shops the server returns and their order are
		// checked.
		waitFor(() -> names(list).equals(Arrays.asList(names)));
	}
}
