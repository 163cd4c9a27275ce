/*
 * Shows a paged list of shops for one column, filtered by category, distance and sort order and
 * centred on the device's position. On create it starts a location client, and each fix stores the
 * coordinates, asks for a reverse-geocoded address for the header line and reloads page 1 of the
 * shop list through dataLoad. dataLoad sends one of three named requests, and disposeMessage
 * routes each answer by its method name: shop pages fill the adapter and the focus carousel, while
 * category and distance answers build and open drop-down popups. Choices in the popups change
 * sortId, distance or orderType and reload from page 1, while the pull-down and pull-up gestures
 * drive refresh and paging.
 */
package com.draderel.iappk.generalgateway.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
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
import com.mdx.mobile.widget.AbPullToRefreshView;
import com.mdx.mobile.widget.AbPullToRefreshView.OnFooterLoadListener;
import com.mdx.mobile.widget.AbPullToRefreshView.OnHeaderRefreshListener;
import com.mdx.mobile.widget.MListView;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.MApplication;
import com.draderel.iappk.generalgateway.adapter.AdaShopListFocus;
import com.draderel.iappk.generalgateway.adapter.AdaStoreList;
import com.draderel.iappk.generalgateway.adapter.ShopTypeAdapter;
import com.draderel.iappk.generalgateway.adapter.TextAdapter;
import com.draderel.iappk.generalgateway.adapter.TextAdapter.OnItemClickListener;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.draderel.iappk.generalgateway.widget.ItemShopListFocus;
import com.draderel.iappk.generalgateway.widget.dragview.TViewPagerDragView;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPShop;
import com.xcecs.wifi.probuffer.portal.MPShopDistance;
import com.xcecs.wifi.probuffer.portal.MPShopType;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests made through loadData are answered in disposeMessage and matched there by method name;
 * other app messages arrive in disposeMsg.
 */
public class ActStoreList extends MActivity
{
    /**
     * Lists inside the drop-down that is open: mListView holds the options and childListView holds
     * the sub-categories, which TwoSortList fills.
     */
    ListView mListView, childListView;
    /**
     * Option adapter of the distance or sort popup, whichever was built last.
     */
    TextAdapter adapter;

    private PopupWindow popwindow_dis, popwindow_fen, popwindow_pai;
    private View view, view_topdrag, no_more_view;
    private Button btn_fenlei, btn_juli, btn_paixu;
    private TextView tv_addr;
    private TViewPagerDragView dragview;
    /**
     * Popup option lists. distancelist and shoptypelist get an "all" entry at index 0, and
     * paixulist holds two or three entries chosen from the latest shop page.
     */
    private List<String> fenleivaluelist, fenleinamelist, distancelist, paixulist;
    private List<MPShopType.MsgShopTypeInfo> shoptypelist;
    /**
     * Parameters sent with every shop query. An empty sortId or distance means no filter,
     * orderType is the index of the chosen sort option, and lat and lng stay empty until a
     * location is known.
     */
    private String sortId = "", distance = "", orderType = "0", lat = "", lng = "";
    /**
     * flag gates location restarts (see setListener). Each show_* is true when the next tap on its
     * button should open the popup, and every tap resets the other two to true.
     */
    private boolean flag = true, show_dis = true, show_fen = true, show_pai = true;
    private AbPullToRefreshView prv;
    private HeaderLayout head;
    public String mtitle = "", columnId;
    private String title;
    private MListView plist;
    private ImageView img_refresh;
    private AdaStoreList ada_slist;
    /**
     * Decides which pull indicator is finished when a shop page arrives: the header after a
     * refresh, the footer after loading more.
     */
    private boolean isRefresh = true;
    /**
     * Page number sent to the server. Reloads and header refresh set it to 1, and footer loads
     * increment it.
     */
    private int mPage = 0;
    LayoutInflater inflater;
    /**
     * Mirror of the rows handed to the adapter. It is cleared with the adapter on page 1 and
     * appended with every page.
     */
    private List<MPShop.MsgShopInfo> infolist = new ArrayList<MPShop.MsgShopInfo>();
    LocationClient mLocClient;
    LocationData locData = null;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Created here before location starts, because each fix calls getGeoLocation, which
     * initialises and uses it.
     */
    MKSearch mSearch = null;

