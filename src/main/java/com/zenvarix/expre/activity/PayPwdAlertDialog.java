/*
 * Collects a six-character payment password and either returns it to the caller or spends it at
 * once on a balance payment, depending on whether an order id came in. The oid extra read in
 * setMainUI decides both the layout (amount and balance rows shown or hidden) and which path the
 * confirm button takes. On the paying path, the page stays open after a server-side refusal or a
 * network failure, so the user can retry. Only a successful payment or the cancel button closes
 * it.
 */
package com.zenvarix.expre.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入支付密码（对话框样式的Activity）。
 * 带 extra "oid" 时是余额支付：显示 "payMoney"、"balance"，用密码调 pay_lmny（oid、cids、pwd），
 * 成功后以 RESULT_OK 返回 "pwd"="成功"，以及支付生成的订单 "tid"、"lid"；密码错误等提示etext，可重输。
 * 不带 oid 时只收集密码：以 RESULT_OK 返回输入的 "pwd"，由调用方带去请求。
 * 取消时不返回数据。
 */
public class PayPwdAlertDialog extends BaseActivity implements View.OnClickListener {

    private EditText edt_pwd;
    private String oid;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay_pwd_alert_dialog);
    }

    @Override
    protected void setMainUI() {
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        oid = getIntent().getStringExtra("oid");
        if (TextUtils.isEmpty(oid)) {
            findViewById(R.id.ll_money).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_pay_money)).setText("￥" + getIntent().getStringExtra("payMoney"));
            ((TextView) findViewById(R.id.tv_balance)).setText("账户余额：￥" + getIntent().getStringExtra("balance"));
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                String pwd = edt_pwd.getText().toString().trim();
                // Length is checked after trimming, so spaces around the input do not count; only
                // the count of six characters is checked, not what they are.
                if (pwd.length() != 6) {
                    showToast("请输入6位支付密码");
                } else if (TextUtils.isEmpty(oid)) {
                    Intent data = new Intent();
                    data.putExtra("pwd", pwd);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    pay(pwd);
                }
                break;
        }
    }

    /**
     * 余额支付
     */
    private void pay(String pwd) {
        params = new HashMap<>();
        params.put("oid", oid);
        // cids is passed through unchanged from the launching intent.
        params.put("cids", getIntent().getStringExtra("cids"));
        params.put("pwd", pwd);
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.pay_lmny, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    if (object.optInt("ecode") != 0) {
                        showToast(object.optString("etext"));
                        // The field is cleared so the next attempt starts from an empty password.
                        edt_pwd.setText("");
                        return;
                    }
                    // Callers can tell the two modes apart by "pwd": here it holds the marker 成功
                    // rather than a password. tid and lid are added only when the reply carries a
                    // data object.
                    Intent result = new Intent();
                    result.putExtra("pwd", "成功");
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        result.putExtra("tid", data.optString("tid"));
                        result.putExtra("lid", data.optString("lid"));
                    }
                    showToast("支付成功");
                    setResult(RESULT_OK, result);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                DialogManager.getInstnce().dismissNormalDialog();
                // The password field is left as typed, so the same password can be confirmed
                // again.
                showToast("网络异常");
            }
        });
    }
}
