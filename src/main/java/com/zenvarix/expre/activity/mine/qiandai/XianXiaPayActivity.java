/*
 * Lets the user report a bank transfer made to settle a payment order. The order id and amount
 * come from the launching intent. getdata then fetches the offline payment info for that order and
 * keeps the raw answer in offline. Tapping the account field hands that answer to HrzhActivity,
 * and the chosen account comes back through onActivityResult into tname, tbank and tnum. submit
 * checks the account and the payer fields, posts everything, and closes the screen once the server
 * answers with ecode 0.
 */
package com.zenvarix.expre.activity.mine.qiandai;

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
 * 线下支付: pay a payment order ("oid", amount "pamt") by bank transfer. The user picks the
 * platform account to transfer to (HrzhActivity, from the offline call's treasurys), fills in
 * who transferred from which account, and submits the transfer for the platform to confirm; the
 * order stays unpaid until then.
 */
public class XianXiaPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the account picker; onActivityResult accepts an answer only under this
     * code.
     */
    private static final int REQUEST_ACCOUNT = 200;
    private String oid, pamt;
    /**
     * Raw JSON of the offline-payment call. It stays null until that call succeeds, and the
     * account picker cannot open while it is null.
     */
    private String offline;
    /**
     * The chosen receiving account, empty until the picker answers; submit treats an empty tnum as
     * no account chosen.
     */
    private String tname = "", tbank = "", tnum = "";
    private TextView tv_account;
    private EditText et_uname, et_bank, et_num, et_rmk;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_xian_xia_pay);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("线下支付");
        tv_account = (TextView) findViewById(R.id.tv_account);
        et_uname = (EditText) findViewById(R.id.et_uname);
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_num = (EditText) findViewById(R.id.et_num);
        et_rmk = (EditText) findViewById(R.id.et_rmk);
        // oid and pamt are sent unchanged by both requests; pamt is both shown here and posted as
        // amt.
        oid = getIntent().getStringExtra("oid");
        pamt = getIntent().getStringExtra("pamt");
        ((TextView) findViewById(R.id.tv_pamt)).setText(pamt + "元");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // tv_account must already be bound by setMainUI, or this line would fail on a null
        // reference.
        tv_account.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        getdata();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_account:
                // Blocks the picker until getdata has stored a usable answer, for example while
                // the request is still running or after it failed.
                if (offline == null) {
                    showToast("收款账户加载中");
                } else {
                    Intent choose = new Intent(this, HrzhActivity.class);
                    choose.putExtra("data", offline);
                    startActivityForResult(choose, REQUEST_ACCOUNT);
                }
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HrzhActivity answers with result code 200 and the chosen account.
        if (requestCode == REQUEST_ACCOUNT && resultCode == 200 && data != null) {
            // Extras missing from the result come back as null; TextUtils.isEmpty in submit treats
            // a null tnum like an empty one.
            tname = data.getStringExtra("tname");
            tbank = data.getStringExtra("tbank");
            tnum = data.getStringExtra("tnum");
            tv_account.setText(tname + "\n" + tbank + "  " + tnum);
        }
    }

    private void getdata() {
        // params is inherited and reused by every request here, so each call builds a fresh map
        // before filling it.
        params = new HashMap<>();
        params.put("oid", oid);
        HttpUtils.getInstance().OkHttpGet(this, true, okHttp, HttpData.xianxia_pay, params, new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                DialogManager.getInstnce().dismissNormalDialog();
                try {
                    JSONObject object = new JSONObject(setResponse(response));
                    // Only an answer with ecode 0 and a data object unlocks the picker. Any other
                    // answer shows the server's etext and leaves offline as it was.
                    if (object.optInt("ecode") == 0 && object.optJSONObject("data") != null) {
                        // HrzhActivity parses the whole answer itself.
                        offline = response;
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
                showToast("网络异常");
            }
        });
    }

    private void submit() {
        String uname = et_uname.getText().toString().trim();
        String bank = et_bank.getText().toString().trim();
        String num = et_num.getText().toString().trim();
        // Checks run in screen order and stop at the first failure: no account picked, then an
        // empty payer name, bank, and account number. The remark may be empty.
        if (TextUtils.isEmpty(tnum)) {
            showToast("请选择汇入账户");
        } else if (uname.equals("")) {
            showToast("请输入汇款人姓名");
        } else if (bank.equals("")) {
            showToast("请输入汇款银行");
        } else if (num.equals("")) {
            showToast("请输入汇款账号");
        } else {
            params = new HashMap<>();
            params.put("oid", oid);
            params.put("amt", pamt);
            params.put("tname", tname);
            params.put("tbank", tbank);
            params.put("tnum", tnum);
            params.put("uname", uname);
            params.put("bank", bank);
            params.put("num", num);
            params.put("rmk", et_rmk.getText().toString().trim());
            // Posted through the ticketed POST helper; nothing local records the payment, and the
            // order's state is left to the server.
            HttpUtils.getInstance().OkHttpPostTicket(true, okHttp, HttpData.xianxia_submit, params, this, new RawResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    DialogManager.getInstnce().dismissNormalDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        // ecode 0 ends the flow and returns to the caller. Any other code keeps
                        // the form filled so the user can correct it.
                        if (object.optInt("ecode") == 0) {
                            showToast("提交成功，请等待平台确认到账");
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
}
