/*
 * Loads an address or path into an ImageView through Glide, showing R.mipmap.img_default while
 * loading and on failure. loadAdvImage adds centerCrop, which scales the image to fill the view
 * and crops the overflow.
 */
package com.draroren.jdpersonnel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draroren.jdpersonnel.R;

/**
 * 图片加载：网络地址或本地路径，加载中和失败时显示默认图
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.img_default).error(R.mipmap.img_default).into(imageView);
    }

    /**
     * 轮播广告图，铺满图片区域
     */
    public static void loadAdvImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().placeholder(R.mipmap.img_default).error(R.mipmap.img_default).into(imageView);
    }
}
