/*
 * A screen that shows one image in a ZoomImageView, loaded with Picasso from the "imgsrc" intent
 * extra. A string containing HttpData.API is loaded as a URL, and any other string as a local
 * file; a missing or empty extra loads nothing.
 */
package com.zenvarix.expre.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zenvarix.expre.R;
import com.zenvarix.expre.http.HttpData;

import java.io.File;

public class ShowPicture extends Activity{

    private ZoomImageView imv_pic;
    /**
     * Replaced by the intent extra in onCreate, which may be null when the extra is absent.
     */
    private String src = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img);
        this.getWindowManager();
        src = getIntent().getStringExtra("imgsrc");
        imv_pic = (ZoomImageView) findViewById(R.id.imv_act_show);
        // Both null and "" skip loading, leaving the view empty.
        if (src != null && !src.equals("")) {
            // remote images come from the server, everything else is a local file path
            if (src.contains(HttpData.API)) {
                // The success and error callbacks do nothing, so the view keeps whatever Picasso
                // puts into it.
                Picasso.with(this).load(src).into(imv_pic, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                // The string is taken as a filesystem path here, such as a picture saved on the
                // device.
                Picasso.with(this).load(new File(src)).into(imv_pic, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

}
