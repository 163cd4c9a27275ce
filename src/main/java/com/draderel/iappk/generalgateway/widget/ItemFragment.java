/*
 * Shows one content column either as a paged list of info items under an auto-scrolling banner or
 * as a web view opened on a given link, chosen by whether the "link" argument is empty. In list
 * mode, initView wires pull-to-refresh and footer loading to dataLoad, which sends an MPInfoList
 * request for page mPage. disposeMessage takes the reply, rebuilds the banner, groups rows by
 * SHOW_TYPE and then ends the pending pull. The header refresh sets mPage to 1 and isRefresh to
 * true, and the footer load advances mPage; isRefresh picks which finish call runs. contextView is
 * kept from onPause so a recreated view reattaches the same tree instead of reloading.
 */
package com.draderel.iappk.generalgateway.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.mdx.mobile.activity.MFragment;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.AbPullToRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.act.ActInfoDetail;
import com.draderel.iappk.generalgateway.act.FrameSortAg;
import com.draderel.iappk.generalgateway.adapter.AdaInfoList;
import com.draderel.iappk.generalgateway.adapter.MyViewPagerAda;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ItemFragment extends MFragment {

	private View contextView;
	private CustomViewPager mViewpager;
	private MyViewPagerAda viewPageada;
	private LinearLayout llayout;
	private ListView mListView;
	private View relayout_viewpage;
	private View view;
	private AdaInfoList adaInfoList;
	/**
	 * Row layout sent to the adapter: 1 puts one item per row, 2 up to three and 3 up to two. List
	 * mode overwrites it from F.showtype before initView runs.
	 */
	private int SHOW_TYPE = 1;
	private String tid = "";
	public String columnId = "";
	private String link = "";

	private WebSettings mWebSettings;
	public WebView webview;
	private LinearLayout layout;
	private HeaderLayout head;
	/**
	 * 1-based page number sent with each request. Page 1 replaces the adapter contents and later
	 * pages append.
	 */
	private int mPage = 1;

	private int isFavorites = 0;
	private FrameLayout frameLayout =null;
	public WebChromeClient chromeClient = null;
	/**
	 * Read by the chrome client: while this is non-null, a new full-screen custom view is refused.
	 */
	public View myView = null;
	public WebChromeClient.CustomViewCallback myCallBack = null;
	/**
	 * True while a header refresh is pending and false during a footer load, so the reply finishes
	 * the matching pull.
	 */
	protected boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onPause stores getView() here, so a recreated fragment returns the old tree. It must
		// first leave its former parent, because a view can have only one parent. Arguments are
		// not reread and nothing reloads.
		if (contextView != null) {
			ViewGroup parent = (ViewGroup) contextView.getParent();
			if (parent != null) {
				parent.removeView(contextView);
			}
		} else {
			// Arguments must be set: a missing bundle makes the getString calls below throw.
			Bundle bundle = getArguments();

			if (bundle.getString("tid") != null) {
				tid = bundle.getString("tid");
			}
			if (bundle.getString("columnId") != null) {
				columnId = bundle.getString("columnId");
			}
			if (bundle.getString("link") != null) {
				link = bundle.getString("link");
			}
			if (link.length() == 0) {
				contextView = inflater.inflate(R.layout.act_info_show,
						container, false);
				// Set before initView so that the adapter is created with this layout type.
				this.SHOW_TYPE = F.showtype;
				initView();
			} else if (link.length() > 0) {
				contextView = inflater.inflate(R.layout.act_webview, container,
						false);

				frameLayout = (FrameLayout) contextView.findViewById(R.act_webview.framelayout);
				layout = (LinearLayout) contextView
						.findViewById(R.act_webview.layout);
				head = (HeaderLayout) contextView
						.findViewById(R.act_webview.head);
				head.setVisibility(View.GONE);
				webview = (WebView) contextView
						.findViewById(R.act_webview.webView);
				initWebViewConfig();
				webview.loadUrl(link);
			}
			// Only web mode creates webview, so restoring saved state never applies to the list.
			if (savedInstanceState != null && webview != null)
				webview.restoreState(savedInstanceState);

		}
		return contextView;

	}

	/**
	 * Below Honeycomb, where setDisplayZoomControls is missing, hides the web view's zoom buttons
	 * through getZoomButtonsController, looked up by reflection; any failure is only printed.
	 */
	private void getControlls() {
		try {
			ZoomButtonsController controller = (ZoomButtonsController) Class.forName("android.webkit.WebView")
					.getMethod("getZoomButtonsController").invoke(webview);
			controller.getZoomControls().setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TextView tv_nodata;
	LayoutInflater inflater;
	private AbPullToRefreshView pullView;

	/**
	 * Builds the list: the "no more" view is inflated but only attached later by disposeMessage,
	 * and the banner header is added before setAdapter. Ends by requesting page 1.
	 */
	private void initView() {
		LoadShow = false;
		inflater = LayoutInflater.from(getActivity());
		// add footer
		view = inflater.inflate(R.layout.no_more, null);
		tv_nodata = (TextView) contextView.findViewById(R.infoList.nodata);

		mListView = (ListView) contextView.findViewById(R.infoList.list);
		pullView = (AbPullToRefreshView) contextView
				.findViewById(R.infoList.pullReloadView);
		relayout_viewpage = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_banner, null);
		mViewpager = (CustomViewPager) relayout_viewpage
				.findViewById(R.id.index_viewpager);
		llayout = (LinearLayout) relayout_viewpage
				.findViewById(R.id.index_llayout);
		mListView.addHeaderView(relayout_viewpage);
		adaInfoList = new AdaInfoList(getActivity(), new ArrayList<Object[]>());
		adaInfoList.setType(SHOW_TYPE);
		mListView.setAdapter(adaInfoList);

		pullView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {

				isRefresh = true;
				// A short page turned load-more off, so a refresh turns it back on before page 1
				// is fetched again.
				pullView.setLoadMoreEnable(true);
				mPage = 1;
				dataLoad(null);

			}
		});

		pullView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {

				isRefresh = false;
				mPage++;
				dataLoad(null);

			}
		});

		dataLoad(null);
	}

	@Override
	public void dataLoad(int[] typeIndexs) {
		// One request with typeId, page, page size 12, columnId and isFavorites. The size 12
		// matches the short-page check in disposeMessage. typeIndexs is ignored.
		loadData(new Updateone[] { new Updateone("MPInfoList", new String[][] {
				new String[] { "typeId", tid },
				new String[] { "page", mPage + "" },
				new String[] { "pagecount", "12" },
				new String[] { "columnId", columnId },
				new String[] { "isFavorites", isFavorites + "" } }) });// 创建网络请求对象

	}

	@Override
	protected void resume() {
		super.resume();
		// mViewpager exists only in list mode, so web mode skips the banner auto-scroll here and
		// in pause.
		if (mViewpager != null)
			mViewpager.startAutoScroll();
	}

	@Override
	protected void pause() {
		super.pause();
		if (mViewpager != null)
			mViewpager.stopAutoScroll();
		super.pause();
	}

	private List<View> mViews = new ArrayList<View>();

	@Override
	protected void create(Bundle savedInstanceState) {
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		// Only replies to the MPInfoList request are handled; other methods are ignored.
		if (son.mgetmethod.equals("MPInfoList")) {
			// A null build goes to the else branch, which treats the reply as having no data.
			if (son.build != null) {
				MPInfoList.MsgInfoDetail.Builder list = (MPInfoList.MsgInfoDetail.Builder) son.build;
					final List<MPInfoList.MsgFocus> focusListList = list.getFocusListList();

				if (focusListList != null && !focusListList.isEmpty()) {
					// A fresh view list on each reply, so the banner is rebuilt rather than
					// extended.
					mViews = new ArrayList<View>();
					relayout_viewpage.setVisibility(View.VISIBLE);
					int size = focusListList.size();
					if (size > 0) {
						{
							for (int i = 0; i < size; i++) {
								ItemFocus view = new ItemFocus(getActivity());
								// The label shows position over total; for example, the second of
								// five focus items gets "2/5".
								view.setValue(focusListList.get(i), (i + 1)
										+ "/" + size);
								mViews.add(view);

							}
							viewPageada = new MyViewPagerAda(getActivity(),
									mViews);

							mViewpager.setSlideBorderMode(CustomViewPager.SLIDE_BORDER_MODE_TO_PARENT);
							// Auto-scroll interval of 2000 ms. Cycling makes the last page wrap to
							// the first.
							mViewpager.setInterval(2000);
							mViewpager.setCycle(true);
							mViewpager.startAutoScroll();
							mViewpager.setAdapter(viewPageada);
							mViewpager
									.setOnSingleTouchListener(new CustomViewPager.OnSingleTouchListener() {

										@Override
										public void onSingleTouch(
												ViewPager viewPager, int position) {
											// Only focus items with refType "0" open the detail
											// screen; taps on other types do nothing. The list is
											// final so that the listener can index it by page
											// position.
											if (focusListList.get(position)
													.getRefType().equals("0")) {

												F.infotype = "0";

												Intent intent = new Intent(
														getActivity(),
														ActInfoDetail.class);
												intent.putExtra("infoId",
														focusListList.get(
																position)
																.getRefId());
												startActivity(intent);
											}
										}
									});

						}

					}
				} else {
					relayout_viewpage.setVisibility(View.GONE);
				}

				List<MPInfoList.MsgInfo> listM = list.getInfoListList();
				if (listM == null || listM.size() == 0) {
					// An empty first page leaves no old rows behind.
					if (mPage == 1) {
						adaInfoList.clear();
					}
				} else {
					// Rows again after an empty first page: the empty-data text goes.
					tv_nodata.setVisibility(View.GONE);

					// When the global show type is 0, the rows received are not added to the
					// adapter.
					if (F.showtype != 0) {
						List<MPInfoList.MsgInfo[]> listarr = new ArrayList<MPInfoList.MsgInfo[]>();
						switch (SHOW_TYPE) {

						case 1:
						default:

							for (int i = 0; i < listM.size(); i++) {
								MPInfoList.MsgInfo[] aa = new MPInfoList.MsgInfo[] { listM.get(i) };
								listarr.add(aa);
							}
							break;
						case 2:
							// The grid-like modes 2 and 3 clear the list divider, so grouped rows
							// sit without separators.
							mListView.setDivider(getResources().getDrawable(
									R.color.none));
							// The index jumps past the items it grouped. With 7 items the rows are
							// [0,1,2], [3,4,5] and [6].
							for (int i = 0; i < listM.size(); i++) {
								MPInfoList.MsgInfo[] aa;
								if ((i + 2) < listM.size()) {
									aa = new MPInfoList.MsgInfo[] { listM.get(i),
											listM.get(i + 1), listM.get(i + 2) };
									i += 2;
								} else if ((i + 1) < listM.size()) {
									aa = new MPInfoList.MsgInfo[] { listM.get(i),
											listM.get(i + 1) };
									i++;
								} else {
									aa = new MPInfoList.MsgInfo[] { listM.get(i) };
								}
								listarr.add(aa);
							}
							break;
						case 3:
							mListView.setDivider(getResources().getDrawable(
									R.color.none));
							// Pairs items, keeping a single leftover: 5 items become [0,1], [2,3]
							// and [4].
							for (int i = 0; i < listM.size(); i++) {
								MPInfoList.MsgInfo[] aa;
								if ((i + 1) < listM.size()) {
									aa = new MPInfoList.MsgInfo[] { listM.get(i),
											listM.get(i + 1) };
									i++;
								} else {
									aa = new MPInfoList.MsgInfo[] { listM.get(i) };
								}

								listarr.add(aa);
							}
							break;
						}
						if (mPage == 1) {
							adaInfoList.clear();
						}
						adaInfoList.setType(SHOW_TYPE);
						adaInfoList.AddAll(listarr);

					}
				}
				if (isRefresh)
					pullView.onHeaderRefreshFinish();
				else
					pullView.onFooterLoadFinish();
				// A short page means no more data. The footer is removed first, so it is never
				// added twice and goes when a refresh brings a full page.
				mListView.removeFooterView(view);
				// For example, a page of 12 rows keeps loading on, while 7 rows show the footer
				// and stop further footer loads.
				if (listM.size() < 12) {
					mListView.addFooterView(view);
					pullView.setLoadMoreEnable(false);
				}
				return;
			} else {
				// No data: end the pending pull and, on page 1, clear the rows and show the empty
				// text. In every case, show the footer and stop loading.
				relayout_viewpage.setVisibility(View.GONE);
				if (isRefresh)
					pullView.onHeaderRefreshFinish();
				else
					pullView.onFooterLoadFinish();

				if (mPage == 1) {
					relayout_viewpage.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					adaInfoList.clear();
				}
				mListView.removeFooterView(view);
				mListView.addFooterView(view);
				pullView.setLoadMoreEnable(false);
				return;
			}

		}
	}

	@SuppressLint("JavascriptInterface")
	private void initWebViewConfig() {
		mWebSettings = webview.getSettings();
		mWebSettings.setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
		mWebSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
		// setDisplayZoomControls exists from Honeycomb on; older devices hide the buttons through
		// getControlls.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
		} else {
			getControlls();
		}
		mWebSettings.setUseWideViewPort(true); // 关键点
		mWebSettings.setLoadWithOverviewMode(true); // 自适应屏幕

		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setPluginState(WebSettings.PluginState.ON);
		mWebSettings.setAllowFileAccess(true); // 设置可以访问文件
		// These file-URL access settings exist only from Jelly Bean on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebSettings.setAllowFileAccessFromFileURLs(false);
			mWebSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		mWebSettings.setBlockNetworkImage(false); // 是否显示网络图像
		mWebSettings.setBlockNetworkLoads(false);
		// 打开本地缓存提供JS调用
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Keeps the device's default agent and appends a fixed suffix.
		String user = mWebSettings.getUserAgentString() + " Rong/2.0";
		mWebSettings.setUserAgentString(user);
		// This later call wins over the earlier setSupportZoom(true), so zoom ends up disabled.
		mWebSettings.setSupportZoom(false);
		mWebSettings.setLoadWithOverviewMode(true);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation loads inside this same web view instead of being handed to
				// another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {

				return super.shouldInterceptRequest(view, url);
			}
		});

		chromeClient = new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Only one custom view at a time: a second one is dismissed at once through its
				// callback. Otherwise the host, which must be a FrameSortAg or the cast throws,
				// shows it.
				if (myView != null) {
					callback.onCustomViewHidden();
				} else {
					((FrameSortAg)getActivity()).ShowCustomView(view, callback);
				}
			}

			@Override
			public void onHideCustomView() {
				if (myView != null){
					((FrameSortAg)getActivity()).HideCustomView();
				}
			}
		};

		webview.setWebChromeClient(chromeClient);

		// Downloads are not handled here: each URL goes to an ACTION_VIEW browsable intent. A null
		// component leaves the choice of app to the system.
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				Log.i("tag", "url=" + url);

				Log.i("tag", "contentLength=" + contentLength);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onPause() {
		// Paired with onPageStart in onResume, so page analytics cover only the time this fragment
		// is shown.
		MobclickAgent.onPageEnd("ShowInfo");
		// Saved so that the next onCreateView reuses this tree; see the check at the top of
		// onCreateView.
		contextView = getView();
		if (webview != null)
			webview.onPause();
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShowInfo");

	}

}