    @Override
    protected void create(Bundle arg0)
    {
        setId("ActStoreList");
        // Extras are read only when present, so title stays null and columnId keeps its default
        // when the starter omits them.
        if (getIntent().getStringExtra("Title") != null)
            title = getIntent().getStringExtra("Title");
        if (getIntent().getStringExtra("columnId") != null)
            columnId = getIntent().getStringExtra("columnId");
        setContentView(R.layout.act_store);
        // The adapter must exist before initView, which attaches it to the shop list.
        ada_slist = new AdaStoreList(this, infolist);
        initView();
        // 定位初始化
        mLocClient = new LocationClient(this);
        locData = new LocationData();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mSearch = new MKSearch();
        // The first call finds flag true, so location starts here, and its callback triggers the
        // first shop load.
        setListener();

    }

    /**
     * Restarts location only while flag is true. Flag is cleared here and set again only when the
     * location answers, so repeated refresh taps before that do not restart the client again.
     */
    private void setListener()
    {
        if (flag)
        {
        	// Stopping first makes a running client restart and ask for a new fix.
        	mLocClient.stop();
            mLocClient.start();
            flag=false;
        }
    }

    /**
     * 商家列表的加载
     * */
    private void reloadstore()
    {
        // Resets paging and requests the first page with the current filters. Load-more is
        // re-enabled because an earlier short page may have turned it off.
        mPage = 1;
        dataLoad(new int[]
        { 0 });
        prv.setLoadMoreEnable(true);
    }

    @Override
    protected void resume()
    {
        super.resume();
        MobclickAgent.onPageStart("StoreList");
        MobclickAgent.onResume(this);
        // Location resumes with the screen and pause stops it. The null check in pause guards
        // against a client that destroy has cleared.
        mLocClient.start();
    }

    @Override
    protected void pause()
    {
        super.pause();
        MobclickAgent.onPageEnd("StoreList");
        MobclickAgent.onPause(this);
        if (mLocClient != null)
            mLocClient.stop();
    }

    @Override
    protected void destroy()
    {
        mLocClient = null;
        super.destroy();
    }

