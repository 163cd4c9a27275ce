/*
 * Drives the comment list screen end to end. Each test opens an info's detail screen, taps its
 * comment button and starts the screen named by that intent. It then pops up the comment form from
 * the bottom bar and sends text through it. Results are checked through toasts, the popup's
 * showing state and the rows the server returns. The first test covers an info with three
 * comments, a blank comment and an unreadable photo. The second covers the login redirect and a
 * column that holds comments for review.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.mdx.mobile.Frame;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ActCommentsListTest extends PortalTest {

	@Test
	public void postedCommentShowsInTheList() {
		// A signed-in user, so sending posts to the server instead of starting the login screen.
		F.USER_ID = "u1";
		ActCommentsList comments = open("101");
		ListView list = (ListView) comments.findViewById(R.commentslist.listview);
		// Info 101 has three comments on the server. Row 0 holds the newest, which is checked here
		// and again after posting.
		waitFor(() -> ActInfoShowTest.rows(list).size() == 3);
		assertTrue(ActInfoShowTest.rows(list).get(0).contains("交通方便吗？"));

		// a blank comment is refused and not sent
		View pop = popup(comments);
		send(pop, "   ");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// a picked photo that can no longer be read: the comment goes without it
		Frame.HANDLES.sentAll("ActCommentsList", 40, new File(comments.getCacheDir(), "gone.jpg").getPath());
		// A condition that is already true just idles the main looper once, so the posted message
		// is handled before the next send.
		waitFor(() -> true);
		send(pop, "周末一起去");
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send closes the form.
		assertFalse(latestPopup().isShowing());
		// The list reloads after the post; wait for the fourth row before reading row 0.
		waitFor(() -> ActInfoShowTest.rows(list).size() == 4);
		assertTrue(ActInfoShowTest.rows(list).get(0).contains("周末一起去"));
	}

	/** logged out: the login screen; in a column with review (contributeCheck 1) the comment is held */
	@Test
	public void loginFirstAndHeldForReview() {
		// An empty user id makes the send start ActLogin instead of posting.
		F.USER_ID = "";
		ActCommentsList comments = open("121");
		View pop = popup(comments);
		send(pop, "好美");
		assertEquals(ActLogin.class.getName(), started().getComponent().getClassName());

		// Same popup, now with a user: info 121's column answers with a wait-for-review toast
		// instead of success.
		F.USER_ID = "u1";
		send(pop, "好美");
		waitFor(() -> "请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(latestPopup().isShowing());
	}

	/** the info's detail, then its comment button */
	private static ActCommentsList open(String infoId) {
		// Starts the detail screen with its callers' extras. The title filling in shows that the
		// server's answer has arrived, so the comment button can be tapped.
		ActInfoDetail detail = start(ActInfoDetail.class, "infoId", infoId, "topicType", "0");
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
		detail.findViewById(R.id.btn_comment).performClick();
		// The comment button must pass the same infoId on to the list screen.
		Intent i = started();
		assertEquals(infoId, i.getStringExtra("infoId"));
		return follow(i);
	}

	/** taps the bar at the bottom: the comment form pops up */
	private static View popup(ActCommentsList comments) {
		comments.findViewById(R.commentslist.bottomlay).performClick();
		assertTrue(latestPopup().isShowing());
		return latestPopup().getContentView();
	}

	private static PopupWindow latestPopup() {
		// The latest popup the application showed. Both the form's opening and its closing are
		// checked through it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void send(View pop, String text) {
		((EditText) pop.findViewById(R.item_commentlay.et_comment)).setText(text);
		pop.findViewById(R.item_commentlay.btn_comment).performClick();
	}
}
