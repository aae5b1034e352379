/*
 * Shows the details of a carrier's offer for the order whose id comes in the "oid" intent extra,
 * and lets the user reject or accept it. On load it fetches the offer from CONFIRM_OFFER, fills
 * the views, and keeps the car-source id in cid and an insurance choice in baoxiantag. Rejecting
 * goes through MyUtils.setCarStat and a Handler message 102 that triggers jujue, which sends the
 * reason text. Accepting needs the agreement box ticked, then chains two posts: CONFIRM_INSURE
 * with cid and the insurance choice, and on success xiadan to create the order, whose returned oid
 * opens PayActivity.
 */
package com.zenvarix.expre.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.activity.register.ProtocolActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.JieShoubaojiaxiangqingInfo;
import com.zenvarix.expre.bean.JiehsoubaojiaXqBean;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收报价相信信息界面
 *
 */

public class JieShouBaoJIaXiangQingActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_start;
    TextView tv_choice_start;
    TextView tv_end;
    TextView tv_choice_end;
    TextView tv_zongshuliang;
    TextView tv_zongyunfei;
    TextView tv_gongju;
    TextView tv_time_ti;
    TextView tv_time_zhuang;
    TextView time_yunshu;
    TextView tv_baoxian;
    TextView tv_danjia;
    TextView tv_addr_zhuang;
    TextView tv_addr_xie;
    TextView tv_tuijian;
    TextView tv_zongguzhi;
    TextView tv_baoxianedu;
    TextView tv_baoxianfei;
    TextView fuwuxieyi;
    TextView tuoyunxieyi;
    TextView tuoyunshuoming;
    TextView dianhua;
    TextView tv_jujue;
    TextView tv_jieshou;
    TextView jujueyuanyin;
    ImageView img_tuojian;
    CheckBox ckb;
    /**
     * Holds the offer from the last successful getDataInit; it stays null until that response
     * arrives with ecode 0.
     */
    JieShoubaojiaxiangqingInfo info;
    /**
     * Copied from the loaded offer and sent by shangchaunbaoxian, so accepting before the offer
     * has loaded sends a null cid.
     */
    String cid;
    /**
     * Order id read from the intent; it is sent as "oid" by getDataInit and jujue, and as "lid" by
     * jieshoubaojia.
     */
    String oid;
    Context context;
    /**
     * Insurance switch whose checked state decides baoxiantag and whether ly_zhankai is shown.
     */
    SwitchButton isshangmen;
    LinearLayout ly_zhuangche;
    LinearLayout ly_adr_xie;
    LinearLayout ly_zhuang;
    LinearLayout ly_tiche;
    LinearLayout ly_zhankai;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_jie_shou_bao_jia_xiang_qing);
        context = this;
        // getStringExtra returns null when the caller did not put an "oid" extra.
        oid = getIntent().getStringExtra("oid");
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("报价详情");
        // Every view field is bound here, and getDataInit and the listeners dereference them, so
        // those must run only after this method.
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_choice_start = (TextView) findViewById(R.id.tv_choice_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_choice_end = (TextView) findViewById(R.id.tv_choice_end);
        tv_zongshuliang = (TextView) findViewById(R.id.tv_zongshuliang);
        tv_zongyunfei = (TextView) findViewById(R.id.tv_zongyunfei);
        tv_gongju = (TextView) findViewById(R.id.tv_gongju);
        tv_time_ti = (TextView) findViewById(R.id.tv_time_ti);
        tv_time_zhuang = (TextView) findViewById(R.id.tv_time_zhuang);
        time_yunshu = (TextView) findViewById(R.id.tv_time_yunshu);
        tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
        tv_danjia = (TextView) findViewById(R.id.tv_danjia);
        tv_addr_zhuang = (TextView) findViewById(R.id.tv_addr_zhuang);
        tv_addr_xie = (TextView) findViewById(R.id.tv_addr_xie);
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
        tv_zongguzhi = (TextView) findViewById(R.id.tv_zongguzhi);
        tv_baoxianedu = (TextView) findViewById(R.id.tv_baoxianedu);
        tv_baoxianfei = (TextView) findViewById(R.id.tv_baoxianfei);
        fuwuxieyi = (TextView) findViewById(R.id.fuwuxieyi);
        tuoyunxieyi = (TextView) findViewById(R.id.tuoyunxieyi);
        tuoyunshuoming = (TextView) findViewById(R.id.tuoyunshuoming);
        dianhua = (TextView) findViewById(R.id.dianhua);
        tv_jujue = (TextView) findViewById(R.id.tv_jujue);
        tv_jieshou = (TextView) findViewById(R.id.tv_jieshou);
        jujueyuanyin = (TextView) findViewById(R.id.jujueyuanyin);
        img_tuojian = (ImageView) findViewById(R.id.img_tuojian);
        ckb = (CheckBox) findViewById(R.id.ckb);
        ly_zhuangche = (LinearLayout) findViewById(R.id.ly_zhuangche);
        ly_adr_xie = (LinearLayout) findViewById(R.id.ly_adr_xie);
        ly_zhuang = (LinearLayout) findViewById(R.id.ly_zhuang);
        ly_zhuangche = (LinearLayout) findViewById(R.id.ly_zhuangche);
        ly_tiche = (LinearLayout) findViewById(R.id.ly_tiche);
        ly_zhankai = (LinearLayout) findViewById(R.id.ly_zhankai);

        isshangmen = (SwitchButton) findViewById(R.id.isshangmen);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        dianhua.setOnClickListener(this);
        tv_jujue.setOnClickListener(this);
        tv_jieshou.setOnClickListener(this);
        fuwuxieyi.setOnClickListener(this);
        tuoyunxieyi.setOnClickListener(this);
        tuoyunshuoming.setOnClickListener(this);
        // setChecked(true) runs before the listener is attached, so it does not call
        // onCheckedChanged, and baoxiantag keeps its initial "1".
        isshangmen.setThumbDrawableRes(R.drawable.bg_white_circle); // thumb background
        isshangmen.setChecked(true); // default: true
        isshangmen.setBackColorRes(R.color.blue);// back track background color
        isshangmen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to "1" and unchecked to "2". shangchaunbaoxian later sends this
                // same value as the insure parameter, and the panel and track colour follow the
                // switch.
                if (isChecked) {
                    baoxiantag = "1";
                    ly_zhankai.setVisibility(View.VISIBLE);
                    isshangmen.setBackColorRes(R.color.blue);
                } else {
                    baoxiantag = "2";
                    ly_zhankai.setVisibility(View.GONE);
                    isshangmen.setBackColorRes(R.color.bg_color);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        getDataInit();
    }

    /**
     * Only message code 102 is handled and any other code is ignored. The no-argument Handler uses
     * the looper of the thread constructing the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    //拒绝订单
                    jujue();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fuwuxieyi:
                intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("key","service_agreement");
                startActivity(intent);
                break;
            case R.id.tuoyunxieyi:
                intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("key","carry");
                startActivity(intent);
                break;
            case R.id.tuoyunshuoming:
                intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("key","carry_instructions");
                startActivity(intent);
                break;
            case R.id.tv_jujue: // 拒绝
                // jujue reads the reason from jujueyuanyin when message 102 reaches mHandler, so
                // the text must be in that view by then.
                MyUtils.setCarStat(mHandler, JieShouBaoJIaXiangQingActivity.this,jujueyuanyin,"exp_reject_offer_reason","拒绝原因");
                break;
            case R.id.tv_jieshou:

                // Accepting is blocked until the agreement checkbox is ticked. Otherwise the user
                // gets a toast and no request is sent.
                if(ckb.isChecked()){
                    shangchaunbaoxian();
                }else {
                    showToast("您还没有阅读并同意相关协议");
                    return;
                }
                break;
        }
    }

    //数据初始化
    public void getDataInit() {
        // params is an inherited field. It is replaced with a fresh map here, and jujue does the
        // same, so each request builds its map just before sending.
        params = new HashMap<>();
        params.put("oid", oid);

        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.CONFIRM_OFFER, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Every callback in this class dismisses the normal dialog first, on success and
                // failure alike.
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("托运初始化-->" + response);
                // Gson maps the whole body onto the bean. Malformed JSON makes fromJson throw,
                // since nothing here catches it. Any ecode other than 0 shows a toast and closes
                // the screen.
                JiehsoubaojiaXqBean bean = new GsonBuilder().create().fromJson(response, JiehsoubaojiaXqBean.class);
                if (bean.getEcode() == 0) {
                    info = bean.getData();
                    cid = info.getCid();                                                                 //车源ID
                    tv_start.setText(info.getFrtext());                                                  //发货地
                    tv_choice_start.setText(info.getCfrtext());                                 //选择地点
                    tv_end.setText(info.getTrtext());                                                    //到货地
                    tv_choice_end.setText(info.getCtrtext());                                   //详细地点
                    tv_zongshuliang.setText(info.getCnt() + "辆");                                //总数量
                    // Double.parseDouble throws on a null or non-numeric amount, which stops the
                    // remaining views from being filled.
                    tv_zongyunfei.setText(df.format(Double.parseDouble(info.getAmt())) + "元");   //总运费
                    tv_gongju.setText(info.getTtext());                                                  //用户所选的工具
                    // If getGtext returns X, the pick-up row reads "接受报价后" + X. If it is null or
                    // empty, the pick-up row is hidden and the loading-time row is shown with
                    // getStext instead.
                    if (!TextUtils.isEmpty(info.getGtext())) {
                        tv_time_ti.setText("接受报价后" + info.getGtext());                               //放车时间
                    } else {
                        ly_tiche.setVisibility(View.GONE);
                        ly_zhuang.setVisibility(View.VISIBLE);
                        tv_time_zhuang.setText(info.getStext());
                    }
                    time_yunshu.setText("提车后" + info.getEtext() + "到达");                         //运输时间
                    // For example, insure "1" with iamt "50" sets tv_baoxian to "含50万货运险" and
                    // appends "(含50万货运险)" to the total freight text. The switch is then forced
                    // off, baoxiantag becomes "2", and the recommendation views are hidden.
                    if ("1".equals(info.getInsure())) {
                        tv_baoxian.setText("含" + info.getIamt() + "万货运险");                           //保险
                        tv_zongyunfei.append("(含" + info.getIamt() + "万货运险)");
                        img_tuojian.setVisibility(View.GONE);
                        ly_zhankai.setVisibility(View.GONE);
                        tv_tuijian.setVisibility(View.GONE);

                        // If the switch was checked, setChecked(false) fires the listener, which
                        // already sets "2" and hides the panel. The explicit lines below give the
                        // same state when it was already off.
                        isshangmen.setChecked(false);
                        isshangmen.setBackColorRes(R.color.bg_color);
                        baoxiantag = "2";

                    } else {
                        // In this branch the switch's checked state is not touched, so it keeps
                        // whatever it had, while baoxiantag is forced to "1" and the panel is
                        // shown.
                        tv_baoxian.setText("无");
                        tv_zongyunfei.append("(不含保险)");
                        img_tuojian.setVisibility(View.VISIBLE);
                        baoxiantag = "1";

                        ly_zhankai.setVisibility(View.VISIBLE);
                        isshangmen.setBackColorRes(R.color.blue);
                        tv_tuijian.setVisibility(View.VISIBLE);
                    }
                    // getEsti, getPamt and getNamt are parsed the same way as the freight total,
                    // so the same null or non-numeric case applies.
                    tv_baoxianedu.setText(df.format(Double.parseDouble(info.getEsti())));           //保险金额
                    tv_baoxianfei.setText(df.format(Double.parseDouble(info.getPamt())));                //保险费
                    tv_danjia.setText(df.format(Double.parseDouble(info.getNamt())) + "元/辆");    //用户所选工具的单价
                    // Each address row is shown only when its text is non-null and non-empty. Both
                    // branches set the visibility explicitly.
                    if (!TextUtils.isEmpty(info.getGadr())) {               //装车地址
                        ly_zhuangche.setVisibility(View.VISIBLE);
                        tv_addr_zhuang.setText(info.getGadr());
                    } else {
                        ly_zhuangche.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(info.getEadr())) {               //卸车地址
                        ly_adr_xie.setVisibility(View.VISIBLE);
                        tv_addr_xie.setText(info.getEadr());
                    } else {
                        ly_adr_xie.setVisibility(View.GONE);
                    }
                } else {
                    showToast("获取报价详情失败");
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On a network failure the error is only logged, and the activity stays open with
                // whatever the layout showed before.
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });

    }

    //拒绝
    public void jujue() {
        params = new HashMap<>();
        params.put("oid", oid);
        // rmk carries whatever text jujueyuanyin holds at this moment, possibly an empty string.
        params.put("rmk", jujueyuanyin.getText().toString());

        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.REJECT_OFFER, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                System.out.println("托运初始化-->" + response);
                try {
                    // ecode 0 shows a toast and closes the screen. Any other ecode, or a body that
                    // is not a JSON object, shows "拒绝失败" and leaves the screen open so the user
                    // can try again.
                    if (new JSONObject(response).optInt("ecode") == 0) {
                        showToast("已成功拒绝");
                        finish();
                    } else {
                        showToast("拒绝失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("拒绝失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.e(TAG, "onFailure: " + error_msg);
            }
        });

    }

    /**
     * Always "1" or "2". It starts as "1" to match the switch being checked by default, and is
     * rewritten by the switch listener and by getDataInit.
     */
    String baoxiantag = "1";
    private void shangchaunbaoxian() {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("insure", baoxiantag);
        // This uses the application's shared MyOkHttp client and the ticketed post rather than the
        // inherited okHttp GET. Order creation starts only when ecode is 0, so a refused insurance
        // choice never creates an order.
        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.CONFIRM_INSURE, params, context,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        System.out.println("接受报价-->" + response);
                        try {
                            int ecode = new JSONObject(response).optInt("ecode");
                            if (ecode == 0) {
                                //生成订单
                                jieshoubaojia(oid);
                            } else {
                                showToast("接受报价失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("接受报价失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        // Any failure in this chain stops it where it happens, and the user stays
                        // on this screen to retry.
                        showToast("网络异常，接受报价失败");
                    }
                });
    }

    private void jieshoubaojia(String oid) {
        Map<String, String> params = new HashMap<>();
        // The offer's order id is sent as lid, and tid is a fixed "301".
        params.put("lid", oid);
        params.put("tid", "301");

        HttpUtils.getInstance().OkHttpPostTicket(true, MyApplication.getInstance().getMyOkHttp(), HttpData.xiadan, params, context,
                new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        DialogManager.getInstnce().dismissNormalDialog();

                        System.out.println("接受报价-->" + response);
                        try {
                            Intent intent = new Intent(context, PayActivity.class);
                            // The response's ecode is not checked; only data.oid is read. For
                            // example, {"data":{"oid":123}} opens PayActivity with oid "123".
                            // getJSONObject throws when "data" is missing or not an object, which
                            // lands in the catch. optInt gives 0 when "oid" is missing, so "0"
                            // would be passed.
                            intent.putExtra("oid", new JSONObject(response).getJSONObject("data").optInt("oid") + "");
                            intent.putExtra("tag", "jieshoubaojia");
                            context.startActivity(intent);
                            // Finishing here removes the offer screen, so backing out of
                            // PayActivity does not return to it.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("生成订单失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        DialogManager.getInstnce().dismissNormalDialog();
                        showToast("网络异常，生成订单失败");
                    }
                });
    }


}
