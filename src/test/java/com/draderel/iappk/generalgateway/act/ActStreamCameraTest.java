/*
 * Tests the photo filter screen through an album pick, a crop result and a failed save, checking
 * the pixels of the shown picture after each filter tile. album() registers a 64×64 all-BLUE PNG
 * as the content behind PHOTO, so a picked URI decodes to a known colour. filter() taps a tile in
 * the strip, waits for the progress view to go, then reads the image view's bitmap. The colour
 * helpers compare channels: sum for lightness, spread for saturation (0 for grey), and diff for
 * the distance between two colours, where assertNear accepts under 12. The first test also follows
 * the result into ActInfoRelease and checks the uploaded cover's colour through the server's list.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class ActStreamCameraTest extends PortalTest {
	/**
	 * BLUE has a channel spread of 180 − 60 = 120 and a sum of 340; diff(BLUE, ORANGE) = 190 + 80
	 * + 140 = 410. The filter checks build on these numbers.
	 */
	static final int BLUE = Color.rgb(60, 100, 180), ORANGE = Color.rgb(250, 180, 40);
	/**
	 * The URI handed back as the picked photo; only album() gives it content.
	 */
	static final Uri PHOTO = Uri.parse("content://media/external/images/media/7");

	@Before
	public void sdCard() {
		mountSd();
	}

	/** the screen makes its own folder there */
	static void mountSd() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** a photo picked from the album for the post's cover: shown, 原图 undoes a filter, the grey of 黑白 is what the post uploads */
	@Test
	public void pickedPhotoGoesToTheCover() throws Exception {
		// Column 1 is the one the final MPInfoList query reads back.
		ActInfoRelease rel = start(ActInfoRelease.class, "columnId", "1", "contributeCheck", "0");
		// Gives the form a focused view, as after typing in the title.
		shadowOf(rel).setCurrentFocus(rel.findViewById(R.id.edittitle));
		rel.findViewById(R.id.img_cover).performClick();
		// pop_bengdi in the cover popup starts the camera screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_bengdi).performClick();
		ActStreamCamera first = follow(started());
		// the user picks from the screen's own button instead: a new screen for the same caller
		first.findViewById(R.mainfilter.pickphoto).performClick();
		// The dialog's pick entry makes this second screen launch the album with
		// startActivityForResult.
		ShadowDialog.getLatestDialog().findViewById(R.cameradialog.pick).performClick();
		ActStreamCamera cam = follow(started());
		// The album request is taken from the shadow, so its result can be delivered with the same
		// intent.
		ShadowActivity.IntentForResult pick = shadowOf(cam).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// PHOTO must be readable before the result arrives, because the screen decodes it while
		// handling the result.
		album(cam);
		shadowOf(cam).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
		// The image is all BLUE, so (32, 32) is simply its middle.
		assertNear(BLUE, shown(cam).getPixel(32, 32));
		// 夜色 is applied first, so 原图 has to restore the unfiltered pixels rather than keep the
		// current ones.
		filter(cam, "夜色");
		assertNear(BLUE, filter(cam, "原图").getPixel(32, 32));

		// Grey means equal channels; a spread of 0 within 3 allows for rounding.
		int grey = filter(cam, "黑白").getPixel(32, 32);
		assertEquals(0, spread(grey), 3);
		// Submitting finishes the camera screen; the release screen then shows the picture's
		// delete button.
		cam.findViewById(R.mainfilter.submit).performClick();
		assertTrue(cam.isFinishing());
		waitFor(() -> rel.findViewById(R.id.del_img).getVisibility() == View.VISIBLE);
		((EditText) rel.findViewById(R.id.edittitle)).setText("灰色封面");
		((EditText) rel.findViewById(R.id.editintro)).setText("黑白照片。");
		// head_right3 posts the info, and the release screen finishes once that is done.
		rel.findViewById(R.id.head_right3).performClick();
		waitFor(rel::isFinishing);
		// Reads column 1's infos back, finds the one titled 灰色封面 and compares its main image with
		// the grey picked above.
		ActInfoReleaseTest.assertColour(grey, ActInfoReleaseTest.find(ActInfoReleaseTest.get("MPInfoList?columnId=1"), "灰色封面").getImgMain());
	}

	/** a photo that can't be saved (a file stands where the folder goes) is still shown, with a word */
	@Test
	public void photoThatCannotBeSaved() throws Exception {
		// createNewFile leaves a regular file at the folder's path, so the folder can't be made
		// there.
		new File(Environment.getExternalStorageDirectory(), "citystory").createNewFile();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActStreamCamera.class).putExtra("type", "1").putExtra("count", 21);
		// Built straight from an intent, the screen asks for the album on setup; that request is
		// read off next.
		ActStreamCamera cam = Robolectric.buildActivity(ActStreamCamera.class, i).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(cam).getNextStartedActivityForResult();
		album(cam);
		shadowOf(cam).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
		assertNear(BLUE, shown(cam).getPixel(32, 32));
		// The toast is the only sign of the failure; the picture is still shown.
		assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
	}

	/** on the crop of the photo, each tile of the strip changes the pixels as its name says */
	@Test
	public void filtersChangePixelsAsNamed() {
		// With from ActMyBaseInfo the pick goes to a crop before it is shown, as the CROP request
		// below checks.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActStreamCamera.class).putExtra("type", "1").putExtra("from", "ActMyBaseInfo");
		ActStreamCamera cam = Robolectric.buildActivity(ActStreamCamera.class, i).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(cam).getNextStartedActivityForResult();
		// No album content is registered here: the picked URI goes into the crop request unread.
		shadowOf(cam).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
		ShadowActivity.IntentForResult crop = shadowOf(cam).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(PHOTO, crop.intent.getData());
		// blue, orange lower right corner; the same in the top left 35x35 tile, which is what the test
		// bitmaps keep of a 1/10 decode
		Bitmap cut = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);
		cut.eraseColor(BLUE);
		// ORANGE covers x and y from 250 up and the block where both lie in 25..34; everything
		// else stays BLUE.
		for (int x = 0; x < 350; x++) for (int y = 0; y < 350; y++) if (x >= 250 && y >= 250 || x >= 25 && x < 35 && y >= 25 && y < 35) cut.setPixel(x, y, ORANGE);
		// The crop returns its bitmap in the data extra, and the screen shows that very object.
		shadowOf(cam).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));
		assertEquals(cut, shown(cam));

		Bitmap b = filter(cam, "黑白");
		// The orange sample lies 4 pixels in from the lower right corner, inside the ORANGE block.
		int c = mid(b), orange = b.getPixel(b.getWidth() - 4, b.getHeight() - 4);
		// Both samples turn grey, and the brighter ORANGE keeps a red value more than 60 above
		// BLUE's grey.
		assertTrue(spread(c) < 3 && spread(orange) < 3 && Color.red(orange) > Color.red(c) + 60);
		c = mid(filter(cam, "复古")); // sepia: brown, r:g:b about 1:0.89:0.69
		// Integer ratios in percent: green·100/red near 89 and blue·100/red near 69, each within
		// 5.
		assertTrue(Math.abs(Color.green(c) * 100 / Color.red(c) - 89) < 5 && Math.abs(Color.blue(c) * 100 / Color.red(c) - 69) < 5);
		// LOMO must raise saturation above BLUE's spread of 120 plus 30, that is over 150.
		assertTrue(spread(mid(filter(cam, "LOMO"))) > spread(BLUE) + 30);
		c = mid(filter(cam, "夜色"));
		assertTrue(Color.green(c) > Color.red(c) + 50 && Color.green(c) > Color.blue(c) + 50);
		c = mid(filter(cam, "酒红")); // hue 300
		assertTrue(Color.red(c) > Color.green(c) + 60 && Color.blue(c) > Color.green(c) + 60);
		c = mid(filter(cam, "青柠")); // hue 80
		assertTrue(Color.green(c) > Color.red(c) + 20 && Color.red(c) > Color.blue(c) + 40);
		b = filter(cam, "锐色"); // each channel stretched over 0..255
		// Stretching each channel pushes the two samples apart, beyond 410 + 200 = 610.
		assertTrue(diff(mid(b), b.getPixel(b.getWidth() - 4, b.getHeight() - 4)) > diff(BLUE, ORANGE) + 200);
		b = filter(cam, "淡雅"); // lighter, less contrast
		// Lighter means a centre sum above 340 + 30 = 370; less contrast means a distance below
		// 410 − 30 = 380.
		assertTrue(sum(mid(b)) > sum(BLUE) + 30 && diff(mid(b), b.getPixel(b.getWidth() - 4, b.getHeight() - 4)) < diff(BLUE, ORANGE) - 30);
		b = filter(cam, "哥特"); // dark corners
		// Corner (0, 0) must be darker than the centre by more than 100 in channel sum.
		assertTrue(sum(b.getPixel(0, 0)) < sum(mid(b)) - 100);
		b = filter(cam, "浪漫"); // corners fade to white
		assertNear(Color.WHITE, b.getPixel(0, 0));
		assertNear(BLUE, mid(b));
		b = filter(cam, "光晕"); // light in the middle
		assertNear(BLUE, b.getPixel(0, 0));
		// BLUE's sum is 340, so the centre must exceed 540 while the corner stays near BLUE.
		assertTrue(sum(mid(b)) > sum(BLUE) + 200);
		c = mid(filter(cam, "蓝调")); // gamma: darker
		// The centre's sum must fall below 340 − 100 = 240.
		assertTrue(sum(c) < sum(BLUE) - 100);
		b = filter(cam, "梦幻"); // rainbow across: red at the left edge, cyan in the middle
		// Row 8 is sampled: the red at the left edge must beat the middle's red by more than 40.
		assertTrue(Color.red(b.getPixel(0, 8)) > Color.red(b.getPixel(b.getWidth() / 2, 8)) + 40);
	}

	/** the album's photo PHOTO, all BLUE */
	private static void album(Activity a) {
		// At 64×64, (32, 32) is the middle; PNG is lossless, so decoding gives BLUE back exactly.
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The supplier makes a new stream on every open, so the screen can read the photo more
		// than once.
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(PHOTO, () -> new ByteArrayInputStream(png.toByteArray()));
	}

	private static Bitmap shown(ActStreamCamera cam) {
		// The preview's drawable must be a BitmapDrawable, or the cast throws.
		return ((BitmapDrawable) ((ImageView) cam.findViewById(R.mainfilter.cropimage_filter_show_iv)).getDrawable()).getBitmap();
	}

	/** taps the tile named name and waits for its picture */
	private static Bitmap filter(ActStreamCamera cam, String name) {
		GridView strip = (GridView) cam.findViewById(R.id.gallery);
		for (int i = 0; i < strip.getChildCount(); i++) {
			// Matches the tile whose texts include name; its child index serves as both position
			// and id for the click.
			if (texts(strip.getChildAt(i)).contains(name)) {
				strip.performItemClick(strip.getChildAt(i), i, i);
				View busy = cam.findViewById(R.mainfilter.progress_large);
				// progress_large shows while a filter runs, so GONE means the new picture is in
				// place.
				waitFor(() -> busy.getVisibility() == View.GONE);
				return shown(cam);
			}
		}
		// A name with no tile fails the test, with the name as message.
		throw new AssertionError(name);
	}

	private static int mid(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static int sum(int c) {
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	private static int spread(int c) {
		// Highest channel minus lowest: 0 for grey, 120 for BLUE.
		return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
	}

	private static int diff(int a, int b) {
		// Summed absolute channel differences; alpha is ignored.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
	}

	private static void assertNear(int want, int got) {
		// The got colour in hex is the failure message; a distance of 11 still passes.
		assertTrue(Integer.toHexString(got), diff(want, got) < 12);
	}
}
