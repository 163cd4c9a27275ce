/*
 * Shows one editable property as a label (the property's code) and a text field (its value), and
 * reports every accepted value to the hosting ActInfoRelease. setVaule fills the row and pushes an
 * initial MsgPropertyInfo; after that, each edit of 50 characters or fewer rebuilds the message
 * from the label, the field text and the stored id and pushes it again through setProperty. The
 * context passed to any constructor must be an ActInfoRelease, or the cast at push time throws
 * ClassCastException.
 */
package com.draderel.iappk.generalgateway.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draderel.iappk.generalgateway.act.ActInfoRelease;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgPropertyInfo;

public class ItemInfoProperty extends LinearLayout {
	private TextView tv_name;
	private EditText et_property;
	private MsgPropertyInfo propertyInfo;
	/**
	 * Id copied into every message this row pushes; it stays null until setVaule runs.
	 */
	private String properyId;
	/**
	 * Kept so the watcher and setVaule can cast it to ActInfoRelease.
	 */
	private Context context;


	@SuppressLint("NewApi")
	public ItemInfoProperty(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initview(context);

	}


	public ItemInfoProperty(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview(context);
	}

	public ItemInfoProperty(Context context) {
		super(context);
		initview(context);
	}


	private void initview(Context context) {
		this.context=context;
		// Inflating with this as root attaches the layout to this row, so mview is the row itself.
		View mview = LayoutInflater.from(getContext()).inflate(R.layout.item_property, this);
		tv_name = (TextView) mview.findViewById(R.itemproperty.tv_name);
		et_property = (EditText) mview.findViewById(R.itemproperty.et_property);
		et_property.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Over 50 characters only a toast appears and nothing is pushed, so the host keeps
				// the last value of 50 characters or fewer; typing a 51st character leaves the
				// 50-character value in place.
				if(et_property.getText().toString().length()>50){
					Toast.makeText(getContext(),"自定义属性值不能超过50字",Toast.LENGTH_SHORT).show();
				}else{
					MsgPropertyInfo.Builder  build=MsgPropertyInfo.newBuilder();
					build.setCode(tv_name.getText().toString());
					build.setValue(et_property.getText().toString());
					build.setId(properyId);
					((ActInfoRelease)context).setProperty(build.build());
				}
			}
		});


	}

	public void setVaule(MsgPropertyInfo propertyInfo){
		this.propertyInfo=propertyInfo;
		// The id and label are set before et_property.setText because setText fires
		// afterTextChanged, which reads both to build the message it pushes.
		this.properyId=propertyInfo.getId();
		tv_name.setText(propertyInfo.getCode());
		et_property.setText(propertyInfo.getValue());
		// Builds the message from the widgets rather than copying propertyInfo, so it matches what
		// the watcher just pushed for the same text.
		MsgPropertyInfo.Builder  build=MsgPropertyInfo.newBuilder();
		build.setCode(tv_name.getText().toString());
		build.setValue(et_property.getText().toString());
		build.setId(properyId);
		((ActInfoRelease)context).setProperty(build.build());
	}
}
