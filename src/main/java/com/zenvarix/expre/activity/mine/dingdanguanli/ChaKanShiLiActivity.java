/*
 * Shows a sample image whose URL arrives as the "url" Intent extra, loads it into the single
 * ImageView with Glide, and closes when the back arrow is tapped.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

public class ChaKanShiLiActivity extends BaseActivity implements View.OnClickListener{

    ImageView img;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_cha_kan_shi_li);
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("查看示例");
        img = (ImageView)findViewById(R.id.img);
        // Glide.with(this) ties the image request to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("url")).into(img);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        // Finishes on any click, because the back arrow is the only view given this listener.
        finish();
    }
}