    @Override
    public void dataLoad(int[] group)
    {
        // group[0] picks the request: 0 asks for a page of shops with all filters, 1 for the
        // category list and 2 for the distance list. Any other value sends nothing.
        switch (group[0])
        {
        case 0:
            // Page size is fixed at 12, and disposeMessage treats any shorter page as the last
            // one.
            loadData(new Updateone[]
            { new Updateone("MPShop", new String[][]
            { { "columnId", columnId }, { "typeId", sortId }, { "distance", distance }, { "orderType", orderType }, { "lng", lng }, { "lat", lat }, { "page", mPage + "" }, { "pagecount", "12" } }) });
            break;
        case 1:
            loadData(new Updateone[]
            { new Updateone("MPShopType", new String[][]
            { { "columnId", columnId } }) });
            break;
        case 2:
            loadData(new Updateone[]
            { new Updateone("MPShopDistance", new String[][]
            { { "columnId", columnId } }) });
            break;
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception
    {
        // A shop answer with a body. It also rebuilds the sort options, so the sort popup only has
        // content once at least one shop page has arrived.
        if (son.build != null && son.getMetod().equals("MPShop"))
        {
            MPShop.MsgShopList.Builder build = (MPShop.MsgShopList.Builder) son.build;
            List<MPShop.MsgShopInfo> itemList = build.getListList();
            paixulist = new ArrayList<String>();
            // The third sort option is offered only when the first shop has both showComment and
            // commentStar equal to 1. An empty page with a body leaves two options.
            if (itemList.size() > 0 && itemList.get(0).getShowComment() == 1 && itemList.get(0).getCommentStar() == 1)
            {
                paixulist.add("智能排序");
                paixulist.add("离我最近");
                paixulist.add("好评优先");
            }
            else
            {
                paixulist.add("智能排序");
                paixulist.add("离我最近");
            }

            // Page 1 replaces the list, and later pages append to it.
            if (mPage == 1)
            {
                infolist.clear();
                ada_slist.clear();
            }
            // The end-of-list footer is dropped before rows are added, and it is put back below
            // only if this page is short.
            if (no_more_view != null)
                plist.removeFooterView(no_more_view);
            for (int i = 0; i < build.getListList().size(); i++)
            {
                infolist.add(build.getList(i));
            }

            ada_slist.AddAll(build.getListList());
            // Removing before adding keeps a single copy of the carousel header. It is hidden and
            // removed again below when there are no focus items.
            plist.removeHeaderView(view_topdrag);
            plist.addHeaderView(view_topdrag);
            if (isRefresh)
            {
                prv.onHeaderRefreshFinish();
            }
            else
            {
                prv.onFooterLoadFinish();
            }
            // Each focus entry becomes one carousel page view, and a new adapter replaces the
            // carousel's previous one.
            if (build.getFocusListList().size() > 0)
            {
                view_topdrag.setVisibility(View.VISIBLE);
                List<View> listviews = new ArrayList<View>();
                for (int i = 0; i < build.getFocusListList().size(); i++)
                {
                    ItemShopListFocus view = new ItemShopListFocus(this);
                    view.setValue(build.getFocusListList().get(i));
                    listviews.add(view);
                }
                AdaShopListFocus ada = new AdaShopListFocus(this, listviews);
                dragview.setMAdapter(ada);
            }
            else
            {
                view_topdrag.setVisibility(View.GONE);
                plist.removeHeaderView(view_topdrag);
            }
            // The add button appears only when the answer allows it, and it opens the add screen
            // for the same column.
            if (build.getUserCanAdd() == 1)
                head.setBtnRight2(R.drawable.btn_store_addbtn_selector, new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(ActStoreList.this, ActStoreAdd.class);
                        intent.putExtra("columnId", columnId);
                        startActivity(intent);
                    }
                });
            // Example: a page with 7 shops shows the end footer and turns off pulling for more,
            // while a full page of 12 leaves paging on.
            if (itemList.size() < 12)
            {
                plist.removeFooterView(no_more_view);
                plist.addFooterView(no_more_view);
                prv.setLoadMoreEnable(false);
            }
        }
        else if (son.getMetod().equals("MPShop"))
        {
            // No shops on this page: page 1 empties the list, and paging ends as on a short page.
            if (mPage == 1)
            {
                infolist.clear();
                ada_slist.clear();
            }
            if (isRefresh)
            {
                prv.onHeaderRefreshFinish();
            }
            else
            {
                prv.onFooterLoadFinish();
            }
            plist.removeFooterView(no_more_view);
            plist.addFooterView(no_more_view);
            prv.setLoadMoreEnable(false);
        }
        // Category answer: an entry with an empty id is inserted at index 0, so choosing it sends
        // an empty typeId. Without a body the list holds only that entry. Either way the category
        // popup opens at once, finishing the tap that asked for it.
        if (son.getMetod().equals("MPShopType"))
        {
            if (son.getBuild() != null)
            {
                MPShopType.MsgShopTypeList.Builder build = (MPShopType.MsgShopTypeList.Builder) son.build;
                MPShopType.MsgShopTypeInfo.Builder childbuild = MPShopType.MsgShopTypeInfo.newBuilder();
                childbuild.setId("");
                childbuild.setName("全部分类");
                build.addList(0, childbuild);
                shoptypelist = build.getListList();
                showdata(1);
            }
            else
            {
                MPShopType.MsgShopTypeList.Builder build = MPShopType.MsgShopTypeList.newBuilder();
                MPShopType.MsgShopTypeInfo.Builder childbuild = MPShopType.MsgShopTypeInfo.newBuilder();
                childbuild.setId("");
                childbuild.setName("全部");
                build.addList(0, childbuild);
                shoptypelist = build.getListList();
                showdata(1);
            }

        }
        // Distance answer: the server values are copied and an "all" entry is put at index 0, so
        // popup positions are one higher than in the server list. The popup then opens.
        if (son.getBuild() != null && son.getMetod().equals("MPShopDistance"))
        {
            MPShopDistance.MsgShopDistanceList.Builder build = (MPShopDistance.MsgShopDistanceList.Builder) son.build;
            distancelist = new ArrayList<String>();
            for (int i = 0; i < build.getDistanceListList().size(); i++)
            {
                distancelist.add(build.getDistanceListList().get(i));
            }
            distancelist.add(0, "全部");
            showdata(2);
        }
    }

