package com.zenvarix.expre.activity.mine.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.PayActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.MyUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.DialogButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未支付空位订单详情: a vacancy I booked whose deposit is not paid yet. Opened with "oid"; the
 * detail has the shape of the vacancy order detail (freeinfo, cost, info, carrier). 去支付 opens
 * the cashier with foid, 取消订单 cancels the order.
 */
public class UnpaidOrderVacancyDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private String oid;
    private String foid = "";
    private String phone = "";
    private TextView tv_orderid, tv_time, tv_start, tv_end, tv_tujing, tv_tcar, tv_insure, tv_cnt,
            tv_adr, tv_time_start, tv_time_end, tv_rmk, tv_yunfei, tv_baoxian, tv_heji, tv_name,
            tv_company, tv_phone;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_unpaid_order_vacancy_detail);
        context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("空位订单详情");
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_tujing = (TextView) findViewById(R.id.tv_tujing);
        tv_tcar = (TextView) findViewById(R.id.tv_tcar);
        tv_insure = (TextView) findViewById(R.id.tv_insure);
        tv_cnt = (TextView) findViewById(R.id.tv_cnt);
        tv_adr = (TextView) findViewById(R.id.tv_adr);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        tv_rmk = (TextView) findViewById(R.id.tv_rmk);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
        tv_heji = (TextView) findViewById(R.id.tv_heji);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        oid = getIntent().getStringExtra("oid");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        tv_phone.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phone:
                if (!TextUtils.isEmpty(phone)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
                break;
            case R.id.tv_pay:
                if (TextUtils.isEmpty(foid)) {
                    showToast("订单信息加载中");
                    break;
                }
                intent = new Intent(context, PayActivity.class);
                intent.putExtra("oid", foid);
                intent.putExtra("tag", "quxiaozhifu");
                startActivity(intent);
                finish();
                break;
            case R.id.tv_cancel:
                DialogButton dialog = new DialogButton(context, "温馨提示", "确定取消该订单吗？", "取消", "确定");
                dialog.setOnClickDetermine(new DialogButton.Determine() {
                    @Override
                    public void onClickDetermine() {
                    }
                });
                dialog.setOnClickCancel(new DialogButton.Cancel() {
                    @Override
                    public void onClickCancel() {
                        cancel();
                    }
                });
                dialog.show();
                break;
        }
    }

    private void getdata() {
        params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.unpaid_vacancy_order_detail, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    foid = data.optString("foid");
                    tv_orderid.setText(data.optString("okey"));
                    tv_time.setText(data.optString("atime"));
                    tv_start.setText(data.optString("frtext") + " " + data.optString("cfrtext"));
                    tv_end.setText(data.optString("trtext") + " " + data.optString("ctrtext"));
                    JSONObject freeinfo = data.optJSONObject("freeinfo");
                    if (freeinfo != null) {
                        if (TextUtils.isEmpty(freeinfo.optString("rtext"))) {
                            findViewById(R.id.ly_tujing).setVisibility(View.GONE);
                        } else {
                            tv_tujing.setText(freeinfo.optString("rtext"));
                        }
                        MyUtils.settcar(tv_tcar, freeinfo.optString("tcar"));
                        MyUtils.setbaoxian(tv_insure, freeinfo.optString("insure"), freeinfo.optString("iamt"));
                        tv_cnt.setText(freeinfo.optString("cnt") + "个");
                    }
                    JSONObject info = data.optJSONObject("info");
                    if (info != null) {
                        tv_adr.setText(info.optString("adr"));
                        tv_time_start.setText(info.optString("stime"));
                        tv_time_end.setText(info.optString("etime"));
                        tv_rmk.setText(info.optString("rmk"));
                    }
                    JSONObject cost = data.optJSONObject("cost");
                    if (cost != null) {
                        tv_yunfei.setText(cost.optString("amt") + "元");
                        tv_baoxian.setText(cost.optString("iamt") + "元");
                        tv_heji.setText(cost.optString("tamt") + "元");
                    }
                    JSONObject carrier = data.optJSONObject("carrier");
                    if (carrier != null) {
                        tv_name.setText(carrier.optString("uname"));
                        tv_company.setText(carrier.optString("company"));
                        phone = carrier.optString("mobile");
                        tv_phone.setText(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                showToast("网络异常");
            }
        });
    }

    private void cancel() {
        params = new HashMap<>();
        params.put("tid", "2");
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.unpaid_cancel, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("ecode") == 0) {
                        showToast("取消成功");
                        sendBroadcast(new Intent("UnpaidOrderActivity"));
                        sendBroadcast(new Intent("OrderChoiceActivity"));
                        sendBroadcast(new Intent("MyFragment"));
                        finish();
                    } else {
                        showToast(object.optString("etext"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }
}
