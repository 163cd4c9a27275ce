/*
 * Binds each comment record to a row of ada_comments_list, reusing the recycled row when one is
 * passed in.
 */
package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mdx.mobile.adapter.MAdapter;
import com.mdx.mobile.widget.UILImageView;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MEDiscuss;

import java.util.List;

/**
 * Comment rows of ActCommentsList: nickname ("匿名" when anonymous), stars (hidden at 0), text,
 * time and the optional picture.
 */
public class AdaCommentsList extends MAdapter<MEDiscuss.MsgDiscussInfo> {

	public AdaCommentsList(Context context, List<MEDiscuss.MsgDiscussInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.ada_comments_list, null);
		}
		MEDiscuss.MsgDiscussInfo item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(
				"1".equals(item.getIsAnony()) || item.getNickName().length() == 0 ? "匿名" : item.getNickName());
		RatingBar star = (RatingBar) convertView.findViewById(R.id.ratingbar);
		// Visibility is set in both cases because a recycled row may come from another comment.
		// The rating is set even when the bar is hidden.
		star.setVisibility(item.getStar() > 0 ? View.VISIBLE : View.GONE);
		star.setRating(item.getStar());
		((TextView) convertView.findViewById(R.id.tv_info)).setText(item.getInfo());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getTime());
		UILImageView img = (UILImageView) convertView.findViewById(R.id.img);
		// The image uses the same rule: a recycled row would keep its old visibility unless both
		// branches set it.
		if (item.getImg().length() > 0) {
			img.setVisibility(View.VISIBLE);
			img.setUrlObj(item.getImg());
		} else {
			img.setVisibility(View.GONE);
		}
		return convertView;
	}
}
