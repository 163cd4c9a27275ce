/*
 * Lists plain strings, taken from either an array or a list, as single-choice rows and highlights
 * the row equal to the selected text. Each constructor fills only one of mArrayData and mListData,
 * and the other methods use whichever is set. A click reads the row position from the tag set in
 * getView, selects it, redraws and notifies the optional OnItemClickListener. settype(1) adds "KM"
 * to labels, and setTextSize sets the sp size.
 */
package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import java.util.List;

public class TextAdapter extends ArrayAdapter<String> {
	private int selectedPos = -1;// 选中的位置
	/**
	 * Starts as "" and is compared with each row's raw text in getView.
	 */
	private String selectedText = "";
	private String[] mArrayData;
	private Context mContext;
	private Drawable selectedDrawble;
	private int normalDrawbleId;
	private List<String> mListData;
	private float textSize;
	/**
	 * an array of objects representing the particular group for which the View is produced
	 * @param context
	 * @param groupData
	 * @param selected_drawable {@link R.drawable}
	 * @param normal_drawable {@link R.drawable}
	 */
	public TextAdapter(Context context, String[] groupData, int selected_drawable , int normal_drawable ) {
		// Leaves mListData null, so selection and getView fall through to mArrayData.
		super(context, R.string.no_data, groupData);
		mContext = context;
		mArrayData = groupData;
		this.selectedDrawble = mContext.getResources().getDrawable(selected_drawable);
		this.normalDrawbleId = normal_drawable ;
		init();
	}
	/**
	 * an array of objects representing the particular group for which the View is produced
	 * @param context
	 * @param groupData
	 * @param selected_drawable {@link R.drawable}
	 * @param normal_drawable {@link R.drawable}
	 */
	
	
	public TextAdapter(Context context, List<String> groupData, int selected_drawable , int normal_drawable ) {
		// Leaves mArrayData null and keeps the caller's list by reference.
		super(context, R.string.no_data, groupData);
		this.mContext = context;
		this.mListData = groupData ;
		this.selectedDrawble = mContext.getResources().getDrawable(selected_drawable);
		this.normalDrawbleId = normal_drawable ;
		init();
	}
	
	
	private View.OnClickListener onClickListener;
	private int type = 0;
	private void init() {
		// A single listener is shared by all rows; the position comes from the tag on the row's
		// tv_name view.
		onClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectedPos = (Integer) ((TextView)v.findViewById(R.choose_item.tv_name)).getTag();
						setSelectedPosition(selectedPos);
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(v, selectedPos);
						}
					}
				};
	}

	/**
	 * Uses whichever source is set. A position past its end is ignored, with no redraw.
	 */
	public void setSelectedPosition(int position) {
		if (mListData != null && position < mListData.size()) {
			selectedPos = position;
			selectedText = mListData.get(position); 
			notifyDataSetChanged();
		} else if (mArrayData != null && position < mArrayData.length) {
			selectedPos = position;
			selectedText = mArrayData[position];
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores the position even when it is out of range; selectedText changes only for a valid
	 * position, and no redraw happens here.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
		if (mListData != null && position < mListData.size()) {
			selectedText = mListData.get(position); 
		} else if (mArrayData != null && position < mArrayData.length) {
			selectedText = mArrayData[position];
		}
	}

	/**
	 * With a 4-item array, a stored 2 returns 2, the initial -1 returns -1 and a stored 7 returns
	 * -1.
	 */
	public int getSelectedPosition() {
		if (mArrayData != null && selectedPos < mArrayData.length) {
			return selectedPos;
		} else if (mListData != null && selectedPos < mListData.size()) {
			return selectedPos;
		} else {
			return -1;
		}
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout;
		TextView textView;
		if (convertView == null) {
			layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
			textView = (TextView) layout.findViewById(R.choose_item.tv_name);
		} else {
			layout = (RelativeLayout) convertView;
			textView = (TextView) layout.findViewById(R.choose_item.tv_name);
		}
			textView.setTag(position);
			// Stays "" when the position is past the data, so such a row shows no name.
			String info = "";
			if(mListData!=null){
				if(position<mListData.size()){
					info = mListData.get(position);
				}
			}else{
				if(mArrayData!=null && position<mArrayData.length){
					info = mArrayData[position];
				}
			}
			// Any text containing "全部" shows just that word, without the KM suffix.
			if(info.contains("全部")){
				textView.setText("全部");
			}else{
				if(type==1){
					textView.setText(info+"KM");
				}else{
					textView.setText(info);
				}
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			// Compares the raw text, not the displayed label. With type 1, a selected "5" still
			// matches the row showing "5KM".
			if(selectedText!=null && selectedText.equals(info)){
				layout.setBackgroundDrawable(selectedDrawble);
			}else{
				layout.setBackgroundDrawable(mContext.getResources().getDrawable(normalDrawbleId));
			}
		// Padding is set after the background, which may have replaced it with the drawable's
		// padding.
		layout.setPadding(20, 2, 0, 2);
		layout.setOnClickListener(onClickListener);
		return layout;
	}

	public void settype(int typesmall){
		type = typesmall;
	}

	 /**
	  * Called after the selection has been stored and the list redrawn.
	  */
	 public interface OnItemClickListener {
		    void onItemClick(View view,int position);
	 }
	 
	    private OnItemClickListener mOnItemClickListener;
	    
	    public void setOnItemClickListener(OnItemClickListener listener){
	        mOnItemClickListener = listener ;
	    }
}
