/*
 * Shows the detail of one vacant-slot order, identified by the oid intent extra, and lets the
 * viewer act on it. setMainUI reads the flag extra to choose between the user view (no flag) and
 * the other view, which changes labels and hides rows. processLogic then fetches the order, and
 * the response fills the text views and sets the action button's text and visibility from the
 * order status. On a tap, that text decides what happens: post an inspection, confirm transport
 * completion, or unfreeze freight after a dialog. The fixed tid field picks which endpoint variant
 * each request uses.
 */
package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.MyApplication;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.bean.KongWeiOrderXiangQingBean;
import com.zenvarix.expre.bean.KongWeiOrderXiangQingInfo;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.CustomToast;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.DialogButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//空位订单详情

public class kongWeiorderDetail extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in loadViewLayout; the anonymous dialog and response callbacks use it
     * for dialogs and toasts.
     */
    private Context context;
    private TextView tv_start, tv_end,// 起始点名称    到达点名称
            tv_choice_start,// 备注名称，起始点位置
            tv_choice_end,//终止点位置
            tv_orderid,// 订单号
            tv_time,// 创建时间
            tv_tujing,// 运单途径
            tv_tcar,// 车种
            tv_insure,// 货物安全保费
            tv_amt,// 总价
            tv_cnt,// 零担货物数量
            tv_chengyunshangxinxi,// 承运商信息
            tv_name_gongsi,// 承运商-物流公司名称
            tv_name,// 承运商-名字
            tv_phone,// 承运商-手机号
            tv_time_start,// 始发时间
            tv_time_end,// 到达时间
            tv_rmk,// 备注
            tv_yunfei,// 运费价格
            tv_baoxian,// 保险费用
            tv_wancheng, tv_adr;// 完成

    /**
     * Overwritten in setMainUI: true when the flag extra is missing or empty, which gives the user
     * view; false for any non-empty flag.
     */
    private boolean isyonghu = true;

    /**
     * Replaced in setMainUI by the oid extra, which is null if the extra was not passed. Every
     * request sends it as the oid parameter.
     */
    private String oid = "";
    private LinearLayout ll_rtext, ly_lianxi, ll_cheyungongsi;//承运商，联系他
    private LinearLayout ly_weizhifu;
    /**
     * Never reassigned in this class, so getdata always takes the order_detail_free branch and
     * getTiche always takes save_extracted_free.
     */
    private String tid = "2";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_kong_weiorder_detail);
        context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("空位订单详情");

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
        tv_adr = (TextView) findViewById(R.id.tv_adr);

        ll_rtext = (LinearLayout) findViewById(R.id.ll_rtext);
        ly_lianxi = (LinearLayout) findViewById(R.id.ly_lianxi);
        ll_cheyungongsi = (LinearLayout) findViewById(R.id.ll_cheyungongsi);
        ly_weizhifu = (LinearLayout) findViewById(R.id.ly_weizhifu);

        // TextUtils.isEmpty treats null and "" alike, so launching without the flag extra and
        // launching with an empty flag both give the user view.
        isyonghu = TextUtils.isEmpty(getIntent().getStringExtra("flag"));

        oid = getIntent().getStringExtra("oid");
        // In the user view the completion button is labelled for unfreezing but stays hidden until
        // getdata sees status 50. The other view hides the carrier-company row and relabels the
        // contact header as shipper information.
        if (isyonghu) {
            tv_wancheng.setText("确认收车并解冻运费");
            tv_wancheng.setVisibility(View.GONE);
        } else {
            ll_cheyungongsi.setVisibility(View.GONE);
            tv_chengyunshangxinxi.setText("托运方信息");
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_wancheng).setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        ly_lianxi.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        //获取订单详情
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phone:
            case R.id.ly_lianxi:
                //拨打电话
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tv_wancheng:
                // The branch depends on the button's current text, which is set in setMainUI and
                // getdata. Text matching none of the three strings makes the tap do nothing.
                if ("验车完成".equals(tv_wancheng.getText())) {
                    //验车完成
                    getTiche(oid, tid);
                } else if ("运输完成".equals(tv_wancheng.getText())) {
                    //运输完成
                    showWc("请确认车辆已到达目的地，且无任何损伤。", oid);
                } else if ("确认收车并解冻运费".equals(tv_wancheng.getText())) {
                    //解冻运费界面
                    final DialogButton dialog = new DialogButton(context, "温馨提示", "请确认已收到车，以免钱车两空。", "取消", "确认");
                    // The cancel callback is the one that sends the unfreeze request and then
                    // closes the dialog; the determine callback only closes it.
                    dialog.setOnClickCancel(new DialogButton.Cancel() {
                        @Override
                        public void onClickCancel() {
                            // 解冻
                            jiedong(oid);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnClickDetermine(new DialogButton.Determine() {
                        @Override
                        public void onClickDetermine() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取订单详情
     */
    private void getdata() {

        // params and okHttp are inherited fields; this call reassigns params instead of using a
        // local map.
        params = new HashMap<String, String>();
        params.put("oid", oid);

        String url = HttpData.order_detail;
        // tid "2" selects the free-order detail endpoint, "3" the circuit endpoint, and any other
        // value falls back to order_detail.
        if ("2".equals(tid)) {
            url = HttpData.order_detail_free;
        } else if ("3".equals(tid)) {
            url = HttpData.order_detail_circuit;
        }
        Log.i("tag", oid + "===================>" + tid + "==============>" + url);

        HttpUtils.getInstance().OkHttpGet(this, false, okHttp, url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                DialogManager.getInstnce().dismissNormalDialog();
                Log.i("tag", oid + "=======kongwei============response=========>" + s);

                Gson gson = new GsonBuilder().create();
                // Gson maps the whole body onto the bean. Fields only update when ecode is 0 and
                // data is present; otherwise the screen keeps its layout defaults.
                KongWeiOrderXiangQingBean bean = gson.fromJson(s, KongWeiOrderXiangQingBean.class);

                if (bean != null && bean.getEcode() == 0) {
                    KongWeiOrderXiangQingInfo info = bean.getData();
                    if (info != null) {
                        tv_orderid.setText("订单号:" + info.getOkey());
                        tv_time.setText(info.getAtime());
                        tv_start.setText(info.getFrtext());// 起始位置
                        tv_choice_start.setText(info.getCfrtext());//起始位于：

                        tv_end.setText(info.getTrtext());  //到达地点
                        // The cost amount is shown twice, here as the total and again as the
                        // freight price further down.
                        tv_amt.setText(info.getCost().getAmt() + "元");

                        tv_choice_end.setText(info.getCtrtext());//输入终点：

                        // Assumes freeinfo is present. An empty route text collapses the whole
                        // route row instead of showing a blank value.
                        if (TextUtils.isEmpty(info.getFreeinfo().getRtext())) {
                            //隐藏本行内容
                            ll_rtext.setVisibility(View.GONE);
                        } else {
                            tv_tujing.setText(info.getFreeinfo().getRtext());
                        }

                        MyUtils.settcar(tv_tcar, info.getFreeinfo().getTcar());

                        MyUtils.setbaoxian(tv_insure, info.getFreeinfo().getInsure(), info.getFreeinfo().getIamt());

                        tv_cnt.setText(info.getFreeinfo().getCnt() + "个");

                        ly_weizhifu.setVisibility(View.VISIBLE);

                        // Role 1 shows the carrier's name, mobile and company. Any other role
                        // shows the user's name and mobile, and tv_name_gongsi keeps its previous
                        // text.
                        if (info.getRole() == 1) {
                            tv_name.setText(info.getCarrier().getUname());
                            tv_phone.setText(info.getCarrier().getMobile());
                            tv_name_gongsi.setText(info.getCarrier().getCompany());
                        } else {
                            //用户信息
                            tv_name.setText(info.getUser().getUname());
                            tv_phone.setText(info.getUser().getMobile());
                        }

                        tv_adr.setText(info.getInfo().getAdr());
                        tv_time_start.setText(info.getInfo().getStime());
                        tv_time_end.setText(info.getInfo().getEtime());

                        tv_rmk.setText(info.getInfo().getRmk());

                        tv_yunfei.setText(info.getCost().getAmt() + "元");

                        tv_baoxian.setText(info.getCost().getIamt() + "元");

                        // stat must be a decimal integer string, or parseInt throws. Example:
                        // other view with stat "30" gives 30 > 20, so the button reads transport
                        // completed.
                        if (!isyonghu && Integer.parseInt(info.getStat()) > 20) {
                            tv_wancheng.setText("运输完成");
                        }

                        // Example: user view with stat "50" reveals the unfreeze button labelled
                        // in setMainUI. Any other status leaves it hidden.
                        if (isyonghu && Integer.parseInt(info.getStat()) == 50) {
                            tv_wancheng.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });

    }

    /**
     * 获取验车提车
     */
    private void getTiche(String fid, String tid) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", fid);

        // Stays empty unless tid is "1", "2" or "3". With the fixed tid of "2" the request goes to
        // save_extracted_free.
        String url = "";

        if ("1".equals(tid)) {
            url = HttpData.save_extracted_carry;
        } else if ("2".equals(tid)) {
            url = HttpData.save_extracted_free;
        } else if ("3".equals(tid)) {
            url = HttpData.save_extracted_circuit;
        }

        HttpUtils.getInstance().OkHttpGet(context, false, MyApplication.getInstance().getMyOkHttp(),
                url, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // An ecode of 0 closes this screen. Any other code shows the server's etext as
                    // a toast, and a body that is not JSON is only logged.
                    if (jsonObject.optInt("ecode") == 0) {
                        finish();
                    } else {
                        CustomToast.showToast(context, new JSONObject(s).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    //运输完成确认框

    private void showWc(String title, final String lid) {
        // The cancel callback sends the completion request. The determine callback only prints "1"
        // and does not close the dialog.
        DialogButton dialogButton = new DialogButton(this, "温馨提示", title, "取消", "确定");
        dialogButton.setOnClickCancel(new DialogButton.Cancel() {
            @Override
            public void onClickCancel() {
                TransportCompletion(lid);
            }
        });

        dialogButton.setOnClickDetermine(new DialogButton.Determine() {
            @Override
            public void onClickDetermine() {
                System.out.println("1");
            }
        });
        dialogButton.show();
    }

    /**
     * Sends oid and the fixed tid together so the server can tell which order type is being
     * completed.
     */
    private void TransportCompletion(String oid) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);
        params.put("tid", tid);

        HttpUtils.getInstance().OkHttpGet(this, false, MyApplication.getInstance().getMyOkHttp(),
                HttpData.transport_completion, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On success the activity finishes; on a non-zero ecode the etext message is
                    // toasted and the screen stays open.
                    if (jsonObject.optInt("ecode") == 0) {
                        finish();
                    } else {
                        CustomToast.showToast(kongWeiorderDetail.this, new JSONObject(s).optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * 传过来oid 解冻
     *
     * @param oid
     */
    private void jiedong(String oid) {
        Map<String, String> parmers = new HashMap<String, String>();
        parmers.put("oid", oid);
        // Unlike the other requests this one is a POST through OkHttpPostTicket, and its context
        // argument comes after the parameter map.
        HttpUtils.getInstance().OkHttpPostTicket(false, MyApplication.getInstance().getMyOkHttp()
                , HttpData.FFREE_FREEZE, parmers, context, new RawResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                // Closes DialogManager's normal dialog before reading the body, so a failed parse
                // still leaves it closed.
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Success only shows a toast. The screen is not reloaded or finished, so the
                    // unfreeze button stays visible.
                    if (jsonObject.optInt("ecode") == 0) {
                        CustomToast.showToast(context, "解冻成功", 0);
                    } else {
                        CustomToast.showToast(context, jsonObject.optString("etext"), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }
}
