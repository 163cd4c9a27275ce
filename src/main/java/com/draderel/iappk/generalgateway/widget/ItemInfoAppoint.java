/*
 * Renders one reservation row with a status label, time and content. setValue turns the status
 * code and the scan flags into the label text and color. Tapping the content area opens
 * ActInfoAppointDetail with the stored reservation id.
 */
package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.act.ActInfoAppointDetail;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPResList;

public class ItemInfoAppoint extends RelativeLayout {

	public ItemInfoAppoint(Context context) {
		super(context);
		initView(context);
	}

	public ItemInfoAppoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private View contentView;
	private TextView tv_time;
	private TextView tv_state;
	private TextView tv_content;
	private String appointId;
	private RelativeLayout rl_content;

	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.item_infoappoint, this);
		tv_time = (TextView) contentView.findViewById(R.iteminfo.time);
		tv_state = (TextView) contentView.findViewById(R.iteminfo.tv_state);
		tv_content = (TextView) contentView.findViewById(R.iteminfo.content);
		rl_content = (RelativeLayout) contentView
				.findViewById(R.iteminfo.rl_content);
		// appointId is read when the tap happens, so the row opens whatever reservation setValue
		// last stored.
		rl_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						ActInfoAppointDetail.class);
				intent.putExtra("appointId", appointId);
				getContext().startActivity(intent);
			}
		});

	}

	private MPResList.MsgResInfo mInfo;

	public void setValue(MPResList.MsgResInfo info) {
		// A null info leaves the row showing its previous values.
		if (info != null) {
			mInfo = info;
			this.appointId = info.getId();
			// Codes "0", "1", "2" and "4" each set a label and color. Any other status leaves the
			// label from an earlier setValue call.
			if (info.getStatus().equals("0")) {
				tv_state.setText("待审核");
				tv_state.setTextColor(Color.rgb(205, 21, 34));
			} else if (info.getStatus().equals("1")) {
				// With shop scan codes on, isScan picks the label: 2 and 1 and 0 give three
				// distinct states, and other values leave the label unchanged. Without scan codes,
				// status "1" always shows the agreed label.
				if (info.getIsShopScanCode() == 1) {
					if (info.getIsScan() == 2) {
						tv_state.setText("已同意");
						tv_state.setTextColor(Color.rgb(111, 184, 39));
					} else if (info.getIsScan() == 1) {
						tv_state.setText("已到店");
						tv_state.setTextColor(Color.rgb(101, 141, 233));
					} else if (info.getIsScan() == 0) {
						tv_state.setText("未到店");
						tv_state.setTextColor(Color.rgb(130, 177, 209));
					}
				} else {
					tv_state.setText("已同意");
					tv_state.setTextColor(Color.rgb(111, 184, 39));
				}
			} else if (info.getStatus().equals("2")) {
				tv_state.setText("已拒绝");
				tv_state.setTextColor(Color.rgb(193, 118, 0));
			}else if (info.getStatus().equals("4")) {
				tv_state.setText("已取消");
				tv_state.setTextColor(Color.rgb(170, 170, 170));
			}
			tv_time.setText("预约时间 : " + info.getResTime());
			tv_content.setText("预约 : " + info.getInfo());
		}
	}

}
