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
import com.zenvarix.expre.utils.TimeUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;
import com.zenvarix.expre.view.DialogButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未支付托运订单详情: an accepted offer whose deposit is not paid yet. Opened with "oid" (the
 * order id); 去支付 opens the cashier with the payment order id foid, 取消订单 cancels it.
 */
public class UnpaidOrderConsignmentDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private String oid;
    private String foid = "";
    private String phone = "";
    private TextView tv_orderid, tv_time, tv_start, tv_end, tv_car, tv_tiche_time, tv_amt, tv_iamt,
            tv_pamt, tv_lsec, tv_name, tv_company, tv_phone;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_unpaid_order_consignment_detail);
        context = this;
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("托运订单详情");
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_tiche_time = (TextView) findViewById(R.id.tv_tiche_time);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_iamt = (TextView) findViewById(R.id.tv_iamt);
        tv_pamt = (TextView) findViewById(R.id.tv_pamt);
        tv_lsec = (TextView) findViewById(R.id.tv_lsec);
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
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.unpaid_order_detail, params, new RawResponseHandler() {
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
                    tv_car.setText(data.optString("cinfo1") + " × " + data.optString("cnt"));
                    tv_tiche_time.setText(data.optString("gtime"));
                    tv_amt.setText(data.optString("amt") + "元");
                    tv_iamt.setText(data.optString("iamt") + "元");
                    tv_pamt.setText(data.optString("pamt") + "元");
                    tv_lsec.setText(TimeUtils.fomatTime(data.optLong("lsec") * 1000));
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
        params.put("tid", "1");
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
                        sendBroadcast(new Intent("ConsignmentManageThreeFragment"));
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
