/*
 * Tests the home launcher screen built from the server's columns. It covers the column tiles and
 * page label, the screen each column type opens with its extras and the static F fields it sets, a
 * swipe turning the page label, the saved background image, and the double back press to quit.
 * grid waits for the eight tiles before they are used, and click taps one and checks the class
 * named by the started intent. swipe dispatches a synthetic drag, and shows compares one bitmap
 * pixel with a colour.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.draderel.iappk.generalgateway.widget.DraggableGridViewPager;
import com.mdx.mobile.Frame;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActIndexTest extends PortalTest {

	@Test
	public void homeShowsSeedColumnsAndOpensThem() {
		ActIndex home = start(ActIndex.class);
		waitFor(() -> texts(home).contains("新闻资讯"));
		// Six named columns, and the label 1/2 shows that the tiles fill two pages.
		assertTrue(texts(home).containsAll(java.util.Arrays.asList("新闻资讯", "图片频道", "关于我们", "美食商户", "在线预约", "友情链接")));
		assertEquals("1/2", ((TextView) home.findViewById(R.id.tv_pagenum)).getText().toString());

		DraggableGridViewPager grid = (DraggableGridViewPager) home.findViewById(R.id.draggable_grid_view_pager);
		grid.getChildAt(3).performClick();
		Intent shops = started();
		assertEquals(ActStoreList.class.getName(), shops.getComponent().getClassName());
		// The shop tile passes its column id and name to ActStoreList as extras.
		assertEquals("4", shops.getStringExtra("columnId"));
		assertEquals("美食商户", shops.getStringExtra("Title"));
	}

	/** type 0 by sortshowtype 1/2, types 1, 4, 5, and a url column (it has no type) */
	@Test
	public void eachColumnTypeOpensItsScreen() {
		DraggableGridViewPager grid = grid(start(ActIndex.class));

		// Tile 0 is type 0 with sortshowtype 1 and opens FrameSortAg. Besides the extras, the app
		// sets the static F.infotype.
		Intent i = click(grid, 0, FrameSortAg.class);
		assertEquals("1", i.getStringExtra("columnId"));
		assertEquals("0", i.getStringExtra("contributeCheck"));
		assertEquals("0", F.infotype);

		// Tile 1, type 0 with sortshowtype 2, opens ActMultilayerSort and sets F.showtype to 2.
		i = click(grid, 1, ActMultilayerSort.class);
		assertEquals("2", i.getStringExtra("columnId"));
		assertEquals("1", i.getStringExtra("contributeCheck"));
		assertEquals(2, F.showtype);

		i = click(grid, 2, ActInfoDetail.class);
		assertEquals("3", i.getStringExtra("columnId"));
		assertEquals("关于我们", i.getStringExtra("name"));
		assertEquals("1", F.infotype);

		assertEquals("5", click(grid, 4, ActSingleAppoint.class).getStringExtra("columnId"));
		assertEquals("6", click(grid, 5, ActFriendlyLink.class).getStringExtra("columnId"));

		// Tile 6 is a url column: its link goes to ActInfoWebView with showhead "show".
		i = click(grid, 6, ActInfoWebView.class);
		assertEquals("https://www.example.com/", i.getStringExtra("link"));
		assertEquals("show", i.getStringExtra("showhead"));
		// Each click consumed its started intent, so null shows that no extra screen was started.
		assertNull(started());
	}

	/** a swipe turns the page label; the saved background shows; back once warns, twice leaves */
	@Test
	public void pageLabelBackgroundAndDoubleBack() {
		// Saves the background address before the screen starts; commit writes synchronously, so
		// the screen reads it on creation.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("user_bg", Frame.SERVER + "img/bg2.png").commit();
		// Resets the static exit flag so the first back press below counts as the first.
		ActIndex.ExitHelp.setExit(false);
		ActIndex home = start(ActIndex.class);
		DraggableGridViewPager grid = grid(home);
		TextView label = (TextView) home.findViewById(R.id.tv_pagenum);
		assertEquals("1/2", label.getText().toString());
		swipe(grid);
		assertEquals("2/2", label.getText().toString());

		// Waits for the background image to be fetched from the server and shown at about that
		// colour.
		waitFor(() -> shows((ImageView) home.findViewById(R.id.img_bg), 0xb71540));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only warns; the screen keeps running.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	/** true when the view shows a bitmap of about the given colour (565 decoding rounds a little) */
	static boolean shows(ImageView v, int rgb) {
		if (!(v.getDrawable() instanceof BitmapDrawable)) return false;
		int p = ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1);
		for (int s = 0; s < 24; s += 8)
			if (Math.abs((p >> s & 0xff) - (rgb >> s & 0xff)) > 8) return false;
		return true;
	}

	static DraggableGridViewPager grid(ActIndex home) {
		DraggableGridViewPager grid = (DraggableGridViewPager) home.findViewById(R.id.draggable_grid_view_pager);
		// Waits for all eight tiles so child indexes match column positions.
		waitFor(() -> grid.getChildCount() == 8);
		return grid;
	}

	private static Intent click(DraggableGridViewPager grid, int position, Class<?> want) {
		grid.getChildAt(position).performClick();
		Intent i = started();
		assertEquals(want, classOf(i));
		return i;
	}

	/** drags the grid leftwards across most of its width */
	private static void swipe(View v) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Eleven events 20 ms apart: x moves from 0.9 of the width down to 0.1 (0.9 - 0.08*10)
			// at mid height, a leftward drag over 80% of the width.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, v.getWidth() * (0.9f - 0.08f * i), v.getHeight() / 2f, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// Idles the main looper so the page change and the label update run before the label is
		// read.
		waitFor(() -> true);
	}
}
