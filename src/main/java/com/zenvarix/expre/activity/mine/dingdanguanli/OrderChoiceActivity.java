/*
 * Shows a menu of order categories, each row with a count badge. The counts are fetched from the
 * server when the screen loads, and again whenever a broadcast with the action
 * "OrderChoiceActivity" arrives. The BaseActivity hooks split the work: the layout is set first,
 * then the badge views are bound and the receiver is registered, then the rows are wired to open
 * their order screens, and the first count request is made. The receiver registered in setMainUI
 * is released in onDestroy, so those two calls must stay paired.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderChoiceActivity extends BaseActivity implements View.OnClickListener {


    /**
     * One badge per category row; tvCountN always shows the server field offer_cntN.
     */
    private TextView tvCount1,tvCount2,tvCount3,tvCount4,tvCount5;

    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_order_choice);
    }

    @Override
    protected void setMainUI() {
        tvCount1 = (TextView) findViewById(R.id.tv_count1);
        tvCount2 = (TextView) findViewById(R.id.tv_count2);
        tvCount3 = (TextView) findViewById(R.id.tv_count3);
        tvCount4 = (TextView) findViewById(R.id.tv_count4);
        tvCount5 = (TextView) findViewById(R.id.tv_count5);

        myBroadcastReceiver = new MyBroadcastReceiver();
        // Any broadcast sent with the action "OrderChoiceActivity" makes this screen re-request
        // all five counts.
        this.registerReceiver(myBroadcastReceiver,new IntentFilter("OrderChoiceActivity"));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_bjdd).setOnClickListener(this);
        findViewById(R.id.rl_qkwdd).setOnClickListener(this);
        findViewById(R.id.rl_fbtydd).setOnClickListener(this);
        findViewById(R.id.rl_fbkwdd).setOnClickListener(this);
        findViewById(R.id.rl_wzfdd).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getNumber();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in setMainUI; without it the receiver would stay registered
        // after the activity is gone.
        this.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_bjdd:
                // intent is a field inherited from BaseActivity, overwritten on every row click
                // before the activity is started.
                intent = new Intent(this,BJOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_qkwdd://抢空位订单
                intent = new Intent(this,GrabVacancyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_fbtydd://发布托运
                intent = new Intent(this,ReleaseConsignmentOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_fbkwdd://发布空位
                intent = new Intent(this,ReleaseVacancyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_wzfdd:
                intent = new Intent(this,UnpaidOrderActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends a GET to order_number with empty params. On success it reads the "data" object and
     * handles each badge the same way: a count of 0 hides the badge, any other value shows it as
     * text. optInt returns 0 for a missing key, so an absent count also hides its badge. For
     * example, offer_cnt3 = 4 makes tvCount3 visible with "4". If "data" is missing, getJSONObject
     * throws, the exception is caught, and every badge keeps its previous state. A failed request
     * does the same, because onFailure is empty.
     */
    private void getNumber() {
        params = new HashMap<>();
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, HttpData.order_number, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                String res = setResponse(response);
                try {
                    JSONObject object = new JSONObject(res);
                    JSONObject data = object.getJSONObject("data");
                    if(data.optInt("offer_cnt1")==0){
                        tvCount1.setVisibility(View.GONE);
                    }else{
                        tvCount1.setVisibility(View.VISIBLE);
                        tvCount1.setText(data.optInt("offer_cnt1")+"");
                    }

                    if(data.optInt("offer_cnt2")==0){
                        tvCount2.setVisibility(View.GONE);
                    }else{
                        tvCount2.setVisibility(View.VISIBLE);
                        tvCount2.setText(data.optInt("offer_cnt2")+"");
                    }

                    if(data.optInt("offer_cnt3")==0){
                        tvCount3.setVisibility(View.GONE);
                    }else{
                        tvCount3.setVisibility(View.VISIBLE);
                        tvCount3.setText(data.optInt("offer_cnt3")+"");
                    }

                    if(data.optInt("offer_cnt4")==0){
                        tvCount4.setVisibility(View.GONE);
                    }else{
                        tvCount4.setVisibility(View.VISIBLE);
                        tvCount4.setText(data.optInt("offer_cnt4")+"");
                    }

                    if(data.optInt("offer_cnt5")==0){
                        tvCount5.setVisibility(View.GONE);
                    }else{
                        tvCount5.setVisibility(View.VISIBLE);
                        tvCount5.setText(data.optInt("offer_cnt5")+"");
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }


    /**
     * Bridges the "OrderChoiceActivity" broadcast to getNumber, so other screens can refresh the
     * badges.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getNumber();
        }
    }

}
