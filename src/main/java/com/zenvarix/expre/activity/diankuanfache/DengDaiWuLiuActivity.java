/*
 * Shows a fixed waiting screen titled for a purchase application; it loads nothing, and both the
 * back icon and the ok button only close it.
 */
package com.zenvarix.expre.activity.diankuanfache;

import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

//等待物流界面
public class DengDaiWuLiuActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_deng_dai_wu_liu);
    }

    @Override
    protected void setMainUI() {
        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("代购申请");


    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {


    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
            // Falls through, so the ok button closes the screen exactly as back does.
            case R.id.ok:
                finish();
                break;
        }
    }
}
