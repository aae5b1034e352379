/*
 * Shows three publishing choices and forwards to the matching page for each: multi-model
 * consignment, bidding consignment, or vacancy release. The back arrow just closes the page.
 */
package com.zenvarix.expre.activity.add;

import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

/**
 * 发布（底部中间的发布按钮，已登录才会打开）：选择要发布的内容，
 * 发布托运（多车型）、竞价托运、发布空位，各自打开对应的发布页并关闭本页。
 */
public class AddActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("发布");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_fabu_tuoyun).setOnClickListener(this);
        findViewById(R.id.ll_jingjia_tuoyun).setOnClickListener(this);
        findViewById(R.id.ll_fabu_kongwei).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_fabu_tuoyun:
                // Finishing right after starting means that going back from the new page skips
                // this chooser; the other two options do the same.
                startActivity(FaBuTuoYun_DuochexingActivity.class);
                finish();
                break;
            case R.id.ll_jingjia_tuoyun:
                startActivity(ConsignmentActivity.class);
                finish();
                break;
            case R.id.ll_fabu_kongwei:
                startActivity(ReleaseVacancyActivity.class);
                finish();
                break;
        }
    }
}
