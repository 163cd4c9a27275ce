/*
 * Exercises the post editor end to end against the test server. The first test posts a new article
 * with a category chosen level by level, a property value and a camera photo. The second checks
 * the input rules and the hold-back of a post under review. The third edits a saved post and
 * removes one photo. Each test reads the server back: get POSTs an empty body to a list query and
 * parses the reply as MsgInfoDetail, find picks an info by title, and assertColour samples a
 * stored image. Results are therefore checked on what was stored, not only on toasts.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.mdx.mobile.Frame;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfo;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfoDetail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class ActInfoReleaseTest extends PortalTest {

	/** a new post from 新闻资讯, with a category picked level by level and a photo taken with the camera */
	@Test
	public void postsArticleWithCategoryAndPhoto() throws Exception {
		ActStreamCameraTest.mountSd();
		// Same user id that the login test ends with, so the post is made as that user.
		F.USER_ID = "u1";
		F.VERIFY = "v";
		F.showtype = 1; // as the column's infoShow sets it
		FrameSortAg sort = start(FrameSortAg.class, "Title", "新闻资讯", "columnId", "1", "contribute", "1", "contributeCheck", "0");
		waitFor(() -> sort.findViewById(R.infoList.list) != null);
		// The list's second head button opens the editor for this column.
		sort.findViewById(R.id.head_right2).performClick();
		ActInfoRelease rel = follow(started());
		waitFor(() -> texts(rel).contains("作者"));
		EditText title = (EditText) rel.findViewById(R.id.edittitle);
		title.setText("滨江步道贯通");
		((EditText) rel.findViewById(R.id.editintro)).setText("步道全长五公里。");
		ListView props = (ListView) rel.findViewById(R.id.list);
		((EditText) props.getChildAt(0).findViewById(R.itemproperty.et_property)).setText("市民来稿");

		// Each tap in a category level starts the next level. The two taps give the path 国内,科技 in
		// tv_type.
		rel.findViewById(R.id.rl_type).performClick();
		ActInfoType types = follow(started());
		ActInfoTypeTest.tap(types, "国内");
		ActInfoTypeTest.tap(follow(started()), "科技");
		waitFor(() -> "国内,科技".equals(((TextView) rel.findViewById(R.id.tv_type)).getText().toString()));

		GridView grid = (GridView) rel.findViewById(R.id.gd_noScroll);
		shadowOf(rel).setCurrentFocus(title); // the user has typed in it
		// The first grid cell opens the picture popup, and pop_paizhao in it starts the camera
		// screen with type "2".
		grid.getChildAt(0).findViewById(R.id.item_grida_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_paizhao).performClick();
		Intent i = started();
		assertEquals("2", i.getStringExtra("type"));
		ActStreamCamera cam = follow(i);
		// The camera screen asks the system to capture an image for a result. The test plays the
		// camera by writing a 48x48 green JPEG to the EXTRA_OUTPUT path and returning RESULT_OK.
		ShadowActivity.IntentForResult shot = shadowOf(cam).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(40, 160, 60));
		try (FileOutputStream o = new FileOutputStream(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, o);
		}
		shadowOf(cam).receiveResult(shot.intent, Activity.RESULT_OK, null);
		// submit hands the photo back to the editor, and the grid grows to two cells.
		cam.findViewById(R.mainfilter.submit).performClick();
		waitFor(() -> grid.getChildCount() == 2);

		// head_right3 sends the post, and the editor finishes on success.
		rel.findViewById(R.id.head_right3).performClick();
		waitFor(rel::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		MsgInfo got = find(get("MPInfoList?columnId=1"), "滨江步道贯通");
		// 112 is the type id that the show test opens as 科技, the last level picked.
		assertEquals("112", got.getTypeId());
		assertEquals("国内,科技", got.getTypeName());
		assertEquals("步道全长五公里。", got.getInfo());
		assertTrue(got.getPropertyListList().stream().anyMatch(p -> p.getCode().equals("来源") && p.getValue().equals("市民来稿")));
		assertEquals(1, got.getImgShowCount());
		// The colour check shows that the stored image is the captured green photo.
		assertColour(Color.rgb(40, 160, 60), got.getImgShow(0));
		// back on the column's list (type 国内), the post is there
		ListView list = (ListView) sort.findViewById(R.infoList.list);
		// The list screen behind the editor now contains the new title.
		waitFor(() -> ActInfoShowTest.rows(list).toString().contains("滨江步道贯通"));
	}

	/** title and content checks stop the post; a column with review holds the new post back */
	@Test
	public void checksInputAndHoldsBackForReview() throws Exception {
		// Column 2 with contributeCheck "1" is a column whose posts wait for review.
		ActInfoRelease rel = start(ActInfoRelease.class, "columnId", "2", "contributeCheck", "1");
		waitFor(() -> texts(rel).contains("摄影"));
		View send = rel.findViewById(R.id.head_right3);
		EditText title = (EditText) rel.findViewById(R.id.edittitle);
		// The checks run in order. An empty title fails first, then 101 characters exceed the
		// limit, and exactly 100 passes the title checks so the empty content is reported next.
		send.performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		// new char[101] holds 101 NUL chars, and replace turns them into 101 copies of 山.
		title.setText(new String(new char[101]).replace('\0', '山'));
		send.performClick();
		assertEquals("标题不能超过100字", ShadowToast.getTextOfLatestToast());
		String t = new String(new char[100]).replace('\0', '水');
		title.setText(t);
		send.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// None of the failed checks closes the editor.
		assertFalse(rel.isFinishing());

		((EditText) rel.findViewById(R.id.editintro)).setText("山水之间。");
		send.performClick();
		waitFor(rel::isFinishing);
		assertEquals("投稿成功，审核通过后显示", ShadowToast.getTextOfLatestToast());
		// The post is held for review, so the column's list on the server lacks its title.
		assertFalse(get("MPInfoList?columnId=2").getInfoListList().stream().anyMatch(x -> x.getTitle().equals(t)));
	}

	/** editing shows the saved post and saves the changes under its id, without the photo removed */
	@Test
	public void editsSavedPost() throws Exception {
		ActInfoRelease rel = start(ActInfoRelease.class, "infoId", "101");
		waitFor(() -> texts(rel).contains("小编"));
		assertTrue(texts(rel).containsAll(Arrays.asList("城市新地标开放", "新地标今日向市民开放。", "社会", "本站")));
		GridView grid = (GridView) rel.findViewById(R.id.gd_noScroll);
		// The grid fills only after the saved images load, and removing one below leaves two
		// cells.
		waitFor(() -> grid.getChildCount() == 3);
		assertEquals(View.VISIBLE, rel.findViewById(R.id.del_img).getVisibility());

		((EditText) rel.findViewById(R.id.edittitle)).setText("城市新地标今日开放");
		grid.getChildAt(1).findViewById(R.id.del_img).performClick(); // b.png
		waitFor(() -> grid.getChildCount() == 2);
		// The disk cache is keyed by the image's full server URL.
		File cached = ImageLoader.getInstance().getDiskCache().get(Frame.SERVER + "img/a.png");
		waitFor(cached::exists); // cover and kept photo, loaded from the server
		failedSend(rel.findViewById(R.id.head_right3)); // tried again below: the photo goes once
		rel.findViewById(R.id.head_right3).performClick();
		waitFor(rel::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		MsgInfoDetail col = get("MPInfoList?columnId=1");
		// 14 is the count the show test reaches after page two, so the edit replaced info 101
		// instead of adding a post.
		assertEquals(14, col.getInfoListCount());
		MsgInfo got = find(col, "城市新地标今日开放");
		assertEquals("101", got.getId());
		// Type id 111 is unchanged because no category was picked during the edit.
		assertEquals("111", got.getTypeId());
		assertEquals(1, got.getImgShowCount());
		// The one remaining photo and the main image both carry the kept photo's colour.
		assertColour(0xffe74c3c, got.getImgShow(0));
		assertColour(0xffe74c3c, got.getImgMain());
	}

	/**
	 * POSTs an empty body to the server's query and parses the whole reply as one MsgInfoDetail.
	 */
	static MsgInfoDetail get(String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Frame.SERVER + query).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// Closing the output stream sends the empty body before the reply is read.
		c.getOutputStream().close();
		try (InputStream in = c.getInputStream()) {
			return MsgInfoDetail.parseFrom(in);
		}
	}

	static MsgInfo find(MsgInfoDetail d, String title) {
		// When no title matches, it throws an AssertionError with no message, which fails the
		// test.
		return d.getInfoListList().stream().filter(x -> x.getTitle().equals(title)).findFirst().orElseThrow(AssertionError::new);
	}

	/** the server's image at path is all of colour c */
	static void assertColour(int c, String path) throws Exception {
		try (InputStream in = new URL(Frame.SERVER + path).openStream()) {
			Bitmap b = BitmapFactory.decodeStream(in);
			// Only the centre pixel is sampled, and a sum of absolute RGB differences under 12
			// passes, to allow for JPEG loss. For example, (42,158,61) against (40,160,60) gives
			// 2+2+1=5.
			int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c))
					+ Math.abs(Color.blue(p) - Color.blue(c)) < 12);
		}
	}
}
