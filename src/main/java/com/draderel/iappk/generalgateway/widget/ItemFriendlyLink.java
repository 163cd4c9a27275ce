/*
 * Renders one link entry as a logo and title. Tapping anywhere on the row opens ActWebView with
 * the link last given to setValue; a tap before setValue sends a null link.
 */
package com.draderel.iappk.generalgateway.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.mobile.widget.MImageView;
import com.draderel.iappk.generalgateway.act.ActWebView;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPLinks;

public class ItemFriendlyLink extends LinearLayout {

	public ItemFriendlyLink(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ItemFriendlyLink(Context context) {
		super(context);
		initView();
	}

	public void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_friendlylink, this);
		mImg = (MImageView) view.findViewById(R.item_friendlylink.img);
		mTextView = (TextView) view.findViewById(R.item_friendlylink.linkname);
		mImg.setType(8);

		// The listener reads the link field at click time, so a later setValue call retargets the
		// same row.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ActWebView.class);
				intent.putExtra("link", link);
				getContext().startActivity(intent);

			}
		});
	}

	private MImageView mImg;
	private TextView mTextView;
	private String link;
	public void setValue(MPLinks.MsgLinksInfo linksInfo) {
		mImg.setObj(linksInfo.getLogo());
		mTextView.setText(linksInfo.getTitle());
		link = linksInfo.getLink();
	}
}
