/*
 * Covers the product form opened two ways: from a shop detail with a saved login to add a product,
 * and directly with an infoId to edit one. Both wait for the form's two property rows, fill them,
 * and submit through publish, which waits for the form to close and checks the success toast. The
 * add test then reads the shop detail that stayed open. The edit test reads the stored record from
 * the server and a freshly opened product list.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.mdx.mobile.Frame;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ActProductInfoAddTest extends PortalTest {

	/** added from the shop detail (logged in): the open shop detail lists it on return */
	@Test
	public void anAddedProductShowsInTheShopDetail() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("id", "u1").putString("verify", "v").commit();
		ActStoreDetail shop = start(ActStoreDetail.class, "shopid", "201", "columnId", "4");
		waitFor(() -> texts(shop).contains("牛肉面"));
		shop.findViewById(R.id.btn_add).performClick();
		ActProductInfoAdd add = follow(started());
		ListView props = (ListView) add.findViewById(R.id.list);
		// The property rows come from a load, so filling them before two rows exist would miss the
		// price field; row 0 is the price.
		waitFor(() -> props.getChildCount() == 2);
		assertEquals("价格", texts(props.getChildAt(0)).get(0));
		((EditText) add.findViewById(R.id.edittitle)).setText("酸辣粉");
		((EditText) add.findViewById(R.id.editintro)).setText("微辣。");
		((EditText) props.getChildAt(0).findViewById(R.itemproperty.et_property)).setText("15元");
		publish(add);

		// The shop detail opened at the start is still the same activity, so the new product
		// showing there proves it reloads on return without being restarted.
		waitFor(() -> texts(shop).contains("酸辣粉"));
		List<String> seen = texts(shop);
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("牛肉面", "葱油拌面", "微辣。")));
		// The second property was left empty, yet its label still shows, so the row holds both the
		// price and an empty spec entry.
		assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.contains("价格 : 15元") && t.contains("规格 : ")));
	}

	/** editing (as a long press in ActStoreDetail opens it) loads the product and its properties */
	@Test
	public void editingAProductWithProperties() throws Exception {
		// Given an infoId, the form loads product 301 instead of starting empty.
		ActProductInfoAdd edit = start(ActProductInfoAdd.class, "shopId", "201", "columnId", "4", "infoId", "301");
		ListView props = (ListView) edit.findViewById(R.id.list);
		waitFor(() -> props.getChildCount() == 2);
		EditText title = (EditText) edit.findViewById(R.id.edittitle);
		EditText price = (EditText) props.getChildAt(0).findViewById(R.itemproperty.et_property);
		assertEquals("牛肉面 18元", title.getText() + " " + price.getText());
		title.setText("牛肉面(大)");
		price.setText("20元");
		// a picture added, and a first send that fails: the second sends it once
		shadowOf(edit).setCurrentFocus(title);
		GridView grid = (GridView) edit.findViewById(R.id.gd_noScroll);
		grid.getChildAt(0).findViewById(R.id.item_grida_image).performClick();
		// The picked file's path reaches the form through Frame.HANDLES under its name with
		// message 1; the grid then grows to two cells once the picture is taken in.
		Frame.HANDLES.sentAll("ActProductInfoAdd", 1, ActStoreAddTest.photo(edit));
		waitFor(() -> grid.getChildCount() == 2);
		// The first submit fails and publish sends again; the stored record must hold exactly one
		// picture, so a failed attempt leaves no extra copy queued.
		failedSend(edit.findViewById(R.id.head_right3));
		publish(edit);
		assertEquals(1, MsgInfo.parseFrom(ActStoreAddTest.post("MPShopInformation?shopId=201&infoId=301")).getImgShowCount());

		List<String> seen = products();
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("牛肉面(大)", "价格 : 20元\n规格 : 大碗", "葱油拌面")));
		// The old title must be gone rather than listed beside the new one, so an edit replaces
		// the product instead of adding a copy.
		assertFalse(seen.contains("牛肉面"));
	}

	/**
	 * Any toast other than the success text, such as a check failure, fails here, since only the
	 * latest toast is compared.
	 */
	private static void publish(ActProductInfoAdd a) {
		a.findViewById(R.id.head_right3).performClick();
		waitFor(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	/** what the shop's product list shows, opened as ActStoreDetail opens it */
	private static List<String> products() {
		ActProductInfo list = start(ActProductInfo.class, "shopid", "201", "columnId", "4", "shopname", "老街面馆");
		// 葱油拌面 is a product the edit leaves alone, so its presence means the list has loaded.
		waitFor(() -> texts(list).contains("葱油拌面"));
		return texts(list);
	}
}
