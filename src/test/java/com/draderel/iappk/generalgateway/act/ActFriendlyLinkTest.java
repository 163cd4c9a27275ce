/*
 * Checks two list screens whose rows open web pages: the links column from the home grid's sixth
 * tile, and the app recommendations from home's apps button. Each list is followed from the intent
 * the tap starts and waited on until its rows arrive from the server. A row tap is then followed
 * into ActWebView, and the web view's last loaded address is compared.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;

import java.util.Arrays;

public class ActFriendlyLinkTest extends PortalTest {

	/** the links column and home's apps button list their links; a row opens its page in ActWebView */
	@Test
	public void linkRowsOpenTheirPages() {
		ActIndex home = start(ActIndex.class);
		// Tile 5 is the links column, the same tile ActIndexTest expects to open ActFriendlyLink.
		ActIndexTest.grid(home).getChildAt(5).performClick();
		ActFriendlyLink links = follow(started());
		ListView list = (ListView) links.findViewById(R.id.list);
		// Three rows. texts reads top to bottom, so the title and back button come before the
		// three link names.
		waitFor(() -> list.getChildCount() == 3);
		assertEquals(Arrays.asList("友情链接", "返回", "示例网", "示例组织", "示例网络"), texts(links));
		list.getChildAt(1).performClick();
		assertEquals("https://www.example.org/", opened());

		home.findViewById(R.id.btn_apps).performClick();
		ActIntroduceList apps = follow(started());
		ListView list2 = (ListView) apps.findViewById(R.id.list);
		// Two rows on the apps screen; row 0 is the about page.
		waitFor(() -> list2.getChildCount() == 2);
		assertTrue(texts(apps).containsAll(Arrays.asList("应用推荐", "关于本应用", "使用帮助")));
		list2.getChildAt(0).performClick();
		assertEquals("https://www.example.com/about", opened());
	}

	/** the started web page screen and the address its web view loads */
	private static String opened() {
		Intent i = started();
		assertEquals(ActWebView.class, classOf(i));
		ActWebView web = follow(i);
		// The address is read from the shadowed web view, which records the last URL it was asked
		// to load.
		return shadowOf((WebView) web.findViewById(R.act_webview.webView)).getLastLoadedUrl();
	}
}
