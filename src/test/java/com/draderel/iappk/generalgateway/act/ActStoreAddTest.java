/*
 * Drives the shop form through adding, editing and its submit checks. Before each test a device
 * position is set along with the address the geocoder returns for it, which the map picker shows
 * and hands back as its result. The category comes from ActStoreType, and a photo's file path is
 * handed over through Frame.HANDLES. After a submit the test parses the server's stored shops from
 * post, so it checks what was sent, not only what the screen shows.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.draderel.iappk.generalgateway.PortalTest;
import com.mdx.mobile.Frame;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPShop.MsgShopInfo;
import com.xcecs.wifi.probuffer.portal.MPShop.MsgShopList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActStoreAddTest extends PortalTest {

	/**
	 * Runs before each test, and is called again mid-test to bring the address back after it is
	 * emptied.
	 */
	@Before
	public void deviceAndAddress() {
		ActDrawWayTest.position(31.228, 121.47);
		ActDrawWayTest.address("上海市黄浦区福州路8号");
	}

	@Test
	public void addsShopWithPickedTypePointAndPhotoAndListReloads() throws Exception {
		login();
		ActStoreList shops = start(ActStoreList.class, "Title", "美食商户", "columnId", "4");
		// Seed column 4 holds five shops; waiting for them means the list has loaded before
		// adding, so its later reload can be told apart.
		waitFor(() -> names(shops).size() == 5);
		shops.findViewById(R.id.head_right2).performClick();
		ActStoreAdd add = follow(started());
		ListView props = (ListView) add.findViewById(R.id.list);
		// The two property rows load later; row 0 is opening hours, whose value the stored shop
		// must carry at the end.
		waitFor(() -> props.getAdapter() != null && props.getAdapter().getCount() == 2);
		type(add, R.id.editname, "新开小吃");
		type(add, R.id.editphone, "021-10000009");
		((EditText) props.getAdapter().getView(0, null, props).findViewById(R.itemproperty.et_property)).setText("9:00-21:00");

		// category: ActStoreType, a parent then a leaf; the leaf reaches ActStoreAdd through Frame.HANDLES
		add.findViewById(R.id.ll_type).performClick();
		ActStoreType types = follow(started());
		ListView list = (ListView) types.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		list.getAdapter().getView(0, null, list).performClick(); // 中餐
		list.getAdapter().getView(1, null, list).performClick(); // 面食 (after 全部)
		// Picking a leaf finishes the type screen, and the name arrives by message, so the form's
		// label is waited for rather than read at once.
		assertTrue(types.isFinishing());
		waitFor(() -> text(add, R.id.tv_type).equals("面食"));

		// point: MMapView (at the device); its address and centre come back as the result
		add.findViewById(R.id.biaozhu).performClick();
		Intent mapIntent = started();
		MMapView pick = follow(mapIntent);
		waitFor(() -> text(pick, R.id.tv_address).equals("上海市黄浦区福州路8号"));
		pick.findViewById(R.id.head_right3).performClick();
		// The picker's result is handed to the form with receiveResult, request code 1, matched to
		// the intent that started the picker.
		shadowOf(add).receiveResult(mapIntent, 1, shadowOf(pick).getResultIntent());
		assertEquals("上海市黄浦区福州路8号", text(add, R.id.editaddress));

		// photo, as ActStreamCamera hands over slot 1
		Frame.HANDLES.sentAll("ActStoreAdd", 10, photo(add));
		// del_img1 becomes visible once slot 1 holds a picture.
		waitFor(() -> add.findViewById(R.id.del_img1).getVisibility() == View.VISIBLE);

		add.findViewById(R.id.head_right3).performClick();
		waitFor(add::isFinishing);
		assertEquals("门店添加成功", ShadowToast.getTextOfLatestToast());
		// the list reloads on ActStoreAdd's Frame.HANDLES message
		waitFor(() -> names(shops).contains("新开小吃"));

		// The query filters by column 4 and type 41, so finding the shop here shows type id 41 was
		// saved as well as the type name.
		MsgShopInfo s = shop("新开小吃", post("MPShop?columnId=4&typeId=41"));
		assertEquals("上海市黄浦区福州路8号", s.getAddress());
		// The point is stored as strings equal to the device position, 31.228 and 121.47, so the
		// picker's centre came back unchanged.
		assertEquals("31.228", s.getLat());
		assertEquals("121.47", s.getLng());
		assertEquals("面食", s.getTypeName());
		assertEquals(1, s.getPicsCount());
		// The picture is stored as a server path under img/, not as the local file path.
		assertTrue(s.getPics(0).startsWith("img/"));
		assertTrue(s.getPropertyListList().toString(), s.getPropertyListList().stream()
				.anyMatch(p -> p.getCode().equals("营业时间") && p.getValue().equals("9:00-21:00")));
	}

	@Test
	public void editLoadsShopAndSavesChanges() throws Exception {
		login();
		ActStoreDetail detail = start(ActStoreDetail.class, "shopid", "202", "columnId", "4");
		waitFor(() -> texts(detail).contains("江南小馆"));
		detail.findViewById(R.id.btn_edit).performClick();
		ActStoreAdd edit = follow(started());
		waitFor(() -> text(edit, R.id.editname).equals("江南小馆"));
		assertEquals("南京路2号", text(edit, R.id.editaddress));
		assertEquals("本帮菜", text(edit, R.id.tv_type));
		// In edit mode the send button reads 修改.
		assertEquals("修改", text(edit, R.id.head_right3));
		// its picture shows (and so sits in the image cache, where a submit takes it from)
		waitFor(() -> ((ImageView) edit.findViewById(R.id.img1)).getDrawable() != null);

		type(edit, R.id.editname, "江南小馆二号店");
		edit.findViewById(R.id.head_right3).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// an open detail screen of the shop loads again
		waitFor(() -> texts(detail).contains("江南小馆二号店"));
		MsgShopInfo s = MsgShopInfo.parseFrom(post("MPShopDetail?id=202&columnId=4"));
		// Fields the user did not touch go back unchanged, such as latitude 31.2350 and type 42;
		// only the name was edited.
		assertEquals("31.2350", s.getLat());
		assertEquals("42", s.getTypeId());
		assertEquals(1, s.getListCount()); // its products stay
		assertEquals(1, s.getPicsCount());
		assertNotEquals("img/s2.png", s.getPics(0)); // sent again as bytes
	}

	@Test
	public void submitRulesMapWithoutAddressAndLoggedOut() throws Exception {
		// With no login and every field empty, each submit stops at the first failing rule, in
		// this order: name, phone length, map point, picture.
		ActStoreAdd add = start(ActStoreAdd.class, "columnId", "4");
		submitShows(add, "名称不能为空");
		type(add, R.id.editname, "小店");
		// Five digits fail the seven-digit minimum; eight pass.
		type(add, R.id.editphone, "12345");
		submitShows(add, "电话不能少于7位");
		type(add, R.id.editphone, "12345678");
		// A typed address alone does not count as a map point; the point must come from the
		// picker.
		type(add, R.id.editaddress, "手写地址");
		submitShows(add, "地图标注不能为空");

		// no address at the point: the map screen keeps the user there until one is found
		shadowOf(BMapManager.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.emptyList());
		add.findViewById(R.id.biaozhu).performClick();
		Intent mapIntent = started();
		MMapView pick = follow(mapIntent);
		waitFor(() -> text(pick, R.id.tv_address).equals("未找到该位置的地址"));
		pick.findViewById(R.id.head_right3).performClick();
		assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
		// The position and address are restored, then a drag of 30 px each way moves the map so
		// the picker looks up an address again.
		deviceAndAddress();
		drag((MapView) pick.findViewById(R.id.map), 30, 30);
		waitFor(() -> text(pick, R.id.tv_address).equals("上海市黄浦区福州路8号"));
		pick.findViewById(R.id.head_right3).performClick();
		shadowOf(add).receiveResult(mapIntent, 1, shadowOf(pick).getResultIntent());
		submitShows(add, "至少添加一张图片");

		// logged out: the login screen opens and nothing is sent
		Frame.HANDLES.sentAll("ActStoreAdd", 10, photo(add));
		waitFor(() -> add.findViewById(R.id.del_img1).getVisibility() == View.VISIBLE);
		add.findViewById(R.id.head_right3).performClick();
		// The login screen is not started within the click, so the test waits for a queued
		// activity instead of reading it at once.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(ActLogin.class.getName(), started().getComponent().getClassName());
		assertFalse(add.isFinishing());
		// null means no shop of that name came back for column 4, so nothing was sent.
		assertNull(shop("小店", post("MPShop?columnId=4")));

		// signed in, the user sends again: no second tap while the picture is read, and it goes once
		login();
		View send = add.findViewById(R.id.head_right3);
		send.performClick();
		// The button is disabled at the tap, and the single stored picture below confirms exactly
		// one send.
		assertFalse(send.isEnabled());
		waitFor(add::isFinishing);
		assertEquals(1, shop("小店", post("MPShop?columnId=4")).getPicsCount());
	}

	/** a shop picture that never reached the image cache can't be sent: the user is asked for one */
	@Test
	public void editWithAPictureNotInTheCache() {
		// businessId opens the form on shop 202 for editing without going through ActStoreDetail.
		ActStoreAdd edit = start(ActStoreAdd.class, "columnId", "4", "businessId", "202");
		waitFor(() -> ((ImageView) edit.findViewById(R.id.img1)).getDrawable() != null);
		// Only the disk cache is cleared once the picture shows, so the form has no bytes to send
		// for it and asks for a picture.
		ImageLoader.getInstance().getDiskCache().clear();
		submitShows(edit, "至少添加一张图片");
		assertFalse(edit.isFinishing());
	}

	/** the shops in the list's rows */
	private static List<String> names(ActStoreList a) {
		ListAdapter ada = ((ListView) a.findViewById(R.act_store.list)).getAdapter();
		List<String> out = new ArrayList<>();
		// Only MsgShopInfo items are counted, so other adapter items are skipped; a null adapter
		// gives an empty list.
		for (int i = 0; ada != null && i < ada.getCount(); i++)
			if (ada.getItem(i) instanceof MsgShopInfo) out.add(((MsgShopInfo) ada.getItem(i)).getName());
		return out;
	}

	private static void submitShows(ActStoreAdd add, String toast) {
		// Only the latest toast is compared, so each failing click must show a new one.
		add.findViewById(R.id.head_right3).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void login() {
		// commit() writes synchronously, so the login is stored before the next screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("id", "u1").putString("verify", "v1").commit();
	}

	/** a picked photo's file */
	static String photo(Activity a) throws Exception {
		// A seven-byte file in the activity's cache directory; its path is what the form is
		// handed.
		File f = new File(a.getCacheDir(), "shop.png");
		Files.write(f.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		return f.getPath();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void drag(MapView mv, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the map's centre and ends at dx, dy from it; down, move and up
		// share downTime t, with event times 50 ms apart, so they form one drag.
		float x = mv.getWidth() / 2f, y = mv.getHeight() / 2f;
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private static MsgShopInfo shop(String name, byte[] list) throws Exception {
		// A linear search by exact name returns the first match, or null when none matches.
		for (MsgShopInfo s : MsgShopList.parseFrom(list).getListList()) if (s.getName().equals(name)) return s;
		return null;
	}

	/** the server's reply body to one method call */
	static byte[] post(String call) throws Exception {
		// POSTs to Frame.SERVER plus the call, query string included, and returns the whole reply
		// body; try-with-resources closes the stream.
		HttpURLConnection c = (HttpURLConnection) new URL(Frame.SERVER + call).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
