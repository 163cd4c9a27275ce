/*
 * Add or edit a store: the user's name, phone, address, intro, QQ, nickname, type, property
 * values, map point and up to three pictures are gathered into one MPShop.MsgShopInfo builder and
 * sent. create reads the column and optional store id, then asks the server either for the
 * column's property template (add) or for the stored shop (edit). The confirm button collects the
 * picture paths and runs checkSubmit. AsyncDecodeImg then reads the picture bytes off the UI
 * thread, and its onPostExecute calls doSubmit, which fills the builder and sends MPShopAdd.
 * disposeMessage handles server replies, while disposeMsg, setProperty and onActivityResult fill
 * shared fields (img_path_*, typeid, pros, lat/lng) that the submit path reads later.
 */
package com.draderel.iappk.generalgateway.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.log.ToastShow;
import com.mdx.mobile.utils.AbFileUtil;
import com.mdx.mobile.widget.MImageView;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.UILImageView;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.adapter.AdaShopPropertyList;
import com.draderel.iappk.generalgateway.pop.PopAddStorePhoto;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;
import com.xcecs.wifi.probuffer.portal.MPPropertyList;
import com.xcecs.wifi.probuffer.portal.MPShop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店添加
 *
 */
public class ActStoreAdd extends MActivity {
	private EditText ed_name;// 名称
	private EditText ed_phone;// 电话
	private EditText ed_address;
	private EditText ed_intro;// 简介
	private EditText edit_qq;// qq号
	private EditText edit_nickName;// 昵称
	private MImageView del_img1;
	private MImageView del_img2;
	private MImageView del_img3;
	private UILImageView img1;
	private UILImageView img2;
	private UILImageView img3;
	private Button map;
	private HeaderLayout head;
	private LinearLayout lay;
	private LinearLayout ll_type;
	private RelativeLayout rl_type;
	private String strname;
	private String strmobile;// 联系电话
	private String straddress;// 地址
	private String lat;
	private String lng;
	private String strintro;
	private PopAddStorePhoto pop;
	/**
	 * Sent with the property, detail and submit requests; it stays empty when the intent carries
	 * no columnId.
	 */
	private String columnId = "";
	//门店id
	private String businessId = null;
	/**
	 * The single message that MPShopAdd sends. In edit mode the detail reply replaces it
	 * wholesale, so id, pictures and properties already held by the server version carry into the
	 * submit.
	 */
	private MPShop.MsgShopInfo.Builder shopinfo = MPShop.MsgShopInfo.newBuilder();

	private DiskCache diskCache;

	private ImageLoader instance;

	//图片路径（本地路径或远程地址）
	private String img_path_1;
	/**
	 * Each slot holds either a raw local file path (set in disposeMsg) or a full URL (set from the
	 * detail reply); null or empty means the slot has no picture.
	 */
	private String img_path_2;
	private String img_path_3;
	//存放图片本地路径的数组
	private ArrayList<String> imgPathList = new ArrayList<>();

	private PageListView list;
	private TextView tv_type;
	/**
	 * Set by a String[] message in disposeMsg or by the detail reply, and sent as they stand,
	 * empty if no type was chosen.
	 */
	private String typeid = "";
	private String typename = "";
	/**
	 * Property values picked on this screen, kept to one entry per code by setProperty and merged
	 * into the builder at submit.
	 */
	private List<MPInfoList.MsgPropertyInfo> pros = new ArrayList<MPInfoList.MsgPropertyInfo>();

