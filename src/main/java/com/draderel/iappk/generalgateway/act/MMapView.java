/*
 * Lets the user pick a point by moving a map. Each time a move ends, the map center becomes lat
 * and lon and a reverse-geocode request is sent; the result listener then fills address and the
 * label. The confirm button returns result code 1 with address, lat and lon, but only once an
 * address has arrived for the current center. The map starts at zoom 15 on the saved current
 * position, else the last location fix, else a fixed point. The activity forwards resume, pause
 * and destroy to the map view.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mdx.mobile.activity.MActivity;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.MApplication;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

/**
 * 地图标注：地图中心即所选点，反地理编码得地址；确定后 setResult(1) 带回 address、lat、lon（度，字符串）
 */
public class MMapView extends MActivity {
	private MapView mMapView;
	private MapController mMapController;
	private MKSearch mSearch;
	private MApplication application;
	private TextView tv_address;
	/**
	 * Empty while no address is known for the current center; the confirm button refuses to close
	 * until it is set.
	 */
	private String address = "";
	private String lat = "";
	private String lon = "";

	private MKMapViewListener mapViewListener = new MKMapViewListener() {
		@Override
		public void onMapMoveFinish() {
			GeoPoint center = mMapView.getMapCenter();
			if (center != null) {
				// E6 values are microdegrees, so 31230000 / 1e6 gives 31.23 and lat becomes
				// "31.23".
				lat = center.getLatitudeE6() / 1e6 + "";
				lon = center.getLongitudeE6() / 1e6 + "";
				// The old address no longer matches the new center, so it is cleared until the
				// lookup answers.
				address = "";
				mSearch.reverseGeocode(center);
			}
		}

		@Override
		public void onMapAnimationFinish() {
		}

		@Override
		public void onGetCurrentMap(Bitmap arg0) {
		}

		@Override
		public void onClickMapPoi(MapPoi poi) {
		}
	};

	@Override
	protected void initcreate(Bundle savedInstanceState) {
		setId("MMapView");
		setContentView(R.layout.m_map_view);
		super.initcreate(savedInstanceState);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		application = (MApplication) getApplication();
		HeaderLayout head = (HeaderLayout) findViewById(R.id.head);
		head.setDefultBack(this);
		head.setTitle("地图标注");
		head.setBtnRight3("确定", R.drawable.btn_yes_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(address)) {
					Toast.makeText(MMapView.this, "请选择位置", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("address", address);
				intent.putExtra("lat", lat);
				intent.putExtra("lon", lon);
				setResult(1, intent);
				finish();
			}
		});
		tv_address = (TextView) findViewById(R.id.tv_address);
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.setBuiltInZoomControls(false);
		mMapController = mMapView.getController();
		mMapController.setZoom(15);
		mMapController.enableClick(true);
		mSearch = new MKSearch();
		mSearch.init(application.getBMapManager(), new MKSearchListener() {
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Only a successful reverse-geocode answer that carries an address sets address.
				// Any other answer shows the not-found text and leaves address empty, so confirm
				// keeps refusing.
				if (error == 0 && res != null && res.type == MKAddrInfo.MK_REVERSEGEOCODE
						&& res.strAddr != null) {
					address = res.strAddr;
					tv_address.setText(address);
				} else {
					tv_address.setText("未找到该位置的地址");
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			}
		});
		mMapView.regMapViewListener(application.getBMapManager(), mapViewListener);
		// 起点：已知的当前位置（F.mylat/mylng 为微度），没有则天安门
		GeoPoint start;
		// Both saved values must be nonzero. They are already in microdegrees and are only cast,
		// while a location fix is in degrees and is scaled, e.g. 31.23 * 1e6 gives 31230000.
		if (F.mylat != 0 && F.mylng != 0) {
			start = new GeoPoint((int) F.mylat, (int) F.mylng);
		} else if (F.location != null) {
			start = new GeoPoint((int) (F.location.getLatitude() * 1e6), (int) (F.location.getLongitude() * 1e6));
		} else {
			start = new GeoPoint(39915000, 116404000);
		}
		mMapController.setCenter(start);
	}

	@Override
	protected void resume() {
		mMapView.onResume();
		super.resume();
	}

	@Override
	protected void pause() {
		mMapView.onPause();
		super.pause();
	}

	@Override
	protected void onDestroy() {
		// The map view is released before the base class finishes destroying the activity.
		mMapView.destroy();
		super.onDestroy();
	}
}
