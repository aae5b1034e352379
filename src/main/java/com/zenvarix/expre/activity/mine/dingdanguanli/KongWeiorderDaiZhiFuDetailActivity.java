/*
 * Shows the detail of one order identified by the "oid" extra. processLogic calls getdata, which
 * GETs the detail and parses the response with Gson into KongWeiOrderXiangQingBean. It then fills
 * the route, via-point, vehicle, insurance, count and cost fields. Because tid stays "2", the
 * request always goes to HttpData.unpaid_vacancy_order_detail. The tv_wancheng button opens
 * PayActivity with foid, a value taken from that response. Until the response arrives, foid is the
 * empty default.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.KongWeiOrderXiangQingBean;
import com.zenvarix.expre.bean.KongWeiOrderXiangQingInfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

public class KongWeiorderDaiZhiFuDetailActivity extends BaseActivity implements View.OnClickListener{

    private boolean isyonghu=true;
    private String oid="";
    /**
     * Chooses the endpoint in getdata: "2" maps to unpaid_vacancy_order_detail, "3" maps to
     * order_detail_circuit, and any other value maps to order_detail.
     */
    private String tid="2";

    private Context context;
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_choice_start;
    private TextView tv_choice_end;
    private TextView tv_orderid;
    private TextView tv_time;
    private TextView tv_tujing;
    private TextView tv_tcar;
    private TextView tv_insure;
    private TextView tv_amt;
    private TextView tv_cnt;

    private TextView tv_chengyunshangxinxi;
    private TextView tv_name_gongsi;
    private TextView tv_name;
    private TextView tv_phone;

    private TextView tv_time_start;
    private TextView tv_time_end;
    private TextView tv_rmk;

    private LinearLayout ly_weizhifu;

    private TextView tv_yunfei;
    private TextView tv_baoxian;
    private TextView tv_wancheng;

    private TextView tv_lianxi;
    private LinearLayout ly_lianxi;
    private LinearLayout ll_rtext;

    private LinearLayout ll_cheyungongsi;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_kong_weiorder_detail);
        // Kept so that onClick can build the PayActivity intent with this activity as its context.
        context=this;
    }

    @Override
    protected void setMainUI() {
        ((TextView)findViewById(R.id.tv_title)).setText("空位订单详情");

        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_choice_start = (TextView) findViewById(R.id.tv_choice_start);
        tv_choice_end = (TextView) findViewById(R.id.tv_choice_end);
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_tujing = (TextView) findViewById(R.id.tv_tujing);
        tv_tcar = (TextView) findViewById(R.id.tv_tcar);
        tv_insure = (TextView) findViewById(R.id.tv_insure);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        tv_chengyunshangxinxi = (TextView) findViewById(R.id.tv_chengyunshangxinxi);
        tv_name_gongsi = (TextView) findViewById(R.id.tv_name_gongsi);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        tv_rmk = (TextView) findViewById(R.id.tv_rmk);

        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
        tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
        tv_lianxi = (TextView) findViewById(R.id.tv_lianxi);
        ll_rtext = (LinearLayout) findViewById(R.id.ll_rtext);

        ly_lianxi = (LinearLayout) findViewById(R.id.ly_lianxi);
        ll_cheyungongsi = (LinearLayout) findViewById(R.id.ll_cheyungongsi);
        ly_weizhifu = (LinearLayout) findViewById(R.id.ly_weizhifu);

        isyonghu = TextUtils.isEmpty(getIntent().getStringExtra("flag"));
        // Sent as the only request parameter. If the extra is absent, the value becomes null and
        // replaces the "" default.
        oid = getIntent().getStringExtra("oid");

        // Nothing else in this class shows ly_weizhifu again. tv_wancheng is relabelled here and
        // acts as the payment button.
        ly_weizhifu.setVisibility(View.GONE);
        tv_wancheng.setText("继续支付");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_wancheng.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_wancheng:
                Intent intent=new Intent(context, PayActivity.class);
                // Before getdata succeeds, this sends the empty default foid. The "tag" value is
                // passed to PayActivity unchanged.
                intent.putExtra("oid",foid);
                intent.putExtra("tag", "quxiaozhifu");
                startActivity(intent);
                break;
        }
    }

    /**
     * Id passed to PayActivity. It is set from info.getFoid() on a successful detail response and
     * read when tv_wancheng is clicked.
     */
    String foid="";

    private void getdata(){
        // params and okHttp are not declared in this class, so they come from BaseActivity. This
        // call replaces params with a map holding only oid.
        params = new HashMap<>();
        params.put("oid",oid);

        String url=HttpData.order_detail;
        // With tid at its value "2", this branch runs and url becomes unpaid_vacancy_order_detail.
        if ("2".equals(tid)){
            url=HttpData.unpaid_vacancy_order_detail;
        }else if ("3".equals(tid)){
            url=HttpData.order_detail_circuit;
        }
        Log.i("tag",oid+"===================>"+tid+"==============>"+url);
        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, url, params, new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                // Closes the dialog held by DialogManager before the response is parsed.
                DialogManager.getInstnce().dismissNormalDialog();
                Log.i("tag",oid+"=======kongwei============response=========>"+response);

                // Gson throws an unchecked JsonSyntaxException on malformed JSON. An ecode other
                // than 0, or null data, leaves every field as it was.
                KongWeiOrderXiangQingBean bean = new GsonBuilder().create().fromJson(response,KongWeiOrderXiangQingBean.class);
                if (bean!=null && bean.getEcode()==0){
                    KongWeiOrderXiangQingInfo info=bean.getData();
                    if (info!=null){
                        tv_orderid.setText("订单号:"+info.getOkey());
                        tv_time.setText(info.getAtime());
                        foid=info.getFoid();

                        tv_start.setText(info.getFrtext());
                        tv_choice_start.setText(info.getCfrtext());
                        tv_end.setText(info.getTrtext());
                        tv_choice_end.setText(info.getCtrtext());
                        // The response must carry freeinfo, since it is read here and in the lines
                        // below. TextUtils.isEmpty treats a null rtext as empty, so either null or
                        // "" hides the whole ll_rtext row.
                        if (TextUtils.isEmpty(info.getFreeinfo().getRtext())){
                            ll_rtext.setVisibility(View.GONE);
                        }else{
                            tv_tujing.setText(info.getFreeinfo().getRtext());
                        }

                        // MyUtils does the formatting of the vehicle value and of the insurance
                        // flag with its amount.
                        MyUtils.settcar(tv_tcar,info.getFreeinfo().getTcar());
                        MyUtils.setbaoxian(tv_insure,info.getFreeinfo().getInsure(),info.getFreeinfo().getIamt());
                        // Raw values get a unit suffix. A cnt of 2 shows as "2个". The cost object
                        // must also be present for the three amounts that follow.
                        tv_cnt.setText(info.getFreeinfo().getCnt()+"个");
                        tv_yunfei.setText(info.getCost().getAmt()+"元");
                        tv_baoxian.setText(info.getCost().getIamt()+"元");
                        // The total amount goes into tv_lianxi with a prefix, while the freight
                        // and insurance amounts fill their own fields above.
                        tv_lianxi.setText("合计:"+info.getCost().getTamt()+"元");
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

}
