/*
 * Shows one shop's detail. create reads the shop id, column id and shop name from the launching
 * intent, and initView wires the header and a paging list whose load callback calls dataLoad,
 * which sends a single MPShopDetail request. The reply arrives in disposeMessage, which titles the
 * header with the shop's show name and fills the list with an AdaStoreDetailList before ending
 * paging.
 */
package com.draderel.iappk.generalgateway.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.PageListView;
import com.draderel.iappk.generalgateway.adapter.AdaStoreDetailList;
import com.draderel.iappk.generalgateway.widget.FootLoadingShow;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPShop;

/**
 * 功能	 :商品详情
 */
public class ActProductInfo extends MActivity{

	public String infoId;
	public String columnId;
	public String shopname;
	
	private HeaderLayout head;
	private PageListView list;
	LayoutInflater inflater;
	View view;
	
	private MPShop.MsgShopInfo.Builder shopinfo;
	
	/**
	 * Each extra is copied only when present, so a missing one leaves its field null.
	 */
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.act_product);
		if(getIntent().getStringExtra("shopid")!=null){
			this.infoId=getIntent().getStringExtra("shopid");
		}
		if(getIntent().getStringExtra("columnId")!=null){
			this.columnId=getIntent().getStringExtra("columnId");
		}
		if(getIntent().getStringExtra("shopname")!=null){
			shopname=getIntent().getStringExtra("shopname");
		}
		initView();
	}
	
	private void initView(){
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.no_more_view, null);
		head = (HeaderLayout) findViewById(R.act_product.head);
		head.setDefultBack(this);
		list  = (PageListView) findViewById(R.act_product.list);
		// The page index is ignored: every page request asks for the same detail, and endPage in
		// disposeMessage stops further paging.
		list.setLoadData(new PageListView.PageRun() {
			@Override
			public void run(int page_index) {
					dataLoad(new int[]{0});
			}
		});
		list.setLoadView(new FootLoadingShow(this));
		list.start(1);
	}
	

	public void dataLoad(int[] metods) {
		switch (metods[0]) {
		case 0:
			Updateone update=new Updateone("MPShopDetail", new String[][]{{"id",infoId},{"columnId",columnId}});
			loadData(new Updateone[]{update});
			break;
		default:
			break;
		}	
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		// A reply without a built message is dropped, leaving the header and list as they were.
		if(son.build==null)return;
		if(son.getMetod().equals("MPShopDetail")){
			shopinfo = (MPShop.MsgShopInfo.Builder) son.build;
			head.setTitle(shopinfo.getShowName());
            AdaStoreDetailList ada=new AdaStoreDetailList(this, shopinfo.getListList(),shopname);
            list.addData(ada);
            list.endPage();
		}
	}
}
