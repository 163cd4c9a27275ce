/*
 * Shows a paged list of comments on an article or shop and lets the user post one from a
 * full-screen popup laid over a blurred snapshot of the screen. create reads the extras, builds
 * the views and wires pull-to-refresh and paging so that each page request reaches dataLoad with a
 * page number. The send button builds commentbuilder and calls dataLoad(null), which posts it
 * instead. disposeMessage handles both replies: it appends list pages, or reports the review
 * status of a post, reloads the list and closes the popup. A picked photo path arrives through
 * disposeMsg and goes with the next post as raw file bytes.
 */
package com.draderel.iappk.generalgateway.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.mdx.mobile.log.MLog;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.PageListView.PageRun;
import com.mdx.mobile.widget.PullReloadView;
import com.mdx.mobile.widget.PullReloadView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.adapter.AdaCommentsList;
import com.draderel.iappk.generalgateway.data.FrostedBitmap;
import com.draderel.iappk.generalgateway.pop.PopDetailAddCommentPhoto;
import com.draderel.iappk.generalgateway.widget.FootLoadingShow;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MEDiscuss;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**文章详情评论列表
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ActCommentsList extends MActivity {
	private HeaderLayout header;
	private String infoId;
// 文章id
	private PullReloadView mPullReload;
	private PageListView mPageListview;
	private EditText et_comment;//评论输入框
	/**
	 * Sent as "type" with both the list request and a new comment; together with commentStar being
	 * "1" it decides whether the rating bar shows.
	 */
	public String topicType = "0";//0文章，1店铺
    public String commentStar="";
	private Button btn_comment;//评论发送按钮
	private View view;//尾部提示
	private PopupWindow popwindow_comment;
	private RelativeLayout lay;
	private TextView tv_count;
	private RelativeLayout bottomlay ;
	private LinearLayout addcommentlay;
	private PopDetailAddCommentPhoto pop;
	LayoutInflater inflater;
	private ImageView img;
	private String imgpath;
	/**
	 * Built fresh on each send and read by dataLoad(null), so it must be set before that call.
	 */
	private MEDiscuss.MsgDiscussInfo.Builder commentbuilder;
	private RatingBar com_ratingbar;

	@Override
	protected void create(Bundle savedInstanceState) {
		setId("ActCommentsList");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			infoId = extras.getString("infoId");
			topicType=extras.getString("topicType");
            commentStar=extras.getString("commentStar");
		}
		setContentView(R.layout.act_commentslist);
		initView();
		// The "no more" footer is taken off before reloading so it does not stay at the end while
		// pages load again from the start.
		mPullReload.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				if (view != null) {
					mPageListview.removeFooterView(view);
				}
				mPageListview.reload();
			}
		});

		mPageListview.setLoadData(new PageRun() {
			public void run(int nextPage) {
				dataLoad(new int[]{nextPage});
				MLog.D("page:" + nextPage);
			}
		});
		mPageListview.setLoadView(new FootLoadingShow(this));
		// Begins paging at page 1, which goes through the PageRun above into dataLoad.
		mPageListview.start(1);
	}

	public void initView(){

		inflater = LayoutInflater.from(this);
		// The "no more" footer is inflated once here and reused on every reload.
		view = inflater.inflate(R.layout.no_more, null);
		lay = (RelativeLayout) findViewById(R.commentslist.lay);
		mPullReload = (PullReloadView) findViewById(R.commentslist.pullreloadview);
		mPageListview = (PageListView) findViewById(R.commentslist.listview);
		header = (HeaderLayout) findViewById(R.commentslist.head);
		bottomlay = (RelativeLayout) findViewById(R.commentslist.bottomlay);
        // The comment form is inflated without a parent, and addcomment later uses it as the
        // popup's content.
        addcommentlay = (LinearLayout) inflater.inflate(R.layout.item_commentlay, null);
        et_comment = (EditText) addcommentlay.findViewById(R.item_commentlay.et_comment);
		com_ratingbar = (RatingBar) addcommentlay.findViewById(R.item_commentlay.ratingBar);
		if(F.infotype.equals("0")){
			com_ratingbar.setVisibility(View.GONE);
		}
		// The rating bar shows only for a shop ("1") with commentStar "1". When it is hidden, its
		// rating is still read and sent as the star.
		if(topicType.equals("1") && commentStar.equals("1")){
			com_ratingbar.setVisibility(View.VISIBLE);
		}else{
			com_ratingbar.setVisibility(View.GONE);
		}
		btn_comment = (Button) addcommentlay.findViewById(R.item_commentlay.btn_comment);
		img = (ImageView) addcommentlay.findViewById(R.item_commentlay.img);
		pop = new PopDetailAddCommentPhoto(this, lay);
		tv_count = (TextView) addcommentlay.findViewById(R.item_commentlay.tv_count);
		header.setBackground(getResources().getDrawable(R.drawable.bg_navb_02));
		header.setLeftBtn(R.drawable.btn_title_white_back, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActCommentsList.this.finish();
			}
		});
		header.setTitleAndColor("评论",getResources().getColor(R.color.titlecolor));
		bottomlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				addcomment();
			}
		});
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The keyboard is hidden before the photo popup opens, so the popup is not covered
				// by it.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(),0);

				pop.show();
				pop.setType(10);
			}
		});
		btn_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_comment.clearFocus();
				// An empty USER_ID means no user is logged in, so the login screen opens instead
				// of sending.
				if (F.USER_ID.length()>0) {
					// Text made only of whitespace is rejected, but the text sent is the untrimmed
					// original.
					if(et_comment.getText().toString().trim().length()>0){
						commentbuilder = MEDiscuss.MsgDiscussInfo.newBuilder();
						commentbuilder.setInfoId(infoId);
						// The cast drops the fraction: a rating of 3.5 is sent as 3.
						commentbuilder.setStar((int)com_ratingbar.getRating());
						commentbuilder.setInfo(et_comment.getText().toString());
						commentbuilder.setIsAnony("0");
						commentbuilder.setType(topicType);
						//如果评论了图片
						if (imgpath != null) {
							ByteString.Output output = ByteString.newOutput();
							try {
								// getImgData returns null when the file cannot be read; the
								// comment is then sent without the picture.
								byte[] data = getImgData(imgpath);
								if (data != null) {
									output.write(data);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							ByteString st = output.toByteString();
							commentbuilder.setImgByte(st);
						}
						// A null page makes dataLoad send the MEDiscussAdd request carrying
						// commentbuilder.
						dataLoad(null);
					}else{
						Toast.makeText(ActCommentsList.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					Intent intent = new Intent(getApplicationContext(),
							ActLogin.class);
					startActivity(intent);
				}

			}
		});

		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows how many of 140 characters are left, e.g. 100 typed shows "40". The toast
				// fires only when exactly 140 have been typed.
				int texts = 140 - s.length();
				tv_count.setText(texts+"");
				if(texts == 0){
					Toast.makeText(ActCommentsList.this, "已达到字数上限", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * A new popup is built on each open. Its backdrop is a snapshot of lay blurred with radius 6,
	 * by RenderScript's intrinsic blur above API 16 and by FrostedBitmap.fastblur otherwise.
	 */
	@SuppressLint("NewApi")
	private void addcomment() {
		// The popup covers the whole window with the blurred snapshot as its backdrop.
		popwindow_comment =  new PopupWindow(addcommentlay,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Together with setFocusable, this lets the EditText inside the popup take keyboard input.
		popwindow_comment.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popwindow_comment.setFocusable(true);
		lay.buildDrawingCache();
		Bitmap bitmap = lay.getDrawingCache();
		if (Build.VERSION.SDK_INT > 16) {
			// The blur writes into a mutable copy, so the view's own drawing cache is left
			// unchanged.
			Bitmap overlay = bitmap.copy(bitmap.getConfig(), true);
			RenderScript rs = RenderScript.create(this);
			Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay,
					Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			// The intrinsic blur writes to a separate allocation of the same size and format. The
			// result is then copied back into overlay.
			Allocation outAlloc = Allocation.createTyped(rs, overlayAlloc.getType());
			ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs,
					Element.U8_4(rs));
			blur.setInput(overlayAlloc);
			blur.setRadius(6);
			blur.forEach(outAlloc);
			outAlloc.copyTo(overlay);
			// The RenderScript context is created per call, so it is released straight after the
			// single blur.
			rs.destroy();
			popwindow_comment.setBackgroundDrawable(new BitmapDrawable(overlay));
		} else { // no RenderScript blur here, blur in Java
			Bitmap overlay = FrostedBitmap.fastblur(this, bitmap, 6);
			popwindow_comment.setBackgroundDrawable(new BitmapDrawable(overlay));
		}

		popwindow_comment.showAtLocation(lay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		InputMethodManager imm = (InputMethodManager) et_comment.getContext().getSystemService(
				INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_comment, 0);
	}

	@Override
	public void dataLoad(int[] nextPage) {
		if(nextPage!=null){
			// The page size of 12 must match the size<12 check in disposeMessage that detects the
			// last page.
			loadData(new Updateone[]{ new Updateone("MEDiscuss",new String[][]{{"infoId",infoId},{"page",nextPage[0]+""},{"pagecount","12"},{"type",topicType}})});
		}else{
			// This request has no query parameters; the whole payload is commentbuilder.
			loadData(new Updateone[]{ new Updateone("MEDiscussAdd",new String[][]{},commentbuilder)});
		}

	}
	@Override
	public void disposeMessage(Son son) throws Exception {
		// A page with fewer than 12 items ends paging and adds the footer, which is removed first
		// so it is never added twice. For example, 30 comments arrive as 12, 12 and 6, and the
		// third page ends paging. With exactly 24, the third page is empty, so paging ends without
		// the footer.
		if(son!=null && son.metod.equals("MEDiscuss")) {
			MEDiscuss.MsgDiscussList.Builder msg = (MEDiscuss.MsgDiscussList.Builder) son.getBuild();
			if (msg != null) {
				List<MEDiscuss.MsgDiscussInfo> list = msg.getListList();
				if (!list.isEmpty()) {
					AdaCommentsList adapter=new AdaCommentsList(this,list);
					mPageListview.addData(adapter);
					if (list.size()<12) {
						mPageListview.endPage();
						mPageListview.removeFooterView(view);
						mPageListview.addFooterView(view);
						mPageListview.setFooterDividersEnabled(false);
					}
				} else {
                    //列表为空
                    if(mPageListview.getAdapter()!=null){
                        mPageListview.endPage();
                    }
				}
			}
			// Runs after each list reply, ending the pull-to-refresh animation.
			mPullReload.refreshComplete();
		}
		// On a successful post, isCheck "0" means the comment is accepted now: the list reloads
		// and the matching detail screen gets message 0. isCheck "1" means it waits for review.
		// The popup closes in both cases.
		if(son.getError()==0 && son.metod.equals("MEDiscussAdd")){
			MEDiscuss.MsgDiscussIsCheck.Builder builder = (MEDiscuss.MsgDiscussIsCheck.Builder) son.build;
			if(builder.getIsCheck().equals("0")){
				Toast.makeText(ActCommentsList.this, "评论成功", Toast.LENGTH_SHORT).show();
				mPageListview.reload();
				if(topicType.equals("0")){
					Frame.HANDLES.sentAll("ActInfoDetail", 0, null);
				}else if(topicType.equals("1")){
					Frame.HANDLES.sentAll("ActStoreDetail", 0, null);
				}
			}else if(builder.getIsCheck().equals("1")){
				Toast.makeText(ActCommentsList.this, "请等待审核", Toast.LENGTH_SHORT).show();
			}
			popwindow_comment.dismiss();
		}
	}
	@Override
	public void disposeMsg(int what, Object obj) {
		// Message 40 carries the picked image's path. The photo popup closes, the path is kept for
		// the next send and the image is decoded for the thumbnail.
		if(what == 40) {
			pop.hide();
			Log.d("ActCommentsList",obj.toString());
			imgpath=obj.toString();
			if(imgpath != null){
				Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
				img.setImageBitmap(bitmap);
			}
		}
	}
	/**
	 * Starts ActStreamCamera with "type" "2"; the argument is passed as "count".
	 */
	public void onPaiZhao(int type){
		Intent intent=new Intent(this,ActStreamCamera.class);
		intent.putExtra("type", "2");
		intent.putExtra("count", type);
		startActivity(intent);
	}
	/**
	 * Same as onPaiZhao except "type" is "1".
	 */
	public void onBengDi(int type){
		Intent intent=new Intent(this,ActStreamCamera.class);
		intent.putExtra("type", "1");
		intent.putExtra("count", type);
		startActivity(intent);
	}

	/**
	 * Returns the whole file as bytes, or null if it cannot be opened or read. The file is sent as
	 * is, not resized.
	 */
	private byte[] getImgData(String imagePath) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream inputStream = null;
		byte res[] = null;
		try {
			inputStream = new FileInputStream(imagePath);
			// Reads in 1 KB chunks: a 2500-byte file takes reads of 1024, 1024 and 452 bytes, then
			// -1 ends the loop.
			byte[] buffer = new byte[1024];
			int len = 0;
			if (inputStream != null) {
				while((len = inputStream.read(buffer, 0, buffer.length)) != -1){
					bos.write(buffer, 0, len);
				}
				inputStream.close();
				bos.flush();
				res = bos.toByteArray();
			}
		} catch (IOException e) {
			Log.e("log", "get img", e);
		}
		return res;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name here must match the one ended in onPause, so the visit is counted as one
		// page.
		MobclickAgent.onPageStart("comment list");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("comment list");
		MobclickAgent.onPause(this);
	}
}
