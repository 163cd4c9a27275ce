package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.draderel.iappk.generalgateway.widget.DraggableGridViewPager;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;

public class ActIndexTest extends PortalTest {

	@Test
	public void homeShowsSeedColumnsAndOpensThem() {
		ActIndex home = start(ActIndex.class);
		waitFor(() -> texts(home).contains("新闻资讯"));
		assertTrue(texts(home).containsAll(java.util.Arrays.asList("新闻资讯", "图片频道", "关于我们", "美食商户", "在线预约", "友情链接")));
		assertEquals("1/2", ((TextView) home.findViewById(R.id.tv_pagenum)).getText().toString());

		DraggableGridViewPager grid = (DraggableGridViewPager) home.findViewById(R.id.draggable_grid_view_pager);
		grid.getChildAt(3).performClick();
		Intent shops = started();
		assertEquals(ActStoreList.class.getName(), shops.getComponent().getClassName());
		assertEquals("4", shops.getStringExtra("columnId"));
		assertEquals("美食商户", shops.getStringExtra("Title"));
	}
}
