/*
 * Shows one information item. create reads infoId or columnId and sends one MPInfoList request,
 * and disposeMessage fills the title, time, text, images and properties from the first item
 * returned, which it keeps in info. The comment and appointment buttons read info, so they do
 * nothing until a response has arrived. A message 0 through disposeMsg reloads the page after a
 * comment.
 */
package com.draderel.iappk.generalgateway.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.widget.UILImageView;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfo;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgInfoDetail;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgPropertyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息详情：按 infoId 取一条信息；没有 infoId 时取栏目(columnId)的第一条。
 */
public class ActInfoDetail extends MActivity {

	private HeaderLayout head;
	private TextView tv_title, tv_time, tv_info;
	private LinearLayout imgs, props;
	private Button btn_comment, btn_appoint;

	private String infoId = "";
	private String columnId = "";
	/**
	 * Null until the first non-empty MPInfoList response, and replaced on each reload.
	 */
	private MsgInfo info;

	@Override
	protected void create(Bundle savedInstanceState) {
		setId("ActInfoDetail");
		setContentView(R.layout.act_info_detail);
		if (getIntent().getStringExtra("infoId") != null) {
			infoId = getIntent().getStringExtra("infoId");
		}
		if (getIntent().getStringExtra("columnId") != null) {
			columnId = getIntent().getStringExtra("columnId");
		}
		String name = getIntent().getStringExtra("name");
		head = (HeaderLayout) findViewById(R.id.head);
		head.setDefultBack(this);
		head.setTitle(name != null ? name : "详情");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_info = (TextView) findViewById(R.id.tv_info);
		imgs = (LinearLayout) findViewById(R.id.imgs);
		props = (LinearLayout) findViewById(R.id.props);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_appoint = (Button) findViewById(R.id.btn_appoint);
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info == null) return;
				Intent i = new Intent(ActInfoDetail.this, ActCommentsList.class);
				i.putExtra("infoId", info.getId());
				// topicType "0" marks the comment target as an information item; ActStoreDetail
				// sends "1" for a shop.
				i.putExtra("topicType", "0");
				i.putExtra("commentStar", "0");
				startActivity(i);
			}
		});
		btn_appoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info == null) return;
				Intent i = new Intent(ActInfoDetail.this, ActSchedule.class);
				i.putExtra("scheduletype", ActSchedule.SCHEDULE_TYPE_INFO);
				i.putExtra("infoid", info.getId());
				i.putExtra("infoTitle", info.getTitle());
				// Wrapped in an ArrayList, which is Serializable, so it matches an Intent.putExtra
				// overload.
				i.putExtra("propertylist", new ArrayList<MsgPropertyInfo>(info.getPropertyListList()));
				startActivity(i);
			}
		});
		dataLoad(null);
	}

	@Override
	public void dataLoad(int[] ids) {
		String[][] params;
		// With an infoId the item is fetched directly; otherwise the request asks for page 1 of
		// the column with a page size of 1.
		if (infoId.length() > 0) {
			params = new String[][] { { "infoId", infoId } };
		} else {
			params = new String[][] { { "columnId", columnId }, { "page", "1" }, { "pagecount", "1" } };
		}
		loadData(new Updateone[] { new Updateone("MPInfoList", params) });
	}

	@Override
	public void disposeMsg(int what, Object obj) {
		// 0：评论成功后刷新；10（相机传来的图片路径）本页不用
		if (what == 0) {
			dataLoad(null);
		}
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		if (son.build == null || !son.getMetod().equals("MPInfoList")) return;
		List<MsgInfo> list = ((MsgInfoDetail.Builder) son.build).getInfoListList();
		// An empty list keeps what was shown before, and info keeps its previous value.
		if (list.isEmpty()) return;
		info = list.get(0);
		tv_title.setText(info.getTitle());
		tv_time.setText(info.getReleaseTime());
		tv_info.setText(info.getInfo());
		// Cleared first, so a reload replaces the images instead of adding to them.
		imgs.removeAllViews();
		List<String> pics = new ArrayList<String>(info.getImgShowList());
		// When there are no gallery images the main image is shown alone; if the main image is
		// also empty, no image is shown.
		if (pics.isEmpty() && info.getImgMain().length() > 0) {
			pics.add(info.getImgMain());
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (String p : pics) {
			UILImageView img = (UILImageView) inflater.inflate(R.layout.act_info_detail_img, imgs, false);
			img.setUrlObj(p);
			imgs.addView(img);
		}
		// Cleared the same way; each property line reads "code：value".
		props.removeAllViews();
		for (MsgPropertyInfo p : info.getPropertyListList()) {
			TextView tv = new TextView(this);
			tv.setTextColor(0xff666666);
			tv.setText(p.getCode() + "：" + p.getValue());
			props.addView(tv);
		}
	}
}
