/*
 * Drives the user centre from the home screen with a login saved in the user_info preferences. It
 * checks the account and nickname lines and the favourites rows built per article column. A row
 * must open the collection list with that column's id and name, and logout must clear both the
 * in-memory and stored id so the next user-centre tap opens the login screen.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class ActMyHomeInfoTest extends PortalTest {

	/** account, a favourites row per article column that opens its list; logout forgets the login */
	@Test
	public void userCentreListsArticleColumnsAndLogsOut() {
		// commit() writes synchronously, so the login values are stored before the next line reads
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("id", "u1").putString("verify", "v").putString("nickName", "演示用户").putString("account", "demo").commit();
		F.getLoginData(RuntimeEnvironment.getApplication());
		ActIndex home = start(ActIndex.class);
		home.findViewById(R.id.btn_usercenter).performClick();
		ActMyHomeInfo me = follow(started());
		LinearLayout columns = (LinearLayout) me.findViewById(R.id.lay_columns);
		// The column rows arrive after a load, so the test waits for at least one child before
		// reading any texts.
		waitFor(() -> columns.getChildCount() > 0);
		assertTrue(texts(me).containsAll(Arrays.asList("用户中心", "账号：demo", "昵称：演示用户")));
		// types 0 and 1 without a url: not the shops, booking, links or web page columns
		assertEquals(Arrays.asList("新闻资讯", "图片频道", "关于我们", "活动"), texts(columns));

		// Child 1 is the second row, 图片频道, so the intent must carry column id "2" and that name.
		columns.getChildAt(1).performClick();
		Intent fav = started();
		assertEquals(ActMyCollectionList.class, classOf(fav));
		assertEquals("2", fav.getStringExtra("columnId"));
		assertEquals("图片频道", fav.getStringExtra("infoName"));

		me.findViewById(R.id.btn_logout).performClick();
		assertTrue(me.isFinishing());
		assertEquals("", F.USER_ID);
		assertEquals("", me.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("id", ""));
		// With the id now empty, the same home button must start ActLogin instead of the user
		// centre.
		home.findViewById(R.id.btn_usercenter).performClick();
		assertEquals(ActLogin.class, classOf(started()));
	}
}
