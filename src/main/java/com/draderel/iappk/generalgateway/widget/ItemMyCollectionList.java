/*
 * Shows one saved article as a row that can slide left to reveal a delete button. A tap on the row
 * opens ActInfoDetail for the stored id with topicType "0"; a tap on the delete button asks for
 * confirmation and then calls delList with that id on the hosting ActMyCollectionList. showDelBtn
 * and goneDelBtn scroll the frame by the button's width and animate the content so the jump looks
 * like a slide. The context must be an ActMyCollectionList for the delete to reach its host.
 */
package com.draderel.iappk.generalgateway.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.act.ActInfoDetail;
import com.draderel.iappk.generalgateway.act.ActMyCollectionList;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

public class ItemMyCollectionList extends LinearLayout {
	private TextView mTextView;
	private ImageView btn_del;
	private FrameLayout framelay;
	private LinearLayout mainlay;
	
	/**
	 * Set by setTextInfo and used both to open the article and to delete it from the collection.
	 */
	private String infoId;
	
	/**
	 * Kept for the confirmation dialog and for the cast to ActMyCollectionList when the deletion
	 * is confirmed.
	 */
	private Context context;

	public ItemMyCollectionList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public ItemMyCollectionList(Context context) {
		super(context);
		this.context=context;
		initView();
	}


	public void initView() {
		View mview = LayoutInflater.from(getContext()).inflate(R.layout.item_mycollectionlist, this);
		framelay=(FrameLayout) mview.findViewById(R.itemcate.rlItem);
		mainlay=(LinearLayout) mview.findViewById(R.itemcate.mainlay);
		mTextView = (TextView) mview.findViewById(R.itemcate.tv);
		btn_del=(ImageView) mview.findViewById(R.itemcate.btn_del);
		btn_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showdialog();
			}
		});
		mview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the article tiles, no columnId is attached here.
				Intent intent = new Intent(getContext(), ActInfoDetail.class);
				intent.putExtra("infoId", infoId);
				intent.putExtra("topicType", "0");
				getContext().startActivity(intent);
				
			}
		});
	}
	
	public void setTextInfo(String infoNamestr,String infoIdstr) {
		mTextView.setText(infoNamestr);
		this.infoId=infoIdstr;
	}
	
	// Slides the row left so the delete button becomes visible
	public void showDelBtn(){
		AnimationSet animationSet = new AnimationSet(false);
		// scrollTo moves the frame content left by the button width w at once, and this animation
		// starts the content w pixels to the right and slides it to 0, so it moves smoothly from
		// its old place; with w = 60 it ends 60 pixels left. Before layout w is 0, so nothing
		// moves.
		Animation leftTranslate = new TranslateAnimation(btn_del.getWidth(), 0, 0, 0);
		leftTranslate.setDuration(500);
		animationSet.addAnimation(leftTranslate);
		mainlay.startAnimation(animationSet);
		// The same set runs on both views so the text and the button slide together.
		btn_del.startAnimation(animationSet);
		framelay.scrollTo(btn_del.getWidth(), 0);
	}
	
	// Slides the row back so the delete button is hidden again
	public void goneDelBtn(){
		
		AnimationSet animationSet = new AnimationSet(false);
		// Mirror of showDelBtn: scrolling back to 0 shifts the content w pixels right, and
		// starting it at -w makes the return a slide rather than a jump.
		Animation leftTranslate = new TranslateAnimation(-btn_del.getWidth(), 0, 0, 0);
		leftTranslate.setDuration(500);
		animationSet.addAnimation(leftTranslate);
		mainlay.startAnimation(animationSet);
		btn_del.startAnimation(animationSet);
		framelay.scrollTo(0, 0);
		
	}
	
	/**
	 * Only the positive button acts; the negative button, given a null listener, just closes the
	 * dialog without deleting.
	 */
	private void showdialog() {
		new AlertDialog.Builder(context).setTitle("确定删除收藏？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			// Deletion is handed to the host activity with the stored id; this row changes nothing
			// itself.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ActMyCollectionList)context).delList(infoId);
			}
		}).setNegativeButton("取消", null).create().show();
	}

}
