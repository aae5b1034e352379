/*
 * Shows an avatar clipped to a circle, either from a bitmap already in memory or from a URL loaded
 * through Glide with GlideCircleTransform. A null bitmap, a loading URL or a failed URL shows the
 * default avatar.
 */
package com.zenvarix.expre.utils.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvarix.expre.R;
import com.zenvarix.expre.view.GlideCircleTransform;

/**
 * 把图片以圆形显示到ImageView上
 */
public class CircleImageView {

    /**
     * 本地图片
     */
    public static void getImg(Context context, Bitmap bitmap, ImageView imageView) {
        // A null bitmap shows the default avatar resource as it is, without circular clipping.
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.default_avatar);
            return;
        }
        // setCircular draws the bitmap into a circle as wide as its shorter side, without changing
        // the bitmap itself.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(true);
        imageView.setImageDrawable(drawable);
    }

    /**
     * 网络图片，加载中和失败时显示默认头像
     */
    public static void getImg(Context context, String url, ImageView imageView) {
        // The placeholder and error images bypass the transform, so they appear unclipped.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }
}
