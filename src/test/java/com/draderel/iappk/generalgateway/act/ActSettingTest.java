package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.draderel.iappk.generalgateway.widget.DraggableGridViewPager;
import com.mdx.mobile.Frame;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActSettingTest extends PortalTest {

	/** the Wi-Fi-only switch is kept; home's pause then turns images to Wi-Fi only and, off Wi-Fi, drops the image cache */
	@Test
	public void wifiOnlySwitchReachesHomePause() {
		ActivityController<ActIndex> home = Robolectric.buildActivity(ActIndex.class).setup();
		DraggableGridViewPager grid = ActIndexTest.grid(home.get());
		// every column icon shown: no image load is still running
		waitFor(() -> { for (int i = 0; i < 8; i++) if (((ImageView) grid.getChildAt(i).findViewById(R.id.img)).getDrawable() == null) return false; return true; });
		home.get().findViewById(R.id.btn_setting).performClick();
		ActSetting setting = follow(started());
		CheckBox box = (CheckBox) setting.findViewById(R.id.cb_onlywifi);
		assertFalse(box.isChecked());
		box.performClick();
		// Checking the box stores the choice at once, and F.getInfo reads it back as true.
		assertTrue(F.getInfo(setting));

		// Pausing home applies the setting to Frame.OnlyWifiLoadImage, and resume clears the flag
		// again. So the flag holds only while home is paused.
		home.pause();
		assertTrue(Frame.OnlyWifiLoadImage);
		// Robolectric's network is mobile, not Wi-Fi: the memory cache is dropped
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		home.resume();
		assertFalse(Frame.OnlyWifiLoadImage);

		home.get().findViewById(R.id.btn_setting).performClick();
		ActSetting again = follow(started());
		// A new settings screen reads the stored choice back, so its box comes up checked.
		assertTrue(((CheckBox) again.findViewById(R.id.cb_onlywifi)).isChecked());
	}
}
