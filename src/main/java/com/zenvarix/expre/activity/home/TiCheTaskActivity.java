/*
 * Shows either carrier tasks or pick-up tasks in R.id.framelayout_pick, chosen by the "from"
 * extra. BaseActivity runs loadViewLayout, setMainUI and setListener. The back icon is the only
 * registered click source, so onClick simply finishes.
 */
package com.zenvarix.expre.activity.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.fragment.mine.carrier.FragmentCarrierController;
import com.zenvarix.expre.fragment.mine.task.FragmentPickController;

public class TiCheTaskActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    private FragmentCarrierController controllerCarrier;
    private FragmentPickController controllerPick;

    @Override
    protected void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_ti_che_task);
    }

    @Override
    protected void setMainUI() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        // Only "chengyun" selects the carrier controller; any other value, or a missing extra,
        // selects the pick controller.
        if ("chengyun".equals(getIntent().getStringExtra("from"))) {
            tv_title.setText("承运任务");
            controllerCarrier = FragmentCarrierController.getInstance(this, R.id.framelayout_pick);
            controllerCarrier.showFragment(2);

        } else {
            tv_title.setText("提车任务");
            controllerPick = FragmentPickController.getInstance(this, R.id.framelayout_pick);
            controllerPick.showFragment(2);
        }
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
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both controllers' static onDestroy run, whichever one this screen created.
        super.onDestroy();
        FragmentPickController.onDestroy();
        FragmentCarrierController.onDestroy();

    }
}
