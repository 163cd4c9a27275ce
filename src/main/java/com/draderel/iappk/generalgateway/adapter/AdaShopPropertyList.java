package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mdx.mobile.adapter.MAdapter;
import com.draderel.iappk.generalgateway.act.ActStoreAdd;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList.MsgPropertyInfo;

import java.util.List;

/**
 * Property rows of ActStoreAdd, laid out like ItemInfoProperty (item_property); every value,
 * the first one included, goes to the host's setProperty.
 */
public class AdaShopPropertyList extends MAdapter<MsgPropertyInfo> {

	public AdaShopPropertyList(Context context, List<MsgPropertyInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MsgPropertyInfo item = getItem(position);
		// A row already showing this item keeps what the user typed.
		if (convertView != null && convertView.getTag() == item) {
			return convertView;
		}
		View view = getLayoutInflater().inflate(R.layout.item_property, null);
		view.setTag(item);
		((TextView) view.findViewById(R.itemproperty.tv_name)).setText(item.getCode());
		EditText et_property = (EditText) view.findViewById(R.itemproperty.et_property);
		et_property.setText(item.getValue());
		// The starting value is pushed when the row is built, so the host gets every shown
		// property even if it is never edited.
		push(item, item.getValue());
		et_property.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 同 ItemInfoProperty: 超过50字只提示, 不更新
				if (s.length() > 50) {
					Toast.makeText(getContext(), "自定义属性值不能超过50字", Toast.LENGTH_SHORT).show();
				} else {
					push(item, s.toString());
				}
			}
		});
		return view;
	}

	private void push(MsgPropertyInfo item, String value) {
		// The list item is never changed; the host gets a copy that carries the new value.
		setProperty(item.toBuilder().setValue(value).build());
	}

	/** The host that takes the values; AdaProductPropertyList hands them to ActProductInfoAdd. */
	protected void setProperty(MsgPropertyInfo info) {
		((ActStoreAdd) getContext()).setProperty(info);
	}
}