    /**
     * Builds the header, filter buttons, list and pull-to-refresh view. The carousel header is
     * inflated once here and re-added by disposeMessage on each page.
     */
    private void initView()
    {
        inflater = LayoutInflater.from(this);
        no_more_view = inflater.inflate(R.layout.no_more, null);
        view_topdrag = inflater.inflate(R.layout.view_drag, null);
        dragview = (TViewPagerDragView) view_topdrag.findViewById(R.id.shoplist_drag);
        dragview.setScrollSpeed(1.5f);
        dragview.setChangeTime(4);
        head = (HeaderLayout) findViewById(R.act_store.head);
        tv_addr = (TextView) findViewById(R.act_store.tv_addr);
        img_refresh = (ImageView) findViewById(R.act_store.refresh);
        btn_juli = (Button) findViewById(R.act_store.radiodistance);
        btn_paixu = (Button) findViewById(R.act_store.radiosort);
        btn_fenlei = (Button) findViewById(R.act_store.radioclassify);
        plist = (MListView) findViewById(R.act_store.list);
        plist.addHeaderView(view_topdrag);
        prv = (AbPullToRefreshView) findViewById(R.act_store.pullReloadView);
        head.setDefultBack(this);
        head.setTitle(title);
        head.setBtnRight1(R.drawable.btn_store_mapbtn_selector, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The map screen gets the same title and column plus the current position strings,
                // which are empty before the first fix.
                Intent intent = new Intent(ActStoreList.this, ActStoreMap.class);
                intent.putExtra("Title", title);
                intent.putExtra("columnId", columnId);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                startActivity(intent);
            }
        });
        // A single OnClick class dispatches by view id for the refresh icon and the three filter
        // buttons.
        img_refresh.setOnClickListener(new OnClick());
        btn_fenlei.setOnClickListener(new OnClick());
        btn_juli.setOnClickListener(new OnClick());
        btn_paixu.setOnClickListener(new OnClick());
        // Pulling down re-reads the shared location from F. If that fails and no fix has been
        // stored yet, lat and lng stay empty and nothing is requested, so the refresh indicator is
        // finished here.
        prv.setOnHeaderRefreshListener(new OnHeaderRefreshListener()
        {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view)
            {
                try
                {
                    lat = String.valueOf(F.location.getLatitude());
                    lng = String.valueOf(F.location.getLongitude());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                isRefresh = true;
                prv.setLoadMoreEnable(true);
                mPage = 1;
                if (!lat.equals("") && !lng.equals(""))
                {
                    dataLoad(new int[]
                    { 0 });
                }
                else
                {
                    prv.onHeaderRefreshFinish();
                }
            }
        });
        prv.setOnFooterLoadListener(new OnFooterLoadListener()
        {
            @Override
            public void onFooterLoad(AbPullToRefreshView view)
            {
                // Pulling up asks for the next page. Setting isRefresh to false makes
                // disposeMessage finish the footer indicator instead of the header.
                isRefresh = false;
                mPage++;
                dataLoad(new int[]
                { 0 });
            }
        });
        plist.setAdapter(ada_slist);
    }

    /**
     * Message codes: 0 reloads the first shop page and 100 stores a title string in mtitle. Other
     * codes are ignored.
     */
    @Override
    public void disposeMsg(int what, Object str)
    {
        if (what == 0)
        {
            reloadstore();
        }
        else if (what == 100)
            mtitle = (String) str;

    }

    /**
     * Builds and opens one drop-down under its button: 1 for categories, 2 for distances and 3 for
     * sort order. Each call inflates a fresh view and popup. The popup is focusable and closes on
     * an outside touch, and its dismiss listener restores the button style and re-arms all three
     * show flags.
     */
    @SuppressLint("NewApi")
    private void showdata(int i)
    {
        switch (i)
        {
        case 1:
            view = LayoutInflater.from(this).inflate(R.layout.view_distance, null);
            popwindow_fen = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popwindow_fen.setBackgroundDrawable(getResources().getDrawable(R.color.popup_main_background));
            popwindow_fen.setOutsideTouchable(true);
            popwindow_fen.setFocusable(true);
            popwindow_fen.setOnDismissListener(new OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    btn_fenlei.setTextColor(getResources().getColor(R.color.title_color));
                    btn_fenlei.setBackgroundResource(R.drawable.bg_t_g_bar_line);
                    show_dis = true;
                    show_fen = true;
                    show_pai = true;
                }
            });
            mListView = (ListView) view.findViewById(R.id.listView);
            childListView = (ListView) view.findViewById(R.id.childlistView);
            // Only the category popup shows the second list, and TwoSortList fills its rows.
            childListView.setVisibility(View.VISIBLE);
            ShopTypeAdapter adapter = new ShopTypeAdapter(this, shoptypelist, R.color.shop_sort_check, R.color.shop_sort_uncheck);
            mListView.setAdapter(adapter);
            popwindow_fen.showAsDropDown(btn_fenlei);
            btn_fenlei.setTextColor(getResources().getColor(R.color.text_selecter));
            btn_fenlei.setBackgroundResource(R.drawable.bg_t_g_bar);
            break;
        case 2:
            view = LayoutInflater.from(this).inflate(R.layout.view_distance, null);
            popwindow_dis = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popwindow_dis.setBackgroundDrawable(getResources().getDrawable(R.color.popup_main_background));
            popwindow_dis.setOutsideTouchable(true);
            popwindow_dis.setFocusable(true);
            popwindow_dis.setOnDismissListener(new OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    btn_juli.setTextColor(getResources().getColor(R.color.title_color));
                    btn_juli.setBackgroundResource(R.drawable.bg_t_g_bar_line);
                    show_dis = true;
                    show_fen = true;
                    show_pai = true;
                }
            });
            mListView = (ListView) view.findViewById(R.id.listView);
            this.adapter = new TextAdapter(this, distancelist, R.color.shop_sort_check, R.color.shop_sort_uncheck);
            this.adapter.settype(1);
            this.adapter.setTextSize(17);
            this.adapter.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    // Position 0 is the "all" entry and clears the filter. Example: with server
                    // values 1 and 3 the list is [all, 1, 3], so position 2 sends distance 3 and
                    // labels the button 3KM.
                    if (position == 0)
                    {
                        distance = "";
                        btn_juli.setText("距离");
                    }
                    else
                    {
                        distance = distancelist.get(position);
                        btn_juli.setText(distance + "KM");
                    }
                    popwindow_dis.dismiss();
                    // A filter change restarts paging at page 1.
                    reloadstore();
                    mPage = 1;
                    dataLoad(new int[]
                    { 0 });
                    show_dis = true;
                    show_fen = true;
                    show_pai = true;
                }
            });

            mListView.setAdapter(this.adapter);
            popwindow_dis.showAsDropDown(btn_juli);
            btn_juli.setTextColor(getResources().getColor(R.color.text_selecter));
            btn_juli.setBackgroundResource(R.drawable.bg_t_g_bar);
            break;
        case 3:
            view = LayoutInflater.from(this).inflate(R.layout.view_distance, null);
            popwindow_pai = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popwindow_pai.setBackgroundDrawable(getResources().getDrawable(R.color.popup_main_background));
            popwindow_pai.setOutsideTouchable(true);
            popwindow_pai.setFocusable(true);
            popwindow_pai.setOnDismissListener(new OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    btn_paixu.setTextColor(getResources().getColor(R.color.title_color));
                    btn_paixu.setBackgroundResource(R.drawable.bg_t_g_bar_line);
                    show_dis = true;
                    show_fen = true;
                    show_pai = true;
                }
            });
            mListView = (ListView) view.findViewById(R.id.listView);
            this.adapter = new TextAdapter(this, paixulist, R.color.shop_sort_check, R.color.shop_sort_uncheck);
            this.adapter.setTextSize(17);
            this.adapter.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    if (position == 0)
                    {
                        btn_paixu.setText("排序");
                    }
                    else
                    {
                        btn_paixu.setText(paixulist.get(position));
                    }
                    // orderType is the option's index. Indices 0 and 1 are always present, and 2
                    // only when the third option was offered. Position 0 resets the button label
                    // instead of showing the option text.
                    orderType = position + "";
                    popwindow_pai.dismiss();
                    reloadstore();
                    show_dis = true;
                    show_fen = true;
                    show_pai = true;
                }
            });

            mListView.setAdapter(this.adapter);
            popwindow_pai.showAsDropDown(btn_paixu);
            btn_paixu.setTextColor(getResources().getColor(R.color.text_selecter));
            btn_paixu.setBackgroundResource(R.drawable.bg_t_g_bar);
            break;
        }

    }

    /**
     * Opens a link in the web view screen and closes the category popup, so it expects showdata(1)
     * to have created that popup.
     */
    public void loadurl(String link)
    {
        Intent intent = new Intent(this, ActWebView.class);
        intent.putExtra("link", link);
        startActivity(intent);
        popwindow_fen.dismiss();
        mtitle = "";
        show_dis = true;
        show_fen = true;
        show_pai = true;
    }

    /**
     * Applies a chosen category id and label, reloads page 1 and closes the category popup. An
     * empty id sends no type filter.
     */
    public void refreshData(String id, String name)
    {
        sortId = id;
        btn_fenlei.setText(name);
        reloadstore();
        popwindow_fen.dismiss();
        mtitle = "";
        show_dis = true;
        show_fen = true;
        show_pai = true;
    }

    /**
     * Shows the child categories of the entry at position in the category popup's second list. It
     * depends on shoptypelist and childListView from the category flow. Position 0 is the inserted
     * "all" entry, which is built with no children.
     */
    public void TwoSortList(int position)
    {
        ShopTypeAdapter adapter = new ShopTypeAdapter(this, shoptypelist.get(position).getChildTypeInfoList(), R.color.shop_childsort_check, R.color.shop_sort_check);
        childListView.setAdapter(adapter);

    }

    /**
     * 定位SDK监听函数
     */
    protected class MyLocationListener implements BDLocationListener
    {
        /**
         * On a fix, the coordinates are stored as strings for requests and as integer microdegrees
         * in F, so 30.123456 becomes 30123456. The address lookup and a page-1 reload then start.
         * With or without a fix, flag is set so the refresh icon can restart location.
         */
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (location != null)
            {
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                F.mylat = (int) (location.getLatitude() * 1E6);
                F.mylng = (int) (location.getLongitude() * 1E6);
                getGeoLocation();
                reloadstore();
                flag = true;
            }
            else
            {
                tv_addr.setText("无法获取当前位置");
                flag = true;
            }

        }

        /**
         * Left empty because points of interest are not used here.
         */
        @Override
        public void onReceivePoi(BDLocation poiLocation)
        {
        	
        }
    }

    /**
     * Reverse-geocodes the current lat and lng into the address line. It runs from the location
     * callback right after lat and lng are set, so the parse below sees numeric strings. mSearch
     * is re-initialised with a new listener on every fix.
     */
    private void getGeoLocation()
    {
        MApplication app = (MApplication) this.getApplication();
        mSearch.init(app.mBMapManager, new MKSearchListener()
        {
            @Override
            public void onGetPoiDetailSearchResult(int type, int error)
            {

            }

            @Override
            public void onGetAddrResult(MKAddrInfo res, int error)
            {
                // A non-zero error shows its number and the no-location text instead of an
                // address.
                if (error != 0)
                {
                    String str = String.format("错误号：%d", error);
                    Toast.makeText(ActStoreList.this, str, Toast.LENGTH_LONG).show();
                    tv_addr.setText("无法获取当前位置");
                    return;
                }
                else
                {
                    if (res.type == MKAddrInfo.MK_GEOCODE)
                    {
                        // 地理编码：通过地址检索坐标点
                        String strInfo = String.format("纬度：%f 经度：%f", res.geoPt.getLatitudeE6() / 1e6, res.geoPt.getLongitudeE6() / 1e6);
                        Toast.makeText(ActStoreList.this, strInfo, Toast.LENGTH_LONG).show();
                    }
                    // reverseGeocode below is the only lookup made here, and this branch writes
                    // its address into the header line.
                    if (res.type == MKAddrInfo.MK_REVERSEGEOCODE)
                    {
                        // 反地理编码：通过坐标点检索详细地址及周边poi
                        tv_addr.setText("当前位置：" + res.strAddr);
                    }
                }
            }

            @Override
            public void onGetPoiResult(MKPoiResult res, int type, int error)
            {
            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error)
            {
            }

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult res, int error)
            {
            }

            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error)
            {
            }

            @Override
            public void onGetBusDetailResult(MKBusLineResult result, int iError)
            {
            }

            @Override
            public void onGetSuggestionResult(MKSuggestionResult res, int arg1)
            {
            }

        });
        // Degrees are turned into integer microdegrees through float parsing, so "30.5" gives
        // 30500000.
        GeoPoint gpt = new GeoPoint((int) (Float.valueOf(lat) * 1E6), (int) (Float.valueOf(lng) * 1E6));
        mSearch.reverseGeocode(gpt);
    }

    /**
     * Tapping a filter button opens its popup when its flag is true, first fetching the list if it
     * is not yet loaded. Otherwise the tap only re-arms the flag. Each tap also re-arms the other
     * two buttons.
     */
    public class OnClick implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            // The refresh icon restarts location only when no earlier request is pending, but the
            // text and toast show either way.
            case R.act_store.refresh:
                tv_addr.setText("正在重新定位...");
                Toast.makeText(getApplicationContext(), "正在重新定位...", Toast.LENGTH_SHORT).show();
                setListener();
                break;
            case R.act_store.radioclassify:
                if (show_fen)
                {
                    // Cached categories open at once. Otherwise a request is sent, and its answer
                    // opens the popup.
                    if (shoptypelist != null && shoptypelist.size() > 0)
                    {
                        showdata(1);
                    }
                    else
                    {
                        dataLoad(new int[]
                        { 1 });
                    }
                    show_fen = false;
                }
                else
                {
                    show_fen = true;
                }
                show_dis = true;
                show_pai = true;
                break;
            case R.act_store.radiodistance:
                if (show_dis)
                {
                    if (distancelist != null && distancelist.size() > 0)
                    {
                        showdata(2);
                    }
                    else
                    {
                        dataLoad(new int[]
                        { 2 });
                    }
                    show_dis = false;
                }
                else
                {
                    show_dis = true;
                }
                show_fen = true;
                show_pai = true;
                break;
            case R.act_store.radiosort:
                if (show_pai)
                {
                    // Sort options come from the last shop page, so before one arrives the tap
                    // only flips the flag.
                    if (paixulist != null && paixulist.size() > 0)
                    {
                        showdata(3);
                    }
                    show_pai = false;
                }
                else
                {
                    show_pai = true;
                }
                show_fen = true;
                show_dis = true;
                break;
            }
        }
    }
}
