/*
 * Shows a consignment management screen with three tabs (pending quotation, quoting, all) swapped
 * inside one frame by a fragment controller, plus a publish button that opens ConsignmentActivity.
 * The tab labels carry counts fetched by a GET to HttpData.guanli_number. That fetch runs once in
 * processLogic, again on every broadcast with action "ConsignmentManageActivity", and whenever
 * tongyong is called. The receiver registered in setMainUI is unregistered in onDestroy, which
 * also calls the controller's static onDestroy.
 */
package com.zenvarix.expre.activity.mine.tuoyunguanli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.add.ConsignmentActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.fragment.mine.tuoyunguanli.FragmentConsignmentManageController;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.utils.TongYongCallback;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsignmentManageActivity extends BaseActivity implements View.OnClickListener, TongYongCallback {

    private FragmentConsignmentManageController controller;
    private MyBroadcastReceiver myBroadcastReceiver;

    private TextView tvPendingQuotation, tvQuotation, tvAll, tvRight;
    private View viewPendingQuotation, viewQuotation, viewAll;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_consignment_manage);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("托运管理");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("发布");

        tvPendingQuotation = (TextView) findViewById(R.id.tv_pending_quotation);
        tvQuotation = (TextView) findViewById(R.id.tv_quotation);
        tvAll = (TextView) findViewById(R.id.tv_all);
        viewPendingQuotation = findViewById(R.id.view_pending_quotation);
        viewQuotation = findViewById(R.id.view_quotation);
        viewAll = findViewById(R.id.view_all);

        // The controller is bound to this activity and the R.id.framelayout container. The first
        // fragment is shown without calling selectFragment, so the tab styling at start is not set
        // here.
        controller = FragmentConsignmentManageController.getInstance(this, R.id.framelayout);
        controller.showFragment(0);

        // Broadcasts to this action refresh the tab counts
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(myBroadcastReceiver, new IntentFilter("ConsignmentManageActivity"));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvPendingQuotation.setOnClickListener(this);
        tvQuotation.setOnClickListener(this);
        tvAll.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getDatePick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
        FragmentConsignmentManageController.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Uses the intent field inherited from BaseActivity rather than a local variable.
                intent = new Intent(this, ConsignmentActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_pending_quotation:
                selectFragment(0);
                break;
            case R.id.tv_quotation:
                selectFragment(1);
                break;
            case R.id.tv_all:
                selectFragment(2);
                break;
        }
    }

    /**
     * Every tab is first reset to black text with a hidden underline, and then only the chosen one
     * is highlighted. An index outside 0 to 2 still goes to showFragment, but it leaves all three
     * tabs unhighlighted.
     */
    private void selectFragment(int index) {
        controller.showFragment(index);

        tvPendingQuotation.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewPendingQuotation.setVisibility(View.INVISIBLE);
        tvQuotation.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewQuotation.setVisibility(View.INVISIBLE);
        tvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewAll.setVisibility(View.INVISIBLE);
        if (index == 0) {
            tvPendingQuotation.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            viewPendingQuotation.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            tvQuotation.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            viewQuotation.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            tvAll.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            viewAll.setVisibility(View.VISIBLE);
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's contents are ignored. Any matching broadcast simply reloads the
            // counts.
            getDatePick();
        }
    }

    /** The tab fragments' adapter calls this after closing or deleting a row: reload the counts. */
    @Override
    public void tongyong(Object object) {
        getDatePick();
    }

    private void getDatePick() {
        // An empty map, so the count request carries no query parameters.
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.guanli_number, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The raw body passes through BaseActivity's setResponse before parsing. The
                // dialog is dismissed on both the success and the failure path.
                String s = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                jsonPick(s);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                // On failure the error is only logged, and the labels keep whatever counts they
                // showed before.
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    /**
     * Expects a body shaped like {"data":{"tab0":3,"tab1":1,"tab2":7}}, which yields the labels
     * 待报价(3), 报价中(1) and 全部(7). A missing or non-integer key throws JSONException, which is
     * caught. Labels set before the failing key keep their new text, so if tab1 is missing, only
     * the first label updates.
     */
    private void jsonPick(String res) {
        try {
            System.out.println(res);
            JSONObject object = new JSONObject(res);
            JSONObject data = object.getJSONObject("data");
            tvPendingQuotation.setText("待报价(" + data.getInt("tab0") + ")");
            tvQuotation.setText("报价中(" + data.getInt("tab1") + ")");
            tvAll.setText("全部(" + data.getInt("tab2") + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
