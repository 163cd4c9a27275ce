/*
 * User centre: shows the account and nickname that ActLogin saved, opens the appointment list, and
 * lists the columns that can hold favourites as ItemMyCollection rows. Logging out clears the
 * login both in F and in the "user_info" preferences, then closes the screen.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.draderel.iappk.generalgateway.widget.ItemMyCollection;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPColumns;

/**
 * 用户中心：账号、昵称，我的预约，按栏目的收藏，退出登录
 */
public class ActMyHomeInfo extends MActivity {
	private LinearLayout lay_columns;
	private SharedPreferences sp;

	@Override
	protected void initcreate(Bundle savedInstanceState) {
		setId("ActMyHomeInfo");
		setContentView(R.layout.act_my_home_info);
		super.initcreate(savedInstanceState);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		HeaderLayout head = (HeaderLayout) findViewById(R.id.head);
		head.setDefultBack(this);
		head.setTitle("用户中心");
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		((TextView) findViewById(R.id.tv_account)).setText("账号：" + sp.getString("account", ""));
		((TextView) findViewById(R.id.tv_nickname)).setText("昵称：" + sp.getString("nickName", ""));
		lay_columns = (LinearLayout) findViewById(R.id.lay_columns);
		findViewById(R.id.tv_appoint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActMyHomeInfo.this, ActInfoAppoint.class));
			}
		});
		findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty USER_ID is what other screens, such as ActStoreDetail.productAdd, take
				// as logged out.
				F.USER_ID = "";
				F.VERIFY = "";
				// Removes exactly the keys ActLogin writes; "onlywifi" in the same file is kept.
				sp.edit().remove("id").remove("verify").remove("nickName").remove("account").commit();
				Toast.makeText(ActMyHomeInfo.this, "已退出登录", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		dataLoad(null);
	}

	@Override
	public void dataLoad(int[] mark) {
		// Sent with no parameters, so the whole column list is requested.
		loadData(new Updateone[]{new Updateone("MPColumns", new String[][]{})});
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son.getMetod().equals("MPColumns") && son.build != null) {
			// Cleared first, so a repeated response does not duplicate rows.
			lay_columns.removeAllViews();
			for (MPColumns.MsgColumnInfo col : ((MPColumns.MsgColumnList.Builder) son.build).getListList()) {
				// 只有文章栏目（type 0、1）有收藏
				if (col.getUrl().length() == 0 && ("0".equals(col.getType()) || "1".equals(col.getType()))) {
					ItemMyCollection item = new ItemMyCollection(this);
					item.setTextInfo(col.getName(), col.getId(), "");
					lay_columns.addView(item);
				}
			}
		}
	}
}
