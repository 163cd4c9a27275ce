package com.draderel.iappk.generalgateway;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.draderel.iappk.generalgateway.act.ActIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's example, not part of the test run: starts the launcher screen against the portal
 * server stand-in already running at the address of res/values/strings.xml (server_url), prints
 * what the home screen shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeExample {

	@Test
	public void showHome() throws Exception {
		ActIndex home = Robolectric.buildActivity(ActIndex.class).setup().get();
		// Runs at most 100 rounds of 50 ms (about 5 s) waiting for four texts. The test then goes
		// on whether or not they appear.
		for (int i = 0; i < 100 && PortalTest.texts(home).size() < 4; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Home screen: " + PortalTest.texts(home));
		View root = home.getWindow().getDecorView();
		// The decor view must already be laid out, or the size is 0. The target directory must
		// exist for the stream to open.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
