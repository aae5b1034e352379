/*
 * Shows the details of one consignment. It reads the "cid" extra, fetches the record with a GET to
 * HttpData.my_shipping_details, maps the JSON into MyshippingDetailsBean with Gson and writes each
 * field into the views bound in setMainUI. Type codes in the record decide which address rows,
 * colour row and labels appear. A CountDownTimer counts the record's remaining seconds down into
 * tvDaoTime. The quote-list button opens MyShippingDetailsListActivity with the same cid.
 */
package com.zenvarix.expre.activity.mine;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.MyshippingDetailsBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.TimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的托运详情
 */

public class MyShippingdetailsActivity extends BaseActivity implements View.OnClickListener {

    //----------------------------发件时间-------------------------------
    private TextView tvTime;
    //----------------------------托运编号-------------------------------
    private TextView tvOrder;
    //----------------------------开始/结束城市-------------------------------
    private TextView tvStart,tvEnd;
    //----------------------------始发方式------------------------------
    private TextView tvStartWay;
    //----------------------------终到方式------------------------------
    private TextView tvEndWay;
    //----------------------------地址------------------------------
    private LinearLayout llAddressQu,llAddressJiao;
    private TextView tvAddressQu,tvAddressJiao;
    //----------------------------车系------------------------------
    private TextView tvBrandModels;
    //----------------------------车色------------------------------
    private LinearLayout llCarColor;
    private TextView tvCarColor;
    //----------------------------备注------------------------------
    private TextView tvDesc;
    //----------------------------车类型------------------------------
    private TextView tvType;
    //----------------------------数量------------------------------
    private TextView tvCarCount;
    //----------------------------价格------------------------------
    private TextView tvCarPrice;
    //----------------------------发布时间------------------------------
    private TextView tvFabuTime;
    //----------------------------报价状态------------------------------
    private TextView tvLobbyStatus;

    /**
     * Holds the one running timer so that data() can replace it and onDestroy can stop it, and no
     * tick writes to tvDaoTime after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    //----------------------------倒计时------------------------------
    private TextView tvDaoTime;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_myshipping_details);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("托运详情");
        tvTime = (TextView) findViewById(R.id.tv_time );
        tvOrder = (TextView) findViewById(R.id.tv_order );
        tvFabuTime = (TextView) findViewById(R.id.tv_fabu_time );
        tvStart = (TextView) findViewById(R.id.tv_start );
        tvEnd = (TextView) findViewById(R.id.tv_end );
        tvStartWay = (TextView) findViewById(R.id.tv_start_way);
        tvEndWay = (TextView) findViewById(R.id.tv_end_way);
        llAddressQu = (LinearLayout) findViewById(R.id.ll_addres_qu);
        tvAddressQu = (TextView) findViewById(R.id.tv_address_qu);
        llAddressJiao = (LinearLayout) findViewById(R.id.ll_address_jiao );
        tvAddressJiao = (TextView) findViewById(R.id.tv_address_jiao );
        tvBrandModels = (TextView) findViewById(R.id.tv_brand_models);
        llCarColor = (LinearLayout) findViewById(R.id.ll_car_color );
        tvCarColor = (TextView) findViewById(R.id.tv_car_color);
        tvDesc = (TextView) findViewById(R.id.tv_desc );
        tvType = (TextView) findViewById(R.id.tv_type );
        tvCarCount = (TextView) findViewById(R.id.tv_car_count );
        tvCarPrice = (TextView) findViewById(R.id.tv_car_price);
        tvDaoTime = (TextView) findViewById(R.id.tv_dao_time );
        tvLobbyStatus = (TextView) findViewById(R.id.tv_lobby_status);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_ckbj).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getDataInit();
    }

    /**
     * 获取数据
     */
    public void getDataInit() {
        // params and okHttp are not declared here, so they come from BaseActivity. A fresh map on
        // each load keeps keys from an earlier request from carrying over, and "cid" is the only
        // parameter sent.
        params = new HashMap<>();
        params.put("cid", getIntent().getStringExtra("cid"));

        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.my_shipping_details, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The raw body is mapped straight into the bean and handed to data(). A failed
                // request leaves every view as laid out.
                Gson gson = new GsonBuilder().create();
                MyshippingDetailsBean myshipping = gson.fromJson(response, MyshippingDetailsBean.class);
                data(myshipping);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }

