/*
 * Static screen whose only behaviour is closing when the back icon is tapped.
 */
package com.zenvarix.expre.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

public class JingqingQiDaiActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_jingqing_qi_dai);
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Only the back icon is registered, so every click finishes the activity.
     */
    @Override
    public void onClick(View view) {
        finish();
    }
}
