/*
 * Takes a user from the home screen through settings to the background picker and back, reaching
 * each screen by clicking its button and following the started intent. Home is paused while away
 * and resumed at the end, so it must pick up the new choice on return. The second cell first
 * fetches its full image (its shadow view hides), then a click ticks it and leaves the first
 * unticked. Confirming stores the image URL, built from Frame.SERVER, under user_bg in user_info,
 * and home must then show a picture of the expected colour.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.mdx.mobile.Frame;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ActStyleTest extends PortalTest {

	/** home → settings → background: fetch one, pick it, confirm; it is saved under "user_bg" and home shows it on return */
	@Test
	public void chosenBackgroundIsSavedAndShownOnHome() {
		ActivityController<ActIndex> home = Robolectric.buildActivity(ActIndex.class).setup();
		home.get().findViewById(R.id.btn_setting).performClick();
		ActSetting setting = follow(started());
		home.pause();
		setting.findViewById(R.id.tv_style).performClick();
		ActStyle style = follow(started());
		GridView grid = (GridView) style.findViewById(R.id.gv_all_bg);
		// Waits until the fetched choices fill four cells.
		waitFor(() -> grid.getChildCount() == 4);
		View cell = grid.getChildAt(1);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_shadow).getVisibility());

		// the shadow fetches the full image; once on disk the cell can show its tick
		cell.findViewById(R.id.tv_shadow).performClick();
		waitFor(() -> grid.getChildAt(1).findViewById(R.id.tv_shadow).getVisibility() == View.GONE);
		grid.getChildAt(1).findViewById(R.id.img_bg).performClick();
		waitFor(() -> grid.getChildAt(1).findViewById(R.id.tv_chk).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.tv_chk).getVisibility());

		style.findViewById(R.id.head_right3).performClick();
		assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
		String bg = Frame.SERVER + "img/bg2.png";
		assertEquals(bg, style.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_bg", ""));

		home.resume();
		waitFor(() -> ActIndexTest.shows((ImageView) home.get().findViewById(R.id.img_bg), 0xb71540));
	}
}
