/*
 * Shows shops of one column as markers on a map around the device's position and lets the user
 * filter them by category. Location fixes and map moves update the lat/lng strings, and dataLoad
 * sends them with the column, category, distance and order in a shop request. disposeMessage
 * matches responses by the same method names: shop lists are drawn by drawAround, and category
 * lists fill the drop-down built by showdata. A marker's title holds the shop's index in maplist,
 * so tapping it in MyOverlay opens showShopPopup for that shop, which leads to the detail screen
 * or to navigation.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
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
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.MImageView;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.MApplication;
import com.draderel.iappk.generalgateway.adapter.ShopTypeAdapter;
import com.draderel.iappk.generalgateway.adapter.TextAdapter;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPShop;
import com.xcecs.wifi.probuffer.portal.MPShop.MsgShopInfo;
import com.xcecs.wifi.probuffer.portal.MPShopDistance.MsgShopDistanceList;
import com.xcecs.wifi.probuffer.portal.MPShopType;
import com.xcecs.wifi.probuffer.portal.MPShopType.MsgShopTypeInfo;
import com.xcecs.wifi.probuffer.portal.MPShopType.MsgShopTypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图模式显示商户
 */
public class ActStoreMap extends MActivity {
	/** 百度地图实时定位 **/
	LocationClient mLocationClient;
	/**
	 * Created in create but never read in the shown code; location fixes are handled directly by
	 * myListener.
	 */
	LocationData locData = null;
	public MyLocationListener myListener = new MyLocationListener();
	MKSearch mSearch = null;
	private Button btn_back;// 返回
	private Button btn_sort;// 分类
	private Button btn_gps;// 重新定位
	private MapView mMapView = null;
	private MapController mMapController = null;
	private PopupWindow popwindow_fen;
	private String title;
	private List<MPShopType.MsgShopTypeInfo> shoptypelist;
	private List<MPShop.MsgShopInfo> shoplist;
	private List<String> distancelist;
	private List<String> fenleinamelist;
	private List<String> fenleivaluelist;
	private List<String> paixulist;
	ListView mListView;
	ListView childListView;
	TextAdapter adapter;
	private View view;
	/**
	 * An empty sortId matches the synthetic "全部分类" entry whose id is "", so the shop request is
	 * not limited to one category.
	 */
	private String sortId = "";
	private String distance = "";
	private String orderType = "0";
	private String columnId;
	/**
	 * False until the first location fix has centred the map; the GPS button clears it again so
	 * the next fix recentres.
	 */
	private boolean flag = false;
	/**
	 * True while the category popup is closed; the type button and the popup's dismiss listener
	 * keep it in step.
	 */
	private boolean show_fen = true;
	/**
	 * Decimal-degree strings sent with the shop request; written both by map moves (the map
	 * centre) and by location fixes, so the latest of the two wins.
	 */
	private String lat = "";
	private String lng = "";
	private PopupOverlay pop = null;
	private MyOverlay poplists = null;
	/**
	 * Only the shops that have both coordinates; marker titles are indices into this list, so it
	 * must not change between drawing and a tap.
	 */
	private List<MPShop.MsgShopInfo> maplist;
	private MApplication application;
	private MKMapViewListener mapViewListener;
	public String mtitle = "";

	@Override
	protected void create(Bundle savedInstanceState) {
		// Finds views with findViewById, so initcreate must already have set the act_storemap
		// layout.
		setId("ActStoreMap");
		mMapView = (MapView) findViewById(R.act_storemap.MY_map);
		mMapView.setBuiltInZoomControls(false);
		mMapView.getController().setZoom(15);
		mMapView.getController().enableClick(true);
		mMapController = mMapView.getController();
		// F.mylat and F.mylng hold microdegrees (degrees times 1e6), which GeoPoint takes
		// directly.
		GeoPoint point = new GeoPoint((int) (F.mylat), (int) (F.mylng));
		mMapController.setCenter(point);

		application = (MApplication) this.getApplication();
		mLocationClient = new LocationClient(this);
		locData = new LocationData();
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll asks the location client for coordinates in the same system the map uses, so
		// fixes can be placed on it unconverted.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);

		mSearch = new MKSearch();

		mLocationClient.start();

		// 点击弹出泡泡回调
		PopupClickListener popListener = new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
				// The bubble has a single clickable area at index 0; tapping it only hides the
				// bubble.
				if (index == 0) {
					// 泡泡点击响应回调
					pop.hidePop();
				}
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		setListener();
		// The first shop request goes out with empty lat, lng and distance, because no fix has
		// arrived yet.
		dataLoad(new int[] { 0 });
	}

