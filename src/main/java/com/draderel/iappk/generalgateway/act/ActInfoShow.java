/*
 * Shows a paged list of info items for one type and column, with a rotating banner of focus items
 * as a list header. dataLoad sends an MPInfoList query for the page in mPage, 12 items per page.
 * disposeMessage handles the reply: it rebuilds the banner, groups the items into rows for
 * AdaInfoList and decides whether more pages exist. Pulling the header resets mPage to 1 and
 * pulling the footer increments it, while isRefresh records which spinner to stop when the reply
 * arrives. A page-1 reply replaces the adapter contents, and later pages append to them.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.AbPullToRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.adapter.AdaInfoList;
import com.draderel.iappk.generalgateway.adapter.MyViewPagerAda;
import com.draderel.iappk.generalgateway.widget.CustomViewPager;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.draderel.iappk.generalgateway.widget.ItemFocus;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgFocus;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfo;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfoDetail;

import java.util.ArrayList;
import java.util.List;

public class ActInfoShow extends MActivity {
	public static final String TAG = "ActInfoShow";

	private HeaderLayout head;
	private AbPullToRefreshView pullView;
	private ListView mListView;
	private TextView tv_nodata;

	/**
	 * Footer view shown under the list once no more pages are expected; disposeMessage removes and
	 * re-adds it.
	 */
	private View view;
	LayoutInflater inflater;
	private AdaInfoList adaInfoList;

	private CustomViewPager mViewpager;
	private LinearLayout llayout;

	private MyViewPagerAda viewPageada;
	/**
	 * Row layout mode passed to the adapter; create overwrites the default 1 with F.showtype
	 * before initView uses it.
	 */
	private int SHOW_TYPE = 1;
	private String tid = "";
	private String title="";
	
	/**
	 * Column id from the launching intent; it is sent with every list request and forwarded to
	 * ActInfoRelease.
	 */
	public String columnId = "";
	/**
	 * Only the value "1" turns on the add button in the header.
	 */
	public String contribute = "";
	public String contributeCheck = "";

	@Override
	protected void create(Bundle savedInstanceState) {
		setId(TAG);
		setContentView(R.layout.act_info_show);
		// Each extra keeps its empty-string default when absent, so the later equals calls and
		// request parameters do not see null for it.
		Bundle bundle = getIntent().getExtras();
		if (bundle.getString("tid") != null) {
			tid = bundle.getString("tid");
		}
		if (getIntent().getStringExtra("Title") != null) {
			title = getIntent().getStringExtra("Title");
		}
		if(getIntent().getStringExtra("columnId") != null)
		{
			columnId = getIntent().getStringExtra("columnId");
		}
		if(getIntent().getStringExtra("contribute") != null)
		{
			contribute = getIntent().getStringExtra("contribute");
		}
		if(getIntent().getStringExtra("contributeCheck") != null)
		{
			contributeCheck = getIntent().getStringExtra("contributeCheck");
		}

		// Copied once here, so a later change to F.showtype does not alter SHOW_TYPE for this
		// screen.
		SHOW_TYPE = F.showtype;
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.no_more, null);
		head = (HeaderLayout) findViewById(R.infoList.headerLayout);
		head.setVisibility(View.VISIBLE);
		head.setDefultBack(this);
		head.setTitle(title);
		tv_nodata = (TextView) findViewById(R.infoList.nodata);
		mListView = (ListView) findViewById(R.infoList.list);
		pullView = (AbPullToRefreshView) findViewById(R.infoList.pullReloadView);
		// The banner layout becomes a list header, so it scrolls with the items and sits above the
		// first row.
		relayout_viewpage = LayoutInflater.from(this).inflate(
				R.layout.view_banner, null);
		mViewpager = (CustomViewPager) relayout_viewpage
				.findViewById(R.id.index_viewpager);
		llayout = (LinearLayout) relayout_viewpage
				.findViewById(R.id.index_llayout);
		mListView.addHeaderView(relayout_viewpage);
		// Starts empty; the first reply fills it.
		adaInfoList = new AdaInfoList(ActInfoShow.this,
				new ArrayList<MPInfoList.MsgInfo[]>());
        adaInfoList.setType(SHOW_TYPE);
		mListView.setAdapter(adaInfoList);
		pullView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Going back to page 1 makes the reply clear the adapter, and re-enabling load
				// more undoes the disable set when an earlier short page was taken as the last.
				isRefresh = true;
				pullView.setLoadMoreEnable(true);
				mPage = 1;
				dataLoad(null);
			}
		});
		/** 设置上拉加载监听 */
		pullView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// isRefresh false tells disposeMessage to stop the footer spinner instead of the
				// header one.
				isRefresh = false;
				mPage++;
				dataLoad(null);
			}
		});

		if(contribute.equals("1"))
		{
			head.setBtnRight2(R.drawable.btn_add_message_selector, new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					// Posting needs both a user id and a verify value; otherwise the login screen
					// opens with a jumptype naming this screen.
					if((!TextUtils.isEmpty(F.USER_ID))&&(!TextUtils.isEmpty(F.VERIFY)))
					{
						i.setClass(ActInfoShow.this, ActInfoRelease.class);
						i.putExtra("columnId", columnId);
						i.putExtra("contributeCheck", contributeCheck);
						startActivity(i);
					}
					else
					{
						i.setClass(ActInfoShow.this, ActLogin.class);
						i.putExtra("jumptype", "ActInfoShow");
						startActivity(i);
					}
				}
			});
		}
		// First load of page 1, issued after the listeners are in place.
		dataLoad(null);
	}

	/**
	 * 1-based page number sent with each request; page 1 also means replace rather than append.
	 */
	private int mPage = 1;
	private int isFavorites = 0;
	/**
	 * 是否为刷新
	 */
	protected boolean isRefresh = true;
	private List<View> mViews = new ArrayList<View>();
	private View relayout_viewpage;

	@Override
	public void dataLoad(int[] id) {
		// The page size "12" sent here is the same count that disposeMessage uses to judge that
		// the last page has arrived.
		loadData(new Updateone[] { new Updateone("MPInfoList", new String[][] {
				{ "typeId", tid },{ "page", mPage + "" },{ "pagecount", "12" },{"columnId",columnId}
				,{"isFavorites",isFavorites+""} }) });
	}

	@Override
	public void disposeMsg(int res, Object ob) {
		super.disposeMsg(res, ob);
		// res is not inspected: after the base handling, the list always restarts from page 1 with
		// load more enabled.
		pullView.setLoadMoreEnable(true);
		mPage = 1;
		dataLoad(null);
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son != null && son.mgetmethod.equals("MPInfoList")) {
			if (son.build != null) {
				 // Each reply that carries focus items rebuilds the banner, and a reply without
				 // them hides it, whatever the page number.
				 final List<MsgFocus> focusListList=((MsgInfoDetail.Builder) son.build).getFocusListList();
				 if(focusListList!=null&&!focusListList.isEmpty()){
				 mViews=new ArrayList<View>();
				 relayout_viewpage.setVisibility(View.VISIBLE);
				 int size=focusListList.size();
				 if(size>0){
						for(int i=0;i<size;i++){
							ItemFocus focus = new ItemFocus(this);
							// Each banner page is labelled with its position, e.g. the second of
							// three focus items shows "2/3".
							focus.setValue(focusListList.get(i),(i+1)+"/"+size);
							mViews.add(focus);
							}
						viewPageada = new MyViewPagerAda(ActInfoShow.this,mViews);
						mViewpager.setSlideBorderMode(CustomViewPager.SLIDE_BORDER_MODE_TO_PARENT);
						// The auto-scroll interval and cycling are set, and scrolling is started,
						// before the adapter is attached.
						mViewpager.setInterval(2000);
						mViewpager.setCycle(true);
						mViewpager.startAutoScroll();
						mViewpager.setAdapter(viewPageada);
						mViewpager.setOnSingleTouchListener(new CustomViewPager.OnSingleTouchListener(){
							@Override
							public void onSingleTouch(ViewPager pager,
									int position) {
								// Only focus items with refType "0" respond to a tap: they set
								// F.infotype to "0" and open the detail screen with refId as
								// infoId. Other types are ignored.
								if(focusListList.get(position).getRefType().equals("0")){
									F.infotype="0";
									Intent intent=new Intent(ActInfoShow.this,ActInfoDetail.class);
									intent.putExtra("infoId", focusListList.get(position).getRefId());
									startActivity(intent);
								}
							}});
				 }
				 }else{
				 relayout_viewpage.setVisibility(View.GONE);
				 }
				List<MsgInfo> infoListList = ((MsgInfoDetail.Builder) son.build)
						.getInfoListList();
				if (infoListList != null && infoListList.size() != 0) {
					// Rows again after an empty first page: the list replaces the empty-data text.
					tv_nodata.setVisibility(View.GONE);
					pullView.setVisibility(View.VISIBLE);
					// Rows are built only while the global F.showtype is non-zero, but the
					// grouping below uses the copy taken in create.
					if (F.showtype != 0) {
						// 显示的数据
						List<MsgInfo[]> lists = new ArrayList<MsgInfo[]>();
						// 1-1列显示，2-一排2列显示，3-一排3列显示
						switch (SHOW_TYPE) {
						// Packs consecutive items into arrays of three, with a shorter tail; the
						// loop skips past the items it used, so 7 items give rows of 3, 3 and 1,
						// and 8 give 3, 3 and 2.
						case 2:
							mListView.setDivider(getResources().getDrawable(R.color.none));
							for (int i = 0; i < infoListList.size(); i++) {
								MsgInfo[] msg;
								if ((i + 2) < infoListList.size()) {
									msg = new MsgInfo[3];
									msg[0] = infoListList.get(i);
									msg[1] = infoListList.get(i + 1);
									msg[2] = infoListList.get(i + 2);
									i = i + 2;
								} else {
									if ((i + 1) < infoListList.size()) {
										msg = new MsgInfo[2];
										msg[0] = infoListList.get(i);
										msg[1] = infoListList.get(i + 1);
										i = i + 1;
									} else {
										msg = new MsgInfo[1];
										msg[0] = infoListList.get(i);
									}
								}
								lists.add(msg);
							}
							break;
						// Packs items in pairs; 5 items give rows of 2, 2 and 1.
						case 3:
							mListView.setDivider(getResources().getDrawable(R.color.none));
							for (int i = 0; i < infoListList.size(); i++) {
								MsgInfo[] msg;
								if ((i + 1) < infoListList.size()) {
									msg = new MsgInfo[2];
									msg[0] = infoListList.get(i);
									msg[1] = infoListList.get(i + 1);
									i = i + 1;
								} else {
									msg = new MsgInfo[1];
									msg[0] = infoListList.get(i);
								}
								lists.add(msg);
							}
							break;
						// Any other mode, including 1, puts one item in each row.
						default:
							for (int i = 0; i < infoListList.size(); i++) {
								MsgInfo[] msg = new MsgInfo[1];
								msg[0] = infoListList.get(i);
								lists.add(msg);
							}
							break;
						}
						// Page 1 replaces the adapter contents, so a refresh does not duplicate
						// rows.
						if (mPage == 1) {
							adaInfoList.clear();
						}
						adaInfoList.AddAll(lists);
						adaInfoList.setType(SHOW_TYPE);
					}
				}
				if (isRefresh) {
					// 刷新完成
					pullView.onHeaderRefreshFinish();
				} else {
					// 加载完成
					pullView.onFooterLoadFinish();
				}
				// A page with fewer than 12 items is taken as the last one. The footer is removed
				// first, so it is never attached twice and goes when a refresh brings a full page.
				mListView.removeFooterView(view);
				if (infoListList.size() < 12) {
					mListView.addFooterView(view);
					pullView.setLoadMoreEnable(false);
				}
			}
		}
		// Reply without a body: on page 1 the empty-data text replaces the list. On any page the
		// no-more footer is shown and load more is disabled, so paging stops.
		if (son.build == null
				&& son.mgetmethod.equals("MPInfoList")) {
			relayout_viewpage.setVisibility(View.GONE);
			if (isRefresh) {
				// 刷新完成
				pullView.onHeaderRefreshFinish();
			} else {
				// 加载完成
				pullView.onFooterLoadFinish();
			}

			if (mPage == 1) {
				tv_nodata.setVisibility(View.VISIBLE);
				pullView.setVisibility(View.GONE);
			}
			mListView.removeFooterView(view);
			mListView.addFooterView(view);
			pullView.setLoadMoreEnable(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InfoShow"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InfoShow");
		MobclickAgent.onPause(this);
	}

	@Override
	public void closeLoad() {
		super.closeLoad();
		// Clears the inherited LoadShow flag after the base close.
		LoadShow = false;
	}

	/**
	 * 获取屏幕宽度
	 */
	public int getScreenWidth() {
		// Reads the default display's metrics; the result is in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取默认图片宽度
	 */
	public int getDefaultImgWidth() {
		// 资源放进内存
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_banner_default);
		// Decodes the whole default banner drawable on every call just to read one dimension;
		// nothing is cached.
		return bitmap.getWidth();
	}

	/**
	 * 获取默认图片高度
	 */
	public int getDefaultImgHeight() {
		// 资源放进内存
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_banner_default);
		return bitmap.getHeight();
	}
}
