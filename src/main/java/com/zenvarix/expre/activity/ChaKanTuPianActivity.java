/*
 * Shows one image loaded by Glide from the "img" intent extra under a fixed title; tapping the
 * back icon closes the screen.
 */
package com.zenvarix.expre.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

public class ChaKanTuPianActivity extends BaseActivity implements View.OnClickListener {

    ImageView img;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_cha_kan_tu_pian);
    }

    @Override
    protected void setMainUI() {
        img = (ImageView) findViewById(R.id.img);
        ((TextView)findViewById(R.id.tv_title)).setText("查看图片");
        // The same default drawable is shown while loading and if loading fails.
        Glide.with(this).load(getIntent().getStringExtra("img")).placeholder(R.drawable.log_defout).error(R.drawable.log_defout).into(img);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
