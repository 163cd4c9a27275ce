/*
 * Verifies the info detail screen along two routes. In the first, tapping a row of a column's info
 * list passes the info and column ids, and the detail shows title, time, body, source, author and
 * two images. In the second, the third home-grid tile opens a column without an info id, and the
 * detail shows that column's first info with one image.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.draderel.iappk.generalgateway.widget.DraggableGridViewPager;
import com.draderel.iappk.generalgateway.widget.ItemInfoOne;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;

import java.util.Arrays;

public class ActInfoDetailTest extends PortalTest {

	@Test
	public void rowOpensItsInfo() {
		// Show type 1 gives ItemInfoOne rows, which the wait below relies on.
		F.showtype = 1;
		ActInfoShow show = start(ActInfoShow.class, "Title", "新闻资讯", "columnId", "1", "contribute", "1", "contributeCheck", "0");
		ListView list = (ListView) show.findViewById(R.infoList.list);
		// The wait needs an ItemInfoOne at child 1, and that same child is the one clicked, with
		// info id 101.
		waitFor(() -> list.getChildCount() > 1 && list.getChildAt(1) instanceof ItemInfoOne);
		list.getChildAt(1).performClick();
		Intent open = started();
		assertEquals("101", open.getStringExtra("infoId"));
		assertEquals("1", open.getStringExtra("columnId"));
		ActInfoDetail detail = follow(open);
		waitFor(() -> texts(detail).contains("城市新地标开放"));
		// The exact order of every visible text, heading and buttons included, fixes the layout as
		// well as the content.
		assertEquals(Arrays.asList("详情", "返回", "城市新地标开放", "2024-05-14 09:00", "新地标今日向市民开放。", "来源：本站", "作者：小编", "评论", "预约"),
				texts(detail));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.imgs)).getChildCount());
	}

	/** a column of type 1 opens without an info id: the column's first info */
	@Test
	public void columnShowsItsFirstInfo() {
		ActIndex home = start(ActIndex.class);
		waitFor(() -> texts(home).contains("关于我们"));
		((DraggableGridViewPager) home.findViewById(R.id.draggable_grid_view_pager)).getChildAt(2).performClick();
		ActInfoDetail detail = follow(started());
		waitFor(() -> texts(detail).contains("通用门户模板示例单位。"));
		assertTrue(texts(detail).containsAll(Arrays.asList("关于我们", "2024-01-01 09:00")));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.imgs)).getChildCount());
	}
}
