/*
 * Shop detail: dataLoad sends MPShopDetail with the shop id and column id, and disposeMessage
 * stores the result in shop and fills texts, pictures, properties and product rows. One click
 * listener serves phone, route, comments, products, add and edit, and does nothing until shop is
 * set. Adding or long-pressing a product goes through productAdd, which sends logged-out users to
 * ActLogin. The screen registers as "ActProductManage" so product changes reach it, and disposeMsg
 * with 0 reloads everything.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.UILImageView;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.adapter.AdaStoreDetailList;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;
import com.xcecs.wifi.probuffer.portal.MPShop;

import java.util.ArrayList;

/**
 * 门店详情：图片、名称、地址、电话、简介、属性、商品；路线、评论、商品、添加商品（长按商品可编辑）、修改门店
 */
public class ActStoreDetail extends MActivity {
	private HeaderLayout head;
	private TextView tv_name, tv_address, tv_phone, tv_info;
	private LinearLayout lay_pics, lay_properties, lay_products;
	private View btn_comment;
	private String shopid = "";
	private String columnId = "";
	/**
	 * Null until the first MPShopDetail response; every click handler checks it first.
	 */
	private MPShop.MsgShopInfo.Builder shop;

	@Override
	protected void initcreate(Bundle savedInstanceState) {
		setId("ActStoreDetail");
		// 添加、编辑商品后 ActProductInfoAdd 通知 "ActProductManage"
		Frame.HANDLES.add("ActProductManage", this);
		setContentView(R.layout.act_store_detail);
		super.initcreate(savedInstanceState);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		if (getIntent().getStringExtra("shopid") != null) {
			shopid = getIntent().getStringExtra("shopid");
		}
		if (getIntent().getStringExtra("columnId") != null) {
			columnId = getIntent().getStringExtra("columnId");
		}
		head = (HeaderLayout) findViewById(R.id.head);
		head.setDefultBack(this);
		head.setTitle("门店详情");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_info = (TextView) findViewById(R.id.tv_info);
		lay_pics = (LinearLayout) findViewById(R.id.lay_pics);
		lay_properties = (LinearLayout) findViewById(R.id.lay_properties);
		lay_products = (LinearLayout) findViewById(R.id.lay_products);
		btn_comment = findViewById(R.id.btn_comment);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shop == null) {
					return;
				}
				Intent intent;
				switch (v.getId()) {
				case R.id.tv_phone:
					// ACTION_DIAL only fills in the dialer; the user still has to place the call.
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getPhone()));
					break;
				case R.id.btn_way:
					intent = new Intent(ActStoreDetail.this, ActDrawWay.class);
					intent.putExtra("lat", shop.getLat());
					intent.putExtra("lng", shop.getLng());
					break;
				case R.id.btn_comment:
					intent = new Intent(ActStoreDetail.this, ActCommentsList.class);
					intent.putExtra("infoId", shopid);
					// "1" marks a shop comment, as against "0" for information items in
					// ActInfoDetail; the shop's current star value is passed as text.
					intent.putExtra("topicType", "1");
					intent.putExtra("commentStar", shop.getCommentStar() + "");
					break;
				case R.id.btn_products:
					intent = new Intent(ActStoreDetail.this, ActProductInfo.class);
					intent.putExtra("shopid", shopid);
					intent.putExtra("columnId", columnId);
					intent.putExtra("shopname", shop.getName());
					break;
				case R.id.btn_edit:
					intent = new Intent(ActStoreDetail.this, ActStoreAdd.class);
					intent.putExtra("businessId", shopid);
					intent.putExtra("columnId", columnId);
					break;
				// Of the views given this listener, only btn_add reaches the default branch.
				default:
					intent = productAdd(null);
					break;
				}
				startActivity(intent);
			}
		};
		tv_phone.setOnClickListener(click);
		findViewById(R.id.btn_way).setOnClickListener(click);
		btn_comment.setOnClickListener(click);
		findViewById(R.id.btn_products).setOnClickListener(click);
		findViewById(R.id.btn_add).setOnClickListener(click);
		findViewById(R.id.btn_edit).setOnClickListener(click);
		dataLoad(null);
	}

	/** 添加（infoId 为 null）或编辑商品；未登录先登录 */
	private Intent productAdd(String infoId) {
		// Re-reads the saved login, so a login or logout done on another screen is seen here.
		F.getLoginData(this);
		if (TextUtils.isEmpty(F.USER_ID)) {
			// The user lands on the login screen and must press again after logging in, since no
			// result is awaited.
			return new Intent(this, ActLogin.class);
		}
		Intent intent = new Intent(this, ActProductInfoAdd.class);
		intent.putExtra("shopId", shopid);
		intent.putExtra("columnId", columnId);
		// Without an infoId the extra is left out entirely rather than sent empty.
		if (infoId != null) {
			intent.putExtra("infoId", infoId);
		}
		return intent;
	}

	@Override
	public void dataLoad(int[] mark) {
		loadData(new Updateone[]{new Updateone("MPShopDetail",
				new String[][]{{"id", shopid}, {"columnId", columnId}})});
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (!son.getMetod().equals("MPShopDetail") || son.build == null) {
			return;
		}
		shop = (MPShop.MsgShopInfo.Builder) son.build;
		// Falls back to the plain name when showName is empty.
		head.setTitle(TextUtils.isEmpty(shop.getShowName()) ? shop.getName() : shop.getShowName());
		tv_name.setText(shop.getName());
		tv_address.setText("地址：" + shop.getAddress());
		tv_phone.setText("电话：" + shop.getPhone());
		tv_info.setText(shop.getInfo());
		// The comment button shows only when showComment is 1; any other value hides it.
		btn_comment.setVisibility(shop.getShowComment() == 1 ? View.VISIBLE : View.GONE);
		// 100 dp in pixels, so pictures are 100 dp wide and 75 dp high; a density of 2 gives 200
		// by 150 pixels.
		int size = (int) (getResources().getDisplayMetrics().density * 100);
		lay_pics.removeAllViews();
		for (String pic : shop.getPicsList()) {
			// Empty entries are skipped rather than shown as blank images.
			if (!TextUtils.isEmpty(pic)) {
				UILImageView img = new UILImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size * 3 / 4);
				lp.rightMargin = 8;
				lay_pics.addView(img, lp);
				// Picture paths from the server may be relative, so F.getFullUrl resolves them.
				img.setUrlObj(F.getFullUrl(pic));
			}
		}
		// All three containers are cleared first, so a reload after a comment replaces the
		// content.
		lay_properties.removeAllViews();
		for (MPInfoList.MsgPropertyInfo p : shop.getPropertyListList()) {
			TextView tv = new TextView(this);
			tv.setTextColor(0xff666666);
			tv.setText(p.getCode() + "：" + p.getValue());
			lay_properties.addView(tv);
		}
		lay_products.removeAllViews();
		AdaStoreDetailList ada = new AdaStoreDetailList(this,
				new ArrayList<MPInfoList.MsgInfo>(shop.getListList()), shop.getName());
		// Rows come from the adapter's getView with no reuse and are added directly, since a
		// LinearLayout has no adapter; row i matches shop.getList(i).
		for (int i = 0; i < ada.getCount(); i++) {
			View row = ada.getView(i, null, lay_products);
			// Captured per row in a final local, so each long press edits its own product.
			final String infoId = shop.getList(i).getId();
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					startActivity(productAdd(infoId));
					return true;
				}
			});
			lay_products.addView(row);
		}
	}

	@Override
	public void disposeMsg(int what, Object obj) {
		// 0：评论发表后重新加载
		if (what == 0) {
			dataLoad(null);
		}
	}
}
