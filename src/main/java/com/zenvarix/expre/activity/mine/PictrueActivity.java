/*
 * Shows one image on a full screen and closes when the image is tapped. A drawable id in "src" is
 * loaded first; with no id, the "url" string is loaded; with neither, a default drawable is shown.
 * All three use Picasso with a progress dialog.
 */
package com.zenvarix.expre.activity.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zenvarix.expre.R;

public class PictrueActivity extends AppCompatActivity {
    private static String TAG = "PictrueActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictrue);
        // The progress dialog is cancelled when the image has loaded or an image from "url" fails to load.
        ProgressDialog pd = new ProgressDialog(this);
        pd.show();
        ImageView v = (ImageView) findViewById(R.id.pic_img);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // 0 is the default when "src" is absent, so a resource id of 0 is treated as no resource.
        int src = intent.getIntExtra("src",0);
        if (src!= 0) {
            Picasso.with(this).load(src).into(v, new Callback() {
                @Override
                public void onSuccess() {
                    pd.cancel();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            Log.e(TAG, "url: " + url);
            // A null or empty url skips the network load and shows the default drawable.
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(this).load(url).into(v, new Callback() {
                    @Override
                    public void onSuccess() {
                        pd.cancel();
                    }

                    @Override
                    public void onError() {
                        pd.cancel();
                        Toast.makeText(PictrueActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Picasso.with(this).load(R.drawable.log_defout).into(v, new Callback() {
                    @Override
                    public void onSuccess() {
                        pd.cancel();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }
}
