/*
 * Tests the column screen that lists infos by type. It is opened either from the home pager or
 * started directly with a column id. Its list rows follow F.showtype, and its type button opens a
 * popup that switches between the column's types. A type with a url swaps the list for a web page,
 * and an empty type shows the nodata view until a pull reload brings a row. Rows are read through
 * ActInfoShowTest.rows as strings naming the row class and its texts, so each assertion checks
 * both the row kind and the order of infos.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.draderel.iappk.generalgateway.widget.DraggableGridViewPager;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class FrameSortAgTest extends PortalTest {

	@Test
	public void typeTabsShowListThenWebPage() {
		ActIndex home = start(ActIndex.class);
		waitFor(() -> texts(home).contains("新闻资讯"));
		((DraggableGridViewPager) home.findViewById(R.id.draggable_grid_view_pager)).getChildAt(0).performClick();
		// The first pager tile must open FrameSortAg.
		Intent open = started();
		assertEquals(FrameSortAg.class.getName(), open.getComponent().getClassName());
		FrameSortAg sort = follow(open);
		Button type = (Button) sort.findViewById(R.id.btn_type);
		// The list view may not exist yet, so the wait checks for it before reading its rows.
		waitFor(() -> sort.findViewById(R.infoList.list) != null && !ActInfoShowTest.rows((ListView) sort.findViewById(R.infoList.list)).isEmpty());
		assertEquals("国内", type.getText().toString());
		ListView list = (ListView) sort.findViewById(R.infoList.list);
		// the first type 国内 with its sub-types 社会, 科技: 11 of the column's 14 infos, one per row
		assertEquals(11, ActInfoShowTest.rows(list).size());
		assertEquals("ItemInfoOne[城市新地标开放, 2024-05-14 09:00]", ActInfoShowTest.rows(list).get(0));
		assertTrue(texts(sort).containsAll(Arrays.asList("新闻资讯", "城市新地标开放", "1/2")));

		// the popup offers the column's types; 专题 has a url: its page replaces the list
		type.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) popup.getContentView().findViewById(R.id.listView);
		// The popup's list fills after a request; three children are the column's three types.
		waitFor(() -> types.getChildCount() == 3);
		assertEquals(Arrays.asList("国内", "国际", "专题"), texts(types));
		types.getChildAt(2).performClick();
		// Choosing a type closes the popup before the page is loaded.
		assertFalse(popup.isShowing());
		waitFor(() -> sort.findViewById(R.act_webview.webView) != null);
		WebView web = (WebView) sort.findViewById(R.act_webview.webView);
		assertEquals("https://www.example.com/topic", shadowOf(web).getLastLoadedUrl());
		assertEquals("专题", type.getText().toString());
		// The list view leaves the hierarchy once the web page takes its place.
		assertNull(sort.findViewById(R.infoList.list));
	}

	/** a type with no infos shows the empty-data text; after a post there, a pull shows the row instead */
	@Test
	public void emptyTypeThenARowAfterAPull() throws Exception {
		// F.showtype is read by the screen when it starts, so it is set first; 1 gives one info
		// per row.
		F.showtype = 1;
		FrameSortAg sort = start(FrameSortAg.class, "Title", "活动", "columnId", "8", "contribute", "1", "contributeCheck", "0");
		waitFor(() -> sort.findViewById(R.infoList.list) != null && !ActInfoShowTest.rows((ListView) sort.findViewById(R.infoList.list)).isEmpty());
		sort.findViewById(R.id.btn_type).performClick();
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		waitFor(() -> types.getChildCount() == 2);
		types.getChildAt(1).performClick(); // 线上活动
		waitFor(() -> sort.findViewById(R.infoList.nodata).getVisibility() == View.VISIBLE);

		// The info is added only after the empty list shows, so only the pull reload can bring it
		// in.
		postToServer("MPInfoAdd", MsgInfo.newBuilder().setColumnId("8").setTypeId("82").setTitle("线上讲座").build());
		// A drag on the pull view, through ActInfoShowTest.touch, starts the reload.
		ActInfoShowTest.touch(sort.findViewById(R.infoList.pullReloadView), 0, 30, 120, 240, 240);
		ListView list = (ListView) sort.findViewById(R.infoList.list);
		waitFor(() -> ActInfoShowTest.rows(list).toString().contains("线上讲座"));
		assertEquals(View.GONE, sort.findViewById(R.infoList.nodata).getVisibility());
	}

	/** the fragment groups its rows by show type too: 国内's 11 infos three or two per row */
	@Test
	public void fragmentRowsPerShowType() {
		// Show types 2 and 3 each get a fresh screen started after F.showtype is set.
		for (int type = 2; type <= 3; type++) {
			F.showtype = type;
			FrameSortAg sort = start(FrameSortAg.class, "Title", "新闻资讯", "columnId", "1", "contribute", "1", "contributeCheck", "0");
			waitFor(() -> sort.findViewById(R.infoList.list) != null && !ActInfoShowTest.rows((ListView) sort.findViewById(R.infoList.list)).isEmpty());
			List<String> rows = ActInfoShowTest.rows((ListView) sort.findViewById(R.infoList.list));
			if (type == 2) {
				// 11 infos three to a row make 4 rows, the last holding 11 − 9 = 2.
				assertEquals(4, rows.size());
				assertEquals("ItemInfoThree[城市新地标开放, 科技周开幕, 新能源车展]", rows.get(0));
				assertEquals("ItemInfoThree[夏季游泳馆开放, 无人机表演]", rows.get(3));
			} else {
				// Two to a row make 6 rows, the last holding the eleventh info alone.
				assertEquals(6, rows.size());
				assertEquals("ItemInfoTwo[城市新地标开放, 科技周开幕]", rows.get(0));
				assertEquals("ItemInfoTwo[无人机表演]", rows.get(5));
			}
		}
	}
}
