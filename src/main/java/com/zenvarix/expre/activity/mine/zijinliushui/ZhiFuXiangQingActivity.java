/*
 * Shows the detail of one payment or freeze record. The "cid" intent extra is sent under the same
 * key to HttpData.LB_DONGJIE_DETAIL, and the success callback maps the Gson-parsed
 * ZhiFuxiangqingBean fields one-to-one onto nine text views bound in setMainUI. Amounts are shown
 * exactly as the server sends them, with no sign or color handling. On failure the loading dialog
 * is dismissed, a toast is shown and the activity finishes; the back button also finishes it.
 */
package com.zenvarix.expre.activity.mine.zijinliushui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.ZhiFuxiangqingBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

public class ZhiFuXiangQingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in loadViewLayout and passed to the HTTP helper as the request context.
     */
    Context context ;
    TextView tv_stat,tv_name,tv_leixing,tv_liushui,tv_time,tv_dongjie,tv_keyongyue,tv_shuoming,tv_qian;
    TextView tv_title;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhi_fu_xiang_qing);
        context = this;
    }

    @Override
    protected void setMainUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_qian=(TextView) findViewById(R.id.tv_qian);
        tv_stat=(TextView) findViewById(R.id.tv_stat);
        tv_name=(TextView) findViewById(R.id.tv_name);
        tv_leixing=(TextView) findViewById(R.id.tv_leixing);
        tv_liushui=(TextView) findViewById(R.id.tv_liushui);
        tv_time=(TextView) findViewById(R.id.tv_time);
        tv_dongjie=(TextView) findViewById(R.id.tv_dongjie);
        tv_keyongyue=(TextView) findViewById(R.id.tv_keyongyue);
        tv_shuoming=(TextView) findViewById(R.id.tv_shuoming);
        tv_title.setText("支付详情");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener in setListener, so any click here
        // closes the screen.
        finish();
    }

    private void getdata(){
        params = new HashMap<>();
        // getStringExtra gives null if the caller did not supply "cid", and that null is put into
        // the map as is.
        params.put("cid", getIntent().getStringExtra("cid"));

        HttpUtils.getInstance().OkHttpGet(context, true, MyApplication.getInstance().getMyOkHttp(), HttpData.LB_DONGJIE_DETAIL, params, new RawResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Both callbacks start by dismissing the DialogManager dialog so it does not stay
                // on screen after the request ends.
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
                finish();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                log("===================response===========>" + response);
                Gson gson = new GsonBuilder().create();
                ZhiFuxiangqingBean bean = gson.fromJson(response, ZhiFuxiangqingBean.class);
                // tv_qian gets the amount and tv_stat the status text; each getter reads the
                // single data object of the response.
                tv_qian.setText(bean.getData().getAmt());
                tv_stat.setText(bean.getData().getVtext());
                tv_name.setText(bean.getData().getUname());
                tv_leixing.setText(bean.getData().getTtext());
                tv_liushui.setText(bean.getData().getFkey());
                tv_time.setText(bean.getData().getAtime());
                tv_dongjie.setText(bean.getData().getFamt());
                tv_keyongyue.setText(bean.getData().getNamt());
                tv_shuoming.setText(bean.getData().getRmk());
            }


        });
    }
}
