/*
 * Shows search results as ItemSearchList rows, one per search entry.
 */
package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.draderel.iappk.generalgateway.widget.ItemSearchList;
import com.xcecs.wifi.probuffer.portal.MPSearchList;

import java.util.List;

public class SearchListAdapter extends MAdapter<MPSearchList.MsgSearchInfo> {
    
    public SearchListAdapter(Context context, List<MPSearchList.MsgSearchInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only builds a new ItemSearchList when no view is passed in. setTextInfo refills the row
        // every time, and the cast assumes each recycled view is an ItemSearchList.
        MPSearchList.MsgSearchInfo item = getItem(position);
        if(convertView ==null){
            convertView = new ItemSearchList(getContext());
        }
        ((ItemSearchList)convertView).setTextInfo(item);
        return convertView;
    }
}
