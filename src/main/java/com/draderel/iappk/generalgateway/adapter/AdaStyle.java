/*
 * Lists background images as thumbnails and lets the user pick one as the background held in the
 * shared F.BACKGROUND string. The constructor loads F.BACKGROUND from the "user_info" preferences
 * when it is empty. getView then checks the universal image loader's disk cache for each item's
 * full image URL. Items whose full image is not cached show a shadow overlay, and tapping it
 * downloads the image and redraws the list. A cached item can then be tapped to become the
 * selected background, which shows its check mark.
 */
package com.draderel.iappk.generalgateway.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.adapter.MAdapter;
import com.mdx.mobile.log.ToastShow;
import com.mdx.mobile.utils.AbDisplayUtil;
import com.mdx.mobile.widget.UILImageView;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.draderel.iappk.generalgateway.F;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPBgImgList;

import java.io.File;
import java.util.List;

public class AdaStyle extends MAdapter<MPBgImgList.MsgBgImgInfo> {
    /**
     * The loader singleton and its disk cache; getView reads the cache to decide whether an item's
     * full image has already been downloaded.
     */
    private  ImageLoader instance = ImageLoader.getInstance();
    private  DiskCache diskCache = instance.getDiskCache();
    private SharedPreferences mSharedPreferences;

    /**
     * Options for the download started from the shadow overlay. Caching on disk is what lets
     * diskCache.get find the file afterwards, and RGB_565 stores two bytes per pixel.
     */
    private DisplayImageOptions build = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();

    public AdaStyle(Context context, List<MPBgImgList.MsgBgImgInfo> list) {
        super(context, list);
        initBackGround();
    }

    /**
     * Runs only when F.BACKGROUND is null or empty, so a value already set in the process is kept.
     * A missing preference yields "", which matches no URL.
     */
    private void initBackGround() {
        if(TextUtils.isEmpty(F.BACKGROUND)){
            mSharedPreferences = getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
            F.BACKGROUND = mSharedPreferences.getString("user_bg", "");
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if(view==null){
            view = getLayoutInflater().inflate(R.layout.item_style_bg, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        }else{
            vh = (ViewHolder) view.getTag();
        }
        MPBgImgList.MsgBgImgInfo item = getItem(i);

        final String url = F.getFullUrl(item.getRealImg());
        // Target size for the thumbnail request, 100 by 170 dp converted to pixels for the current
        // display.
        int width=(int) AbDisplayUtil.dip2px(getContext(), 100);
        int height=(int) AbDisplayUtil.dip2px(getContext(), 170);
        // The thumbnail URL is what gets displayed, but the cache lookup and the selection below
        // use the full image URL from getRealImg.
        vh.img_bg.setUseCDN(true);
        vh.img_bg.setUrlObj(item.getThumbnails(), new ImageSize(width, height));
        // Row state depends on the full image being on disk. Without it the shadow shows and the
        // check is hidden; with it the check shows only when the URL equals F.BACKGROUND.
        File file = diskCache.get(url);
        if(file!=null && file.exists()){
            vh.tv_shadow.setVisibility(View.GONE);
            if(F.BACKGROUND.equals(url)){
                vh.tv_chk.setVisibility(View.VISIBLE);
            }else{
                vh.tv_chk.setVisibility(View.GONE);
            }
        }else{
            vh.tv_chk.setVisibility(View.GONE);
            vh.tv_shadow.setVisibility(View.VISIBLE);
        }

        // Both listeners are set again on every bind because recycled rows still carry the
        // listeners of their old position. Selecting stores the full URL in F.BACKGROUND and
        // redraws every row, so the check mark moves to this item.
        vh.img_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                F.BACKGROUND = url;
                notifyDataSetChanged();
            }
        });

        vh.tv_shadow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Downloads into the caches without binding to a view, with toasts for start and
                // failure. On completion the list is redrawn, so getView finds the cached file and
                // hides this row's shadow.
                instance.loadImage(url, build, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                        ToastShow.Toast(getContext(), "加载背景图");
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        ToastShow.Toast(getContext(), "加载失败");
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        AdaStyle.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });

            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.img_bg) private  UILImageView img_bg;
        @ViewInject(R.id.tv_shadow) private TextView tv_shadow;
        @ViewInject(R.id.tv_chk) private TextView tv_chk;
        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