	@SuppressLint("NewApi")
	@Override
	protected void create(Bundle bundle) {
		// The thread policy only logs disk and network use on the main thread; the VM policy ends
		// the process when a leaked SQLite object is found.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		setId("ActStoreAdd");
		instance = ImageLoader.getInstance();
		diskCache = instance.getDiskCache();
		// Both extras are optional: a missing businessId stays null, which puts the screen in add
		// mode below.
		if (getIntent().getStringExtra("columnId") != null) {
			columnId = getIntent().getStringExtra("columnId");
		}
		if (getIntent().getStringExtra("businessId") != null) {
			businessId = getIntent().getStringExtra("businessId");
		}
		setContentView(R.layout.act_store_add);
		initView();
		// The popup is anchored on lay, so it can only be built after initView has found that
		// view.
		pop = new PopAddStorePhoto(this, lay);
		head.setDefultBack(this);
		head.setBtnRight3("", R.drawable.btn_yes_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilt on every tap so a second submit does not count pictures twice; slot
				// order becomes picture order and empty slots are skipped, e.g. slots 1 and 3
				// filled give a list of two with slot 3's picture second.
				imgPathList.clear();
				getLocalPath(img_path_1);
				getLocalPath(img_path_2);
				getLocalPath(img_path_3);
				// Runs after the paths are gathered because one of its rules rejects an empty
				// imgPathList.
				if (checkSubmit()) {
					// No second tap while the pictures are read (and the list is in use).
					v.setEnabled(false);
					//把imgPathList传参，doInbackground里面会对imgPathList遍历
					new AsyncDecodeImg().execute(imgPathList);
				}
			}
		});
		map.setOnClickListener(new OnClick());
		img1.setOnClickListener(new OnClick());
		img2.setOnClickListener(new OnClick());
		img3.setOnClickListener(new OnClick());
		del_img1.setOnClickListener(new OnClick());
		del_img2.setOnClickListener(new OnClick());
		del_img3.setOnClickListener(new OnClick());

		// With no store id the column's property template is loaded; otherwise the stored shop is
		// fetched, and its reply also fills the property list.
		if (TextUtils.isEmpty(businessId)) {
			head.setTitle("我要添加");
			head.setBtnRightName("提交");
			dataLoad(new int[]{0});
		} else {
			head.setTitle("门店信息");
			head.setBtnRightName("修改");
			dataLoad(new int[]{2});
		}
	}

	/**
	 * 将图片路径转为本地路径并加入列表，远程路径取缓存文件路径
	 */
	private void getLocalPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		//如果是远程路径，则取图片的缓存路径
		if (path.startsWith("http")) {
			try {
				// A remote picture is sent from its cached copy on disk. If it was never cached,
				// the lookup throws, and the picture is left out, as it cannot be read.
				File fileInDiskCache = DiskCacheUtils.findInCache(path, diskCache);
				path = fileInDiskCache.getPath();
			} catch (Exception e) {
				//图片未缓存时取不到缓存文件，不加入列表
				MLog.D("未获得缓存图片");
				return;
			}
		}
		//本地路径列表
		imgPathList.add(path);
	}

	public void initView() {
		head = (HeaderLayout) findViewById(R.id.head);
		ed_name = (EditText) findViewById(R.id.editname);
		ed_phone = (EditText) findViewById(R.id.editphone);
		ed_address = (EditText) findViewById(R.id.editaddress);
		ed_intro = (EditText) findViewById(R.id.editintro);
		map = (Button) findViewById(R.id.biaozhu);
		img1 = (UILImageView) findViewById(R.id.img1);
		img2 = (UILImageView) findViewById(R.id.img2);
		img3 = (UILImageView) findViewById(R.id.img3);
		del_img1 = (MImageView) findViewById(R.id.del_img1);
		del_img2 = (MImageView) findViewById(R.id.del_img2);
		del_img3 = (MImageView) findViewById(R.id.del_img3);
		lay = (LinearLayout) findViewById(R.id.lay);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		ll_type.setOnClickListener(new OnClick());
		tv_type = (TextView) findViewById(R.id.tv_type);
		list = (PageListView) findViewById(R.id.list);
		edit_qq = (EditText) findViewById(R.id.edit_qq);
		edit_nickName = (EditText) findViewById(R.id.edit_nickName);
	}

	/**
	 * Expects checkSubmit to have filled the str* fields and replaced a null lat or lng with an
	 * empty string, and AsyncDecodeImg to have put the picture bytes into the builder.
	 */
	public void doSubmit() {
		shopinfo.setInfo(strintro);
		shopinfo.setLat(lat);
		shopinfo.setLng(lng);
		shopinfo.setName(strname);
		shopinfo.setPhone(strmobile);
		shopinfo.setAddress(straddress);
		shopinfo.setColumnId(columnId);
		shopinfo.setTypeId(typeid);
		shopinfo.setTypeName(typename);
		shopinfo.setQq(edit_qq.getText().toString());
		shopinfo.setNickName(edit_nickName.getText().toString());
		// Add and edit share the MPShopAdd request; only the presence of an id on the builder
		// tells them apart.
		if (!TextUtils.isEmpty(businessId)) {
			shopinfo.setId(businessId);
		}
		// A code that the builder already holds (loaded from MPShopDetail, or from an earlier
		// submit) takes the new value in its place, so none is sent twice.
		if (pros.size() > 0) {
			for (int i = 0; i < pros.size(); i++) {
				int at = F.propertyIndex(shopinfo.getPropertyListList(), pros.get(i).getCode());
				if (at < 0) {
					shopinfo.addPropertyList(pros.get(i));
				} else {
					shopinfo.setPropertyList(at, pros.get(i));
				}
			}
		}

		// Reloads the stored login into F.USER_ID; without a user the login screen opens and
		// nothing is sent, but the builder keeps what was set, so a later submit reuses it.
		F.getLoginData(this);
		if (TextUtils.isEmpty(F.USER_ID)) {
			startActivity(new Intent(this, ActLogin.class));
		} else {
			dataLoad(new int[]{1});
		}
	}

	@Override
	public void dataLoad(int[] mark) {
		// mark[0] picks the request: 0 fetches the property template for the column, 1 sends the
		// builder, 2 fetches one shop by id and column; any other value sends nothing.
		if (mark[0] == 0) {
			loadData(new Updateone[]{new Updateone("MPProperty",
					new String[][]{{"columnId", this.columnId}})});
		} else if (mark[0] == 1) {
			loadData(new Updateone[]{new Updateone("MPShopAdd",
					new String[][]{}, shopinfo)});
		} else if (mark[0] == 2) {
			loadData(new Updateone[]{new Updateone("MPShopDetail",
					new String[][]{{"id", businessId},
							{"columnId", this.columnId}})});
		}
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		// Replies are matched by method name, each in its own if, so one reply runs exactly one
		// branch.
		if (son.getMetod().equals("MPProperty")) {
			if (son.build != null) {
				MPPropertyList.MsgPropertyList.Builder build = (
						MPPropertyList.MsgPropertyList.Builder) son.build;
				// The list is given an explicit height so every property row is laid out at once.
				AdaShopPropertyList adaListType = new AdaShopPropertyList(this, build.getPropertyListList());
				list.addData(adaListType);
				list.endPage();
				setListViewHeightBasedOnChildren(list);
			}
		}
		if (son.getMetod().equals("MPShopAdd")) {
			// Only error code 0 is handled; on any other code the screen stays open and nothing is
			// shown.
			if (son.getError() == 0) {
				// Other screens are told to refresh before this one closes.
				Frame.HANDLES.reloadOne("ActStoreDetail");
				Frame.HANDLES.sentAll("ActStoreList", 0, null);
				if (businessId != null) {
					Toast.makeText(getApplicationContext(), "修改成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "门店添加成功",
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}
		if (son.getMetod().equals("MPShopDetail") && son.build != null) {
			// From here on doSubmit edits the server's own builder in place.
			shopinfo = (MPShop.MsgShopInfo.Builder) son.build;
			// Taking the stored point lets checkSubmit's map rule pass without a new map pick.
			lng = shopinfo.getLng();
			lat = shopinfo.getLat();
			ed_name.setText(shopinfo.getName());
			ed_phone.setText(shopinfo.getPhone());
			ed_address.setText(shopinfo.getAddress());
			ed_intro.setText(shopinfo.getInfo());
			edit_qq.setText(shopinfo.getQq());
			edit_nickName.setText(shopinfo.getNickName());
			typeid = shopinfo.getTypeId();
			typename = shopinfo.getTypeName();
			tv_type.setText(typename);
			AdaShopPropertyList adaListType = new AdaShopPropertyList(this, shopinfo.getPropertyListList());
			list.addData(adaListType);
			list.endPage();
			setListViewHeightBasedOnChildren(list);
			List<String> picsList = shopinfo.getPicsList();
			// The list index picks the slot, so only the first three entries are shown; an empty
			// entry leaves its slot empty without shifting the later pictures.
			for (int i = 0; i < picsList.size(); i++) {
				String s = picsList.get(i);
				if (!TextUtils.isEmpty(s)) {
					// The full URL is kept as the slot path so getLocalPath later reads the image
					// loader's cached copy.
					String fullUrl = F.getFullUrl(s);
					switch (i) {
						case 0:
							img1.setUrlObj(fullUrl);
							img_path_1 = fullUrl;
							del_img1.setVisibility(View.VISIBLE);
							break;
						case 1:
							img2.setUrlObj(fullUrl);
							img_path_2 = fullUrl;
							del_img2.setVisibility(View.VISIBLE);
							break;
						case 2:
							img3.setUrlObj(fullUrl);
							img_path_3 = fullUrl;
							del_img3.setVisibility(View.VISIBLE);
							break;
					}
				}
			}
		}
	}

	@Override
	public void disposeMsg(int typeCode, Object msgContent) {
		// Two kinds of message arrive: a String[] of {type id, type name} from the type choice, or
		// a picked picture path with typeCode 10, 20 or 30 naming the slot. Any other non-array
		// message only hides the popup.
		if (msgContent != null) {
			if (msgContent instanceof String[]) {
				String[] content = (String[]) msgContent;
				if (content.length > 1) {
					typeid = content[0];
					typename = content[1];
					tv_type.setText(typename);
				}
			} else {
				pop.hide();
				if (msgContent instanceof String) {
					if (!TextUtils.isEmpty(msgContent.toString())) {
						// The image view gets a file URL, but the slot keeps the raw path, which
						// getLocalPath adds unchanged.
						String content = "file:///" + msgContent.toString();
						switch (typeCode) {
							case 10:
								img1.setUrlObj(content);
								img_path_1 = msgContent.toString();
								del_img1.setVisibility(View.VISIBLE);
								break;
							case 20:
								img2.setUrlObj(content);
								img_path_2 = msgContent.toString();
								del_img2.setVisibility(View.VISIBLE);
								break;
							case 30:
								img3.setUrlObj(content);
								img_path_3 = msgContent.toString();
								del_img3.setVisibility(View.VISIBLE);
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * Drops any entry with the same code and appends the new one, e.g. [A=x] then A=y gives [A=y],
	 * then B=z gives [A=y, B=z].
	 */
	public void setProperty(MPInfoList.MsgPropertyInfo msgPropertyInfo) {
		if (pros.size() <= 0) {
			pros.add(msgPropertyInfo);
		} else {
			for (int i = 0; i < pros.size(); i++) {
				if (pros.get(i).getCode().equals(msgPropertyInfo.getCode())) {
					pros.remove(i);
				}
			}
			pros.add(msgPropertyInfo);
		}
	}

	/**
	 * One listener class serves every clickable view on the screen, dispatching on the view id.
	 */
	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_type:
					Intent intent = new Intent(ActStoreAdd.this, ActStoreType.class);
					intent.putExtra("columnId", columnId);
					startActivity(intent);
					break;
				case R.id.biaozhu:
					Intent intent1 = new Intent(ActStoreAdd.this, MMapView.class);
					// Request code 1 is the one onActivityResult checks for the map result.
					startActivityForResult(intent1, 1);
					break;
				case R.id.img1:
					((InputMethodManager) getSystemService(
							Activity.INPUT_METHOD_SERVICE)).
							hideSoftInputFromWindow(getCurrentFocus().
									getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					pop.show();
					pop.setType(1);
					break;
				// Clearing the path to null makes getLocalPath skip this slot on the next submit.
				case R.id.del_img1:
					img1.setImageBitmap(null);
					img1.setBackgroundResource(R.drawable.bg_send_pic);
					img_path_1 = null;
					del_img1.setVisibility(View.GONE);
					break;
				case R.id.img2:
					((InputMethodManager) getSystemService(
							Activity.INPUT_METHOD_SERVICE)).
							hideSoftInputFromWindow(getCurrentFocus().
									getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					pop.show();
					pop.setType(2);
					break;
				case R.id.del_img2:
					img2.setImageBitmap(null);
					img2.setBackgroundResource(R.drawable.bg_send_pic);
					img_path_2 = null;
					del_img2.setVisibility(View.GONE);
					break;
				case R.id.img3:
					((InputMethodManager) getSystemService(
							Activity.INPUT_METHOD_SERVICE)).
							hideSoftInputFromWindow(getCurrentFocus().
									getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					pop.show();
					pop.setType(3);
					break;
				case R.id.del_img3:
					img3.setImageBitmap(null);
					img3.setBackgroundResource(R.drawable.bg_send_pic);
					img_path_3 = null;
					del_img3.setVisibility(View.GONE);
					break;
			}
		}

	}

	/**
	 * Adds up each row's natural height plus the dividers between rows, e.g. three rows of 100 px
	 * with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a map result with result code 1 and a non-empty address changes the address and
		// point; the longitude arrives under the key "lon".
		if (requestCode == 1 && resultCode == 1) {
			if (data.getStringExtra("address") != null
					&& !data.getStringExtra("address").equals("")) {
				straddress = data.getStringExtra("address");
				ed_address.setText(straddress);
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lon");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the camera screen in capture mode, passing the slot number as "count".
	 */
	public void onPaiZhao(int type) {
		Intent intent = new Intent(this, ActStreamCamera.class);
		intent.putExtra("type", "2");// 照相
		intent.putExtra("count", type);
		startActivity(intent);
	}

	/**
	 * Same screen as onPaiZhao, opened to pick an existing picture instead.
	 */
	public void onBengDi(int type) {
		Intent intent = new Intent(this, ActStreamCamera.class);
		intent.putExtra("type", "1");// 本地
		intent.putExtra("count", type);
		startActivity(intent);
	}

	/**
	 * Checks the rules in order and stops at the first failure with a toast: name 1–30 chars,
	 * phone 7–20 chars, non-empty address, a map point, address at most 150 chars, intro at most
	 * 300, and at least one picture. The map rule fails only when lat and lng are both null.
	 */
	private boolean checkSubmit() {
		boolean isSubmit = false;
		strname = ed_name.getText().toString();
		strmobile = ed_phone.getText().toString();
		straddress = ed_address.getText().toString();
		strintro = ed_intro.getText().toString();
		if (strname == null || TextUtils.isEmpty(strname)) {
			Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (strname.length() > 30) {
			Toast.makeText(this, "名称不能超过30字", Toast.LENGTH_SHORT).show();
		} else if (strmobile == null || TextUtils.isEmpty(strmobile)) {
			Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
		} else if (strmobile.length() < 7) {
			Toast.makeText(this, "电话不能少于7位", Toast.LENGTH_SHORT).show();
		} else if (strmobile.length() > 20) {
			Toast.makeText(this, "电话不能大于20位", Toast.LENGTH_SHORT).show();
		} else if (straddress == null || TextUtils.isEmpty(straddress)) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (lat == null && lng == null) {
			Toast.makeText(this, "地图标注不能为空", Toast.LENGTH_SHORT).show();
		} else if (straddress.length() > 150) {
			Toast.makeText(this, "地址不能超过150字", Toast.LENGTH_SHORT).show();
		} else if (strintro.length() > 300) {
			Toast.makeText(this, "简介不能超过300字", Toast.LENGTH_SHORT).show();
		} else if (imgPathList.isEmpty()) {
			Toast.makeText(this, "至少添加一张图片", Toast.LENGTH_SHORT).show();
		} else {
			// A null lat or lng becomes an empty string before doSubmit copies it into the
			// builder.
			if (lat == null) {
				lat = "";
			}
			if (lng == null) {
				lng = "";
			}
			isSubmit = true;
		}
		return isSubmit;
	}

	//异步解析图片
	private class AsyncDecodeImg extends AsyncTask<List<String>, Integer, Integer> {

		//执行任务之前
		@Override
		protected void onPreExecute() {
			ToastShow.Toast(ActStoreAdd.this, "图片处理中……");
			super.onPreExecute();
		}

		//调用publishProgress后在UI线程中执行
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * 后台操作：读取图片字节并加入门店信息
		 */
		@Override
		protected Integer doInBackground(List<String>... params) {
			//返回0--无图片；返回1--执行成功
			List<String> s = params[0];
			// checkSubmit already rejects an empty list, so the button path never returns 0 here;
			// onPostExecute calls doSubmit whatever the result.
			if (s == null || s.isEmpty()) {
				return 0;
			}
			// The bytes of an earlier submit are replaced, not added to.
			shopinfo.clearPicByte();
			for (int i = 0; i < s.size(); i++) {
				// Each file is read whole into memory, in slot order.
				shopinfo.addPicByte(ByteString.copyFrom(AbFileUtil.getByteArrayFromSD(s.get(i))));
			}
			return 1;
		}

		// 这个函数在doInBackground完成后调用，返回结果直接到UI线程
		@Override
		protected void onPostExecute(Integer result) {
			// Re-enables the header's right button that the click handler disabled.
			findViewById(R.id.head_right3).setEnabled(true);
			doSubmit();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for this screen starts here and ends in onPause.
		MobclickAgent.onPageStart("StoreAdd");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StoreAdd");
		MobclickAgent.onPause(this);
	}
}
