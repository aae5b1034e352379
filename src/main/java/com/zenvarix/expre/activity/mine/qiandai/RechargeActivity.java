/*
 * Lets the user enter a recharge amount and starts payment in two server steps. The send button
 * stays grey and disabled until the typed amount parses as at least 100. A tap posts the amount to
 * the recharge endpoint, and the cid it returns is posted as lid to the order endpoint. The
 * resulting oid and the typed amount go to ChongZhiLeiXingActivity, and this screen finishes.
 */
package com.zenvarix.expre.activity.mine.qiandai;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.zenvarix.expre.R;
import com.zenvarix.expre.activity.mine.zijinliushui.ChongZhiLeiXingActivity;
import com.zenvarix.expre.base.BaseActivity;
import com.zenvarix.expre.http.HttpData;
import com.zenvarix.expre.http.HttpUtils;
import com.zenvarix.expre.utils.dialog.DialogManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//充值
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText etMoney;
    private TextView tvSend;
    private GradientDrawable drawable;
    private TextView tv_right;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("余额充值");
        etMoney = (EditText) findViewById(R.id.et_money);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        tv_right.setText("充值记录");
        // The button background must be a GradientDrawable or this cast throws; its colour is then
        // changed in place to show the enabled or disabled state.
        drawable = (GradientDrawable) tvSend.getBackground();
        drawable.setColor(getResources().getColor(R.color.no_click));
        // Starts disabled because the field starts empty, which the parse in afterTextChanged also
        // treats as disabled.
        tvSend.setEnabled(false);


    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("s--->" + s);
                try {
                    // Example: "99.5" parses below 100 and keeps the button off; "100" or "250.00"
                    // turns it on.
                    if (Double.parseDouble(s + "") < 100) {
                        drawable.setColor(getResources().getColor(R.color.no_click));
                        tvSend.setEnabled(false);
                    } else {
                        drawable.setColor(getResources().getColor(R.color.colorAccent));
                        tvSend.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    drawable.setColor(getResources().getColor(R.color.no_click));
                    tvSend.setEnabled(false);
                }

            }
        });

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right://充值记录
                finish();
                break;
            case R.id.tv_send:
                //充值
                getRecharge();
                break;
        }
    }

    //充值
    private void getRecharge() {
        params = new HashMap<>();
        // Sends the trimmed text as typed; the 100 minimum is enforced only through the button
        // state.
        params.put("amt", etMoney.getText().toString().trim());
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.recharge, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("充值");
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // ecode 0 means success; any other code shows the server's etext as a toast
                    // and stops there.
                    if (jsonObject.optInt("ecode")==0) {
                        // getJSONObject throws when data is missing, and the catch below absorbs
                        // it, so no order is placed.
                        JSONObject data = jsonObject.getJSONObject("data");
                        UnifiedOrder(data.optString("cid"));

                    } else {
                        showToast(new JSONObject(response).optString("etext"));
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

    //统一下单
    private void UnifiedOrder(String lid) {
        // lid carries the cid from the recharge response, and tid is the fixed "501".
        params = new HashMap<>();
        params.put("lid", lid);
        params.put("tid", "501");
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.xiadan, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                System.out.println("统一下单-->" + response);
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    Intent intent = new Intent(RechargeActivity.this, ChongZhiLeiXingActivity.class);
                    // optInt gives 0 when oid is absent, so "0" is passed on; a missing data
                    // object throws instead and this screen stays open.
                    intent.putExtra("oid", "" + new JSONObject(response).getJSONObject("data").optInt("oid"));
                    // "qian" is the untrimmed field text, unlike the trimmed amount sent in
                    // getRecharge.
                    intent.putExtra("qian", "" + etMoney.getText());
                    startActivity(intent);
                    // Finishing removes this screen, so going back from ChongZhiLeiXingActivity
                    // skips it.
                    finish();
                } catch (Exception e) {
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
