/*
 * Edits a product, new or existing, and publishes it. create chooses the first request: with an
 * infoId it loads the stored product into infoBuilder and the form, otherwise it loads only the
 * property list. Picture paths arriving through disposeMsg go into str_cover and imglist, property
 * values go into pros through setProperty, and GridAdapter shows imglist with a trailing add cell.
 * doSubmit fills infoBuilder from the form and starts UploadPic, which reads every picture into
 * the builder off the UI thread and then sends MPInfoAdd. A successful reply notifies
 * ActProductManage and closes the screen.
 */
package com.draderel.iappk.generalgateway.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.log.ToastShow;
import com.mdx.mobile.utils.AbFileUtil;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.UILImageView;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.adapter.AdaProductPropertyList;
import com.draderel.iappk.generalgateway.pop.PopProductInfoAdd;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.draderel.iappk.generalgateway.widget.NestGridView;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;
import com.xcecs.wifi.probuffer.portal.MPPropertyList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名：ActProductInfoAdd
 * 功能	 :商品编辑
 */
public class ActProductInfoAdd extends MActivity {

	/**
	 * Stays null for a new product; when set, create loads the stored product and doSubmit writes
	 * it into the builder as its id.
	 */
	private String infoId=null;
	private String shopId;
	private String columnId;
	
	@ViewInject(R.id.gd_noScroll)
	public NestGridView gd_noScroll;
	@ViewInject(R.id.head)
	private HeaderLayout head;
	@ViewInject(R.id.list)
	private PageListView list_Property;
	@ViewInject(R.id.del_img)
	private ImageView del_img;
	@ViewInject(R.id.edittitle)
	private EditText edittitle;
	@ViewInject(R.id.editintro)
	private EditText editintro;
	
	private GridAdapter adapter;
	
	private PopProductInfoAdd pop;
	@ViewInject(R.id.lay)
	private LinearLayout lay;
	/** 封面图片的路径 */
    private String str_cover;
    @ViewInject(R.id.img_cover)
    private UILImageView img_cover;
    
	private String str_title;

	/**
	 * The message sent on publish; a loaded product replaces it whole in disposeMessage, so its
	 * stored fields and properties are kept unless overwritten.
	 */
	private MPInfoList.MsgInfo.Builder infoBuilder =MPInfoList.MsgInfo.newBuilder() ;
	/**
	 * Property values keyed by code, gathered by setProperty and merged into infoBuilder by
	 * UploadPic.
	 */
	private List<MPInfoList.MsgPropertyInfo> pros = new ArrayList<MPInfoList.MsgPropertyInfo>();
	/**
	 * Picture locations shown in the grid: absolute http URLs for stored pictures, local file
	 * paths for new ones; UploadPic turns each into bytes.
	 */
	private List<String> imglist = new ArrayList<String>();
	
	@SuppressLint("NewApi")
	@Override
	protected void create(Bundle savedInstanceState) {
		// Disk and network access on this thread is only logged, while a leaked SQLite object
		// kills the process.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		setId("ActProductInfoAdd");
		setContentView(R.layout.act_product_add);
		ViewUtils.inject(this);
		// The loader's disk cache is kept so getImageBytes can read already-downloaded http
		// pictures from it.
		instance = ImageLoader.getInstance();
		diskCache= instance.getDiskCache(); 
		if(getIntent().getStringExtra("shopId")!=null){
			this.shopId=getIntent().getStringExtra("shopId");	
		}
		if(getIntent().getStringExtra("columnId")!=null){
			this.columnId=getIntent().getStringExtra("columnId");
		}
		if(getIntent().getStringExtra("infoId")!=null){
			infoId=getIntent().getStringExtra("infoId");
		}
		initView();
		// An existing product is loaded whole (request 2); a new one needs only the property list
		// (request 0).
		if(infoId != null){
			dataLoad(new int[]{2});
		}else{
			dataLoad(new int[]{0});
		}
	}