    /**
     * Reads the record through getData() on each access and relies on the views found in setMainUI
     * already being bound.
     */
    public void data(MyshippingDetailsBean myshipping) {
        //获取托运编号
        tvOrder.setText("编号："+myshipping.getData().getCkey());
        //发布时间
        tvFabuTime.setText(myshipping.getData().getAtime());
        //始发/终到城市
        tvStart.setText(myshipping.getData().getFrtext());
        tvEnd.setText(myshipping.getData().getTrtext());
        // Pickup type "2" fills the pickup address from getGaddr(). Any other value uses the other
        // start label and hides that row, so getGaddr() is read only for "2".
        if(myshipping.getData().getGtype().equals("2")){ //上门提车
            tvStartWay.setText("上门提车");
            tvAddressQu.setText(myshipping.getData().getGaddr().getAddr());
        }else{
            tvStartWay.setText("送车上门");
            llAddressQu.setVisibility(View.GONE);
        }

        // The end type works the other way round: "2" hides the delivery address row, and any
        // other value reads getEaddr() into it.
        if(myshipping.getData().getEtype().equals("2")){
            tvEndWay.setText("客户自提");
            llAddressJiao.setVisibility(View.GONE);
        }else{
            tvAddressJiao.setText(myshipping.getData().getEaddr().getAddr());
            tvEndWay.setText("送车到店");
        }
        tvTime.setText(myshipping.getData().getGtime());

        // Any offer count above zero shows the quoting label; zero or less shows the
        // waiting-for-bids label.
        if(myshipping.getData().getOffer_cnt() >0){//判断是否报价中
            tvLobbyStatus.setText("正在报价");
        }else{
            tvLobbyStatus.setText("待竞价");
        }

        //车系
        String cinfo1 = "";
        try {
            // getCinfo1() is a JSON array string. Entries from index 1 on are joined with single
            // spaces and index 0 is skipped, so ["a","b","c"] gives "b c" and a one-entry array
            // gives empty text. On a parse error the text keeps what was joined so far.
            JSONArray cinfo = new JSONArray(myshipping.getData().getCinfo1());
            for (int i = 0; i <= cinfo.length() - 1; i++) {
                if(i != 0){
                    if(cinfo1.equals("")){
                        cinfo1 = cinfo.getString(i);
                    }else{
                        cinfo1 += " " + cinfo.getString(i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvBrandModels.setText(cinfo1);

        //车色
        if(myshipping.getData().getCtype().equals("1")){
            // Colours are read only for ctype "1". Every entry of the getCinfo2() array is joined
            // with commas, so ["x","y"] gives "x,y". Other types hide the colour row.
            String cinfo2 = "";
            try {
                JSONArray cinfo = new JSONArray(myshipping.getData().getCinfo2());
                for (int i = 0; i <= cinfo.length() - 1; i++) {
                    if(cinfo2.equals("")){
                        cinfo2 = cinfo.getString(i);
                    }else{
                        cinfo2 += "," + cinfo.getString(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvCarColor.setText(cinfo2);
        }else{
            llCarColor.setVisibility(View.GONE);
        }

        tvCarCount.setText(myshipping.getData().getCnt()+"辆");

        // ctype "1" and "2" have their own labels; any other value falls through to the third
        // label.
        if(myshipping.getData().getCtype().equals("1")){
            tvType.setText("商品车");
        }else if(myshipping.getData().getCtype().equals("2")){
            tvType.setText("二手车");
        }else{
            tvType.setText("私家车");
        }

        // doubleChu turns the estimate "123456" into 12.35, shown with the ten-thousand unit.
        tvCarPrice.setText(doubleChu(myshipping.getData().getEsti())+"万");
        // An empty remark shows placeholder text instead of a blank line.
        if(myshipping.getData().getRmk().equals("")){ //备注
            tvDesc.setText("暂无备注");
        }else{
            tvDesc.setText(myshipping.getData().getRmk());
        }

        // getLsec() is the remaining time in seconds. It is scaled to milliseconds and ticked once
        // a second, so 90 gives a 90000 ms timer formatted by TimeUtils.fomatTime, ending with the
        // finished text.
        long l = Long.valueOf(myshipping.getData().getLsec());
        // Cancelling first keeps a second call of data() from leaving two timers writing into the
        // same view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(l * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvDaoTime.setText("剩余时间: " + TimeUtils.fomatTime(millisUntilFinished));
            }
            @Override
            public void onFinish() {
                tvDaoTime.setText("剩余时间: 已结束");
            }
        };

        countDownTimer.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ckbj:
                // The quote list gets the same "cid" this screen was opened with.
                intent=new Intent(this,MyShippingDetailsListActivity.class);
                intent.putExtra("cid",getIntent().getStringExtra("cid"));
                startActivity(intent);
                break;
        }
    }

    //元转换为万元，保留两位小数
    public double doubleChu(String money){
        // Double.parseDouble throws on a null or non-numeric string. The value is rebuilt from its
        // decimal string and divided by 10000 at scale 2 with HALF_UP: "123456" gives 12.3456,
        // rounded to 12.35, and "50" gives 0.005, rounded to 0.01.
        double  money1=Double.parseDouble(money);
        BigDecimal a1 = new BigDecimal(Double.toString(money1));
        BigDecimal b1 = new BigDecimal(Double.toString(10000));
        BigDecimal c = a1.divide(b1, 2, RoundingMode.HALF_UP);
        return c.doubleValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
