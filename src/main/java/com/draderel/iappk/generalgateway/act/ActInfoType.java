/*
 * Lets the user pick an info category by drilling through a tree of MsgInfoType nodes, one
 * activity per level. The top level requests the children of id "00" from the server, while deeper
 * levels receive their node through the intent and show its children without a request. The global
 * F.infoTypeName holds the names along the current path: tapping a node that has children pushes
 * its name, and onDestroy pops it. Tapping a leaf sends its id and comma-joined path to
 * ActInfoRelease with code 100, then asks Frame.HANDLES to close the screens with the ActInfoType
 * id.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.PullReloadView;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.adapter.AdaInfoTypeList;
import com.draderel.iappk.generalgateway.widget.FootLoadingShow;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoType.MsgInfoType;

import java.util.List;

public class ActInfoType extends MActivity implements AdapterView.OnItemClickListener{
    private HeaderLayout head;
    /** 分类列表相关 */
    
	private PageListView list;
    private PullReloadView pullReloadView;
    /**
     * Parent node for this level; null on the top level, which loads from the server instead.
     */
    MsgInfoType sort;
	View view;
	LayoutInflater inflater;
	String mtilte="";
	private String columnId ;

	@Override
	protected void create(Bundle savedInstanceState) {
		setId("ActInfoType");
		sort=(MsgInfoType) this.getIntent().getSerializableExtra("ActInfoType");
		mtilte=getIntent().getStringExtra("Title");
		
		setContentView(R.layout.act_infotype);
		if(getIntent().getStringExtra("columnId")!=null){
			columnId = getIntent().getStringExtra("columnId");
			}
		initView();
		pullReloadView.setOnRefreshListener(new PullReloadView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LoadShow=false;
				list.reload();
			}
		});
		// The page argument is ignored: the top level always requests the same root, and deeper
		// levels show children that are already loaded.
		list.setLoadData(new PageListView.PageRun() {
			@Override
			public void run(int page) {
				if(sort==null){
					dataLoad(null);
					}else{
				       showData(sort.getChildTypeInfoList());
					}
			}
		});
		list.setOnItemClickListener(this);
		list.setLoadView(new FootLoadingShow(this));
		list.start(1);
	}
	private void initView() {
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.no_more_view, null);
		head=(HeaderLayout) findViewById(R.infotype.head);
		pullReloadView=(PullReloadView) findViewById(R.infotype.pullReloadView);
		list=(PageListView)findViewById(R.infotype.list);
		head.setDefultBack(this);
		// When a Title extra was given, the pull gesture is turned off.
		if(mtilte!=null)
		{
			head.setTitle(mtilte);
			pullReloadView.setScrollAble(false);
		}
	}
	@Override
	public void dataLoad(int[] id) {
		// Only the null-id call made by the page loader issues a request.
		if(id==null){
		loadData(new Updateone[] { new Updateone("MPInfoType", new String[][] {
			{ "id", "00" },{"columnId",columnId }}) });
		}
	}
	@Override
	public void disposeMessage(Son son) throws Exception {
		super.disposeMessage(son);
		if(son.getMetod().equals("MPInfoType")){
			if(son.getBuild()!=null){
			List<MsgInfoType> obj=((MsgInfoType.Builder)son.build).getChildTypeInfoList();
			AdaInfoTypeList ada = new AdaInfoTypeList(this, obj);
			this.list.addData(ada);
			this.list.endPage();
			}else{
            this.list.endPage(); 
			}
			}
	     // Runs for every message, so the pull spinner stops even when the reply has no body.
	     pullReloadView.refreshComplete();
	}
     
	private void showData(List<MsgInfoType> children) {
		// With no children, nothing is added and endPage is not called.
		if(children!=null&&children.size()!=0){
			AdaInfoTypeList ada = new AdaInfoTypeList(this, children);
			this.list.addData(ada);
			this.list.endPage();
				   }
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list wraps its adapter in a HeaderViewListAdapter, so the item is read from the
		// wrapped AdaInfoTypeList.
		MsgInfoType item=((AdaInfoTypeList)((HeaderViewListAdapter)list.getAdapter()).getWrappedAdapter()).getItem(position);
		if(item.getChildTypeInfoList().size()>0){
			F.infoTypeName.add(item.getName());
			Intent i=new Intent(this,ActInfoType.class);
			i.putExtra("ActInfoType", item);
			i.putExtra("Title", item.getName());
			startActivity(i);
		}else{
			String str[]=new String[2];
			if(sort==null){
				str[0]=item.getId();
				str[1]=item.getName();
			}else{
		    String name="";
			//选择二级分类，需要分类名称，如果是选择一级分类，则需要去掉分类名称
		    for (int i = 0; i < F.infoTypeName.size(); i++) {
				 if(i<F.infoTypeName.size()-1){
					name=name+F.infoTypeName.get(i)+",";
				}else{
					name+=F.infoTypeName.get(i);
			}
		}
		      if(position==0){
		    	str[0]=item.getId();
		        str[1]=name;
			} else {
				str[0]=item.getId();
				str[1]=name+","+item.getName();
		    }
			}
			// Clearing the path before finishing leaves onDestroy nothing to pop on the levels
			// that close.
			Frame.HANDLES.sentAll("ActInfoRelease", 100, str);
			F.infoTypeName.clear();
			finish();
			Frame.HANDLES.closeIds("ActInfoType");
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pops this level's name so the path stays in step with the back stack; both branches
		// remove exactly one name, and an empty list is left alone.
		if(F.infoTypeName.size()>1){
			F.infoTypeName.remove(F.infoTypeName.size()-1);
		}else if(F.infoTypeName.size()==1){
			F.infoTypeName.clear();
		}
	}

}
