package com.zenvarix.expre.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.view.ShowPicture;

/**
 * 图片缩略图: 80dp squares in a row, as the order screens show uploaded photos; a tap shows one full size.
 */
public final class Thumbnails {

    private Thumbnails() {
    }

    public static int dp(FragmentActivity activity, int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * A thumbnail added to box whose tap shows url full size; the caller loads the picture into it.
     */
    public static ImageView add(final FragmentActivity activity, LinearLayout box, final String url) {
        ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(activity, 80), dp(activity, 80));
        lp.rightMargin = dp(activity, 10);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent show = new Intent(activity, ShowPicture.class);
                show.putExtra("imgsrc", url);
                activity.startActivity(show);
            }
        });
        box.addView(imageView);
        return imageView;
    }

    /**
     * The thumbnail of an uploaded image (src is root-relative).
     */
    public static void addUploaded(FragmentActivity activity, LinearLayout box, String src) {
        String url = HttpData.API + src;
        Glide.with(activity).load(url).into(add(activity, box, url));
    }

    /**
     * A caption line added to parent, above a row.
     */
    public static void addLabel(FragmentActivity activity, LinearLayout parent, String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setPadding(dp(activity, 10), dp(activity, 10), dp(activity, 10), 0);
        parent.addView(label);
    }

    /**
     * A row for thumbnails that scrolls sideways, added to parent.
     */
    public static LinearLayout addRow(FragmentActivity activity, LinearLayout parent) {
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(dp(activity, 10), dp(activity, 10), dp(activity, 10), dp(activity, 10));
        scroll.addView(row);
        parent.addView(scroll);
        return row;
    }
}
