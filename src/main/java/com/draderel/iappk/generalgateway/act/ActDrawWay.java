/*
 * Draws a walking route from the device's position to a destination passed as "lat" and "lng"
 * strings, then starts navigation. onCreate sets up the map, a location client and a search whose
 * listener carries the flow. The first reverse geocode is for the destination: its result stores
 * the destination's address and city and sets haveend. Later, a location fix stores the start and
 * calls getGeoLocation, which then reverse-geocodes the start instead. That result sets starcity
 * and runs drawroute, and the walking result is drawn and handed to F.startNavi. The steps share
 * state only through these fields.
 */
package com.draderel.iappk.generalgateway.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.MApplication;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

public class ActDrawWay extends Activity {
	private HeaderLayout head;
	/**
	 * starlat and starlng hold the current position from the last fix, and stay 0 until one
	 * arrives; lat and lng hold the destination.
	 */
	private double starlat, starlng,lat,lng;
	private String starcity="",endcity="";
	private TextView mylocation;
	/**
	 * Stays false until the destination's address is back; after that, reverse geocode results
	 * describe the current position.
	 */
	private boolean haveend=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_drawway);
		// Bad or missing coordinates skip the rest of setup, so mMapView stays null and the
		// lifecycle methods below leave the map alone.
		try {
			lat=Double.parseDouble(getIntent().getStringExtra("lat"));
			lng=Double.parseDouble(getIntent().getStringExtra("lng"));
		}catch (Exception e){
			Toast.makeText(this,"位置错误",Toast.LENGTH_SHORT).show();
			return;
		}
		head = (HeaderLayout) findViewById(R.drawway.head);
		mMapView = (MapView) findViewById(R.drawway.MY_map);
		mylocation=(TextView)findViewById(R.drawway.mylocation);
		head.setDefultBack(this);
		head.setTitle("路线");
		mMapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(false);
		mMapController.setZoom(12f);
		mMapController.enableClick(true);
		mLocationClient = new LocationClient(this);
		locData = new LocationData();
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for coordinates in bd09ll, the coordinate system the Baidu map uses, so fixes line
		// up with the map.
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		mylocation.setText("正在定位当前位置....");

		mSearch=new MKSearch();


		MApplication myApp = (MApplication) this.getApplication();
		mSearch.init(myApp.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(ActDrawWay.this, str, Toast.LENGTH_LONG).show();
				} else {
					// This screen asks only for reverse geocodes; a forward result is just shown.
					if (res.type == MKAddrInfo.MK_GEOCODE) {
						// 地理编码：通过地址检索坐标点
						String strInfo = String.format("纬度：%f 经度：%f",
								res.geoPt.getLatitudeE6() / 1e6, res.geoPt.getLongitudeE6() / 1e6);
						Toast.makeText(ActDrawWay.this, strInfo, Toast.LENGTH_LONG).show();
					}
					if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
						// 反地理编码：通过坐标点检索详细地址及周边poi
						String strInfo = res.strAddr;
						// The first reverse geocode answers for the destination (haveend false),
						// and later ones answer for the start, which then triggers the route
						// search.
						if(haveend){
							starcity=getCityString(strInfo);
							mylocation.setText(strInfo);
							drawroute();
						}else{
							// This address is later passed to F.startNavi as the place name.
							F.location_name=strInfo;
							endcity=getCityString(strInfo);
							haveend=true;
						}

					}

				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
			                                    int arg1) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
			                                    int arg1) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
			                                    int error) {
				// error code 4 is ignored without a message
				if (error == 4) {
					return;
				}
				if (error != 0 || res == null) {
					Toast.makeText(ActDrawWay.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				RouteOverlay routeOverlay = new RouteOverlay(ActDrawWay.this, mMapView);
				// Only the first route of the first plan is drawn.
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);

				// Degrees become the integer micro-degrees GeoPoint takes, truncated: 30.2512345
				// gives 30251234.
				F.startNavi(ActDrawWay.this,new GeoPoint( (int) (starlat*1e6),(int) (starlng*1e6)),
						new GeoPoint((int) (lat*1e6),(int) (lng*1e6))
						,F.location_name);
			}
		});
		// Starts the destination lookup before any location fix exists, so the first reverse
		// geocode is the destination.
		getGeoLocation();

		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are set up together, after a valid destination.
		if (mMapView != null) {
			// mLocationClient is created together with mMapView, so the null check covers both.
			mLocationClient.stop();
			mMapView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	/**
	 * Takes the text between "省" and "市", e.g. "浙江省杭州市西湖区" gives "杭州"; with no "省" it starts at
	 * index 0, and with no "市" there is no city name: "".
	 */
	private String getCityString(String address){
		if (address.indexOf("市") < 0) {
			return "";
		}
		return address.substring(address.indexOf("省")+1,address.indexOf("市"));
	}

	private void getGeoLocation() {
		// endPt stays the start unless the destination is still unknown, so the same call looks up
		// either point.
		GeoPoint startPt =new  GeoPoint((int)(starlat*1e6), (int)(starlng*1e6));
		GeoPoint endPt=startPt;
		if(!haveend)
			endPt= new GeoPoint((int) (lat*1e6), (int) (lng*1e6));
		mSearch.reverseGeocode(endPt);
	}
	private void drawroute(){
		MKPlanNode starNode=new MKPlanNode();
		starNode.pt= new GeoPoint((int)(starlat*1e6), (int)(starlng*1e6));
		MKPlanNode endNode=new MKPlanNode();
		endNode.pt= new GeoPoint((int)(lat*1e6), (int)(lng*1e6));
		// The city names come from getCityString and may be "" when an address has no "市".
		mSearch.walkingSearch(starcity, starNode, endcity, endNode);
	}
	/**
	 * 定位SDK监听函数
	 */
	protected class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix received re-centres the map and triggers a lookup, so a fix after the
			// destination is known leads to a new route and navigation.
			if (location != null) {
				starlat = location.getLatitude();
				starlng = location.getLongitude();
				GeoPoint p = new GeoPoint((int) (starlat * 1e6),
					(int) (starlng * 1e6));
				mMapController.setCenter(p);
				getGeoLocation();
			} else {
				mylocation.setText("无法获取当前位置");
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			return;
		}
	}
	MKSearch mSearch = null;
	LocationClient mLocationClient;
	LocationData locData = null;
	/**
	 * Created when the activity is constructed, so it already exists when onCreate registers it.
	 */
	public MyLocationListener myListener = new MyLocationListener();
	MapView mMapView = null;
	private MapController mMapController = null;
}
