/*
 * Walks the multilayer category screens from the second home tile. Each level's list must show
 * exactly the expected names before one is tapped. Tapping the leaf 黄山 starts ActInfoShow with
 * that category's tid and the column's id and contribution flags. The list opened there shows one
 * three-per-row item, and the leaf name is its first text.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.draderel.iappk.generalgateway.widget.DraggableGridViewPager;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ActMultilayerSortTest extends PortalTest {

	@Test
	public void levelByLevelToALeafList() {
		ActIndex home = start(ActIndex.class);
		waitFor(() -> texts(home).contains("图片频道"));
		((DraggableGridViewPager) home.findViewById(R.id.draggable_grid_view_pager)).getChildAt(1).performClick();
		ActMultilayerSort top = follow(started());
		choose(top, Arrays.asList("风景", "人物"), "风景");
		ActMultilayerSort scenery = follow(started());
		// Nested levels start with 全部 before their subcategories, while the top level does not.
		choose(scenery, Arrays.asList("全部", "山水", "城市"), "山水");
		ActMultilayerSort hills = follow(started());
		choose(hills, Arrays.asList("全部", "黄山", "漓江"), "黄山");

		// A leaf starts the info list instead of another level.
		Intent leaf = started();
		assertEquals(ActInfoShow.class.getName(), leaf.getComponent().getClassName());
		assertEquals("2111", leaf.getStringExtra("tid"));
		assertEquals("2", leaf.getStringExtra("columnId"));
		assertEquals("1", leaf.getStringExtra("contribute"));
		assertEquals("1", leaf.getStringExtra("contributeCheck"));
		ActInfoShow show = follow(leaf);
		ListView list = (ListView) show.findViewById(R.infoList.list);
		waitFor(() -> !ActInfoShowTest.rows(list).isEmpty());
		// the column's info show type 2: three per row
		assertEquals(Arrays.asList("ItemInfoThree[黄山云海]"), ActInfoShowTest.rows(list));
		assertEquals("黄山", texts(show).get(0));
	}

	/** waits for the level's names, then taps one */
	private static void choose(Activity level, List<String> names, String name) {
		ListView list = (ListView) level.findViewById(R.id.list);
		// Counting children waits for the level to load. After that, the texts of the whole list
		// must equal the names in order.
		waitFor(() -> list.getChildCount() == names.size());
		assertEquals(names, texts(list));
		View row = list.getChildAt(names.indexOf(name));
		row.performClick();
	}
}
