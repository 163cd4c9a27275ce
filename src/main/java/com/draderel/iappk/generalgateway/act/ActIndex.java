/*
 * Runs the home screen. Creation binds the views, shows either a logo text or a logo image, wires
 * four buttons and requests the "MPColumns" column list, then opens the login screen when
 * F.mustlogin is "true" and no user id is stored. disposeMessage fills a draggable paged grid with
 * the columns, six to a page, keeps a "current/total" page counter, and routes a tapped column
 * either to a web view or to a screen chosen by its numeric type. Static fields in F and
 * Configure.countPages are shared state written here. The back key uses the ExitHelp flag, so a
 * second press within two seconds closes the app.
 */
package com.draderel.iappk.generalgateway.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.entity.statistic.StatisticalService;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.utils.AbDeviceUtil;
import com.mdx.mobile.widget.MImageView;
import com.mdx.mobile.widget.UILImageView;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.adapter.DateAdapter;
import com.draderel.iappk.generalgateway.widget.Configure;
import com.draderel.iappk.generalgateway.widget.DraggableGridViewPager;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPColumns;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class ActIndex extends MActivity {

	/**搜索*/
	@ViewInject(R.id.btn_search)
	private Button btn_search;
	/**用户中心*/
	@ViewInject(R.id.btn_usercenter)
	private Button btn_usercenter;
	/**设置*/
	@ViewInject(R.id.btn_setting)
	private Button btn_setting;
	
	@ViewInject(R.id.btn_apps)
	private Button btn_apps;
	
	@ViewInject(R.id.img_logo)
	private MImageView img_logo;
	/**首页背景图*/
	@ViewInject(R.id.img_bg)
	private UILImageView img_bg;
	
	/**栏目gridView分页*/
	@ViewInject(R.id.draggable_grid_view_pager)
	private DraggableGridViewPager mDraggableGridViewPager;
	
	@ViewInject(R.id.tv_logo)
	private TextView tv_logo;
	
	@ViewInject(R.id.tv_pagenum)
	private TextView tv_pagenum;
	
	/**栏目列表*/
	private List<MPColumns.MsgColumnInfo> list;
	private DateAdapter dadapter;
	/**每页显示数量*/
	public static final int PAGE_SIZE = 6;
	
	private SharedPreferences mSharedPreferences;

	@Override
	protected void initcreate(Bundle savedInstanceState) {
		setId("ActIndex");
		setContentView(R.layout.act_index);
		// Binds every @ViewInject field from the layout just set. It must follow setContentView,
		// or the fields stay null and initView throws.
		ViewUtils.inject(this);
	}
	@Override
	@SuppressLint("NewApi")
	protected void create(Bundle savedInstanceState) {
		// onResume reads "user_bg" from this store, so it has to be opened here, before the first
		// resume.
		mSharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Frame.OnlyWifiLoadImage = false;
		initView();
		// Option 0 is the only case dataLoad handles, and it sends the column request.
		dataLoad(new int[]{0});
		// The flag is compared as the string "true". Any other value, including "True", skips the
		// login check.
		if(F.mustlogin.equals("true")){
			if(TextUtils.isEmpty(F.USER_ID)){
				Intent intent = new Intent(getApplicationContext(), ActLogin.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("Index");
		MobclickAgent.onResume(this);
		Frame.OnlyWifiLoadImage = false;
		// The background is reread on every resume, so a value saved into "user_bg" elsewhere
		// shows on return. An empty value falls back to the bundled drawable.
		F.BACKGROUND = mSharedPreferences.getString("user_bg", "");
		if(!TextUtils.isEmpty(F.BACKGROUND)){
			img_bg.setUrlObj(F.BACKGROUND);
		}else{
			img_bg.setBackgroundResource(R.drawable.bg_home_b_pic_01);
		}
		super.onResume();
	}

	@Override
	public void dataLoad(int[] optionId_s) {
		switch (optionId_s[0]) {
		case 0:
			// The column request carries no parameters.
			loadData(new Updateone[] {
				new Updateone("MPColumns", new String[][]{})
			});
			break;

		default:
			break;
		}
	}
	
	@Override
	public void disposeMessage(Son son) throws Exception {
		// A reply without a build only shows the "no column info" toast. The grid keeps its
		// previous content.
		if(son.build!=null){
			list = ((MPColumns.MsgColumnList.Builder)son.build).getListList();
			int count = list.size();
			// Float division keeps the remainder before rounding up. With 13 columns, 13/6f is
			// about 2.17, giving 3 pages, whereas integer 13/6 would give 2. With zero columns
			// countPages is 0 and the counter reads "1/0".
			Configure.countPages = (int)Math.ceil(count/(PAGE_SIZE*1f));
			tv_pagenum.setText("1/"+Configure.countPages);
			dadapter = new DateAdapter(ActIndex.this, list);
			mDraggableGridViewPager.setAdapter(dadapter);
			mDraggableGridViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = null;
					
					// The click position indexes straight into the column list, so the adapter
					// must keep the same order.
					F.sortshowtype = list.get(position).getTypeShow();
					// Both display settings go into static F fields before any screen is chosen.
					// sortshowtype is read again in case 0 below.
					F.showtype=list.get(position).getInfoShow();
					// A non-empty URL takes priority over the type. The column opens in the web
					// view with its name as title and the header shown.
					if(list.get(position).getUrl().length()>0){
						Intent intentUrl=new Intent(ActIndex.this, ActInfoWebView.class);
						intentUrl.putExtra("link", list.get(position).getUrl());
						intentUrl.putExtra("Title", list.get(position).getName());
						intentUrl.putExtra("showhead", "show");
						ActIndex.this.startActivity(intentUrl);
						return ;
					}
					// Only a column without a URL needs a numeric type; another string throws
					// NumberFormatException here.
					int type = Integer.parseInt(list.get(position).getType());
					// Type 1 opens info detail, 5 a link list, 3 a store list and 4 a single
					// appointment, each given the title and column id. Type 0 depends on
					// sortshowtype. Any other number starts nothing.
					switch (type) {
					case 1:
						F.infotype="1";
						intent = new Intent(ActIndex.this, ActInfoDetail.class);
						intent.putExtra("columnId", list.get(position).getId());
						intent.putExtra("name", list.get(position).getName());
						startActivity(intent);
						break;
					case 5:
						intent=new Intent(ActIndex.this, ActFriendlyLink.class);
						intent.putExtra("Title", list.get(position).getName());
						intent.putExtra("columnId", list.get(position).getId());
						ActIndex.this.startActivity(intent);
						break;
					case 3:
						intent=new Intent(ActIndex.this, ActStoreList.class);
						intent.putExtra("Title", list.get(position).getName());
						intent.putExtra("columnId", list.get(position).getId());
						ActIndex.this.startActivity(intent);
						break;
					case 4:
						intent = new Intent(ActIndex.this, ActSingleAppoint.class);
						intent.putExtra("Title", list.get(position).getName());
						intent.putExtra("columnId", list.get(position).getId());
						startActivity(intent);
						break;
					case 0:
						F.infotype="0";
						// A sortshowtype of 2 opens the multi-level navigation and 1 the pop-up
						// sort screen. Both get contribute flags turned to strings by
						// concatenation. Any other value sets infotype "0" but starts nothing.
						if(F.sortshowtype==2){
						//多栏导航
						intent = new Intent(ActIndex.this, ActMultilayerSort.class);
						intent.putExtra("Title", list.get(position).getName());
						intent.putExtra("columnId", list.get(position).getId());
						intent.putExtra("contribute", ""+list.get(position).getContribute());
						intent.putExtra("contributeCheck", ""+list.get(position).getContributeCheck());
						startActivity(intent);
						}else if(F.sortshowtype==1){
							//弹出分类
							intent=new Intent(ActIndex.this, FrameSortAg.class);
							intent.putExtra("Title", list.get(position).getName());
							intent.putExtra("columnId", list.get(position).getId());
							intent.putExtra("contribute", ""+list.get(position).getContribute());
							intent.putExtra("contributeCheck", ""+list.get(position).getContributeCheck());
							startActivity(intent);
						}
						break;
					default:
						break;
					}
				}
			});
			mDraggableGridViewPager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returning false leaves a long press unconsumed.
					return false;
				}
			});
			mDraggableGridViewPager.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int page) {
					// The page index is zero-based, so page 0 shows "1/N".
					tv_pagenum.setText((page+1)+"/"+Configure.countPages);
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}else{
			Toast.makeText(this, "暂无栏目信息", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		//判断显示LOGO图片或者文字
		img_logo.setType(1);
		String appName;
		try {
			// The installed app label is the default logo text. The fixed name is used only if the
			// package lookup fails.
			appName = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).applicationInfo.loadLabel(getPackageManager()).toString();
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appName = "通用门户模板";
		}
		// Both branches show the text and hide the image; only the text differs. F.logotext wins
		// over the app label when it is non-empty.
		if(F.logotext.length()>0){
			tv_logo.setVisibility(View.VISIBLE);
			tv_logo.setText(F.logotext);
			img_logo.setVisibility(View.GONE);
		}else{
			tv_logo.setVisibility(View.VISIBLE);
			tv_logo.setText(appName);
			img_logo.setVisibility(View.GONE);
		}
		
		// A non-empty logo image overrides the text choice above, hiding the text view.
		if(F.logoimg.length()>0){
			img_logo.setVisibility(View.VISIBLE);
			img_logo.setObj(F.logoimg);
			tv_logo.setVisibility(View.GONE);
		}
		// Each button gets its own OnClick instance. The target is chosen by view id in a single
		// switch.
		btn_search.setOnClickListener(new OnClick());
		btn_usercenter.setOnClickListener(new OnClick());
		btn_setting.setOnClickListener(new OnClick());
		btn_apps.setOnClickListener(new OnClick());

		Configure.init(this);
	}


	/**
	 * 点击事件
	 */
	private class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_search://搜索
				Intent intent=new Intent(ActIndex.this, ActSearch.class);
				startActivity(intent);
				break;
			case R.id.btn_usercenter://用户中心
				// Either an empty user id or an empty verify value counts as logged out and leads
				// to login.
				if (TextUtils.isEmpty(F.USER_ID) || TextUtils.isEmpty(F.VERIFY)) {//未登录
					Intent intent1 = new Intent(ActIndex.this, ActLogin.class);//登录
					startActivity(intent1);
					} else {
						Intent intent1 = new Intent(ActIndex.this, ActMyHomeInfo.class);//登录后
						startActivity(intent1);
					}
				break;
			case R.id.btn_setting:
				Intent intent2 = new Intent(ActIndex.this,ActSetting.class);
				startActivity(intent2);
				break;
			case R.id.btn_apps:
				Intent intent3 = new Intent(ActIndex.this, ActIntroduceList.class);
				startActivity(intent3);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**设置当前页*/
	public void setCurPage(final int page) {
		final Animation in = AnimationUtils.loadAnimation(this,R.anim.scale_in);
		in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				tv_pagenum.setText((page+1)+"/"+Configure.countPages);
				Animation out = AnimationUtils.loadAnimation(ActIndex.this, R.anim.scale_out);
				tv_pagenum.startAnimation(out);
			}
		});
		tv_pagenum.startAnimation(in);
	}
	
	@Override
	protected void pause() {
		super.pause();
		MobclickAgent.onPageEnd("Index");
		MobclickAgent.onPause(this);
		// The wifi-only image flag is recomputed from F.getInfo on each pause, and onResume sets
		// it back to false. When the flag is on and the network subtype is not "WIFI", F.clear()
		// runs.
		if(F.getInfo(getApplicationContext())){
			Frame.OnlyWifiLoadImage = true;
		}else{
			Frame.OnlyWifiLoadImage = false;
		}
		if(Frame.OnlyWifiLoadImage){
			if(!AbDeviceUtil.getNetWorkSubType(Frame.CONTEXT).equals("WIFI")){
				F.clear();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// The back key is always consumed and goes to the two-step exit. Every other key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 表示按返回键
		{
			close();
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}

	public void close()// 提示客户退出
	{
		// The first press sets the flag, shows a toast and schedules a reset after 2000 ms on a
		// timer thread. A press while the flag is still set records the app-stop event and calls
		// F.close().
		if (!ExitHelp.getExit())
		{
			ExitHelp.setExit(true); // 准备退出
			final Timer timer = new Timer();
			TimerTask task = new TimerTask()
			{
				public void run()
				{
					ExitHelp.setExit(false); // 取消退出
					timer.cancel(); // its thread ends with its one task
				}
			};
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			timer.schedule(task, 2000); // 2秒后取消退出状态
		}
		else
		{
			StatisticalService.getInstance(this).addAppStopEvent();
			F.close();

		}
	}
	public static class ExitHelp
	{
		/**
		 * The flag is static, so it is shared by every ActIndex instance. getExit unboxes it to a
		 * primitive.
		 */
		public static Boolean	isExit	= false;

		public static void setExit(boolean exit)
		{
			isExit = exit;
		}
		public static boolean getExit()
		{
			return isExit;
		}
	}
}
