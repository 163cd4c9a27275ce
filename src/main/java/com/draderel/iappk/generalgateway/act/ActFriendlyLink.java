/*
 * Shows the links of one column. On create it sends an MPLinks request with the columnId extra,
 * and the response's link list is bound to the ListView with one ItemFriendlyLink per row, filled
 * by setValue. Subclasses reuse the header field and this loading path.
 */
package com.draderel.iappk.generalgateway.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.http.Son;
import com.mdx.mobile.http.Updateone;
import com.draderel.iappk.generalgateway.widget.HeaderLayout;
import com.draderel.iappk.generalgateway.widget.ItemFriendlyLink;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPLinks;

/**
 * 友情链接：MPLinks{columnId} 的每条链接一行 ItemFriendlyLink。
 */
public class ActFriendlyLink extends MActivity {

	protected HeaderLayout head;
	private ListView list;
	/**
	 * Stays "" when no extra is given, and is then sent as an empty columnId.
	 */
	protected String columnId = "";

	@Override
	protected void create(Bundle savedInstanceState) {
		setId(getClass().getSimpleName());
		setContentView(R.layout.act_friendly_link);
		if (getIntent().getStringExtra("columnId") != null) {
			columnId = getIntent().getStringExtra("columnId");
		}
		String title = getIntent().getStringExtra("Title");
		head = (HeaderLayout) findViewById(R.id.head);
		head.setDefultBack(this);
		head.setTitle(title != null ? title : "");
		list = (ListView) findViewById(R.id.list);
		dataLoad(null);
	}

	@Override
	public void dataLoad(int[] ids) {
		loadData(new Updateone[] { new Updateone("MPLinks", new String[][] { { "columnId", columnId } }) });
	}

	@Override
	public void disposeMessage(Son son) throws Exception {
		// Responses for other methods or without a body are ignored, and the list keeps what it
		// showed.
		if (son.build == null || !son.getMetod().equals("MPLinks")) return;
		// Resource id 0 is never inflated, because getView below builds its own rows.
		list.setAdapter(new ArrayAdapter<MPLinks.MsgLinksInfo>(this, 0,
				((MPLinks.MsgLinksList.Builder) son.build).getListList()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Any reused row is an ItemFriendlyLink, since this adapter creates no other view
				// type.
				ItemFriendlyLink item = convertView != null ? (ItemFriendlyLink) convertView
						: new ItemFriendlyLink(getContext());
				item.setValue(getItem(position));
				return item;
			}
		});
	}
}
