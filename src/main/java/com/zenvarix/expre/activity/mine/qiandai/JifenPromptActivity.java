/*
 * Shows a static explanation screen whose text comes entirely from the layout. Its only behaviour
 * is setting the title and closing on the back button.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

/**
 * 积分说明: the explanation behind the "?" of the points screen. The text is in the layout.
 */
public class JifenPromptActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_jifen_prompt);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("积分说明");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Nothing is loaded, since the screen has no data beyond the layout.
     */
    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
