/*
 * Shows the detail of one bill-flow record. The "id" intent extra is sent as the "aid" parameter
 * to HttpData.BILL_FLOW_DETAIL. The success callback parses the JSON with Gson into
 * ZhangdanxiangqingBean and copies its fields into the text views bound in setMainUI. The two
 * change amounts get a sign prefix and a color, and a failed request shows a toast and closes the
 * screen. The callback writes straight into the view fields, so setMainUI must have bound them
 * before a response can arrive.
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
import com.zenvarix.expre.bean.ZhangdanxiangqingBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

public class ZhangDanXiangQingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the activity itself in loadViewLayout, and used as the request context and for color
     * lookups in the callback.
     */
    Context context ;
    /**
     * The frozen-amount change and balance change, the only values given a sign prefix and a
     * color.
     */
    TextView tv_dongjie_chenge,tv_yue_chenge;
    TextView tv_stat,tv_title,tv_leixing,tv_liushui,tv_time,tv_dongjie,tv_keyongyue,tv_shuoming;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhuangdan_xiang_qing);
        context = this;
    }

    @Override
    protected void setMainUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_leixing=(TextView) findViewById(R.id.tv_leixing);
        tv_liushui=(TextView) findViewById(R.id.tv_liushui);
        tv_time=(TextView) findViewById(R.id.tv_time);
        tv_dongjie=(TextView) findViewById(R.id.tv_dongjie);
        tv_keyongyue=(TextView) findViewById(R.id.tv_keyongyue);
        tv_shuoming=(TextView) findViewById(R.id.tv_shuoming);
        tv_dongjie_chenge=(TextView) findViewById(R.id.tv_dongjie_chenge);
        tv_yue_chenge=(TextView) findViewById(R.id.tv_yue_chenge);



        tv_title.setText("账单详情");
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
        finish();
    }

    private void getdata(){
        params = new HashMap<>();
        // getStringExtra gives null when the caller supplied no "id", and that null goes into the
        // parameter map unchanged.
        params.put("aid", getIntent().getStringExtra("id"));

        HttpUtils.getInstance().OkHttpGet(context, true, MyApplication.getInstance().getMyOkHttp(), HttpData.BILL_FLOW_DETAIL, params, new RawResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The loading dialog is dismissed on both outcomes; on failure finish() leaves the
                // screen instead of showing empty fields.
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
                finish();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                log("===================response===========>" + response);
                Gson gson = new GsonBuilder().create();
                // Every setter below reads from bean.getData(), the single detail object of the
                // response.
                ZhangdanxiangqingBean bean = gson.fromJson(response, ZhangdanxiangqingBean.class);
                tv_leixing.setText(bean.getData().getTtext());
                tv_liushui.setText(bean.getData().getAkey());
                tv_time.setText(bean.getData().getAtime());
                tv_dongjie.setText(bean.getData().getCfmny());
                tv_keyongyue.setText(bean.getData().getClmny());
                tv_shuoming.setText(bean.getData().getRmk());
                String lmny = bean.getData().getLmny();
                // A value containing a minus is shown as given in text2; otherwise a plus is
                // prefixed and time_red is used, so "12.50" becomes "+12.50" and "0" becomes "+0".
                if(lmny.contains("-")){
                    tv_yue_chenge.setText(bean.getData().getLmny());
                    tv_yue_chenge.setTextColor(context.getResources().getColor(R.color.text2));
                }else {
                    tv_yue_chenge.setText("+"+lmny);
                    tv_yue_chenge.setTextColor(context.getResources().getColor(R.color.time_red));
                }
                String fmny = bean.getData().getFmny();

                // Same rule for the frozen-amount change: "-3.00" is shown unchanged, and "3.00"
                // as "+3.00".
                if(fmny.contains("-")){
                    tv_dongjie_chenge.setText(fmny);
                    tv_dongjie_chenge.setTextColor(context.getResources().getColor(R.color.text2));
                }else {
                    tv_dongjie_chenge.setText("+"+fmny);
                    tv_dongjie_chenge.setTextColor(context.getResources().getColor(R.color.time_red));
                }
            }


        });
    }

}
