/*
 * Pages a ViewPager through a caller-supplied list of ready-made views. Each page is added to the
 * container when it is instantiated and removed when it is destroyed. restetList swaps in a new
 * list and notifies the pager.
 */
package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAda extends PagerAdapter {
    List<View>  mList ;
    Context context;
    public MyViewPagerAda(Context context,List<View>  mList){
        this.context = context;
        this.mList = mList ;
    }

    

    @Override
    public int getCount() {
        return mList.size();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 puts the page first among the container's children. The returned view is the key
        // that isViewFromObject compares by identity.
        container.addView(mList.get(position), 0);
        return mList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page itself, as restetList may have swapped the list since it was added.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Keeps the caller's list by reference without copying, then notifies the pager so getCount
     * reads the new size.
     */
    public void restetList(List<View>  mList){
        this.mList = mList ;
        notifyDataSetChanged();
    }
}
