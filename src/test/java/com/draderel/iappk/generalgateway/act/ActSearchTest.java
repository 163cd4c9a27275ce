/*
 * Opens search from the home screen and checks the empty state first. A key then lists an info and
 * a shop under section headings with a count line, and each result row must open the matching
 * detail screen with its ids. An unmatched key brings back the empty text and hides the result
 * list.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;

import java.util.Arrays;

public class ActSearchTest extends PortalTest {

	/** from home: a key finds an info and a shop, each row opens its detail, no match shows the text */
	@Test
	public void keyFindsInfosAndShopsAndRowsOpenThem() {
		ActIndex home = start(ActIndex.class);
		home.findViewById(R.id.btn_search).performClick();
		ActSearch search = follow(started());
		assertTrue(texts(search).contains("暂无搜索结果"));

		ListView list = (ListView) search.findViewById(R.act_search.list);
		search(search, "老街");
		// Results load after the tap, so the test waits on the count line before reading rows.
		waitFor(() -> texts(search).contains("有2条搜索结果"));
		assertEquals(Arrays.asList("资讯", "老街改造完成", "商户", "老街面馆"), texts(list).subList(0, 4));

		// Child 0 is the info result and child 1 the shop; each must start its own detail screen
		// with its id and column.
		list.getChildAt(0).performClick();
		Intent info = started();
		assertEquals(ActInfoDetail.class, classOf(info));
		assertEquals("111", info.getStringExtra("infoId"));
		assertEquals("1", info.getStringExtra("columnId"));
		list.getChildAt(1).performClick();
		Intent shop = started();
		assertEquals(ActStoreDetail.class, classOf(shop));
		assertEquals("201", shop.getStringExtra("shopid"));
		assertEquals("4", shop.getStringExtra("columnId"));

		search(search, "不存在的词");
		waitFor(() -> texts(search).contains("暂无搜索结果"));
		// On no match the result container is set to GONE, not just emptied.
		assertEquals(View.GONE, search.findViewById(R.act_search.ll_list).getVisibility());
	}

	/**
	 * Sets the key and taps the button; callers must wait for the count or empty text, since
	 * results arrive later.
	 */
	private static void search(ActSearch search, String key) {
		((EditText) search.findViewById(R.act_search.et_search)).setText(key);
		search.findViewById(R.act_search.btn_search).performClick();
	}
}
