/*
 * Opens the detail of shop 201 in column 4 and checks its fields, products and comment heading.
 * The products button must start the product list with the shop's id, column and name. A second
 * test shows that adding a product goes to login until one is saved. After that, the add button
 * starts the product form with no infoId, and a long press on a product row starts it with that
 * product's id.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class ActStoreDetailTest extends PortalTest {

	@Test
	public void shopDetailWithItsProducts() {
		ActStoreDetail shop = start(ActStoreDetail.class, "shopid", "201", "columnId", "4");
		// The address line appears with the loaded detail, so the other texts are read after
		// waiting on it.
		waitFor(() -> texts(shop).contains("地址：老街1号"));
		assertTrue(texts(shop).containsAll(Arrays.asList("老街面馆", "电话：021-10000001", "三十年老店。",
				"营业时间：7:00-21:00", "牛肉面", "价格 : 18元\n规格 : 大碗", "葱油拌面", "评论")));

		shop.findViewById(R.id.btn_products).performClick();
		Intent products = started();
		assertEquals(ActProductInfo.class.getName(), products.getComponent().getClassName());
		assertEquals("201 4 老街面馆", products.getStringExtra("shopid") + " " + products.getStringExtra("columnId")
				+ " " + products.getStringExtra("shopname"));
	}

	/** adding a product (or editing one, by a long press) asks for a login first */
	@Test
	public void addingAndEditingProductsNeedALogin() {
		ActStoreDetail shop = start(ActStoreDetail.class, "shopid", "201", "columnId", "4");
		waitFor(() -> texts(shop).contains("牛肉面"));
		shop.findViewById(R.id.btn_add).performClick();
		// With no saved login, the add button starts ActLogin instead of the form.
		assertEquals(ActLogin.class.getName(), started().getComponent().getClassName());

		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("id", "u1").putString("verify", "v").commit();
		shop.findViewById(R.id.btn_add).performClick();
		Intent add = started();
		assertEquals(ActProductInfoAdd.class.getName(), add.getComponent().getClassName());
		// A missing infoId comes back null and is joined as the word null; without it the form
		// adds rather than edits.
		assertEquals("201 4 null", add.getStringExtra("shopId") + " " + add.getStringExtra("columnId") + " " + add.getStringExtra("infoId"));
		((ViewGroup) shop.findViewById(R.id.lay_products)).getChildAt(1).performLongClick();
		assertEquals("302", started().getStringExtra("infoId"));
	}
}
