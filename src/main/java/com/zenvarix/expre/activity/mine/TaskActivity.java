/*
 * Hosts two tabbed task sections, pick and carrier, each with a row of three sub-tabs that drives
 * its own fragment controller. setMainUI finds the views and starts both controllers on fragment
 * 2. setListener then registers a broadcast receiver and wires the tabs to onClick; it uses views
 * that setMainUI finds, so setMainUI must run first. onClick switches between the two sections, or
 * routes a sub-tab to selectFragmentPick or selectFragmentCarrier, which show the fragment and
 * move the highlight. A broadcast with action "TaskActivity" makes the receiver fetch fresh pick
 * counts, which jsonPick writes into the sub-tab labels.
 */
package com.zenvarix.expre.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.fragment.mine.carrier.FragmentCarrierController;
import com.zenvarix.expre.fragment.mine.task.FragmentPickController;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务
 */

public class TaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Containers for the two sections; ly_tab_chengyun is only ever hidden, in the carrier branch
     * of onClick.
     */
    private LinearLayout llPick, llCarrier, ly_tab_chengyun;
    private TextView tvPick, tvThecarrier;
    private TextView tvPickTask, tvPickCheck, tvPickAll;
    private TextView tvCarrierTask, tvCarrierCheck, tvCarrierAll;

    /**
     * Underline views: the first two mark the active section, and the rest mark the active sub-tab
     * in each section.
     */
    private View viewPick, viewThecarrier;
    private View viewPickTask, viewPickCheck, viewPickAll;
    private View viewCarrierTask, viewCarrierCheck, viewCarrierAll;

    /**
     * Each controller swaps the fragments of one section inside its frame layout, indexed 0 to 2
     * as in onClick.
     */
    private FragmentPickController controllerPick;
    private FragmentCarrierController controllerCarrier;

    /**
     * Registered in setListener and unregistered in onDestroy; the two calls must stay paired,
     * since unregistering a receiver that was never registered throws.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_task);
    }

    @Override
    protected void setMainUI() {
        viewPick = findViewById(R.id.view_pick);
        viewThecarrier = findViewById(R.id.view_thecarrier);
        tvPick = (TextView) findViewById(R.id.tv_pick);
        tvThecarrier = (TextView) findViewById(R.id.tv_thecarrier);
        findViewById(R.id.iv_back).setOnClickListener(this);
        initPick();
        initCarrier();
    }

    private void initPick() {
        llPick = (LinearLayout) findViewById(R.id.ll_pick);
        tvPickTask = (TextView) findViewById(R.id.tv_pick_task);
        tvPickCheck = (TextView) findViewById(R.id.tv_pick_check);
        tvPickAll = (TextView) findViewById(R.id.tv_pick_all);
        viewPickTask = findViewById(R.id.view_pick_task);
        viewPickCheck = findViewById(R.id.view_pick_check);
        viewPickAll = findViewById(R.id.view_pick_all);
        controllerPick = FragmentPickController.getInstance(this, R.id.framelayout_pick);
        // Index 2 matches the all sub-tab in onClick, so each section opens on it.
        controllerPick.showFragment(2);
    }

    private void initCarrier() {
        llCarrier = (LinearLayout) findViewById(R.id.ll_carrier);
        ly_tab_chengyun = (LinearLayout) findViewById(R.id.ly_tab_chengyun);
        tvCarrierTask = (TextView) findViewById(R.id.tv_carrier_task);
        tvCarrierCheck = (TextView) findViewById(R.id.tv_carrier_check);
        tvCarrierAll = (TextView) findViewById(R.id.tv_carrier_all);
        viewCarrierTask = findViewById(R.id.view_carrier_task);
        viewCarrierCheck = findViewById(R.id.view_carrier_check);
        viewCarrierAll = findViewById(R.id.view_carrier_all);
        controllerCarrier = FragmentCarrierController.getInstance(this, R.id.framelayout_carrier);
        controllerCarrier.showFragment(2);
    }

    @Override
    protected void setListener() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        // The filter matches only broadcasts whose action is the string "TaskActivity"; any such
        // broadcast refreshes the pick counts.
        registerReceiver(myBroadcastReceiver, new IntentFilter("TaskActivity"));
        tvPick.setOnClickListener(this);
        tvThecarrier.setOnClickListener(this);

        tvPickTask.setOnClickListener(this);
        tvPickCheck.setOnClickListener(this);
        tvPickAll.setOnClickListener(this);

        tvCarrierTask.setOnClickListener(this);
        tvCarrierCheck.setOnClickListener(this);
        tvCarrierAll.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both controller classes are obtained through static getInstance, and their static
        // onDestroy is called here before the receiver is removed.
        FragmentPickController.onDestroy();
        FragmentCarrierController.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        // Views with no matching case are ignored.
        switch (view.getId()) {
            case R.id.tv_pick:
                // Showing the pick section leaves ly_tab_chengyun as the carrier branch last set
                // it.
                llPick.setVisibility(View.VISIBLE);
                llCarrier.setVisibility(View.GONE);
                viewPick.setVisibility(View.VISIBLE);
                viewThecarrier.setVisibility(View.GONE);
                break;
            case R.id.tv_thecarrier:
                llPick.setVisibility(View.GONE);
                // The carrier branch also hides ly_tab_chengyun, and the pick branch does not show
                // it again.
                ly_tab_chengyun.setVisibility(View.GONE);
                llCarrier.setVisibility(View.VISIBLE);
                viewPick.setVisibility(View.GONE);
                viewThecarrier.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pick_task:
                selectFragmentPick(0);
                break;
            case R.id.tv_pick_check:
                selectFragmentPick(1);
                break;
            case R.id.tv_pick_all:
                selectFragmentPick(2);
                break;
            case R.id.tv_carrier_task:
                selectFragmentCarrier(0);
                break;
            case R.id.tv_carrier_check:
                selectFragmentCarrier(1);
                break;
            case R.id.tv_carrier_all:
                selectFragmentCarrier(2);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 選擇Fragment的fragment
     */
    private void selectFragmentPick(int select) {
        // Every label is first reset to black with its underline hidden, then only the selected
        // one is recoloured and underlined. For example, select 1 leaves only the check label in
        // main_select_color. A value outside 0 to 2 still reaches showFragment but highlights
        // nothing.
        controllerPick.showFragment(select);
        tvPickTask.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewPickTask.setVisibility(View.INVISIBLE);
        tvPickCheck.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewPickCheck.setVisibility(View.INVISIBLE);
        tvPickAll.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewPickAll.setVisibility(View.INVISIBLE);
        if (select == 0) {
            tvPickTask.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            viewPickTask.setVisibility(View.VISIBLE);
        } else if (select == 1) {
            tvPickCheck.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            viewPickCheck.setVisibility(View.VISIBLE);
        } else if (select == 2) {
            tvPickAll.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            viewPickAll.setVisibility(View.VISIBLE);
        }
    }

    private void selectFragmentCarrier(int select) {
        // Same reset-then-highlight steps as selectFragmentPick, applied to the carrier sub-tabs
        // and controller.
        controllerCarrier.showFragment(select);
        tvCarrierTask.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewCarrierTask.setVisibility(View.INVISIBLE);
        tvCarrierCheck.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewCarrierCheck.setVisibility(View.INVISIBLE);
        tvCarrierAll.setTextColor(ContextCompat.getColor(this, R.color.black));
        viewCarrierAll.setVisibility(View.INVISIBLE);
        if (select == 0) {
            tvCarrierTask.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            viewCarrierTask.setVisibility(View.VISIBLE);
        } else if (select == 1) {
            tvCarrierCheck.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            viewCarrierCheck.setVisibility(View.VISIBLE);
        } else if (select == 2) {
            tvCarrierAll.setTextColor(ContextCompat.getColor(this, R.color.main_select_color));
            viewCarrierAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取提取各标签的数量
     */
    private void getDatePick() {
        params = new HashMap<>();
        // An empty map is assigned to params on each call, so no query values are added here.
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.task_number, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // setResponse is applied to the raw body first, and its result, not the raw body,
                // goes to jsonPick.
                String res = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                jsonPick(res);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure only the message is logged, and the labels keep their last counts.
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    private void jsonPick(String res) {
        try {
            System.out.println(res);
            JSONObject jo = new JSONObject(res);
            JSONObject data = jo.getJSONObject("data");
            // Each label becomes its name plus the count in brackets, e.g. tab0 of 3 gives
            // "任务(3)". getInt throws when a tab is missing or cannot be read as a number, so
            // earlier labels show new counts while later ones stay unchanged.
            tvPickTask.setText("任务" + "(" + data.getInt("tab0") + ")");
            tvPickCheck.setText("已核验" + "(" + data.getInt("tab1") + ")");
            tvPickAll.setText("全部" + "(" + data.getInt("tab2") + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取承运各标签的数量
     */
    private void getDateCarrier() {
        params = new HashMap<>();
        // Mirrors getDatePick, but queries the carrier_number endpoint and hands the result to
        // jsonCarrier.
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.carrier_number, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                String res = setResponse(response);
                DialogManager.getInstnce().dismissNormalDialog();
                jsonCarrier(res);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });
    }

    private void jsonCarrier(String res) {
        try {
            System.out.println(res);
            JSONObject jo = new JSONObject(res);
            JSONObject data = jo.getJSONObject("data");
            // Same label format as jsonPick, e.g. tab1 of 0 gives "待签收(0)".
            tvCarrierTask.setText("待起运" + "(" + data.getInt("tab0") + ")");
            tvCarrierCheck.setText("待签收" + "(" + data.getInt("tab1") + ")");
            tvCarrierAll.setText("全部" + "(" + data.getInt("tab2") + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * It is a non-static inner class, so it calls getDatePick on this activity. It ignores the
     * Intent's contents and refreshes only the pick counts.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getDatePick();
        }
    }
}