	private void initView() {
		pop = new PopProductInfoAdd(this, lay);
		head.setTitle("添加产品");
		head.setDefultBack(this);
		// Publishing goes through doSubmit, which checks the title before anything is sent.
		head.setBtnRight3("发布", R.drawable.btn_yes_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		gd_noScroll.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		gd_noScroll.setAdapter(adapter);
		img_cover.setOnClickListener(new OnClick());
		del_img.setOnClickListener(new OnClick());
	}

	@Override
	public void dataLoad(int[] metods) {
		// Request 0 passes shopId as the columnId parameter; request 1 sends the whole infoBuilder
		// as the body of MPInfoAdd; request 2 fetches one stored product by shop and info id.
		if(metods[0]==0){
			loadData(new Updateone[] { new Updateone("MPProperty", new String[][] { { "columnId", shopId } }) });
		}else if(metods[0]==1){
			loadData(new Updateone[] { new Updateone("MPInfoAdd", new String[][] {}, infoBuilder) });
		}else if(metods[0]==2){
			Updateone update = new Updateone("MPShopInformation", new String[][] { { "shopId", shopId }, { "infoId", infoId } });
			loadData(new Updateone[] { update });
		}
	}
	
	@Override
	public void disposeMessage(Son son) throws Exception {
		// The three replies are told apart by method name; only an MPInfoAdd reply with error 0
		// closes the screen.
		if (son.getMetod().equals("MPProperty") && son.build != null) {
			MPPropertyList.MsgPropertyList.Builder re = (MPPropertyList.MsgPropertyList.Builder) son.build;
			AdaProductPropertyList ada = new AdaProductPropertyList(this, re.getPropertyListList());
			list_Property.addData(ada);
			list_Property.endPage();
    		setListViewHeightBasedOnChildren(list_Property);
		}
		if( son.getMetod().equals("MPInfoAdd") && son.getError() == 0){
			Toast.makeText(getApplicationContext(),"发布成功", Toast.LENGTH_SHORT).show();
			// Notifies ActProductManage through the frame's handlers with command 0 and no payload
			// before this screen finishes.
			Frame.HANDLES.sentAll("ActProductManage", 0,null);
			finish();
		}
		
		if(son.getMetod().equals("MPShopInformation") && son.build != null){
			// The loaded builder replaces the local one, so its id, properties and other fields go
			// back with the next publish.
			infoBuilder = (MPInfoList.MsgInfo.Builder) son.getBuild();
			columnId = infoBuilder.getColumnId();
			edittitle.setText(infoBuilder.getTitle());
			editintro.setText(infoBuilder.getInfo());
			if(!TextUtils.isEmpty(infoBuilder.getImgMain())){
				str_cover = infoBuilder.getImgMain();
				// Relative server paths are made absolute so the image view and the disk-cache
				// lookup in getImageBytes use the same full URL.
				if(!str_cover.startsWith("http:")){
					str_cover = F.getFullUrl(str_cover);
				}
				img_cover.setUrlObj(str_cover);
				del_img.setVisibility(View.VISIBLE);
			}
			// Stored gallery URLs replace imglist whole; relative ones get the full prefix just as
			// the cover does.
			if(infoBuilder.getImgShowList() != null && !infoBuilder.getImgShowList().isEmpty()){
				imglist.clear();
				for(int i =0;i <infoBuilder.getImgShowList().size();i++){
					String  url =  infoBuilder.getImgShowList().get(i);
					if(!url.startsWith("http:")){
						url = F.getFullUrl(url);
					}
					imglist.add(url);
				}
				adapter.notifyDataSetChanged();
			}
			
			// In edit mode the property list comes from the stored product rather than from an
			// MPProperty request.
			AdaProductPropertyList ada = new AdaProductPropertyList(this, infoBuilder.getPropertyListList());
			list_Property.addData(ada);
			list_Property.endPage();
    		setListViewHeightBasedOnChildren(list_Property);
			
		}
		
	}
	/**
	 * Grid cell last tapped; a picture arriving with command 1 goes into this slot.
	 */
	private int selectedPosition = -1;
	@Override
	public void disposeMsg(int cmd, Object msg) {
		// A null or empty message is ignored and leaves the popup open.
		if(msg != null && !TextUtils.isEmpty(msg.toString())){
			pop.hide();
			if(cmd == 1){
				// Tapping a picture replaces it in place; tapping the add cell, whose position
				// equals imglist.size(), appends. Example: with 3 pictures, tapping position 1
				// removes and reinserts at 1, while tapping position 3 just adds at 3.
				if(imglist.size()>selectedPosition){
					imglist.remove(selectedPosition);
				}
				imglist.add(selectedPosition,msg.toString());
				adapter.notifyDataSetChanged();
			}
			if(cmd == 10){
				// A picture from command 10 is a local path, so the view gets a file URL while
				// str_cover keeps the bare path for getImageBytes.
				str_cover = msg.toString();
				img_cover.setUrlObj("file:///"+str_cover);
				del_img.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 功能 :九宫格显示
	 */
	 @SuppressLint("HandlerLeak")    
	public class GridAdapter extends BaseAdapter
 	{
 		private LayoutInflater inflater;
         public GridAdapter(Context context)
         {
        	 inflater=LayoutInflater.from(context);
         }   
         public int getCount() {   
        	 // An extra add cell is shown while fewer than five pictures exist: 3 pictures give 4
        	 // cells, 5 give 5 cells and no add cell.
        	 return imglist.size()<5?imglist.size()+1:imglist.size();    
         }   
         public Object getItem(int item) {return imglist.get(item);}    
         public long getItemId(int id) {return id;}
         public View getView(final int position, View convertView, ViewGroup p) {  
        	 ViewHolder holder = null;
        	 if(convertView==null){
        	 convertView = inflater.inflate(R.layout.item_photo_add, p, false);
        	 holder = new ViewHolder(convertView);
        	 convertView.setTag(holder);
        	 }else{
           	  holder=(ViewHolder)convertView.getTag();
             }
        	 //最后一格为添加图片按钮
        	 if (imglist.size() == position){
        		 holder.image.setUrlObj("drawable://" + R.drawable.bg_send_pic);
        		 holder.del_img.setVisibility(View.GONE);
             }else{
            	 String path = imglist.get(position);
            	// Stored pictures load by URL, local ones through a file URL.
            	if(path.startsWith("http")){
            		 holder.image.setUrlObj(imglist.get(position));
            	}else{
            		holder.image.setUrlObj("file:///"+imglist.get(position));
            	}
            	 holder.del_img.setVisibility(View.VISIBLE);
            	 holder.del_img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Removal is skipped when position is no longer inside imglist.
						if(imglist.size()>position){
						imglist.remove(position);
						notifyDataSetChanged();}
					}
				}); 
             }
        	 // Every cell, picture or add cell, hides the keyboard, opens the popup and records
        	 // its position for disposeMsg.
        	 holder.image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					pop.show();
					pop.setType(40);
					selectedPosition = position;
				}
			});
        	   return convertView;   
         }
         public class ViewHolder{
        	 @ViewInject(R.id.item_grida_image)public UILImageView image;
        	 @ViewInject(R.id.del_img) public ImageView del_img;
        	 public ViewHolder(View view){
                 ViewUtils.inject(this, view);
             }
         }
 	}
	private DiskCache diskCache;
	private ImageLoader instance;
    private class UploadPic extends AsyncTask<List<String>, Integer, Integer> {
        @Override
        protected void onPreExecute() {
        	 ToastShow.Toast(ActProductInfoAdd.this, "图片处理中……");
        	 super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(List<String>... params) {
        	// Runs off the UI thread because it reads every image file into memory. The bytes are
        	// added to infoBuilder before onPostExecute sends it, in place of those of an earlier
        	// try.
        	infoBuilder.clearImgMainByte().clearPicByte();
        	// An empty cover adds no cover bytes, and any picture for which getImageBytes returns
        	// null is skipped.
        	if(!TextUtils.isEmpty(str_cover)){
        		ByteString bt = getImageBytes(str_cover);
        		if(bt != null){
        			infoBuilder.addImgMainByte(bt);
        		}
        	}
        	if(imglist.size()>0){
        		for(int j=0;j<imglist.size();j++){
        			ByteString bs=getImageBytes(imglist.get(j));
        			if(bs != null){
        				 infoBuilder.addPicByte(bs);
        			}
        		}
        	}
        	if(pros.size()>0){
        		for (int i = 0; i < pros.size(); i++) {
        			// A code the builder already holds (loaded, or from an earlier try) takes the
        			// new value in its place, so none is sent twice.
        			int at = F.propertyIndex(infoBuilder.getPropertyListList(), pros.get(i).getCode());
        			if (at < 0) {
        				infoBuilder.addPropertyList(pros.get(i));
        			} else {
        				infoBuilder.setPropertyList(at, pros.get(i));
        			}
        		}
        	}
            return null;
        }
        @Override
        protected void onPostExecute(Integer result) {
        	// Runs on the UI thread: re-enables the publish button disabled in doSubmit and sends
        	// the filled builder.
        	findViewById(R.id.head_right3).setEnabled(true);
        	dataLoad(new int[]{1});
        	super.onPostExecute(result);
        }
    }
   
    /**
     * An http path is read from the loader's disk-cache file for that URL and gives null when that
     * file is missing or empty; any other path is read as a local file.
     */
    public ByteString getImageBytes(String path) {
		ByteString bt = null;
		if (path.startsWith("http")) {
				File file = diskCache.get(path);
				if (file.exists() && file.length() > 0) {
					byte[] by = AbFileUtil.getByteArrayFromSD(file.getPath());
					bt = ByteString.copyFrom(by);
				}
		} else {
			byte[] by = AbFileUtil.getByteArrayFromSD(path);
			bt = ByteString.copyFrom(by);
		}
		return bt;
	}
    
    public void setProperty(MPInfoList.MsgPropertyInfo info) {
		// Any entry with the same code is dropped before the new one is appended, so the latest
		// value for a code wins and moves to the end.
		if (pros.size() <= 0) {
			pros.add(info);
		} else {
			for (int i = 0; i < pros.size(); i++) {
				if (pros.get(i).getCode().equals(info.getCode())) {
					pros.remove(i);
				}
			}
			pros.add(info);
		}
	}
    
    /**
     * Sizes the list to show every row at once: each row is measured unconstrained and the heights
     * plus dividers are summed. Example: 3 rows of 40 px with 2 px dividers give 120 + 2 × 2 = 124
     * px.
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
			// 计算子项View 的宽高
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			//获取子Item 的高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));
		listView.setLayoutParams(params);
	}
    /**
     * Shared by the cover image and its delete icon, told apart by view id.
     */
    public class OnClick implements View.OnClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.del_img:
				img_cover.setUrlObj("drawable://" + R.drawable.bg_send_pic);
				// With str_cover cleared, UploadPic adds no cover bytes.
				str_cover = null;
				del_img.setVisibility(View.GONE);
				break;
			case R.id.img_cover:
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				pop.show();
				pop.setType(41);
				break;
			}
		}
	}
	//发布产品信息
	private void doSubmit() {
		// The title must be non-empty and at most 100 characters; either failure shows a toast and
		// sends nothing.
		str_title = edittitle.getText().toString();
		if (str_title == null || TextUtils.isEmpty(str_title)) {
			Toast.makeText(this, "产品名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (str_title == null || TextUtils.isEmpty(str_title)|| str_title.length() > 100) {
			Toast.makeText(this, "产品名称不能超过100字", Toast.LENGTH_SHORT).show();
			return;
		}
		if(infoId!=null){
			infoBuilder.setId(infoId);
		}
		// Form fields overwrite the builder's; pictures and properties are filled later by
		// UploadPic.
		infoBuilder.setShopId(shopId);
		infoBuilder.setColumnId(columnId);
		infoBuilder.setTitle(str_title);
		infoBuilder.setInfo(editintro.getText().toString());		
		// No second publish while this one reads its pictures.
		findViewById(R.id.head_right3).setEnabled(false);
		new UploadPic().execute(imglist);
	}
	
	/**
	 * onPaiZhao and onBengDi both open ActStreamCamera, differing only in the type extra, "2" here
	 * and "1" in onBengDi, and pass the argument on as count.
	 */
	public void onPaiZhao(int type){
		Intent intent = new Intent(this,ActStreamCamera.class);
		intent.putExtra("type", "2");
		intent.putExtra("count", type);
		startActivity(intent);
	}
	
	public void onBengDi(int type){
		Intent intent = new Intent(this,ActStreamCamera.class);
		intent.putExtra("type", "1");
		intent.putExtra("count", type);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired with resume and pause for the analytics page statistics.
		MobclickAgent.onPageStart("ActProductInfoAdd");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActProductInfoAdd");
		MobclickAgent.onPause(this);
	}
}
