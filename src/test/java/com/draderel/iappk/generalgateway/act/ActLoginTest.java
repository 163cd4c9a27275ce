/*
 * Logs in from the home screen's user-centre button. A wrong password keeps the login screen open
 * with the server's message and no user id. The right password finishes the screen, stores id,
 * nickname and a verify value in the user_info preferences, and sets F.USER_ID. After that the
 * same button opens ActMyHomeInfo. enter fills both fields and taps the login button.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ActLoginTest extends PortalTest {

	/** from home logged out: a wrong password shows the server's error, the right one saves the login */
	@Test
	public void badPasswordShowsErrorGoodOneSavesLogin() {
		ActIndex home = start(ActIndex.class);
		home.findViewById(R.id.btn_usercenter).performClick();
		ActLogin login = follow(started());

		enter(login, "demo", "wrong");
		// The toast text is the server's own message, so the test waits for the reply instead of
		// asserting at once.
		waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// USER_ID stays empty while no login has succeeded.
		assertEquals("", F.USER_ID);

		enter(login, "demo", "123456");
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences sp = login.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals("u1", sp.getString("id", ""));
		assertEquals("演示用户", sp.getString("nickName", ""));
		// The verify value is only checked to be non-empty, since its content comes from the
		// server.
		assertFalse(sp.getString("verify", "").isEmpty());
		assertEquals("u1", F.USER_ID);

		// logged in, the same button opens the user centre
		home.findViewById(R.id.btn_usercenter).performClick();
		// The button's target depends on the login state.
		assertEquals(ActMyHomeInfo.class, classOf(started()));
	}

	private static void enter(ActLogin login, String account, String password) {
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}
}
