/*
 * Opens the web column from the seventh home tile and checks that the header is shown, with the
 * title, and that the web view loaded the column's URL. It then starts the web screen directly
 * with an empty showhead extra and checks that the header is hidden.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;

public class ActInfoWebViewTest extends PortalTest {

	/** a url column opens its page with the header; without showhead "show" the header is hidden */
	@Test
	public void headerOnlyWithShowhead() {
		ActIndex home = start(ActIndex.class);
		ActIndexTest.grid(home).getChildAt(6).performClick();
		ActInfoWebView web = follow(started());
		assertEquals(View.VISIBLE, web.findViewById(R.act_webview.head).getVisibility());
		assertTrue(texts(web).contains("官方网站"));
		assertEquals("https://www.example.com/", shadowOf((WebView) web.findViewById(R.act_webview.webView)).getLastLoadedUrl());

		// Same link and title as the tile, with only showhead different, so the header's
		// visibility depends on that extra alone.
		ActInfoWebView bare = start(ActInfoWebView.class, "link", "https://www.example.com/", "Title", "官方网站", "showhead", "");
		assertEquals(View.GONE, bare.findViewById(R.act_webview.head).getVisibility());
	}
}
