/*
 * Collects the 6-character pay password for a withdrawal. It posts the password, with the amount,
 * SMS code and card id received as extras, to the withdrawal request call, and shows the amount
 * back to the user. On ecode 0 the screen sets RESULT_OK and closes. On a server error it clears
 * the password field and shows etext.
 */
package com.zenvarix.expre.activity.mine.qiandai;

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
 * 输入支付密码: the last step of a withdrawal. WithdrawalsActivity passes the amount ("amt"), the
 * SMS code it sent ("vcode") and the chosen card ("bid"); with the 6-digit pay password this
 * screen submits the withdrawal request and returns RESULT_OK when it is accepted.
 */
public class PayPassWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_pwd;
    /**
     * Read once in setMainUI and sent unchanged with every submit, so a retry after a wrong
     * password reuses the same SMS code and card.
     */
    private String amt, vcode, bid;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay_pass_word);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("输入支付密码");
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        amt = getIntent().getStringExtra("amt");
        vcode = getIntent().getStringExtra("vcode");
        bid = getIntent().getStringExtra("bid");
        ((TextView) findViewById(R.id.tv_amt)).setText(amt + "元");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                String pwd = et_pwd.getText().toString().trim();
                // Only the length is checked: "123456" and "abcdef" both pass, while "12345" shows
                // the toast and sends nothing.
                if (pwd.length() != 6) {
                    showToast("请输入6位支付密码");
                } else {
                    send(pwd);
                }
                break;
        }
    }

    private void send(String pwd) {
        params = new HashMap<>();
        params.put("amt", amt);
        params.put("vcode", vcode);
        params.put("bid", bid);
        params.put("pwd", pwd);
        HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.tx_sq, params, this, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("ecode") == 0) {
                        showToast("提现申请已提交");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The rejected password is cleared so the next submit needs a fresh entry;
                        // amt, vcode and bid stay as they were.
                        et_pwd.setText("");
                        showToast(object.optString("etext"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On a network failure the password stays in the field and no result is set, so
                // submit can simply be pressed again.
                DialogManager.getInstnce().dismissNormalDialog();
            }
        });
    }
}
