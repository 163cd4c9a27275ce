package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActInfoShowTest extends PortalTest {

	@Test
	public void bannerPageOneThenPageTwoThenNoMore() {
		F.showtype = 1;
		ActInfoShow show = start(ActInfoShow.class, "Title", "新闻资讯", "columnId", "1", "contribute", "1", "contributeCheck", "0");
		ListView list = (ListView) show.findViewById(R.infoList.list);
		// Page one has 12 rows. The banner header is not counted by rows().
		waitFor(() -> rows(list).size() == 12);
		// "1/2" is the banner's page indicator.
		assertTrue(texts(show).containsAll(Arrays.asList("新闻资讯", "城市新地标开放", "1/2")));
		assertEquals("ItemInfoOne[城市新地标开放, 2024-05-14 09:00]", rows(list).get(0));

		// a tap on the banner opens the focus item's info
		touch(show.findViewById(R.id.index_viewpager), 0, 0);
		Intent detail = started();
		assertEquals(ActInfoDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("infoId"));

		View pull = show.findViewById(R.infoList.pullReloadView);
		assertTrue(pullUp(list, pull));
		// 12 + the short page's 2 = 14.
		waitFor(() -> rows(list).size() == 14);
		assertEquals("ItemInfoOne[无人机表演, 2024-05-01 09:00]", rows(list).get(13));
		// the short page ended paging: pulling up asks for nothing more
		assertFalse(pullUp(list, pull));
		assertTrue(texts(list).contains("没有更多了"));
		assertEquals(14, rows(list).size());
	}

	/** show type 1 one per row, 2 three per row, 3 two per row, other words only (a leaf with 5 infos) */
	@Test
	public void rowsPerShowType() {
		List<List<String>> want = Arrays.asList(
				Arrays.asList("ItemInfoOne[科技周开幕, 2024-05-13 09:00]", "ItemInfoOne[新能源车展, 2024-05-12 09:00]",
						"ItemInfoOne[机器人大赛, 2024-05-08 09:00]", "ItemInfoOne[5G覆盖全城, 2024-05-05 09:00]",
						"ItemInfoOne[无人机表演, 2024-05-01 09:00]"),
				Arrays.asList("ItemInfoThree[科技周开幕, 新能源车展, 机器人大赛]", "ItemInfoThree[5G覆盖全城, 无人机表演]"),
				Arrays.asList("ItemInfoTwo[科技周开幕, 新能源车展]", "ItemInfoTwo[机器人大赛, 5G覆盖全城]", "ItemInfoTwo[无人机表演]"),
				Arrays.asList("ItemInfoWord[科技周开幕]", "ItemInfoWord[新能源车展]", "ItemInfoWord[机器人大赛]",
						"ItemInfoWord[5G覆盖全城]", "ItemInfoWord[无人机表演]"));
		for (int type = 1; type <= 4; type++) {
			F.showtype = type;
			// Leaf 112 holds 5 infos. Three per row gives 2 rows, two per row gives 3.
			ActInfoShow show = start(ActInfoShow.class, "tid", "112", "Title", "科技", "columnId", "1", "contribute", "1", "contributeCheck", "0");
			ListView list = (ListView) show.findViewById(R.infoList.list);
			waitFor(() -> !rows(list).isEmpty());
			assertEquals("show type " + type, want.get(type - 1), rows(list));
			// one short page: the end is shown at once and pulling up loads nothing
			assertFalse(pullUp(list, show.findViewById(R.infoList.pullReloadView)));
			assertTrue(texts(list).contains("没有更多了"));
		}
	}

	/** each row of the list as its view class and visible texts */
	static List<String> rows(ListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		List<String> out = new ArrayList<>();
		if (a == null) return out; // no page yet
		// Headers come first and footers last. Both are skipped.
		for (int i = a.getHeadersCount(); i < a.getCount() - a.getFootersCount(); i++) {
			View row = a.getView(i, null, list);
			out.add(row.getClass().getSimpleName() + texts(row));
		}
		return out;
	}

	/** a touch gesture on v: down, moves and up at these vertical offsets */
	static void touch(View v, int... dy) {
		long t = SystemClock.uptimeMillis();
		// Starts centred across and 10 px above the bottom. The offsets are taken from there.
		float x = v.getWidth() / 2f, y = v.getHeight() - 10;
		for (int i = 0; i < dy.length; i++) {
			// The first event is a down and the last an up, with moves between, 20 ms apart. A
			// single offset sends only a down.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dy.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x, y + dy[i], 0);
			v.dispatchTouchEvent(e);
			// Events from obtain() come from a pool and go back to it after dispatch.
			e.recycle();
		}
	}

	/** scrolls to the last row and drags the list up; true when a further page is being loaded */
	static boolean pullUp(ListView list, View pull) {
		// Scrolls to the last row and waits until the list cannot scroll further down.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> !list.canScrollVertically(1));
		// The last two offsets are equal, so the up lands where the last move did.
		touch(pull, 0, -30, -120, -240, -240);
		// Only the loading label tells whether a further page was asked for.
		return texts(pull).contains("正在加载...");
	}
}
