/*
 * Opens the product list of shop 203 directly and checks its heading, product and property texts.
 * It then taps the first row's book button and checks that the booking screen gets the scheduling
 * type, shop and product as string extras.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;

import java.util.Arrays;

public class ActProductInfoTest extends PortalTest {

	@Test
	public void productsOfAShopCanBeBooked() {
		ActProductInfo products = start(ActProductInfo.class, "shopid", "203", "columnId", "4", "shopname", "咖啡时光");
		waitFor(() -> texts(products).contains("拿铁"));
		assertTrue(texts(products).containsAll(Arrays.asList("咖啡时光", "拿铁", "价格 : 28元\n规格 : 中杯", "燕麦奶可选。")));

		ListView list = (ListView) products.findViewById(R.act_product.list);
		list.getChildAt(0).findViewById(R.id.btn_book).performClick();
		Intent book = started();
		assertEquals(ActSchedule.class.getName(), book.getComponent().getClassName());
		String extras = "";
		// Each extra is followed by a space, so the expected string ends in one; a missing extra
		// would appear as the word null.
		for (String k : new String[] { "scheduletype", "shopId", "shopname", "infoid", "infoTitle" }) extras += book.getStringExtra(k) + " ";
		assertEquals("2 203 咖啡时光 304 拿铁 ", extras);
	}
}