	@Override
	protected void initcreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_storemap);
		if (getIntent().getStringExtra("Title") != null) {
			title = getIntent().getStringExtra("Title");
		}
		if (getIntent().getStringExtra("columnId") != null) {
			columnId = getIntent().getStringExtra("columnId");
		}

		maplist = new ArrayList<MsgShopInfo>();
		mMapView = (MapView) findViewById(R.act_storemap.MY_map);
		btn_back = (Button) findViewById(R.act_storemap.btn_back);
		btn_sort = (Button) findViewById(R.act_storemap.btn_type);
		btn_gps = (Button) findViewById(R.act_storemap.btn_gps);
		btn_back.setOnClickListener(new OnClick());
		btn_sort.setOnClickListener(new OnClick());
		btn_gps.setOnClickListener(new OnClick());
	}

	@Override
	public void dataLoad(int[] id) {
		// Case 0 requests shops for the current filters, case 1 the category list, and case 2 the
		// distance list; any other id sends nothing.
		switch (id[0]) {
		case 0:
			loadData(new Updateone[] {
					new Updateone("MPShop",
							new String[][] { { "columnId", columnId },
									{ "typeId", sortId },
									{ "distance", distance },
									{ "orderType", orderType },
									{ "lng", lng }, { "lat", lat } })
			});
			break;
		case 1:
			loadData(new Updateone[] { new Updateone("MPShopType",
					new String[][] { { "columnId", columnId } }) });
			break;
		case 2:
			loadData(new Updateone[] { new Updateone("MPShopDistance",
					new String[][] { { "columnId", columnId } }) });
			break;
		default:
			break;
		}

	}

	@Override
	public void disposeMessage(Son obj) throws Exception {
		if (obj.build != null && obj.getMetod().equals("MPShop")) {

			// Keeps only shops whose lat and lng are both non-empty strings, so every index in
			// maplist has coordinates to try parsing.
			shoplist = ((MPShop.MsgShopList.Builder) obj.build).getListList();
			maplist = new ArrayList<MsgShopInfo>();
			if (shoplist != null) {
				for (int i = 0; i < shoplist.size(); i++) {
					if (!shoplist.get(i).getLat().equals("")
							&& !shoplist.get(i).getLng().equals("")) {
						maplist.add(shoplist.get(i));
					}
				}
			}

			drawAround(maplist);
		}
		// Both branches put an "all categories" entry with id "" at index 0; with no response body
		// the list holds just that entry, and the popup still opens.
		if (obj.getMetod().equals("MPShopType")) {
			if (obj.getBuild() != null) {
				MsgShopTypeList.Builder build = (MsgShopTypeList.Builder) obj.build;
				MsgShopTypeInfo.Builder infobuild = MsgShopTypeInfo.newBuilder();
				infobuild.setId("");
				infobuild.setName("全部分类");
				build.addList(0, infobuild);
				shoptypelist = build.getListList();
				showdata();
			} else {
				MsgShopTypeList.Builder build = MsgShopTypeList.newBuilder();
				MsgShopTypeInfo.Builder infobuild = MsgShopTypeInfo.newBuilder();
				infobuild.setId("");
				infobuild.setName("全部分类");
				build.addList(0, infobuild);
				shoptypelist = build.getListList();
				showdata();
			}

		}
		if (obj.getBuild() != null && obj.getMetod().equals("MPShopDistance")) {
			MsgShopDistanceList.Builder build = (MsgShopDistanceList.Builder) obj.build;
			distancelist = new ArrayList<String>();
			for (int i = 0; i < build.getDistanceListList().size(); i++) {
				distancelist.add(build.getDistanceListList().get(i));
			}
			// "全部" goes at index 0, ahead of the server's distances.
			distancelist.add(0, "全部");

		}
	}

	@Override
	public void disposeMsg(int what, Object obj) {
		if (what == 100) {
			// Message 100 carries a String; refreshData and loadurl clear it again.
			mtitle = (String) obj;
		}
	}

	private void setListener() {
		mapViewListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
				if (mMapView.getMapCenter() == null) {
					lat = "";
					lng = "";
				} else {
					// Converts microdegrees back to a decimal string, e.g. 39915000 / 1e6 gives
					// "39.915".
					lat = mMapView.getMapCenter().getLatitudeE6() / 1e6 + "";
					lng = mMapView.getMapCenter().getLongitudeE6() / 1e6 + "";
				}

				// Shops are reloaded only at zoom levels above 9; at 9 or below a toast asks the
				// user to zoom in, and no request is sent.
				if (mMapView.getZoomLevel() > 9) {
					dataLoad(new int[] { 0 });
				} else {
					Toast.makeText(ActStoreMap.this, "地图太小了，请放大地图再查看",
							Toast.LENGTH_SHORT).show();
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
		// resume registers this same listener again and pause replaces it with null, so map moves
		// while paused start no reload.
		mMapView.regMapViewListener(application.getBMapManager(),
				mapViewListener);
	}

	/**
	 * Builds a new full-screen popup each time it is called, with shoptypelist as the top-level
	 * list and an initially empty child list.
	 */
	private void showdata() {
		view = LayoutInflater.from(this).inflate(R.layout.view_distance, null);
		popwindow_fen = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popwindow_fen.setBackgroundDrawable(getResources().getDrawable(
				R.color.popup_main_background));
		popwindow_fen.setOutsideTouchable(true);
		popwindow_fen.setFocusable(true);
		view.setPadding(0, 0, 0, 0);
		// Dismissal by an outside touch or by refreshData restores the button's normal background
		// and marks the popup closed.
		popwindow_fen.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				btn_sort.setBackgroundResource(R.drawable.btn_map_type_selector);
				show_fen = true;
			}
		});
		mListView = (ListView) view.findViewById(R.id.listView);
		childListView = (ListView) view.findViewById(R.id.childlistView);
		childListView.setVisibility(View.VISIBLE);

		ShopTypeAdapter adapter = new ShopTypeAdapter(ActStoreMap.this,
				shoptypelist, R.color.shop_sort_check,
				R.color.shop_sort_uncheck);
		mListView.setAdapter(adapter);

		// The pressed background is set after the popup is shown and is undone only by the dismiss
		// listener.
		popwindow_fen.showAsDropDown(btn_sort);
		btn_sort.setBackgroundResource(R.drawable.btn_map_sort_h);
	}

	/**
	 * Needs showdata to have run first, since it dismisses popwindow_fen; it applies the chosen
	 * category id, shows its name on the button and reloads the shops.
	 */
	public void refreshData(String id, String name) {
		sortId = id;
		btn_sort.setText(name);
		dataLoad(new int[] { 0 });
		popwindow_fen.dismiss();
		mtitle = "";
		show_fen = true;
	}

	/**
	 * Opens the link in ActWebView and closes the category popup the same way refreshData does.
	 */
	public void loadurl(String url) {
		Intent intent = new Intent(this, ActWebView.class);
		intent.putExtra("link", url);
		startActivity(intent);
		popwindow_fen.dismiss();
		mtitle = "";
		show_fen = true;
	}

	/**
	 * tag must be a valid index into shoptypelist; the synthetic entry at 0 was built without
	 * children, so choosing it shows an empty child list.
	 */
	public void TwoSortList(final int tag) {
		ShopTypeAdapter adapter = new ShopTypeAdapter(ActStoreMap.this,
				shoptypelist.get(tag).getChildTypeInfoList(),
				R.color.shop_childsort_check, R.color.shop_sort_check);
		childListView.setAdapter(adapter);
	}

	/**
	 * Removes every overlay, including the location markers added by MyLocationListener, then
	 * redraws the current-position marker and one marker per shop.
	 */
	public void drawAround(List<MsgShopInfo> list) {
		if (list != null) {
			mMapView.getOverlays().clear();
			ItemizedOverlay itemOverlay = new ItemizedOverlay(getResources()
					.getDrawable(R.drawable.icon_geo), mMapView);

			GeoPoint point = new GeoPoint((int) F.mylat, (int) F.mylng);
			OverlayItem item = new OverlayItem(point, "当前位置", "");
			itemOverlay.addItem(item);
			mMapView.getOverlays().add(itemOverlay);

			poplists = new MyOverlay(getResources().getDrawable(
					R.drawable.btn_storemap_ico), mMapView);

			// A shop whose coordinates fail to parse is skipped but keeps its index, e.g. with
			// three shops and the second unparsable, markers get the titles "0" and "2".
			for (MsgShopInfo info : list) {
				GeoPoint p = null;
				try {
					double lat1 = Double.parseDouble(info.getLat());
					double lng1 = Double.parseDouble(info.getLng());
					p = new GeoPoint((int) (lat1 * 1e6), (int) (lng1 * 1e6));

				} catch (Exception e) {
					continue;
				}

				// 标注标题记录该商户在列表中的下标
				item = new OverlayItem(p, "" + list.indexOf(info), "");
				poplists.addItem(item);
			}

			// Called with a null point only to hide any open bubble before the new markers go on.
			poplists.onTap(null, mMapView);
			mMapView.getOverlays().add(poplists);
			// Needed so the changed overlay list is drawn.
			mMapView.refresh();
		}

	}

	private PopupWindow pp1;

	/**
	 * Builds a focusable popup for one shop; if its coordinates do not parse, it returns before
	 * the popup is shown.
	 */
	public void showShopPopup(MsgShopInfo info) {
		View view = LayoutInflater.from(this).inflate(R.layout.ppview, null);
		RelativeLayout relat = (RelativeLayout) view
				.findViewById(R.id.relat);
		final Button btn_link = (Button) view.findViewById(R.id.linear);
		MImageView img = (MImageView) view.findViewById(R.id.img);
		TextView title = (TextView) view.findViewById(R.id.name);
		TextView content = (TextView) view.findViewById(R.id.content);
		if (info.getPicsCount() > 0) {
			img.setObj(info.getPics(0));
		}
		title.setText(info.getName());
		content.setText(info.getAddress());

		pp1 = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pp1.setBackgroundDrawable(new BitmapDrawable(getResources()));
		F.getCity(info.getLat(), info.getLng());
		final String lat = info.getLat();
		final String lng = info.getLng();
		GeoPoint p = null;
		try {
			double lat1 = Double.parseDouble(lat);
			double lng1 = Double.parseDouble(lng);
			p = new GeoPoint((int) (lat1 * 1e6), (int) (lng1 * 1e6));

		} catch (Exception e) {
			return;
		}
			// The map is centred on the shop, so the popup, shown at screen centre, sits just
			// above the marker.
			mMapController.setCenter(p);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// 60 dp converted to pixels and rounded, e.g. at density 2.0 this is 120.5, giving an
			// offset of -120 pixels.
			float hv = dm.density * 60 + 0.5f;
			pp1.showAtLocation(mMapView, Gravity.CENTER, 0, -(int) hv);
			final String shopinfo = info.getInfo();
			final String shopid = info.getId();
			relat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

						Intent intent = new Intent(ActStoreMap.this,
								ActStoreDetail.class);
						Bundle bundle = new Bundle();
						// The detail screen receives the shop's info text, its id and the current
						// column.
						bundle.putSerializable("shopinfo", shopinfo);
						bundle.putString("shopid", shopid);
						bundle.putString("columnId", columnId);
						intent.putExtras(bundle);
						startActivity(intent);
				}
			});
			btn_link.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Navigates from the last fix (microdegrees in F) to the shop, whose decimal
					// strings are scaled by 1e6 the same way as in drawAround.
					F.startNavi(ActStoreMap.this, new GeoPoint(
							(int) (F.mylat), (int) (F.mylng)), new GeoPoint(
							(int) (Double.parseDouble(lat) * 1e6), (int) (Double
									.parseDouble(lng) * 1e6)), F.location_name);
					pp1.dismiss();
				}
			});
	}

	/**
	 * 地图标注点击事件
	 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);

		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);

			// The title is the index drawAround stored, so it looks up the matching shop in
			// maplist.
			showShopPopup(maplist.get(Integer.parseInt(item.getTitle())));

			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {

			if (pop != null) {
				pop.hidePop();
			}

			// Hides the bubble on any map tap and returns false, leaving the tap unconsumed.
			return false;
		}

	}

	/**
	 * 实时定位监听
	 */
	protected class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix updates the shared F state as well as the query strings, so later requests
			// and markers use it.
			if (null != location) {
				F.location = location;
				lat = location.getLatitude() + "";
				lng = location.getLongitude() + "";
				// Degrees to microdegrees, e.g. 39.915 becomes 39915000.
				F.mylat = (int) (location.getLatitude() * 1e6);
				F.mylng = (int) (location.getLongitude() * 1e6);
				GeoPoint point = new GeoPoint((int) F.mylat, (int) F.mylng);

				// Only the first fix after start or after pressing the GPS button moves the map;
				// later fixes leave the user's panning alone.
				if (!flag) {
					mMapController.setCenter(point);
					flag = true;
				}
				getGeoLocation();

				// Adds one more marker overlay for every fix without removing earlier ones; the
				// next drawAround clears them all.
				ItemizedOverlay itemOverlay = new ItemizedOverlay(
						getResources().getDrawable(R.drawable.icon_geo),
						mMapView);
				OverlayItem item = new OverlayItem(point, "当前位置", "");
				itemOverlay.addItem(item);
				mMapView.getOverlays().add(itemOverlay);
				mMapView.refresh();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	public class OnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.act_storemap.btn_back:
				finish();
				break;
			case R.act_storemap.btn_gps:
				Toast.makeText(ActStoreMap.this, "正在重新定位...", Toast.LENGTH_SHORT)
						.show();
				// Clearing the flag and restarting the client makes the next fix recentre the map.
				flag = false;
				mLocationClient.stop();
				mLocationClient.start();
				break;
			case R.act_storemap.btn_type:
				// Opens the popup from cached categories, or requests them; the popup then opens
				// when the response reaches disposeMessage. The flag flips at once either way.
				if (show_fen) {
					if (shoptypelist != null && shoptypelist.size() > 0) {
						showdata();
					} else {
						dataLoad(new int[] { 1 });
					}

					show_fen = false;
				} else {
					show_fen = true;
					if (popwindow_fen != null) {
						popwindow_fen.dismiss();
					}

				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void resume() {
		MobclickAgent.onPageStart("StoreMap");
		MobclickAgent.onResume(this);
		mMapView.onResume();

		mMapView.regMapViewListener(application.getBMapManager(),
				mapViewListener);
		super.resume();
	}

	@Override
	protected void pause() {
		// Passing null stops map-move callbacks while the screen is in the background.
		mMapView.regMapViewListener(application.getBMapManager(), null);
		MobclickAgent.onPageEnd("StoreMap");
		MobclickAgent.onPause(this);
		mMapView.onPause();
		super.pause();
	}

	@Override
	protected void destroy() {
		// Stops location updates before the map view is destroyed, so no fix arrives for a
		// destroyed map.
		mLocationClient.stop();
		mMapView.destroy();
		super.destroy();
	}

	/**
	 * Reinitialises the shared search object with a new listener on every call, then asks for the
	 * address at the current lat and lng.
	 */
	private void getGeoLocation() {
		mSearch.init(application.getBMapManager(), new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error code is shown as a toast, and the result is not read.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(ActStoreMap.this, str, Toast.LENGTH_LONG)
							.show();
					return;
				}
				// 地址编码：通过地址信息，显示经纬度
				if (res.type == MKAddrInfo.MK_GEOCODE) {
					String strInfo = String.format("纬度：%f 经度：%f",
							res.geoPt.getLatitudeE6() / 1e6,
							res.geoPt.getLongitudeE6() / 1e6);
					Toast.makeText(ActStoreMap.this, strInfo, Toast.LENGTH_LONG)
							.show();
				}
				// 反地址编码：通过给定的经纬度，取得地址信息
				if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
					String strAddr = res.strAddr;
				}
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}
		});
		// lat and lng must be numeric strings here; the location listener sets them just before
		// calling this.
		GeoPoint pt = new GeoPoint(
				(int) (Float.parseFloat(lat) * 1e6),
				(int) (Float.parseFloat(lng) * 1e6));
		mSearch.reverseGeocode(pt);
	}


}
