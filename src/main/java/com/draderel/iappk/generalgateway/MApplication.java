/*
 * Sets up process-wide services when the app starts: the context and server address in Frame, the
 * map manager, the image loader, the saved login and a location client. The lifecycle callbacks
 * keep F.ACTIVITIES matched to the screens that are created and not yet destroyed. They also
 * restart location each time a screen resumes, and the listener copies each fix into F.
 */
package com.draderel.iappk.generalgateway;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.mdx.mobile.Frame;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

public class MApplication extends Application {

	public BMapManager mBMapManager;
	private LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		Frame.CONTEXT = this;
		// F.getFullUrl puts this value in front of relative paths, so it must be set before any
		// screen builds an image address.
		Frame.SERVER = getString(R.string.server_url);
		mBMapManager = new BMapManager(this);

		// 图片缓存在内存和磁盘 (上传时从磁盘缓存取原图)
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Must run before any other ImageLoader use, including F.clear.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());

		// Restores USER_ID and VERIFY, so a saved login survives a restart.
		F.getLoginData(this);

		// 定位: 每个界面显示时刷新 F.location
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for bd09ll coordinates, Baidu's lat/lng system, which F.mylat and F.mylng then hold
		// in E6 form.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null fixes are ignored, so the last good location is kept.
				if (location != null) {
					F.location = location;
					F.mylat = (int) (location.getLatitude() * 1e6);
					F.mylng = (int) (location.getLongitude() * 1e6);
				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				// Paired with the removal in onActivityDestroyed; F.close finishes whatever this
				// list holds.
				F.ACTIVITIES.add(a);
			}

			public void onActivityResumed(Activity a) {
				// Stopping and then starting forces a new request, so every resumed screen
				// triggers a fresh fix.
				mLocationClient.stop();
				mLocationClient.start();
			}

			public void onActivityDestroyed(Activity a) {
				F.ACTIVITIES.remove(a);
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
		});
	}

	public BMapManager getBMapManager() {
		return mBMapManager;
	}
}
